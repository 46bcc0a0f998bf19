/*
 * On any dialog button, calls KotlinQuestionsActivity.changeDueDateFor with the outer, worksheet
 * and label held by the given DueDateCallback.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinQuestionsActivity

class ConfirmDialogClickListener(private val parent: KotlinQuestionsActivity.DueDateCallback) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        KotlinQuestionsActivity.changeDueDateFor(parent.outer, parent.worksheet, parent.label)
    }
}
