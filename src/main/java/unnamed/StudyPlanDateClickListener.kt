/*
 * Drives the date-range step of NewStudyPlanCreateStepTwoFragment. Indexes 0 and 1 open the start
 * and end date picker activities, filled from the fragment's text fields. Index 2 moves on to the
 * next step, and index 3 checks both dates before reporting a saved preset. Picker results return
 * to the fragment through startActivityForResult, while the next-step and save events go through
 * stepListener, and nothing is sent when stepListener is null.
 */
package unnamed

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ViewIds
import app.util.DateUtils
import com.belritec.parent.R
import com.belritec.parent.activities.DatePickerStudyPlanEndActivity
import com.belritec.parent.activities.DatePickerStudyPlanStartActivity
import com.belritec.parent.fragments.NewStudyPlanCreateStepTwoFragment
import java.util.Calendar

class StudyPlanDateClickListener (
    val actionIndex: Int,
    val fragment: Any?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (actionIndex) {
            0 -> {
                val intent = Intent((fragment as NewStudyPlanCreateStepTwoFragment).context, DatePickerStudyPlanStartActivity::class.java)
                // requireView throws if the fragment has no view at this point.
                val startPeriodTxt = fragment.requireView().findViewById<View>(ViewIds.txt_study_period_start) as EditText
                // The field's current text, which may be empty, is passed as DATE_SELECTED, and
                // EDIT_MODE is always false from this listener.
                intent.putExtra("DATE_SELECTED", startPeriodTxt.text.toString())
                intent.putExtra("EDIT_MODE", false)
                // request code of the start date picker
                fragment.startActivityForResult(intent, 777)
            }
            1 -> {
                // If the arguments or the key are missing, the value defaults to false.
                val defaultDate = (fragment as NewStudyPlanCreateStepTwoFragment).arguments?.getBoolean("DEFAULT_END_DATE_SELECTED", false) ?: false
                val intent2 = Intent(fragment.context, DatePickerStudyPlanEndActivity::class.java)
                val endPeriodTxt = fragment.requireView().findViewById<View>(ViewIds.txt_study_period_end) as EditText
                intent2.putExtra("DATE_SELECTED", endPeriodTxt.text.toString())
                intent2.putExtra("EDIT_MODE", false)
                // The end field's hint text, not its entered value, is sent as EXAM_DATE.
                intent2.putExtra("EXAM_DATE",
                    endPeriodTxt.hint.toString()
                )
                intent2.putExtra("DEFAULT_EXAM_DATE", defaultDate)
                // request code of the end date picker
                fragment.startActivityForResult(intent2, 888)
            }
            // The fragment's arguments are forwarded unchanged to the next step.
            2 -> {
                (fragment as NewStudyPlanCreateStepTwoFragment).stepListener?.onNextStep(fragment.arguments)
            }
            3 -> {
                val startPeriodDateSel = (fragment as NewStudyPlanCreateStepTwoFragment)
                    .requireView().findViewById<View>(ViewIds.txt_study_period_start) as EditText
                val endPeriodDateSel = fragment
                    .requireView().findViewById<View>(ViewIds.txt_study_period_end) as EditText

                // startPeriodDateSel && endPeriodDateSel is not allowed to empty
                // if empty -> show warning msg
                if (startPeriodDateSel.length() == 0 || endPeriodDateSel.length() == 0) {
                    val lblWarningStudyPeriod = fragment
                        .requireView().findViewById<View>(ViewIds.txt_warning_study_period) as TextView
                    lblWarningStudyPeriod.visibility = View.VISIBLE
                    lblWarningStudyPeriod.text = fragment.resources.getString(R.string.label_studyplan_warning_endperiod_empty)
                    return
                }
                (fragment.requireView().findViewById<View>(ViewIds.txt_warning_study_period) as TextView).visibility = View.GONE

                // Call button save preset study plan event when data valid
                var isPeriodValid = false
                try {
                    val startCal = Calendar.getInstance()
                    // Both fields are parsed with the pattern dd/MM/yyyy. A null result fails at
                    // !! and, like any other exception in this block, reaches the catch, which
                    // shows the invalid-period warning.
                    val startPeriodDate = DateUtils.parseLocalizedDate(fragment.context, startPeriodDateSel.text.toString(), "dd/MM/yyyy")

                    startCal.setTime(startPeriodDate!!)
                    val endCal = Calendar.getInstance()
                    val endPeriodDate = DateUtils.parseLocalizedDate(fragment.context, endPeriodDateSel.text.toString(), "dd/MM/yyyy")
                    endCal.setTime(endPeriodDate!!)
                    DateUtils.getWeekOfYearKey(startCal.time)
                    DateUtils.getWeekOfYearKey(endCal.time)
                    // before is strict, so identical start and end dates are rejected with the
                    // start-earlier warning.
                    if (startCal.before(endCal)) {
                        isPeriodValid = true
                    } else {
                        val lblWarningStudyPeriod = fragment
                            .requireView().findViewById<View>(ViewIds.txt_warning_study_period) as TextView
                        lblWarningStudyPeriod.visibility = View.VISIBLE
                        lblWarningStudyPeriod.text = fragment.resources.getString(R.string.label_studyplan_warning_startperiod_earlier)
                    }
                } catch (e: Exception) {
                    val lblWarningStudyPeriod = fragment
                        .requireView().findViewById<View>(ViewIds.txt_warning_study_period) as TextView
                    lblWarningStudyPeriod.visibility = View.VISIBLE
                    lblWarningStudyPeriod.text = fragment.resources.getString(R.string.label_studyplan_warning_period_invalid)

                }
                // onPresetSaved fires only on the valid path, since every warning path leaves
                // isPeriodValid false.
                if (isPeriodValid) {
                    fragment.stepListener?.onPresetSaved(fragment.arguments)
                }
            }

            else -> throw NullPointerException()
        }
    }
}
