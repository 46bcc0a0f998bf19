/*
 * A coroutine body that stores worksheet answers through the activity's repository. When the store
 * reports success, it launches a follow-up worksheet coroutine on the activity's scope, and
 * otherwise it logs an error.
 */
package app.ui.handlers

import app.data.dao.QuestionCacheStore
import app.logging.Logger
import app.model.WorksheetItem
import com.belritec.parent.activities.NotificationActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SaveWorksheetsNotifier(
    private val activity: NotificationActivity,
    private val userId: String?,
    private val worksheetId: String?,
    private val worksheetTitle: String?,
    private val questions: List<WorksheetItem>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A missing user id, worksheet id, title or repository ends the coroutine silently, before
        // anything is saved or logged.
        if (userId == null) return
        val repository = activity.repository
        if (worksheetTitle == null || worksheetId == null || repository == null) return

        val saved = QuestionCacheStore.saveAnswers(
            repository,
            userId,
            worksheetId,
            questions
        )
        // The debug line is written whatever saveAnswers returned, and the empty array supplies no
        // format arguments.
        Logger.debug("Debug: Save worksheets to DB success", *arrayOfNulls<Any>(0))

        if (saved) {
            activity.coroutineScope.launch(
                block = NotificationWorksheetCoroutine(activity, userId, worksheetId, worksheetTitle)
            )
        } else {
            Logger.error(
                "Error: error while saving data to database",
                *arrayOfNulls<Any>(0)
            )
        }
    }
}
