/*
 * Forwards a list to the main activity's student-subject save. The cast is unchecked, so element
 * types are not verified here.
 */
package app.ui.handlers

import app.model.StudentSubject
import com.belritec.parent.activities.MainActivity

class SubmitListCoroutine(
    private val owner: MainActivity,
    private val items: List<*>
) {
    suspend fun submit() {
        @Suppress("UNCHECKED_CAST")
        owner.saveStudentSubjects(items as List<StudentSubject>)
    }
}
