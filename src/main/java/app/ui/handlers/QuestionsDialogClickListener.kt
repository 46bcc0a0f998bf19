/*
 * On any button click, passes the callback's activity, worksheet and name to the questions
 * activity's confirmReopen, whatever the clicked button index.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinQuestionsActivity

class QuestionsDialogClickListener(
    private val dialogState: KotlinQuestionsActivity.ReopenDateCallback
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        KotlinQuestionsActivity.confirmReopen(
            dialogState.activity,
            dialogState.worksheet,
            dialogState.name
        )
    }
}
