/*
 * Keeps the calendar picker in step with a checkbox: checking selects the activity's exam date,
 * and unchecking clears the selection.
 */
package app.ui.handlers

import app.ViewIds
import com.belritec.parent.activities.DatePickerStudyPlanEndActivity
import com.belritec.parent.components.CalendarPickerWidget
import com.belritec.parent.components.CheckboxNewTheme
import java.util.Calendar

 class DatePickerCheckListener(private val activity: DatePickerStudyPlanEndActivity) : CheckboxNewTheme.OnCheckedChangeListener {

    override fun onCheckedChanged(checked: Boolean) {
        // The picker is looked up again on every change rather than kept in a field.
        val picker = activity.findViewById<CalendarPickerWidget>(ViewIds.calendar_picker)
        if (checked) {
            val day = activity.examDate.get(Calendar.DAY_OF_MONTH)
            // Calendar.MONTH counts from 0, so day 15 with MONTH 2 becomes selectDate(15, 3,
            // year).
            val month = activity.examDate.get(Calendar.MONTH) + 1
            val year = activity.examDate.get(Calendar.YEAR)
            picker.selectDate(day, month, year)
        } else {
            picker.clearSelection()
        }
    }
}
