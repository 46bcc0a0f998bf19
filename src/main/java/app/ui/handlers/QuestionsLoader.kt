/*
 * Applies a new due date to a worksheet by flagging the activity as updated, changing the model,
 * and writing the date to two stores off the main thread. It then refreshes the due-date display.
 */
package app.ui.handlers

import app.data.prefs.SessionUtils
import app.model.Worksheet
import app.util.DateUtils
import com.belritec.parent.activities.KotlinQuestionsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuestionsLoader(
    private val activity: KotlinQuestionsActivity,
    private val worksheet: Worksheet,
    private val date: String
) {
    suspend fun load() {
        activity.wsDueUpdated = true
        worksheet.dueDate = date
        // The date must be in yyyy-MM-dd format; the DAO stores it as epoch seconds in the default
        // time zone.
        val dueDateTs = DateUtils.parseToEpochSeconds(date, "yyyy-MM-dd", DateUtils.getDefaultTimeZone())
        withContext(Dispatchers.Default) {
            activity.worksheetDao.updateWorksheetStatus(SessionUtils.getUserId(activity) ?: "", worksheet.worksheetId, dueDateTs, null, null)
        }
        // The second write runs only when db is non-null, and a null worksheet id is sent as an
        // empty string.
        activity.db?.let { db ->
            val worksheetId = worksheet.worksheetId ?: ""
            withContext(Dispatchers.IO) {
                db.updateWorksheetDueDate(worksheetId, date, null, null)
            }
        }
        KotlinQuestionsActivity.updateDueDateViewFor(activity)
    }
}
