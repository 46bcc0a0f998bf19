/*
 * Saves a batch of questions for the current student and worksheet on the IO dispatcher, then asks
 * the owning questions activity to prepare them once the save has finished.
 */
package app.ui.handlers

import app.data.prefs.SessionUtils
import app.data.dao.SaveQuestionsBatch
import com.belritec.parent.activities.KotlinQuestionsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadQuestionsLambda(
    private val owner: KotlinQuestionsActivity.QuestionsLoadedCallback,
    private val questions: List<Any>?
) {
    suspend operator fun invoke() {
        val activity = owner.activity
        
        // A missing student or worksheet id is replaced with an empty string, and a null question
        // list with an empty list, so the save still runs.
        val sid = SessionUtils.getStudentId(activity) ?: ""
        val wsid = activity.worksheetId ?: ""
        
        val dao = activity.getWorksheetDao()
        val list = questions ?: emptyList()
        
        withContext(Dispatchers.IO) {
            SaveQuestionsBatch(
                dao = dao,
                questions = list,
                sid = sid,
                wsid = wsid
            ).invoke()
        }
        // withContext suspends until the batch save returns, so this only runs after the save.
        activity.prepareQuestions()
    }
}
