/*
 * Click listener that dismisses the activity's dialog when tapped; a null dialog makes the click
 * do nothing.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.DatePickerStudyPlanStartActivity
import com.belritec.parent.components.CalendarView

class DatePickerCancelListener(
    private val activity: DatePickerStudyPlanStartActivity,
    calendarDay: CalendarView.CalendarDay?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.dialog?.dismiss()
    }
}
