/*
 * Runs the second step of building a study plan: the start and end fields of the study period, an
 * optional plan-type radio group, and back and next controls. The fragment's argument bundle is
 * its working state. onActivityCreated reads the bundle and writes defaults back into it.
 * onActivityResult stores the dates returned for request codes 777 (start) and 888 (end). When the
 * host calls isEnabled, that same bundle is handed to StepListener.onNextStep, which only happens
 * if the host activity implements StepListener.
 */
package com.belritec.parent.fragments

import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint.UNDERLINE_TEXT_FLAG
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.listener.Enabledable
import app.listener.StudyPlanTypeListener
import app.model.AssessmentType
import app.util.DateUtils
import com.belritec.parent.R
import java.util.Calendar
import java.util.Calendar.MONDAY
import java.util.Calendar.SUNDAY
import java.util.Locale
import kotlin.jvm.JvmStatic
import unnamed.StudyPlanDateClickListener

class NewStudyPlanCreateStepTwoFragment : Fragment(), Enabledable {
    /**
     * Kept so onDestroy can dismiss it; this class never assigns it.
     */
    var dateDialog: Dialog? = null
    var checkedListener: RadioGroup.OnCheckedChangeListener? = null
        private set
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_study_plan_create_step_two, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // These defaults apply when the fragment has no arguments, and the exam type is compared
        // by ordinal against AssessmentType values.
        var selectedExamType = AssessmentType.OTHER.ordinal
        var startStudyPeriod: String? = null
        var endStudyPeriod: String? = null
        var presetExists = false
        var typeStudyPlan = 0

        arguments?.let {
            // These keys must match those written by createArguments.
            selectedExamType = it.getInt("EXAM_TYPE", AssessmentType.OTHER.ordinal)
            startStudyPeriod = it.getString("START_STUDY_PERIOD")
            endStudyPeriod = it.getString("END_STUDY_PERIOD")
            presetExists = it.getBoolean("PRESET_EXIST", false)
            typeStudyPlan = it.getInt("TYPE_STUDY_PLAN", 0)
        }

        requireView().findViewById<TextView>(R.id.txt_back).apply {
            paintFlags = paintFlags or UNDERLINE_TEXT_FLAG
        }

        // Without a preset, the type group is hidden and the plan type is forced to 0, both in the
        // radio group and in the arguments, so onNextStep sees 0. These checks run before
        // StudyPlanTypeListener is attached further down, so they do not trigger it.
        if (presetExists) {
            requireView().findViewById<TextView>(R.id.txt_question_type_sp).visibility = VISIBLE
            requireView().findViewById<RadioGroup>(R.id.rb_group_sp).visibility = VISIBLE

            // Type 0 selects own topic; any other value selects the syllabus option.
            if (typeStudyPlan == 0) {
                requireView().findViewById<RadioGroup>(R.id.rb_group_sp)
                    .check(R.id.rb_select_own_topic)
            } else {
                requireView().findViewById<RadioGroup>(R.id.rb_group_sp)
                    .check(R.id.rb_select_gb_syllabus)
            }
        } else {
            requireView().findViewById<TextView>(R.id.txt_question_type_sp).visibility = GONE
            requireView().findViewById<RadioGroup>(R.id.rb_group_sp).visibility = GONE
            requireView().findViewById<RadioGroup>(R.id.rb_group_sp)
                .check(R.id.rb_select_own_topic)

            arguments?.let {
                it.putInt("TYPE_STUDY_PLAN",0)
            }
        }

        // Moves start back to the Monday of the current week. DAY_OF_WEEK runs from Sunday = 1 to
        // Saturday = 7, so Sunday goes back 6 days, and Wednesday (4), for example, goes back 4 −
        // 2 = 2 days.
        val start = Calendar.getInstance()
        // end is used only to build the end field's hint.
        val end = Calendar.getInstance(Locale.GERMANY)
        val weekOfYear = start.get(Calendar.DAY_OF_WEEK)
        if (weekOfYear == SUNDAY) {
            start.add(Calendar.DAY_OF_MONTH, -6)
        } else {
            start.add(Calendar.DAY_OF_MONTH, -(weekOfYear - 2))
        }
        val startDateYear = start.get(Calendar.YEAR)
        val startDateMonth = start.get(Calendar.MONTH) + 1
        // A rough week of the month: days 1–6 give 1, 7–13 give 2, and 14–20 give 3.
        val startDateWeek = (start.get(Calendar.DATE) / 7) + 1
        // True from roughly the second week of October onward. For example, a Monday on 9 October
        // gives week 2 and true, while 2 October gives week 1 and false; true puts the exam dates
        // below in the next year.
        val isAfterOctSecond = if (startDateMonth > 10) true else {
            if (startDateMonth == 10 && startDateWeek >= 2) true else false
        }

        // Each exam type ends on a fixed day (CA1 7 March, SA1 7 May, CA2 14 August, SA2 14
        // October, with Calendar months counted from 0), which is then moved back to the Monday on
        // or before it. For example, if 7 March is a Thursday (5), it goes back 3 days to 4 March,
        // and a Monday stays as it is.
        if (selectedExamType == AssessmentType.CA1.ordinal) {
            end.set(Calendar.YEAR, if (isAfterOctSecond) startDateYear + 1 else startDateYear)
            end.set(Calendar.MONTH, 2)
            end.set(Calendar.DATE, 7)
            // Shadows the outer variable of the same name; both hold a DAY_OF_WEEK value.
            val weekOfYear = end.get(Calendar.DAY_OF_WEEK)
            if (weekOfYear > MONDAY) {
                end.add(Calendar.DAY_OF_MONTH, -(weekOfYear - 2))
            } else if (weekOfYear == SUNDAY) {
                end.add(Calendar.DAY_OF_MONTH, -6)
            }
        } else if (selectedExamType == AssessmentType.SA1.ordinal) {
            end.set(Calendar.YEAR, if (isAfterOctSecond) startDateYear + 1 else startDateYear)
            end.set(Calendar.MONTH, 4)
            end.set(Calendar.DATE, 7)
            val weekOfYear = end.get(Calendar.DAY_OF_WEEK)
            if (weekOfYear > MONDAY) {
                end.add(Calendar.DAY_OF_MONTH, -(weekOfYear - 2))
            } else if (weekOfYear == SUNDAY) {
                end.add(Calendar.DAY_OF_MONTH, -6)
            }
        }else if (selectedExamType == AssessmentType.CA2.ordinal) {
            end.set(Calendar.YEAR, if (isAfterOctSecond) startDateYear + 1 else startDateYear)
            end.set(Calendar.MONTH, 7)
            end.set(Calendar.DATE, 14)
            val weekOfYear = end.get(Calendar.DAY_OF_WEEK)
            if (weekOfYear > MONDAY) {
                end.add(Calendar.DAY_OF_MONTH, -(weekOfYear - 2))
            } else if (weekOfYear == SUNDAY) {
                end.add(Calendar.DAY_OF_MONTH, -6)
            }
        }
        else if (selectedExamType == AssessmentType.SA2.ordinal) {
            end.set(Calendar.YEAR, if (isAfterOctSecond) startDateYear + 1 else startDateYear)
            end.set(Calendar.MONTH, 9)
            end.set(Calendar.DATE, 14)
            val weekOfYear = end.get(Calendar.DAY_OF_WEEK)
            if (weekOfYear > MONDAY) {
                end.add(Calendar.DAY_OF_MONTH, -(weekOfYear - 2))
            } else if (weekOfYear == SUNDAY) {
                end.add(Calendar.DAY_OF_MONTH, -6)
            }
        }
        else {
            // Any other exam type ends eight weeks from today, with no Monday adjustment.
            end.add(Calendar.WEEK_OF_YEAR, 8)
        }

        // The start hint and default are today's date, not the Monday computed above; start only
        // decides which year end falls in.
        val currCalender = Calendar.getInstance()

        val start_form = DateUtils.formatDate(context, currCalender.time, "dd/MM/yyyy")
        val end_form = DateUtils.formatDate(context, end.time, "dd/MM/yyyy")
        requireView().findViewById<EditText>(R.id.txt_study_period_start).hint = start_form
        requireView().findViewById<EditText>(R.id.txt_study_period_end).hint = end_form
        // A saved start period wins. Otherwise today's date is shown and written back, so the
        // arguments carry a start.
        if (startStudyPeriod != null) {
            requireView().findViewById<EditText>(R.id.txt_study_period_start).setText(
                startStudyPeriod
            )
        } else {
            requireView().findViewById<EditText>(R.id.txt_study_period_start).setText(
                start_form
            )
            arguments?.let { it.putString("START_STUDY_PERIOD", start_form) }
        }
        if (endStudyPeriod != null) {
            requireView().findViewById<EditText>(R.id.txt_study_period_end).setText(
                endStudyPeriod
            )
        } else {
            // With no saved end period, the field stays empty and shows the computed end date only
            // as a hint.
            requireView().findViewById<EditText>(R.id.txt_study_period_end).setText("")
        }
        // One StudyPlanDateClickListener class serves all four controls, told apart by the number
        // passed in: 0 for the start field, 1 for the end field, 2 for back and 3 for next.
        requireView().findViewById<EditText>(R.id.txt_study_period_start).setOnClickListener(
            StudyPlanDateClickListener(
                0,
                this@NewStudyPlanCreateStepTwoFragment
            )
        )
        requireView().findViewById<EditText>(R.id.txt_study_period_end).setOnClickListener(
            StudyPlanDateClickListener(
                1,
                this@NewStudyPlanCreateStepTwoFragment
            )
        )
        checkedListener = StudyPlanTypeListener(this@NewStudyPlanCreateStepTwoFragment)
        requireView().findViewById<RadioGroup>(R.id.rb_group_sp)
            .setOnCheckedChangeListener(checkedListener)
        requireView().findViewById<FrameLayout>(R.id.btn_back).setOnClickListener(
            StudyPlanDateClickListener(
                2,
                this@NewStudyPlanCreateStepTwoFragment
            )
        )
        requireView().findViewById<TextView>(R.id.btn_next_step).setOnClickListener(
            StudyPlanDateClickListener(
                3,
                this@NewStudyPlanCreateStepTwoFragment
            )
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host becomes the step listener only if it implements StepListener; otherwise
        // isEnabled passes its arguments nowhere.
        if (context is StepListener) {
            stepListener = context
        }

    }

    interface StepListener {
        fun onNextStep(args: Bundle?)
        fun onStepOneSkipped()
        fun onPresetSaved(args: Bundle?)
    }

    var stepListener: StepListener? = null
        private set

    /**
     * Only RESULT_OK results that carry data are handled. For 888, a missing date becomes an empty
     * string that is still stored and shown, along with the default-date flag. For 777, a missing
     * date leaves everything unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 888) {
                if (data != null) {
                    val dateSelectedEnd = data.getStringExtra("DATE_SELECTED") ?: ""
                    val defaultDateSelected = data.getBooleanExtra("DEFAULT_EXAM_DATE", false)
                    arguments?.let { it.putString("END_STUDY_PERIOD", dateSelectedEnd) }
                    arguments?.let { it.putBoolean("DEFAULT_END_DATE_SELECTED", defaultDateSelected) }
                    requireView().findViewById<EditText>(R.id.txt_study_period_end).setText(
                        dateSelectedEnd
                    )
                }
            } else if (requestCode == 777) {
                if (data != null) {
                    data.getStringExtra("DATE_SELECTED")?.let { dateSelectedStart ->
                        arguments?.let { it.putString("START_STUDY_PERIOD", dateSelectedStart) }
                        requireView().findViewById<EditText>(R.id.txt_study_period_start).setText(
                            dateSelectedStart
                        )
                    }
                }
            }
        }
    }


    override fun onDetach() {
        super.onDetach()
        // Cleared so the detached fragment holds no reference to the activity.
        stepListener = null
    }

    /**
     * Besides returning true, each call hands the current arguments, with any dates and plan type
     * written into them, to onNextStep.
     */
    override fun isEnabled(): Boolean {
        stepListener?.onNextStep(arguments)
        return true
    }

    override fun onDestroy() {
        // Closes the date dialog if one is still open.
        dateDialog?.dismiss()
        super.onDestroy()
    }


    override fun onDestroyView() {

        super.onDestroyView()

    }


    companion object Factory {
        /**
         * The keys must match those read in onActivityCreated and written in onActivityResult;
         * DEFAULT_END_DATE_SELECTED and USER_ALREADY_ADD_TOPIC are written in this class but never
         * read here.
         */
        @JvmStatic
        fun createArguments(
            examType: Int,
            startPeriod: String?,
            endPeriod: String?,
            isDefaultDateSelected: Boolean,
            presetExists: Boolean,
            studyPlanType: Int,
            userAlreadyAddTopic: Boolean

        ) = Bundle().apply {
            putInt("EXAM_TYPE", examType)
            putString("START_STUDY_PERIOD", startPeriod)
            putString("END_STUDY_PERIOD", endPeriod)
            putBoolean("DEFAULT_END_DATE_SELECTED", isDefaultDateSelected)
            putBoolean("PRESET_EXIST", presetExists)
            putInt("TYPE_STUDY_PLAN", studyPlanType)
            putBoolean("USER_ALREADY_ADD_TOPIC", userAlreadyAddTopic)

        }

        @JvmStatic
        fun newInstance(args: Bundle?) = NewStudyPlanCreateStepTwoFragment().apply {
            // A null bundle is replaced by an empty one, so the arguments?.let writes in this
            // fragment always have a bundle to go into.
            setArguments(args ?: Bundle())
        }
    }
}
