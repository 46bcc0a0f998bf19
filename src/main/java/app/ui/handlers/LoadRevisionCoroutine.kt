/*
 * Loads the revision items for the selected subject and student, swaps them into the activity's
 * list and hides both loading indicators.
 */
package app.ui.handlers

import app.data.prefs.SessionUtils
import com.belritec.parent.activities.RevisionWorksheetActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadRevisionCoroutine(private val activity: RevisionWorksheetActivity) {
    suspend fun load() {
        // A missing subject or student becomes an empty string instead of aborting the query.
        val subjectId = SessionUtils.getSelectedSubjectId(activity) ?: ""
        val studentId = SessionUtils.getSelectedStudentId(activity) ?: ""
        // Only the DAO query runs on the IO dispatcher. The list and view updates below stay on
        // the caller's dispatcher.
        val list = withContext(Dispatchers.IO) {
            RevisionWorksheetActivity.getRevisionDao(activity).getRevisionItems(subjectId, studentId)
        }
        activity.revisionItems.clear()
        activity.revisionItems.addAll(list)
        activity.adapter?.notifyDataSetChanged()
        activity.loadingManager?.hide()
        RevisionWorksheetActivity.hideLoadingState(activity)
    }
}
