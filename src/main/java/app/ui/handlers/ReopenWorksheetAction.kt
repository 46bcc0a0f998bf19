/*
 * Gives a worksheet a new due date and status and saves that change off the main thread. It then
 * calls the reopen hook, opens the worksheet through the toolbar helper and finishes the activity
 * with a result carrying the worksheet. The in-memory worksheet is updated first, so the result
 * intent holds the new date and status.
 */
package app.ui.handlers

import android.app.Activity
import android.content.Intent
import app.data.prefs.ContentPrefs
import app.data.prefs.SessionUtils
import app.util.DateUtils
import app.util.ToolbarHelper
import app.model.Worksheet
import com.belritec.parent.activities.KotlinQuestionsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ReopenWorksheetAction(
    private val activity: KotlinQuestionsActivity,
    private val worksheet: Worksheet,
    private val date: String
) {
    suspend operator fun invoke() {
        activity.wsDueUpdated = true
        worksheet.setDueDate(date)
        worksheet.setStatus(2)
        // The yyyy-MM-dd string becomes epoch seconds in the default time zone, and that value is
        // what gets stored as the due date.
        val directSDate = DateUtils.parseToEpochSeconds(
            date,
            "yyyy-MM-dd",
            DateUtils.getDefaultTimeZone()
        )
        // The database write runs on Dispatchers.Default, and the steps after it wait until it
        // completes.
        withContext(Dispatchers.Default) {
            KotlinQuestionsActivity.getWorksheetDao(activity).updateWorksheetStatus(
                SessionUtils.getUserId(activity) ?: "",
                worksheet.getWorksheetId(),
                directSDate,
                2,
                0
            )
        }
        KotlinQuestionsActivity.onWorksheetReopened(activity)
        ToolbarHelper.openWorksheet(
            activity,
            worksheet,
            SessionUtils.getUserId(activity),
            null
        )
        ContentPrefs.setDownloadWs(activity, false)
        val data = Intent()
        data.putExtra("param_ws_reopen", true)
        data.putExtra("param_worksheet_item", worksheet)
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }
}
