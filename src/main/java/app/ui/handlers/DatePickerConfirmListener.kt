/*
 * Confirm handler that dismisses the activity's dialog when it is non-null, then passes the
 * CalendarDay captured at construction to onDateSelected.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.DatePickerStudyPlanStartActivity
import com.belritec.parent.components.CalendarView

class DatePickerConfirmListener(private val activity: DatePickerStudyPlanStartActivity, private val callback: CalendarView.CalendarDay) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.dialog?.dismiss()
        activity.onDateSelected(callback)
    }
}
