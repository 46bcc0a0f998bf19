/*
 * Click handler that closes the activity's date dialog, if one exists, without passing any day
 * back to the activity.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.DatePickerStudyPlanEndActivity
import com.belritec.parent.components.CalendarView

class DismissDatePickerListener(
    private val activity: DatePickerStudyPlanEndActivity,
    day: CalendarView.CalendarDay
): View.OnClickListener {

    override fun onClick(v: View?) {
        activity.dialog?.dismiss()
    }

}
