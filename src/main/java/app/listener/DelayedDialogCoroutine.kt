/*
 * Extension on GenerateGenieCallback that waits 500 ms and then gives the fragment's loading
 * helper two actions: open the generated worksheet, or simply close.
 */
package app.listener

import app.model.KotlinWorksheetGeneratedResponse
import app.util.AppNavigator.WorksheetLinkHelper
import com.belritec.parent.R
import kotlinx.coroutines.delay
import retrofit2.Response

suspend fun GenerateGenieCallback.showDelayedDialog(serverResponse: Response<*>)
{
    // Short delay before the loading dialog gets its actions
    delay(500)
    // If the helper was cleared during the delay, no actions are set.
    if (fragment.loadingHelper != null)
    {
        val worksheetId = fragment.getString(R.string.action_view_worksheet)
        val okay = fragment.getString(R.string.action_okay)
        fragment.loadingHelper!!.setActions(worksheetId, {
            fragment.loadingHelper?.dismissAfter(0L)
            // The body must be a KotlinWorksheetGeneratedResponse with non-null data, or this
            // click handler throws.
            val genieBody = serverResponse.body() as KotlinWorksheetGeneratedResponse
            WorksheetLinkHelper.openLessonQuestions(fragment.context, genieBody.data!!.worksheetId, genieBody.data!!.worksheetName)
        }, okay) {
            fragment.loadingHelper?.dismissAfter(0L)
        }
        fragment.loadingHelper!!.resetState()
    }
}
