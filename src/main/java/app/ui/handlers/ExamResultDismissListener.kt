/*
 * Dismisses the result dialog held by the callback's activity rather than the clicked dialog; a
 * null one is skipped.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinExamResultsActivity

class ExamResultDismissListener(private val owner: KotlinExamResultsActivity.ResultDialogCallback) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        owner.activity.resultDialog?.dismiss()
    }
}
