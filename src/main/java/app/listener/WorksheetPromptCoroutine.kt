/*
 * Runs after a worksheet is generated. It waits half a second, then gives the callback fragment's
 * loading helper two actions and resets the helper's state.
 */
package app.listener

import app.model.KotlinWorksheetGeneratedResponse
import app.util.AppNavigator.WorksheetLinkHelper
import com.belritec.parent.R
import kotlinx.coroutines.delay
import retrofit2.Response

class WorksheetPromptCoroutine(private val callback: WorksheetResponseCallback, private val holder: Response<*>) {
  suspend fun run() {
  val fragment = callback.fragment
  delay(500)
  fragment.loadingHelper?.apply {
    val viewText = fragment.getString(R.string.action_view_worksheet)
    val okayText = fragment.getString(R.string.action_okay)
    // The view action opens the generated worksheet from the response body, and the okay action
    // only dismisses the helper.
    setActions(viewText, {
      fragment.loadingHelper?.dismissAfter(0L)
      val wo = (holder.body() as KotlinWorksheetGeneratedResponse).data
      WorksheetLinkHelper.openLessonQuestions(fragment.context, wo!!.worksheetId, wo.worksheetName)
    }, okayText) {
      fragment.loadingHelper?.dismissAfter(0L)
    }
    resetState()
  }
}}
