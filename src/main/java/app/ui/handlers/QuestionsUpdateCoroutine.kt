/*
 * Suspending routine that maps the received question details to batch requests and validates them
 * through the worksheet DAO on the Default dispatcher. On failure it stops loading and shows a
 * toast. On success it refreshes the worksheet data, then either downloads missing questions in
 * attempt mode or prepares the questions.
 */
package app.ui.handlers

import android.widget.Toast
import app.data.dao.ValidateQuestionsLambda
import app.model.QuestionDetail
import app.util.QuestionMapper
import app.util.StringHelper
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinQuestionsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuestionsUpdateCoroutine(
    private val owner: KotlinQuestionsActivity.QuestionsCallback,
    private val questions: List<QuestionDetail>?
) {

    suspend operator fun invoke() {
        val activity = owner.activity
        val dao = KotlinQuestionsActivity.getWorksheetDao(activity)
        // A null question list becomes an empty batch, so validation still runs.
        val questionList = questions?.map { QuestionMapper.toBatchRequest(it) } ?: emptyList()
        // The cast throws if the lambda's result is not a Boolean.
        val success = withContext(
            Dispatchers.Default,
            ValidateQuestionsLambda(dao, questionList)
        ) as Boolean
        if (!success) {
            activity.loadingIndicator?.stopLoading()
            KotlinQuestionsActivity.hideLoadingState(
                activity,
            )
            Toast.makeText(
                activity,
                activity.getString(R.string.problem_in_updating_content),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        activity.downloadWorksheetData()
        // This reads the activity's list after the data refresh, not the questions passed into
        // this routine.
        val batch = activity.questionList ?: emptyList()
        val missingIds = activity.collectMissingQuestionIds(batch)
        if (StringHelper.isBlankText(missingIds)) {
            activity.prepareQuestions()
        } else {
            activity.downloadQuestions(missingIds, activity.modeAttempt)
        }
    }
}
