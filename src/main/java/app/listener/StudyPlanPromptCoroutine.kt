/*
 * After a half-second pause, sets up the fragment's progress helper with two actions and then
 * refreshes the fragment. One action opens the worksheet from the response body. The other returns
 * to the study plan week.
 */
package app.listener

import app.model.KotlinWorksheetGeneratedResponse
import app.util.AppNavigator.WorksheetLinkHelper
import com.belritec.parent.R
import kotlinx.coroutines.delay
import retrofit2.Response

suspend fun StudyPlanGenerateCallback.showStudyPlanPrompt(holder: Response<*>) {
  delay(500)
  val index = index
  // An index of -1 means no week, so the generic back label is used. Any other index is shown as
  // the week number in the label.
  val backStudyText = if (index != -1) {
    fragment.getString(R.string.action_view_week_sp, index.toString())
  } else {
    fragment.getString(R.string.action_back_study_plan)
  }
  fragment.progressHelper?.apply {
    val viewText = fragment.getString(R.string.action_view_worksheet)
    setActions(viewText, {
      fragment.progressHelper?.dismissAfter(0L)
      val wo = (holder.body() as KotlinWorksheetGeneratedResponse).data
      WorksheetLinkHelper.openLessonQuestions(fragment.context, wo!!.worksheetId, wo.worksheetName)
    }, backStudyText) {
      fragment.progressHelper?.dismissAfter(0L)
      // the week is read again when the button is pressed
      val weekIndex = this@showStudyPlanPrompt.index
      if (weekIndex != -1) {
        fragment.openWeekDetail(weekIndex, fragment.studyPlan)
      }
    }
    // The helper's state is reset only after both actions are set.
    resetState()
  }
  fragment.onRefresh2()
}
