package app.listener

import app.model.KotlinWorksheetGeneratedResponse
import app.util.worksheet.WorksheetLinkHelper
import com.belritec.parent.R
import kotlinx.coroutines.delay

/**
 * Waits 500 ms before swapping in the actions. The response body is only cast and read when View
 * is pressed.
 */
suspend fun WorksheetGenerateCallback.showWorksheetPrompt(holder: ApiResponse) {
  delay(500)
  fragment.loadingHelper?.apply {
    val viewText = fragment.getString(R.string.action_view_worksheet)
    val okayText = fragment.getString(R.string.action_okay)
    setActions(viewText, {
      fragment.loadingHelper?.dismissAfter(0L)
      val wo = (holder.body as KotlinWorksheetGeneratedResponse).data
      WorksheetLinkHelper.openWorksheet(fragment.context, wo!!.worksheetId, wo.worksheetName)
    }, okayText) {
      fragment.loadingHelper?.dismissAfter(0L)
    }
    // Runs after the actions are set, on the same helper.
    resetState()
  }
}
