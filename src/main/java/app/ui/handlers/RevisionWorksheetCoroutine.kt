/*
 * Suspending step that stores revisions for the selected student and subject, then reloads them
 * into the activity.
 */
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
        // A missing subject or student id is passed on as an empty string.
        val subjectId = SessionUtils.getSelectedSubjectId(activity) ?: ""
        val studentId = SessionUtils.getSelectedStudentId(activity) ?: ""

        withContext(Dispatchers.IO) {
            // The list is cast to PersonalisedRevision without checking its elements, then saved
            // on the IO dispatcher.
            activity.revisionDao.saveRevisions(items as List<app.model.PersonalisedRevision>, studentId, subjectId)
        }
        // withContext suspends until the save returns, so this reload always starts after
        // saveRevisions has finished.
        activity.loadRevisionsFromDao()
    }
}
