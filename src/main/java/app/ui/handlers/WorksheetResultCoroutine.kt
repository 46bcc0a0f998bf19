/*
 * Runs the worksheet-result sequence against the activity. It either saves the current questions
 * at once, or saves answers against cached questions, reloads the questions and then submits.
 * Every step reads and writes its state on the activity. Each failing step shows a toast or an
 * error and returns early.
 */
package app.ui.handlers

import android.widget.Toast
import app.data.dao.AsyncLoader
import app.data.dao.QuestionCacheStore
import app.util.StringHelper
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinWorksheetResultActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WorksheetResultCoroutine(private val activity: KotlinWorksheetResultActivity) {
    suspend fun run() {
        // When the flag is 102 the whole flow is skipped and only the current questions are saved,
        // with null treated as an empty list.
        if (activity.showReopenDialog == 102) {
            activity.saveQuestions(activity.questions ?: emptyList())
            return
        }

        val userId = activity.userId
        // Without a worksheet id nothing can be fetched, so the loading views are hidden and a
        // toast ends the run.
        val worksheetId = activity.worksheetId ?: run {
            activity.questionsStatusView?.hide()
            activity.hideQuestionSkeleton()
            Toast.makeText(activity, activity.getString(R.string.worksheet_is_null), Toast.LENGTH_SHORT).show()
            return
        }

        val dao = activity.mWorksheetDao
        activity.cachedQuestions = QuestionCacheStore.fetchQuestions(dao, userId, worksheetId)
        val questions = activity.questions ?: emptyList()
        val cached = activity.cachedQuestions ?: emptyList()
        val updated = withContext(Dispatchers.Default) {
            QuestionCacheStore.saveAnswers(dao, worksheetId, userId, questions, cached)
        }
        if (!updated) {
            activity.questionsStatusView?.hide()
            activity.hideQuestionSkeleton()
            Toast.makeText(activity, activity.getString(R.string.problem_in_updating_question), Toast.LENGTH_SHORT).show()
            return
        }

        // A non-blank result is taken as an error message and shown with code 1.
        val errorMessage = AsyncLoader.fetchAsync(activity.questionDao, worksheetId)
        if (!StringHelper.isBlankText(errorMessage)) {
            KotlinWorksheetResultActivity.showError(activity, errorMessage, "", 1)
            return
        }

        activity.loadWorksheetQuestions()
        val questionsForHtml = activity.questions ?: emptyList()
        val html = activity.loadQuestionsHtml(questionsForHtml)
        // A blank HTML result leads to submission. Otherwise the HTML is shown through showError
        // with code 2.
        if (StringHelper.isBlankText(html)) {
            activity.submitWorksheet()
        } else {
            KotlinWorksheetResultActivity.showError(activity, html, "", 2)
        }
    }
}
