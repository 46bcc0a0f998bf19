/*
 * Loads subjects for the exam topic screen and delivers them to the activity. invoke runs a
 * LoadListCoroutine, built from the subject queries and the input string, as the block of
 * withContext on the Default dispatcher, and gives it the nested reference as its list callback.
 */
package app.ui.handlers

import app.data.dao.SubjectQueries
import app.model.StudentSubject
import app.work.LoadListCoroutine
import com.belritec.parent.activities.ExamTopicActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExamTopicUpdateSubjectLambda(
    private val repository: SubjectQueries,
    private val input: String, private val activity: ExamTopicActivity
) {
    /**
     * Adapts updateStudentSubjects to a suspend function type; it runs on whatever context calls
     * it, because nothing here switches threads.
     */
    class UpdateStudentSubjectReference(private val activity: ExamTopicActivity) : suspend (List<StudentSubject>) -> Unit {
        override suspend operator fun invoke(list: List<StudentSubject>) {
            activity.updateStudentSubjects(list)
        }
    }

    suspend operator fun invoke() {
        // Loads the subject list on the background dispatcher and hands it to the activity
        withContext(
            Dispatchers.Default,
            LoadListCoroutine(repository, input, UpdateStudentSubjectReference(activity))
        )
    }
}
