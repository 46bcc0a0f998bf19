/*
 * Reopens a worksheet from its results screen. First the in-memory item gets the new due date,
 * status 2 and zero attempts. Next the same change is written through the repository on the IO
 * dispatcher. Then the header is refreshed, the worksheet is opened and the download flag is
 * cleared. Finally the activity returns RESULT_OK with extras and finishes.
 */
package app.ui.handlers

import android.app.Activity
import android.content.Intent
import app.data.prefs.ContentPrefs
import app.model.Worksheet
import app.util.DateUtils
import app.util.ToolbarHelper
import com.belritec.parent.activities.KotlinWorksheetResultActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WorksheetReopenTask(
    private val activity: KotlinWorksheetResultActivity,
    private val worksheetItem: Worksheet,
    private val dateText: String
) {

    suspend fun run(scope: CoroutineScope) {

        // This flag is set before any other step, so it is already true if a later step throws.
        activity.isDueUpdated = true

        worksheetItem.setDueDate(dateText)
        worksheetItem.setStatus(2)
        worksheetItem.setAttempts(0)

        // dateText must match yyyy-MM-dd and is read in the default time zone before being stored
        // as epoch seconds.
        val dueDateSeconds =
            DateUtils.parseToEpochSeconds(
                dateText,
                "yyyy-MM-dd",
                DateUtils.getDefaultTimeZone()
            )

        // The stored worksheet is updated off the main thread
        withContext(Dispatchers.IO) {

            val repo = activity.questionRepository()

            // State 2 and completedStatus 0 match the setStatus(2) and setAttempts(0) calls made
            // on the in-memory item above.
            repo.updateWorksheetStatus(
                userId = activity.userId,
                worksheetId = worksheetItem.worksheetId,
                dueDate = dueDateSeconds,
                state = 2,
                completedStatus = 0
            )
        }

        // After withContext, execution is back on the caller's dispatcher, which must be the main
        // thread for these activity calls.
        activity.refreshHeader()
        ToolbarHelper.openWorksheet(
            activity,
            worksheetItem,
            activity.userId,
            null
        )

        ContentPrefs.setDownloadWs(activity, false)

        val intent = Intent().apply {
            putExtra("param_ws_reopen", true)
            putExtra("param_worksheet_item", worksheetItem)
            // The subject and student ids are copied from the incoming intent and are null if that
            // intent lacks them.
            putExtra(
                "param_subject_id",
                activity.intent.getStringExtra("param_subject_id")
            )
            putExtra(
                "param_student_id",
                activity.intent.getStringExtra("param_student_id")
            )
        }

        activity.setResult(Activity.RESULT_OK, intent)
        // setResult is called first so the result is attached before the activity finishes.
        activity.finish()
    }
}
