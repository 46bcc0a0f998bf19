/*
 * On click, closes the date picker's cached dialog if one exists.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.DatePickerStudyPlanEndActivity
import com.belritec.parent.components.CalendarView

class StudyPlanDialogDismissListener(private val activity: DatePickerStudyPlanEndActivity, date: CalendarView.CalendarDay) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.dialog?.dismiss()
    }
}
