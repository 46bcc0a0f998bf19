/*
 * Suspending step that looks up a worksheet for a notification and opens it. The lookup runs
 * ClearAnswersLambda on the IO dispatcher with the worksheet id, source and category, and its
 * result is cast to a nullable Worksheet. When a worksheet comes back, ToolbarHelper.openWorksheet
 * opens it with the "Notifications" label and the source. Otherwise nothing opens and only a debug
 * line is logged.
 */
package app.ui.handlers

import app.data.dao.ClearAnswersLambda
import app.logging.Logger
import app.model.Worksheet
import app.util.ToolbarHelper
import com.belritec.parent.activities.NotificationActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationWorksheetCoroutine(
    private val activity: NotificationActivity,
    private val worksheetId: String,
    private val source: String,
    private val category: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var worksheet: Worksheet? = null
        val repository = activity.repository
        // Without a repository the step returns at once, with no lookup and no log.
        if (repository == null) {
            return
        }

        worksheet = withContext(Dispatchers.IO) {
            ClearAnswersLambda(repository, worksheetId, source, category)()
        } as Worksheet?
        Logger.log("Debug: Get worksheet from DB success")

        if (worksheet != null) {
            Logger.log("Debug: Go to worksheet detail page")
            ToolbarHelper.openWorksheet(
                activity,
                worksheet,
                worksheetId,
                "Notifications",
                source
            )
        } else {
            Logger.log("Debug: go to notification list page")
        }
    }
}
