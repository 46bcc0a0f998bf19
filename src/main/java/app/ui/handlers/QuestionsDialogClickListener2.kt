/*
 * Dialog click listener that reopens the worksheet through launchWorksheetReopen, using the
 * request's activity, worksheet and name, whichever button was pressed.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinQuestionsActivity

class QuestionsDialogClickListener2(
    private val task: KotlinQuestionsActivity.QuestionsDialogRequest
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        KotlinQuestionsActivity.launchWorksheetReopen(task.activity, task.worksheet, task.name)
    }
}
