/*
 * Click handler for a calendar day: it closes the activity's date dialog, if one is open, and then
 * reports the captured day to the activity.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.DatePickerStudyPlanEndActivity
import com.belritec.parent.components.CalendarView

class DatePickerSelectListener(
    private val activity: DatePickerStudyPlanEndActivity,
    private val selection: CalendarView.CalendarDay
): View.OnClickListener {

    override fun onClick(v: View?) {
        activity.dialog?.dismiss()
        activity.onDateSelected(selection)
    }

}
