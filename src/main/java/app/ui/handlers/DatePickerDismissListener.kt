/*
 * Click handler that closes the date picker by dismissing the activity's dialog, doing nothing
 * when no dialog is set.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.DatePickerStudyPlanStartActivity
import com.belritec.parent.components.CalendarView

class DatePickerDismissListener(private val activity: DatePickerStudyPlanStartActivity, callback: CalendarView.CalendarDay) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.dialog?.dismiss()
    }
}
