package app.ui.handlers

import android.widget.Toast
import app.data.dao.QuestionRepository
import app.data.dao.SaveQuestionsBatch
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinWorksheetResultActivity

/**
 * Saves the given questions for the activity's user and worksheet, then either reports a save
 * problem or continues the flow.
 */
class SaveWorksheetsAction(private val owner: KotlinWorksheetResultActivity.SaveWorksheetsCallback, private val questions: List<Question>?) :
    suspend (n0.a.b0) -> Unit {
    override suspend fun invoke(scope: n0.a.b0) {
        val activity = owner.activity
        val ownerId = activity.userId
        val worksheetTitle = activity.worksheetId ?: ""

        val repository: QuestionRepository = KotlinWorksheetResultActivity.getQuestionRepository(activity)
        val listToSave: List<Question> = questions ?: emptyList()

        // This runs before the null check, so a null list still submits a batch with an empty
        // list, and with an empty title when worksheetId is null.
        f.l.a.d.d.o.f_2.a(
            n0.a.n0_2.a,
            SaveQuestionsBatch(repository, listToSave, ownerId, worksheetTitle)
        )

        // A null list hides the status view and skeleton, shows a short toast and stops here.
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

        // saveQuestions is skipped only when showReopenDialog equals 102.
        if (activity.showReopenDialog != 102) {
            activity.saveQuestions()
        }
    }
}
