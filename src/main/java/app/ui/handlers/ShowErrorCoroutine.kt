/*
 * Waits 500 ms, then switches the activity's loading dialog, if there is one, to a generic
 * process-response error. Its retry action regenerates the worksheet from the observer's stored
 * response.
 */
package app.ui.handlers

import com.belritec.parent.R
import com.belritec.parent.activities.TopicChooserGenerateWorksheetActivity
import kotlinx.coroutines.delay

class ShowErrorCoroutine(
    private val parentTask: TopicChooserGenerateWorksheetActivity.GenerateWorksheetObserver
) {

    suspend fun run() {
        delay(500)

        parentTask.activity.loadingDialog?.showError(
            context = parentTask.activity,
            message = parentTask.activity.getString(R.string.error_process_response),
            retryAction = {
                TopicChooserGenerateWorksheetActivity.retryGenerate(parentTask.activity, parentTask.response)
            }
        )
    }

}
