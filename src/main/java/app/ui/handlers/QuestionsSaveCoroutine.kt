/*
 * Renames a worksheet in a fixed order. It updates the in-memory name and flags the activity,
 * renames through the repository off the main thread, runs tip removal on IO when a question store
 * exists, then resets the toolbar title.
 */
package app.ui.handlers

import app.util.ToolbarHelper
import app.data.dao.RemoveTipLambda
import app.data.prefs.SessionUtils
import app.model.Worksheet
import com.belritec.parent.activities.KotlinQuestionsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuestionsSaveCoroutine(
    private val activity: KotlinQuestionsActivity,
    private val ws: Worksheet,
    private val wsName: String
) {
    suspend fun run() {
        ws.name = wsName
        activity.wsRenamed = true
        withContext(Dispatchers.Default) {
            // A missing student id is passed as an empty string rather than skipping the rename.
            activity.worksheetRepository.renameWorksheet(SessionUtils.getSelectedStudentId(activity) ?: "", ws.worksheetId, wsName)
        }
        activity.questionStore?.let { store ->
            val worksheetId = ws.worksheetId ?: ""
            withContext(Dispatchers.IO) {
                RemoveTipLambda(store, worksheetId, wsName).invoke(this)
            }
        }
        ToolbarHelper.setupToolbar(activity, wsName, true, false)
    }
}
