/*
 * Confirms the chosen study plan end date. With no date picked it shows a warning. In edit mode, a
 * date before the plan's current end date opens a warning dialog, which is built once and cached
 * on the activity. The dialog's buttons get listeners that carry the picked date. Every other case
 * passes the date straight to the activity's onDateSelected.
 */
package app.ui.handlers

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ViewIds
import app.ui.DialogFactory
import app.ui.TypefaceSpanCompat
import com.belritec.parent.R
import com.belritec.parent.activities.DatePickerStudyPlanEndActivity
import com.belritec.parent.components.CalendarPickerWidget
import com.belritec.parent.components.CalendarView
import java.util.Calendar

class StudyPlanEndClickListener(private val activity: DatePickerStudyPlanEndActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val date = activity.findViewById<CalendarPickerWidget>(ViewIds.calendar_picker).getSelectedDate()
        if (date == null) activity.findViewById<TextView>(ViewIds.txt_warning_study_period).visibility = View.VISIBLE
        else {
            // The earlier-date check runs only in edit mode and only when the activity already has
            // an end date.
            if (activity.editMode && activity.selectedDate != null) {
                val studyEndDate = CalendarView.CalendarDay()
                studyEndDate.year = activity.selectedDate!!.get(Calendar.YEAR)
                // Calendar.MONTH is zero-based while CalendarDay months start at 1, so March,
                // which Calendar stores as 2, is stored here as 3.
                studyEndDate.month = activity.selectedDate!!.get(Calendar.MONTH) + 1
                studyEndDate.day = activity.selectedDate!!.get(Calendar.DAY_OF_MONTH)
                // A negative comparison result leads to the warning dialog; zero or positive
                // accepts the date directly.
                if (date.compareDate(studyEndDate) < 0) {
                    val d = activity.dialog
                    // On the first click the dialog is built and stored in activity.dialog. Later
                    // clicks reuse it and show it again.
                    if (d == null) {
                        val view = activity.layoutInflater.inflate(R.layout.layout_dialog_warning_will_remove_sp, null)
                        val tvNotice = view.findViewById<TextView>(ViewIds.txt_sp_remove_notice)
                        val customFace = Typeface.createFromAsset(activity.assets, "fonts/DMSans-Medium.ttf")
                        val spannableString = SpannableString(tvNotice.text)
                        val keyText  = activity.getString(R.string.label_deleted)
                        // The title is wrapped in literal double quotes, so it is styled only if
                        // the notice text contains it in quotes.
                        val keyText1 = "\"${activity.getString(R.string.workbooks_title)}\""

                        // Both phrases are styled only when both are present
                        val start = spannableString.indexOf(keyText)
                        val start1 = spannableString.indexOf(keyText1)
                        if (start >= 0 && start1 >= 0) {
                            spannableString.setSpan(TypefaceSpanCompat(customFace, null), start, start + keyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            spannableString.setSpan(TypefaceSpanCompat(customFace, null), start1, start1 + keyText1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        tvNotice.text = spannableString

                        val dialog = DialogFactory.build(activity, view, "", null, null, null, null, true)
                        // Makes the dialog window's own background transparent so only the
                        // inflated layout is drawn.
                        if (dialog != null) dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(dialog.context, R.color.transparent))
                        activity.dialog = dialog
                    } else d!!.show()

                    // Listeners are rebound on every click so each button uses this click's date,
                    // not the date from when the dialog was built.
                    if (activity.dialog != null) {
                        val btnClose = activity.dialog!!.findViewById<View>(R.id.img_close)
                        val btnDontRemove = activity.dialog!!.findViewById<View>(R.id.txt_ok)
                        val btnRemove = activity.dialog!!.findViewById<View>(R.id.txt_cancel)
                        // txt_cancel closes the dialog, img_close goes through
                        // DismissDatePickerListener and txt_ok goes through
                        // DatePickerSelectListener.
                        btnRemove.setOnClickListener(StudyPlanDialogDismissListener(activity, date))
                        btnClose.setOnClickListener(DismissDatePickerListener(activity, date))
                        btnDontRemove.setOnClickListener(DatePickerSelectListener(activity, date))
                    }
                } else activity.onDateSelected(date)
            } else activity.onDateSelected(date)
        }
    }
}
