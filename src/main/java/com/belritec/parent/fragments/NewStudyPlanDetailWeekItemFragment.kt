/*
 * Renders one study-plan week: a goal line, the week's topics in a collapsible list, and two
 * worksheet lists, with each button click forwarded to a WeekItemListener. newInstance packs the
 * week's values into the arguments bundle, and onActivityCreated reads them back, drops topics
 * whose level is not visible, fills the views and attaches the adapters. The listener comes either
 * from an attaching context that implements WeekItemListener or from setWeekItemListener, and
 * onDetach clears it. openWorksheet starts the questions screen with request code 101, and
 * onActivityResult turns a matching result into onWorksheetsChanged.
 */
package com.belritec.parent.fragments

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.belritec.parent.R
import com.belritec.parent.activities.KotlinQuestionsActivity

import app.data.prefs.SessionUtils
import app.listener.WeekItemCallback
import app.model.StudyPlanWeek
import app.model.StudyWorksheet
import app.ui.adapter.WorksheetAdapter
import app.util.AnalyticsHelper
import app.util.LevelHelper


import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_new_study_plan_detail_week_item.*
import kotlinx.android.synthetic.main.item_overview_sp_topics.view.*

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

/**
 * Keeps no saved state of its own: every input arrives through the arguments bundle, and the topic
 * rows and both adapters are rebuilt from it in onActivityCreated.
 */
class NewStudyPlanDetailWeekItemFragment : Fragment() {
    lateinit var mDisposable: CompositeDisposable
    lateinit var adapterTopic: WorksheetAdapter
    lateinit var adapterMyWs: WorksheetAdapter
    lateinit var wsActionListener: WorksheetAdapter.WorksheetAdapterListener
    /**
     * Null before attach or setWeekItemListener and again after onDetach, so every call goes
     * through ?. and a click in those states does nothing.
     */
    @JvmField var weekItemListener: WeekItemListener? = null

    private var goalExam: Int = 0
    private var goalExamMax: Int = 0
    var week: Int = 1
    private var dateText: String = ""
    private var quarter: Int = 1
    var weekData: StudyPlanWeek? = null
    private var hideNext: Boolean = false
    private var hidePrev: Boolean = false
    private var hideGenerateWs: Boolean = false
    /**
     * Topic rows at index 4 and beyond start GONE, and the collapse control only shows when there
     * are more than 4 topics.
     */
    private val collapsedTopicCount: Int = 4
    /**
     * Kept so a click can tell whether the height animation is still running.
     */
    var valueAnimator: ValueAnimator? = null
    /**
     * Starts as true while rows past the fourth start GONE, so the first click on the collapse
     * control takes the collapse branch.
     */
    var expanded: Boolean = true

    /**
     * Created in onAttach and cancelled in onDestroy; this class launches nothing on the scope.
     */
    private lateinit var coroutineJob: Job
    private lateinit var coroutineScope: CoroutineScope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_study_plan_detail_week_item, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        txt_edit.apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        txt_collapse_expand.apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        btn_full_study_plan.setOnClickListener { weekItemListener?.onFullStudyPlanClicked() }
        // Generating worksheets needs the week data, so the click is dropped while weekData is
        // null.
        btn_add_worksheet.setOnClickListener {
            weekData?.let {
                weekItemListener?.onGenerateWorksheets(it, week)
            }
        }
        btn_left.setOnClickListener { weekItemListener?.onPreviousWeek() }
        btn_right.setOnClickListener { weekItemListener?.onNextWeek() }
        txt_edit.setOnClickListener {
            weekItemListener?.let {
                it.onSPEditClicked(week)
            }
        }
        layout_collapse_expand.setOnClickListener {
            // A click during the 200 ms animation is ignored, so two animators never resize the
            // layout at once.
            if (valueAnimator?.isRunning == true) {
                return@setOnClickListener
            }
            expanded = !expanded
            if (!expanded) {
                // Collapsing animates from the current height to the bottom of the fourth row plus
                // the bottom padding, e.g. a fourth row ending at 320 px with 16 px padding gives
                // 336 px; later rows keep their visibility and fall outside the new height.
                val heightAnimation = layout_topics.height
                val ary = IntArray(2)
                ary[0] = heightAnimation
                // getChildAt(3) exists here because the control is only shown when more than four
                // rows were added.
                ary[1] = layout_topics.getChildAt(collapsedTopicCount - 1).bottom + layout_topics.paddingBottom
                valueAnimator = ValueAnimator.ofInt(*ary)
            } else {
                // Expanding first makes every row VISIBLE, including those hidden when the list
                // was built, then animates the height up to 1000 px.
                for (i in 0 until layout_topics.childCount) {
                    layout_topics.getChildAt(i).visibility = View.VISIBLE
                }
                val sch = intArrayOf(layout_topics.height, 1000)
                valueAnimator = ValueAnimator.ofInt(*sch)
            }
            valueAnimator?.apply {
                duration = 200
                // Each frame writes the animated value straight into the layout height, so after
                // the animation the height stays fixed at the end value.
                addUpdateListener { valueAnimator ->
                    layout_topics.layoutParams.height = valueAnimator.animatedValue as Int
                    layout_topics.requestLayout()
                }
            }
            valueAnimator?.start()
            // The label and icon follow the new expanded value at once, not the end of the
            // animation.
            txt_collapse_expand.text = if (expanded)
                getString(R.string.label_collapse)
            else
                getString(R.string.label_expand)
            img_expand_content.setImageResource(if (expanded)
                R.drawable.ic_expand_more_black_24px
            else
                R.drawable.ic_expand_less_black_24px)
        }
        // One callback object serves both worksheet adapters created below.
        wsActionListener = WeekItemCallback(this)
        // Keys match those written by newInstance; a missing key gives 0, false or null, and
        // DATE_SP falls back to an empty string.
        arguments?.let {
            week = it.getInt("WEEK")
            dateText = it.getString("DATE_SP", "")
            hideNext = it.getBoolean("HIDE_NEXT")
            hidePrev = it.getBoolean("HIDE_PREV")
            hideGenerateWs = it.getBoolean("HIDE_GENERATE_WS")
            goalExam = it.getInt("GOAL_EXAM")
            goalExamMax = it.getInt("GOAL_EXAM_MAX")
            quarter = it.getInt("QUARTER")
            weekData = it.getParcelable("WEEK_DATA")
        }
        // Drop topics whose level is not visible for the current session
        weekData?.let {
            // The topic list inside weekData is changed in place, so every later count and row
            // uses only the topics that remain.
            it.topics?.let { list ->
                val levelId = SessionUtils.getSelectedLevelId(context)
                // Walking from the last index down means removeAt only shifts items already
                // checked; e.g. with five topics and index 3 removed, the old index 4 moves to 3
                // while indices 0 to 2 are still ahead.
                for (i in list.size - 1 downTo 0) {
                    val level = list[i].topicLevel
                            ?: ""
                    // A topic is removed when getVisibleLevelsName returns nothing for its level
                    // under the selected level; a null topic level or level id is passed as an
                    // empty string.
                    val levels = LevelHelper.getVisibleLevelsName(level, levelId ?: "", true)
                    if (levels.isEmpty()) {
                        list.removeAt(i)
                    }
                }
            }
        }
        // Quarters 1 to 4 map to an exam label; any other quarter gives an empty label, which
        // selects the goal text that has no exam part.
        val examText = when (quarter) {
            1 -> "CA1"
            2 -> "SA1"
            3 -> "CA2"
            4 -> "SA2"
            else -> ""
        }
        val collapsedTopics: Int = 0
        // Counts the topics left after filtering, or 0 when weekData or its topic list is null.
        val topicsCount = (weekData?.topics?.size ?: collapsedTopics)
        if (examText.isEmpty()) {
            txt_goal_exam.text = resources.getString(R.string.label_studyplan_achieve_type2,
                    goalExam.toString(), goalExamMax.toString())
        } else {
            txt_goal_exam.text = resources.getString(R.string.label_studyplan_achieve_for_type2,
                    goalExam.toString(), goalExamMax.toString(), examText)
        }
        txt_week_study_plan.text = getString(R.string.label_studyplan_week, week.toString())
        txt_title_study_topic.text = resources.getString(R.string.label_studyplan_study_topics,
                topicsCount.toString())
        txt_date_study_plan.text = dateText

        // With no topics, the placeholder text replaces both the topic list and the collapse
        // control.
        if (topicsCount == 0) {
            txt_topics_none.visibility = View.VISIBLE
            layout_topics.visibility = View.GONE
            layout_collapse_expand.visibility = View.GONE
        } else {
            txt_topics_none.visibility = View.GONE
            layout_topics.visibility = View.VISIBLE
            // Old rows are removed first, so building the list again never duplicates them.
            layout_topics.removeAllViews()
            // E.g. 5 topics show the collapse control, while 4 topics hide it because all of them
            // fit.
            if (topicsCount > collapsedTopicCount) {
                layout_collapse_expand.visibility = View.VISIBLE
            } else {
                layout_collapse_expand.visibility = View.GONE
            }
            val levelId = SessionUtils.getSelectedLevelId(context)
            weekData?.topics?.forEachIndexed({ index, d ->

                val layTopic = layoutInflater.inflate(R.layout.item_overview_sp_topics, layout_topics, false)
                // Each row reads name then levels in brackets, e.g. a topic named A whose visible
                // levels are B shows "A (B)"; a null name becomes empty.
                layTopic.txt_topic_name.text = StringBuilder().append(d.topicName ?: "").append(" (").append(LevelHelper.getVisibleLevelsName(d.topicLevel
                        ?: "", levelId ?: "", true)).append(')').toString()
                if (index >= collapsedTopicCount) {
                    layTopic.visibility = View.GONE
                }

                layout_topics.addView(layTopic)
            })
        }
        // Null or empty my-worksheets shows the placeholder; the list still gets an adapter over
        // an empty list.
        if (weekData?.worksheets?.myWorksheets.isNullOrEmpty()) {
            txt_my_ws_none.visibility = View.VISIBLE
        } else {
            txt_my_ws_none.visibility = View.GONE
        }

        btn_right.visibility = if (hideNext) View.GONE else View.VISIBLE
        btn_left.visibility = if (hidePrev) View.GONE else View.VISIBLE
        btn_add_worksheet.visibility = if (hideGenerateWs) View.GONE else View.VISIBLE

        // Missing worksheet lists become empty lists, so both adapters always exist and share
        // wsActionListener.
        adapterTopic = WorksheetAdapter(weekData?.worksheets?.studyTopics
                ?: arrayListOf())
        adapterTopic.listener = wsActionListener
        adapterMyWs = WorksheetAdapter(weekData?.worksheets?.myWorksheets
                ?: arrayListOf())
        adapterMyWs.listener = wsActionListener
        rv_sp_my_worksheet.layoutManager = LinearLayoutManager(context)
        rv_sp_worksheet_topic.layoutManager = LinearLayoutManager(context)

        rv_sp_worksheet_topic.adapter = adapterTopic
        rv_sp_my_worksheet.adapter = adapterMyWs
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 101, the code openWorksheet uses, is handled, and the listener is told
        // only when param_ws_renamed or param_ws_due_update is true.
        if (resultCode == Activity.RESULT_OK && requestCode == 101
                && data != null) {
            val wsRenamed = data.getBooleanExtra("param_ws_renamed", false)
            val wsDueUpdated = data.getBooleanExtra("param_ws_due_update", false)
            if (wsRenamed || wsDueUpdated) weekItemListener?.onWorksheetsChanged()
        }
    }

    /**
     * Implemented by the host; onWorksheetsChanged comes from an activity result, and each other
     * method comes from one button.
     */
    interface WeekItemListener {
        fun onNextWeek()

        fun onPreviousWeek()

        fun onGenerateWorksheets(weekData: StudyPlanWeek, week: Int)

        fun onWorksheetsChanged()

        fun onFullStudyPlanClicked()

        fun onSPEditClicked(week: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener set earlier through setWeekItemListener is kept unless the context itself
        // implements WeekItemListener.
        if (context is WeekItemListener) {
            weekItemListener = context
        }
        // The disposable, job and scope are created here, so onDestroy relies on attach having run
        // first.
        mDisposable = CompositeDisposable()
        coroutineJob = Job()
        coroutineScope = CoroutineScope(Dispatchers.Main + coroutineJob)
    }

    override fun onDetach() {
        super.onDetach()
        weekItemListener = null
    }

    /**
     * Lets a parent fragment rather than the activity receive the callbacks; an attach to an
     * implementing context replaces it.
     */
    fun setWeekItemListener(listener: WeekItemListener?) {
        weekItemListener = listener
    }

    fun openWorksheet(worksheet: StudyWorksheet) {
        val intent = Intent(context, KotlinQuestionsActivity::class.java)
        intent.putExtra("param_page_type", 100)
        intent.putExtra("param_worksheet_id", worksheet.worksheetId)
        intent.putExtra("param_worksheet_name", worksheet.worksheetName)
        intent.putExtra("param_ws_state", 2)
        // Request code 101 is the one onActivityResult checks; the analytics event is logged after
        // the launch.
        startActivityForResult(intent, 101)
        AnalyticsHelper.logEvent(activity, "Worksheets", "View Questions", "Active", 1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the disposable and coroutines made in onAttach.
        mDisposable.dispose()
        coroutineJob.cancel()
        coroutineScope.coroutineContext.cancel()
    }

    companion object {
        @JvmStatic
        fun newInstance(week: Int, dateSP: String, goalExam: Int, goalExamMax: Int, quarter: Int, weekData: StudyPlanWeek,
                        hideNext: Boolean, hidePrev: Boolean, hideGenerateWs: Boolean)
                : NewStudyPlanDetailWeekItemFragment {
            // Every value goes into the arguments bundle so a recreated fragment gets them back;
            // the keys must match those read in onActivityCreated.
            return NewStudyPlanDetailWeekItemFragment().apply {
                arguments = Bundle().apply {
                    putInt("WEEK", week)
                    putString("DATE_SP", dateSP)
                    putInt("GOAL_EXAM", goalExam)
                    putInt("GOAL_EXAM_MAX", goalExamMax)
                    putInt("QUARTER", quarter)
                    putParcelable("WEEK_DATA", weekData)
                    putBoolean("HIDE_NEXT", hideNext)
                    putBoolean("HIDE_PREV", hidePrev)
                    putBoolean("HIDE_GENERATE_WS", hideGenerateWs)
                }
            }
        }
    }
}
