/*
 * Suspending step run for a question-details callback on the worksheet result screen. Each
 * QuestionDetail is mapped to a batch request, and ValidateQuestionsLambda checks the requests on
 * the Default dispatcher. A failed check hides the status view and the skeleton, shows a toast and
 * stops. A passing check loads the worksheet questions and marks them, then either saves them or
 * reports the error.
 */
package app.ui.handlers

import android.widget.Toast
import app.data.dao.ValidateQuestionsLambda
import app.model.QuestionDetail
import app.util.QuestionMapper
import app.util.StringHelper
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinWorksheetResultActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WorksheetResultLoadCoroutine(
    private val holder: KotlinWorksheetResultActivity.QuestionDetailsCallback,
    private val items: List<QuestionDetail>?
) {
    suspend operator fun invoke() {
        val activity = holder.activity

        val dao = activity.questionRepository
        // A null list of details becomes an empty list of requests.
        val questions = items?.map { QuestionMapper.toBatchRequest(it) } ?: listOf()

        val valid = withContext(Dispatchers.Default) {
            ValidateQuestionsLambda(dao, questions)()
        }
        if (!valid) {
            activity.questionsStatusView?.hide()
            activity.hideQuestionSkeleton()
            Toast.makeText(activity, activity.getString(R.string.problem_in_updating_content),
                    Toast.LENGTH_SHORT)
                .show()
            return
        }

        activity.loadWorksheetQuestions()
        // Null questions are marked as an empty list.
        val errorMessage = activity.markQuestions(activity.questions ?: listOf())
        // Only a blank error message lets the questions be saved; any other message goes to
        // showFailure with an empty second text.
        if (StringHelper.isBlankText(errorMessage)) {
            activity.saveQuestions()
        }
        else {
            KotlinWorksheetResultActivity.showFailure(activity, errorMessage, "", 2)
        }
    }
}
