/*
 * Handles clicks on the study plan edit screen, with the branch chosen by the action code given at
 * construction, which is one of the four companion constants. Every branch casts the host to
 * EditStudyPlanDetailActivity, so any other host throws ClassCastException on click. The two date
 * branches start picker activities for result with request codes 777 and 888, and the activity
 * must handle those replies. The submit branch checks the whole form, shows or hides warning
 * views, and calls downloadPresetTopics only if every check passes. The exam type branch updates
 * the activity's examType, the styling of the type views and the suggested date.
 */
package unnamed

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ViewIds
import app.model.AssessmentType
import app.util.DateUtils
import com.belritec.parent.R
import com.belritec.parent.activities.DatePickerStudyPlanEndActivity
import com.belritec.parent.activities.DatePickerStudyPlanStartActivity
import com.belritec.parent.activities.EditStudyPlanDetailActivity
import java.util.Calendar

/**
 * action picks the branch in onClick; activity is read only at click time, so it need only be the
 * right type when a click happens.
 */
class StudyPlanClickListener(val action: Int, val activity: Any) : View.OnClickListener {
	override fun onClick(view: View) {
		when (action) {
			OPENDATEPICKER_START -> {
				val act = activity as EditStudyPlanDetailActivity

				val datePickerIntent = Intent(act, DatePickerStudyPlanStartActivity::class.java)
				// The field's current text is the picker's initial value; an empty field passes an
				// empty string.
				datePickerIntent.putExtra("DATE_SELECTED", (act.findViewById<View>(ViewIds.txt_study_period_start) as EditText).text.toString())
				datePickerIntent.putExtra("EDIT_MODE", true)
				act.startActivityForResult(datePickerIntent, 777)
			}
			OPENDATEPICKER_END -> {
				val act = activity as EditStudyPlanDetailActivity

				val datePickerIntent = Intent(act, DatePickerStudyPlanEndActivity::class.java)
				datePickerIntent.putExtra("DATE_SELECTED", (act.findViewById<View>(ViewIds.txt_study_period_end) as EditText).text.toString())
				datePickerIntent.putExtra("EDIT_MODE", true)
				// The end field's hint goes to the picker as the exam date; the !! throws
				// NullPointerException if that field has no hint.
				datePickerIntent.putExtra("EXAM_DATE", (act.findViewById<View>(ViewIds.txt_study_period_end) as EditText).hint!!.toString())
				// Tells the picker whether the end date is still the default; EXAMTYPE_CHANGED
				// clears this flag when the type really changes.
				datePickerIntent.putExtra("DEFAULT_EXAM_DATE", act.defaultEndDateSelected)
				act.startActivityForResult(datePickerIntent, 888)
			}
			SUBMITSTUDYPLAN -> {
				val act = activity as EditStudyPlanDetailActivity

				// validate all input fields
				var isAllValid = true
				// A failed check does not stop the later ones, so every warning appears in one
				// pass; isAllValid only ever goes from true to false.
				var schoolNameComponent = act.findViewById<View>(ViewIds.txt_school) as EditText
				if (schoolNameComponent.text.isNotEmpty()) {
					(act.findViewById<View>(ViewIds.txt_warning_school) as TextView).visibility = View.GONE
				} else {
					isAllValid = false
					(act.findViewById<View>(ViewIds.txt_warning_school) as TextView).visibility = View.VISIBLE
				}

				if (act.examType != null) {
					(act.findViewById<View>(ViewIds.txt_warning_exam_type) as TextView).visibility = View.GONE
				} else {
					isAllValid = false
					(act.findViewById<View>(ViewIds.txt_warning_exam_type) as TextView).visibility = View.VISIBLE
				}

				// These three variables are reused for the period fields below, so the goal checks
				// must finish before they are reassigned.
				var txtStart = act.findViewById<View>(ViewIds.txt_goal_numerator) as EditText
				var txtEnd = act.findViewById<View>(ViewIds.txt_goal_denumerator) as EditText
				var warningGoal = act.findViewById<View>(ViewIds.txt_warning_goal) as TextView
				if (txtStart.text.isNotEmpty()) {
					if (txtEnd.text.isNotEmpty()) {
						warningGoal.visibility = View.GONE

						// toInt throws NumberFormatException for non-digits or values outside Int
						// range, which the catch turns into the invalid-goal warning.
						try {
							var dInputStart = txtStart.text.toString().toInt()
							var dInputEnd = txtEnd.text.toString().toInt()
							// Only the first failing check sets the text: 5 of 0 gives
							// total-is-zero, 0 of 10 gives goal-is-zero, 12 of 10 gives
							// goal-smaller, and 8 of 10 passes with the warning still hidden.
							if (dInputStart < 0 || dInputEnd < 0) {
								isAllValid = false
								warningGoal.visibility = View.VISIBLE
								warningGoal.text = act.getString(R.string.label_studyplan_warning_goal_negative)
							} else if (dInputEnd == 0) {
								isAllValid = false
								warningGoal.visibility = View.VISIBLE
								warningGoal.text = act.getString(R.string.label_studyplan_warning_total_iszero)
							} else if (dInputStart == 0) {
								isAllValid = false
								warningGoal.visibility = View.VISIBLE
								warningGoal.text = act.getString(R.string.label_studyplan_warning_examgoal_iszero)
							} else if (dInputEnd < dInputStart) {
								isAllValid = false
								warningGoal.visibility = View.VISIBLE
								warningGoal.text = act.getString(R.string.label_studyplan_warning_goal_smaller)
							}
						} catch (e: Exception) {
							// numbers could not be parsed
							isAllValid = false
							warningGoal.visibility = View.VISIBLE
							warningGoal.text = act.getString(R.string.label_studyplan_warning_goal_invalid)
						}
					} else {
						isAllValid = false
						warningGoal.visibility = View.VISIBLE
						warningGoal.text = act.getString(R.string.label_studyplan_warning_goal_empty)
					}
				} else {
					isAllValid = false
					warningGoal.visibility = View.VISIBLE
					warningGoal.text = act.getString(R.string.label_studyplan_warning_goal_empty)
				}

				txtStart = act.findViewById<View>(ViewIds.txt_study_period_start) as EditText
				txtEnd = act.findViewById<View>(ViewIds.txt_study_period_end) as EditText
				warningGoal = act.findViewById<View>(ViewIds.txt_warning_study_period) as TextView
				if (txtStart.text.isNotEmpty()) {
					if (txtEnd.text.isNotEmpty()) {
						warningGoal.visibility = View.GONE

						try {
							var calStart = Calendar.getInstance()
							// Both dates are parsed with the dd/MM/yyyy pattern; a null result
							// fails the !! and reaches the catch as an invalid period.
							var dcalStart = DateUtils.parseLocalizedDate(act, txtStart.text.toString(), "dd/MM/yyyy")
							calStart.setTime(dcalStart!!)
							var calEnd = Calendar.getInstance()
							var dcalEnd = DateUtils.parseLocalizedDate(act, txtEnd.text.toString(), "dd/MM/yyyy")
							calEnd.setTime(dcalEnd!!)

							// Start must be strictly earlier than end, so equal dates are also
							// rejected.
							if (calStart.compareTo(calEnd) >= 0) {
								warningGoal.visibility = View.VISIBLE
								isAllValid = false
								warningGoal.text = act.getString(R.string.label_studyplan_warning_startperiod_earlier)
							}
						} catch (e: Exception) {
							// dates could not be parsed
							isAllValid = false
							warningGoal.visibility = View.VISIBLE
							warningGoal.text = act.getString(R.string.label_studyplan_warning_period_invalid)
						}
					} else {
						isAllValid = false
						warningGoal.visibility = View.VISIBLE
						warningGoal.text = act.getString(R.string.label_studyplan_warning_endperiod_empty)
					}
				} else {
					isAllValid = false
					warningGoal.visibility = View.VISIBLE
					warningGoal.text = act.getString(R.string.label_studyplan_warning_endperiod_empty)
				}

				// Presets are fetched only when every field passed; otherwise the visible warnings
				// are the only outcome.
				if (isAllValid) {
					act.downloadPresetTopics()
				}
			}
			EXAMTYPE_CHANGED -> {
				val act = activity as EditStudyPlanDetailActivity

				(act.findViewById<View>(ViewIds.txt_school) as EditText).clearFocus()
				// Clicks on a disabled type view do nothing, not even a style reset.
				if (view.isEnabled) {
					// Each enabled type view is reset to unselected styling before the clicked one
					// is highlighted; disabled views keep their look.
					if ((act.findViewById<View>(ViewIds.txt_exam_type_ca1) as TextView).isEnabled) {
						act.resetExamTypeStyle(act.findViewById<View>(ViewIds.txt_exam_type_ca1) as TextView)
					}
					if ((act.findViewById<View>(ViewIds.txt_exam_type_sa1) as TextView).isEnabled) {
						act.resetExamTypeStyle(act.findViewById<View>(ViewIds.txt_exam_type_sa1) as TextView)
					}
					if ((act.findViewById<View>(ViewIds.txt_exam_type_ca2) as TextView).isEnabled) {
						act.resetExamTypeStyle(act.findViewById<View>(ViewIds.txt_exam_type_ca2) as TextView)
					}
					if ((act.findViewById<View>(ViewIds.txt_exam_type_sa2) as TextView).isEnabled) {
						act.resetExamTypeStyle(act.findViewById<View>(ViewIds.txt_exam_type_sa2) as TextView)
					}
					if ((act.findViewById<View>(ViewIds.txt_exam_type_other) as TextView).isEnabled) {
						act.resetExamTypeStyle(act.findViewById<View>(ViewIds.txt_exam_type_other) as TextView)
					}

					// When no type has been picked yet, OTHER's ordinal stands in as the previous
					// type, so a first pick of OTHER counts as no change.
					val previousType = act.examType?.ordinal ?: AssessmentType.OTHER.ordinal

					// A view id outside these five leaves examType unchanged.
					when (view.id) {
						R.id.txt_exam_type_ca1 -> act.examType = AssessmentType.CA1
						R.id.txt_exam_type_ca2 -> act.examType = AssessmentType.CA2
						R.id.txt_exam_type_other -> act.examType = AssessmentType.OTHER
						R.id.txt_exam_type_sa1 -> act.examType = AssessmentType.SA1
						R.id.txt_exam_type_sa2 -> act.examType = AssessmentType.SA2
					}
					// For example, moving from CA1 to SA1 changes the ordinal and clears
					// defaultEndDateSelected, while clicking CA1 again keeps the flag.
					if (previousType != act.examType?.ordinal) {
						act.defaultEndDateSelected = false
					}

					act.highlightExamTypeStyle(view as TextView)
					// Recomputes the suggested exam date for the new type, which may be the same
					// type as before.
					act.updateExamSuggestedDate(act.examType)
				}
			}
			else -> throw NullPointerException()
		}
	}

	companion object {
		/**
		 * Action codes for the constructor; any other value makes onClick throw
		 * NullPointerException.
		 */
		const val OPENDATEPICKER_START = 0
		const val OPENDATEPICKER_END = 1
		const val SUBMITSTUDYPLAN = 2
		const val EXAMTYPE_CHANGED = 3
	}
}
