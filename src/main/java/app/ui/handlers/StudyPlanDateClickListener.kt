/*
 * Handles the confirm click on the study-plan start date picker. With no day picked, it shows a
 * warning. Outside edit mode, or when no date is stored, it passes the pick straight to the
 * activity. In edit mode, a pick that compares after the stored date opens a warning dialog
 * instead. That dialog is built once and cached on the activity, and its cancel, close and OK
 * views get listeners bound to the picked day.
 */
package app.ui.handlers

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ViewIds
import app.ui.DialogFactory
import app.ui.TypefaceSpanCompat
import com.belritec.parent.R
import com.belritec.parent.activities.DatePickerStudyPlanStartActivity
import com.belritec.parent.components.CalendarPickerWidget
import com.belritec.parent.components.CalendarView
import java.util.Calendar

class StudyPlanDateClickListener(private val activity: DatePickerStudyPlanStartActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val selectedDay = activity.findViewById<CalendarPickerWidget>(ViewIds.calendar_picker)
            .getSelectedDate()
        // A null selection only reveals the warning text, and nothing is passed to the activity.
        if (selectedDay == null) {
            activity.findViewById<TextView>(ViewIds.txt_warning_study_period).visibility =
                View.VISIBLE
        } else if (activity.editMode && activity.selectedDate != null) {
            val currentCalendar = activity.selectedDate!!
            val dateOfMonth = currentCalendar.get(Calendar.DAY_OF_MONTH)
            // Calendar months count from zero, so one is added before filling the CalendarDay; for
            // example, March is 2 and becomes 3.
            val month = currentCalendar.get(Calendar.MONTH) + 1
            val year = currentCalendar.get(Calendar.YEAR)
            val today = CalendarView.CalendarDay()
            today.year = year
            today.month = month
            today.day = dateOfMonth
            // A positive compareDate result opens the warning dialog, while zero or a negative
            // result goes straight to onDateSelected.
            if (selectedDay.compareDate(today) > 0) {
                // The dialog is built on first use and reused afterwards, so the inflation and
                // text styling below run only once.
                if (activity.dialog == null) {
                    val inflater = activity.layoutInflater
                    val mView =
                        inflater.inflate(R.layout.layout_dialog_warning_will_remove_sp, null)
                    val txtWarning: TextView = mView.findViewById(ViewIds.txt_sp_remove_notice)
                    val tf = Typeface.createFromAsset(activity.assets, "fonts/DMSans-Medium.ttf")
                    val sb = SpannableString(txtWarning.text)
                    val deletedString: String = activity.getString(R.string.label_deleted)
                    // The quotes are part of the searched phrase, so only the quoted form of the
                    // title is matched.
                    val workbooksTitle: String =
                        "\"" + activity.getString(R.string.workbooks_title) + "\""
                    val startDeleted = sb.toString().indexOf(deletedString)
                    val startBooksTitle = sb.toString().indexOf(workbooksTitle)
                    // indexOf returns -1 when a phrase is absent, so the font spans are applied
                    // only when both phrases occur in the text.
                    if (startDeleted >= 0 && startBooksTitle >= 0) {
                        sb.setSpan(
                            TypefaceSpanCompat(tf, null),
                            startDeleted,
                            startDeleted + deletedString.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        sb.setSpan(
                            TypefaceSpanCompat(tf, null),
                            startBooksTitle,
                            startBooksTitle + workbooksTitle.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    txtWarning.text = sb
                    activity.dialog = DialogFactory.build(
                        activity,
                        mView,
                        "",
                        null,
                        null,
                        null,
                        null,
                        true
                    )
                    activity.dialog?.let { ss ->
                        ss.window?.setBackgroundDrawable(
                            ContextCompat.getDrawable(
                                ss.context,
                                R.color.transparent
                            )
                        )
                    }
                } else {
                    // A cached dialog is shown again on each later qualifying click.
                    activity.dialog!!.show()
                }
                // Listeners are rebound on every click, so they capture the newly picked day
                // instead of the one from when the dialog was built.
                activity.dialog?.let { dialog ->
                    val imgClose = dialog.findViewById<View>(R.id.img_close)
                    val txtOk = dialog.findViewById<View>(R.id.txt_ok)
                    dialog.findViewById<View>(R.id.txt_cancel)
                        .setOnClickListener(DatePickerCancelListener(activity, selectedDay))
                    imgClose.setOnClickListener(DatePickerDismissListener(activity, selectedDay))
                    txtOk.setOnClickListener(DatePickerConfirmListener(activity, selectedDay))
                }
            } else {
                activity.onDateSelected(selectedDay)
            }
        } else {
            activity.onDateSelected(selectedDay)
        }
    }
}
