/*
 * A dialog button handler that, for any button, sets RESULT_OK on the owner's activity and then
 * finishes it.
 */
package app.ui.handlers

import android.app.Activity
import android.content.DialogInterface

 class ExamResultDialogListener(private val owner: ExamTopicSubmitObserver) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        owner.activity.setResult(Activity.RESULT_OK)
        owner.activity.finish()
    }
}
