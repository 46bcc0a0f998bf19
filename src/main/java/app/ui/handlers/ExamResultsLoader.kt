/*
 * Acts as a suspend block for a coroutine scope that prepares and fills an exam results screen. It
 * first hides the title layout, shows the action bar and creates a fresh subject fragment. It then
 * runs a list coroutine whose applier sets the activity's subject list and title. After that it
 * fetches exam scores for the selected subject and student on the default dispatcher and records
 * whether the last page arrived. The shared finished flag decides whether the delayed skeleton is
 * shown before the activity's own results load runs.
 */
package app.ui.handlers

import android.view.View
import android.widget.LinearLayout
import app.ViewIds
import app.data.prefs.SessionUtils
import app.model.StudentSubject
import app.work.LoadListCoroutine
import com.belritec.parent.activities.KotlinExamResultsActivity
import com.belritec.parent.fragments.StudentSubjectFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * finished belongs to the caller and is written here by reference, so the caller sees it cleared
 * when results exist.
 */
class ExamResultsLoader(
    private val activity: KotlinExamResultsActivity,
    private val finished: Ref.BooleanRef
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        activity.findViewById<LinearLayout>(ViewIds.layout_title).visibility = View.GONE
        activity.actionBarHelper?.show()
        activity.subjectFragment = StudentSubjectFragment.newInstance()

        // Load the stored list; the applier publishes it on the main thread
        activity.studentExamRepository?.let { repo ->
            val userId = SessionUtils.getUser(activity)?.userId ?: ""
            val applier = ExamResultsApplier(this)
            withContext(Dispatchers.Default) {
                LoadListCoroutine(
                    repository = repo,
                    userId = userId,
                    applySuspend = applier
                ).run()
            }
        }

        // Fetch the first page of exam scores
        val studentId = SessionUtils.getSelectedStudentId(activity)
        val subjectId = SessionUtils.getSelectedSubjectId(activity)
        activity.examResults = withContext(Dispatchers.Default) {
            // Without a subject or student id nothing is fetched and examResults becomes null.
            if (subjectId != null && studentId != null) {
                activity.examResultRepository?.loadExamScores(subjectId, studentId, 0, 20)
            } else null
        }

        // Fewer than a full page of 20 results
        activity.isLastPageLoaded = (activity.examResults?.size ?: 0) < 20
        // With 7 results, isLastPageLoaded is true, finished is cleared and the skeleton is
        // skipped. With null or no results, finished keeps the caller's value.
        if (!activity.examResults.isNullOrEmpty()) {
            finished.element = false
            activity.updateResultsVisibility()
        }
        if (finished.element) {
            activity.showSkeletonDelayed()
        }
        activity.loadExamResults()
    }

    class ExamResultsApplier(private val loader: ExamResultsLoader) : suspend (List<StudentSubject>) -> Unit {
        override suspend fun invoke(items: List<StudentSubject>) {
            withContext(Dispatchers.Main) {
                loader.activity.subjectList = items
                loader.activity.updateTitle()
            }
        }
    }
}
