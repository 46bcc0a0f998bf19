package app.ui.handlers

import app.api.SyncManager
import app.data.dao.ClearAnswersLambda
import app.data.prefs.SessionUtils
import com.belritec.parent.activities.KotlinQuestionsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class LoadWorksheetSuspend(
    private val activity: KotlinQuestionsActivity
) {

    suspend fun run() {
        // A missing worksheet name, student name or id falls back to an empty string for the local
        // lookup.
        val worksheetName = SessionUtils.getSelectedStudentId(activity) ?: ""
        val studentName = SessionUtils.getSelectedSubjectId(activity) ?: ""
        val dao = KotlinQuestionsActivity.getWorksheetDao(activity)
        val worksheetId = activity.worksheetId ?: ""

        // The database lookup runs on the IO dispatcher; the result is applied back on the
        // caller's context.
        val worksheet = withContext(Dispatchers.IO) {
            ClearAnswersLambda(dao, worksheetName, studentName, worksheetId)()
        }

        if (worksheet != null) {
            activity.worksheet = worksheet
            activity.setupOptionsMenu()
        } else {
            // Not found locally: generate it remotely, passing the raw, possibly null, worksheetId
            // rather than the empty fallback.
            Timber.d("Debug: Worksheet is not founded in local database")
            SyncManager.requestDownloadWorksheet(
                activity.applicationContext,
                activity.compositeDisposable,
                worksheetName,
                studentName,
                activity.worksheetId,
                activity.loadingIndicator,
                activity.progressOverlay,
                activity
            )
        }
    }
}
