/*
 * When the dialog's confirm button is pressed, reopens the worksheet held by the helper, whichever
 * dialog or button fired the click.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinQuestionsActivity

class QuestionsDialogConfirmListener(private val owner: KotlinQuestionsActivity.ConfirmHelper) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        KotlinQuestionsActivity.reopenWorksheetFor(owner.activity, owner.worksheet, owner.name)
    }
}
