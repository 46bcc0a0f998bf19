/*
 * After a 500 ms pause, it turns the activity's loading dialog into an error notice. The notice is
 * built from the error code and message in the worksheet response and has one OK button that
 * closes the dialog at once. Nothing happens if there is no loading dialog.
 */
package app.ui.handlers

import app.model.KotlinWorksheetGeneratedResponse
import app.util.ErrorReporter
import com.belritec.parent.R
import com.belritec.parent.activities.TopicChooserGenerateWorksheetActivity
import kotlinx.coroutines.delay

class RetryAfterDelayCoroutine(
    private val parentTask: TopicChooserGenerateWorksheetActivity.GenerateWorksheetObserver,
    private val response: retrofit2.Response<*>
) {

    suspend fun run() {
        delay(500)

        parentTask.activity.loadingDialog?.also { loadingDialog ->
            val data = response.body() as KotlinWorksheetGeneratedResponse
            val errorNo = data.errorCode
            val message = ErrorReporter.buildErrorMessage(errorNo, data.errorMessage)
            // Passing null for the negative and positive pairs leaves only the neutral button.
            loadingDialog.setButtons(
                message = message,
                negativeText = null,
                negativeCallback = null,
                positiveText = null,
                positiveCallback = null,
                neutralText = parentTask.activity.getString(R.string.action_okay),
                neutralCallback = {
                    parentTask.activity.loadingDialog?.dismissAfter(timeInMillis = 0)
                }
            )
        }
    }

}
