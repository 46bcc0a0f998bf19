/*
 * Dialog button handler that submits an exam result by passing each field stored in the captured
 * callback to the activity's static submit helper, whichever button was pressed.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinExamResultFormActivity

class ConfirmExamResultListener (private val dialogArgs: KotlinExamResultFormActivity.SubmitResultCallback) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        KotlinExamResultFormActivity.submitExamResultHelper(dialogArgs.activity, dialogArgs.examId, dialogArgs.semesterCode, dialogArgs.year, dialogArgs.examType, dialogArgs.result, dialogArgs.remarks)
    }
}
