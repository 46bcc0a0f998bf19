/*
 * A coroutine body that saves a worksheet's questions as a batch on the default dispatcher.
 * Afterwards it either reports a save problem when no question list was supplied, or asks the
 * activity to save its questions.
 */
package app.ui.handlers

import android.widget.Toast
import app.data.dao.QuestionRepository
import app.data.dao.SaveQuestionsBatch
import app.model.Question
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinWorksheetResultActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveWorksheetsAction(private val owner: KotlinWorksheetResultActivity.SaveWorksheetsCallback, private val questions: List<Question>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val activity = owner.activity
        val ownerId = activity.userId
        val worksheetTitle = activity.worksheetId ?: ""

        val repository: QuestionRepository = KotlinWorksheetResultActivity.getQuestionRepository(activity)
        val listToSave: List<Question> = questions ?: emptyList()

        // The batch runs even when questions is null, using an empty list, and this coroutine
        // resumes only after the batch completes.
        withContext(
            Dispatchers.Default,
            SaveQuestionsBatch(repository, listToSave, ownerId, worksheetTitle)
        )

        // A null list ends here: the status view and skeleton are hidden and a short toast is
        // shown.
        if (questions == null) {
            val statusView = activity.questionsStatusView
            statusView?.hide()

            activity.hideQuestionSkeleton()
            Toast.makeText(
                activity,
                activity.getString(R.string.problem_in_saving_questions),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // saveQuestions is skipped whenever showReopenDialog equals 102.
        if (activity.showReopenDialog != 102) {
            activity.saveQuestions()
        }
    }
}
