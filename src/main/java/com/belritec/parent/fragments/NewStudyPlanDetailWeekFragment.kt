/*
 * Shows the weeks of a study plan as pages of a ViewPager. The starting page and a parcelable
 * study plan arrive as fragment arguments. onActivityCreated reads them, builds a
 * WeekPagerAdapter, marks the page whose week label matches the current week's key, and jumps to
 * the starting page. Page changes and callbacks from the week item fragments go to the host's
 * Listener, which is present only if the host context implements it. updateStudyPlan swaps in new
 * data on the existing adapter, so it needs the view to exist already.
 */
package com.belritec.parent.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.belritec.parent.R

import app.ViewIds
import app.model.StudyPlanDetailResponse
import app.model.StudyPlanWeek
import app.ui.adapter.WeekPagerAdapter
import app.util.DateUtils

import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren

class NewStudyPlanDetailWeekFragment : Fragment() {
    companion object {
        const val SELECTED_POSITION = "SELECTED_POSITION"
        const val STUDY_PLAN = "STUDY_PLAN"

        @JvmStatic
        fun newInstance(selectedPosition: Int, studyPlan: StudyPlanDetailResponse?) = NewStudyPlanDetailWeekFragment().apply {
            arguments = Bundle().apply {
                putInt(SELECTED_POSITION, selectedPosition)
                putParcelable(STUDY_PLAN, studyPlan)
            }
        }
    }

    /**
     * Stays null until onActivityCreated, which creates it and hands it to the adapter.
     */
    var weekItemListener: NewStudyPlanDetailWeekItemFragment.WeekItemListener? = null
    var selectedPosition: Int = 0
    var studyPlan: StudyPlanDetailResponse? = null
    /**
     * Set only when the attaching context implements Listener, and cleared on detach, so every
     * forward uses a safe call and does nothing when there is no host listener.
     */
    var listener: Listener? = null

    /**
     * Created in onAttach and cancelled in onDestroy; reading it before onAttach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var coroutineJob: Job
    lateinit var coroutineScope: CoroutineScope

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_new_study_plan_detail_week, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        weekItemListener = WeekItemListener()
        // The listener is registered before the adapter is set, so the setCurrentItem jump below
        // also reaches it when that jump changes the page.
        requireView().findViewById<ViewPager>(ViewIds.vp_detail_week).addOnPageChangeListener(WeekPageChangeListener())

        // With no arguments, selectedPosition keeps 0 and studyPlan stays null.
        arguments?.let {
            selectedPosition = it.getInt(SELECTED_POSITION)
            studyPlan = it.getParcelable(STUDY_PLAN)
        }

        val weekPagerAdapter = WeekPagerAdapter(childFragmentManager, requireView().findViewById(ViewIds.vp_detail_week), studyPlan)
        // Mark the page that belongs to the current week
        studyPlan?.data?.apply {
            val calendar = Calendar.getInstance(Locale.GERMANY)
            // calendar is never null here. If no week label equals this key, no page is marked.
            val currentWeek = calendar?.time?.let { DateUtils.getWeekOfYearKey(it) } ?: ""
            for (index in indices) {
                if (this[index].weekLabel == currentWeek) {
                    weekPagerAdapter.markCurrentWeek(index)
                    break
                }
            }
        }
        weekPagerAdapter.weekItemListener = weekItemListener
        requireView().findViewById<ViewPager>(ViewIds.vp_detail_week).apply {
            adapter = weekPagerAdapter
            // Passing false makes the pager jump straight to the page without a scroll animation.
            setCurrentItem(selectedPosition, false)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is Listener) {
            listener = context
        }

        coroutineJob = Job()
        coroutineScope = CoroutineScope(Dispatchers.Main + coroutineJob)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Runs before super.onDestroy so the scope's coroutines stop while the fragment still
        // exists.
        coroutineJob.cancel()
        coroutineScope.coroutineContext.cancelChildren()
        super.onDestroy()
    }

    /**
     * requireView throws if this is called before the view is created or after it is destroyed.
     */
    fun updateStudyPlan(selectedPosition: Int, studyPlan: StudyPlanDetailResponse?, updatePosition: Boolean) {
        val bundle = Bundle().apply {
            if (updatePosition) {
                putInt(SELECTED_POSITION, selectedPosition)
            }
            putParcelable(STUDY_PLAN, studyPlan)
        }

        // When updatePosition is false, clearing the arguments also drops the stored position, so
        // a recreated fragment would read 0. With null arguments, nothing is stored at all.
        arguments?.clear()
        arguments?.putAll(bundle)
        if (updatePosition) {
            this.selectedPosition = selectedPosition
        }
        this.studyPlan = studyPlan

        val weekPager = requireView().findViewById<ViewPager>(ViewIds.vp_detail_week)
        (weekPager.adapter as? WeekPagerAdapter)?.let {
            it.weekDataSource = this.studyPlan
            it.weekDataSource?.data?.apply {
                val calendar = Calendar.getInstance(Locale.GERMANY)
                val currentWeek = DateUtils.getWeekOfYearKey(calendar.time)
                for (index in indices) {
                    if (this[index].weekLabel == currentWeek) {
                        // If no label matches, currentPosition keeps its previous value.
                        it.currentPosition = index
                        break
                    }
                }
            }
            // Runs after both the data source and the current-week position are set, so the redraw
            // sees both.
            it.refresh()
        }
        if (updatePosition) {
            // Uses the single-argument overload, which may animate, unlike the jump in
            // onActivityCreated.
            weekPager.setCurrentItem(selectedPosition)
        }
    }

    inner class WeekPageChangeListener : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) {
            // The page index is passed on unchanged as the week position.
            listener?.onWeekSelected(position)
        }
    }

    inner class WeekItemListener : NewStudyPlanDetailWeekItemFragment.WeekItemListener {

        // The pager has already moved; onWeekSelected reports the new page.
        override fun onNextWeek() = Unit

        override fun onPreviousWeek() = Unit

        override fun onGenerateWorksheets(weekData: StudyPlanWeek, week: Int) = onWorksheetGenerated(weekData, week)

        override fun onWorksheetsChanged() {
            listener?.onRefresh()
        }

        override fun onFullStudyPlanClicked() {
            listener?.onFullStudyPlanClicked()
        }

        override fun onSPEditClicked(week: Int) {
            listener?.onSPEditClicked(week)
        }

        fun onWorksheetGenerated(studyPlanWeek: StudyPlanWeek, position: Int) {
            listener?.onWorksheetGenerated(studyPlanWeek, position)
        }

        /**
         * Only drags past the edge of a week change the position. For example, dragging topic 2 of
         * 3 downward at position 4 gives 5, and dragging topic 0 upward at position 4 gives 3.
         * Moves inside a week keep the position, and then nothing is reported.
         */
        fun onWorksheetMove(studyPlanWeek: StudyPlanWeek, position: Int, week: Int, topic: Int, topicCount: Int, dragToUp: Boolean) {
            // Position the worksheet ends up at after the drag
            val newPosition = if (!dragToUp && topic + 1 == topicCount) {
                position + 1
            } else if (topic == 0 && dragToUp) {
                position - 1
            } else {
                if ((topic != 0 && dragToUp) || (topic + 1 != topicCount && !dragToUp)) {
                    position
                } else {
                    return
                }
            }

            if (newPosition != position) {
                listener?.onWorksheetGenerated(studyPlanWeek, newPosition)
                listener?.onWeeksChanged()
            }
        }

        /**
         * Reports the week at its unchanged position, then asks the host to reload.
         */
        fun onWorksheetRemove(studyPlanWeek: StudyPlanWeek, position: Int, week: Int, topic: Int) {
            listener?.onWorksheetGenerated(studyPlanWeek, position)
            listener?.onRefresh()
        }
    }

    /**
     * Implemented by the host context. It receives page selection, data-change and navigation
     * events from this fragment.
     */
    interface Listener {
        fun onWeekSelected(position: Int)
        fun onWeeksChanged()
        fun onLoadingChanged(enabled: Boolean)
        fun onRefresh()
        fun onWorksheetGenerated(studyPlanWeek: StudyPlanWeek, position: Int)
        fun onFullStudyPlanClicked()
        fun onSPEditClicked(week: Int)
    }
}
