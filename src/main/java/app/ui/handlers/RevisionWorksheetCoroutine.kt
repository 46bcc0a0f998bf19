package app.ui.handlers

import app.data.prefs.SessionUtils
import com.belritec.parent.activities.RevisionWorksheetActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RevisionWorksheetCoroutine(
    private val activity: RevisionWorksheetActivity,
    private val items: List<Any>
) {
    suspend operator fun invoke() {
        // A missing user id or session token is passed on as an empty string.
        val studentId = SessionUtils.getSelectedSubjectId(activity) ?: ""
        val sessionToken = SessionUtils.getSelectedStudentId(activity) ?: ""

        withContext(Dispatchers.IO) {
            activity.revisionDao.saveRevisions(items as List<app.model.PersonalisedRevision>, sessionToken, studentId)
        }
        // Runs only after the IO save has returned, so the reload follows the save.
        activity.loadRevisionsFromDao()
    }
}
