/*
 * Loads the worksheet for the questions screen. It tries the local database first and falls back
 * to a network download when nothing is stored.
 */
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
        // A missing student, subject or worksheet id falls back to an empty string for the local
        // lookup.
        val studentId = SessionUtils.getSelectedStudentId(activity) ?: ""
        val subjectId = SessionUtils.getSelectedSubjectId(activity) ?: ""
        val dao = KotlinQuestionsActivity.getWorksheetDao(activity)
        val worksheetId = activity.worksheetId ?: ""

        // The DAO query is wrapped in a callable object that runs here on the IO dispatcher, and
        // withContext hands its result back to the caller's dispatcher.
        val worksheet = withContext(Dispatchers.IO) {
            ClearAnswersLambda(dao, studentId, subjectId, worksheetId)()
        }

        if (worksheet != null) {
            // The worksheet is stored before the options menu is set up, so the menu setup can
            // already read it.
            activity.worksheet = worksheet
            activity.setupOptionsMenu()
        } else {
            Timber.d("Debug: Worksheet is not founded in local database")
            // This call passes activity.worksheetId unchanged, so a missing id reaches the
            // download as null rather than as the empty-string fallback used for the local lookup.
            SyncManager.requestDownloadWorksheet(
                activity.applicationContext,
                activity.compositeDisposable,
                studentId,
                subjectId,
                activity.worksheetId,
                activity.loadingIndicator,
                activity.progressOverlay,
                activity
            )
        }
    }
}
