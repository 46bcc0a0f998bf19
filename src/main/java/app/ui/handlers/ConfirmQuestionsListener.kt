/*
 * Dialog button handler that starts a worksheet update with the activity, worksheet and name
 * stored in the captured callback, whichever button was pressed.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinQuestionsActivity

class ConfirmQuestionsListener (private val dialogArgs: KotlinQuestionsActivity.UpdateWorksheetCallback) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        KotlinQuestionsActivity.launchWorksheetUpdate(dialogArgs.activity, dialogArgs.worksheet, dialogArgs.name)
    }
}
