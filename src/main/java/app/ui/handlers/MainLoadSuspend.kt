/*
 * Persists the activity's loaded subject items and only then hands control to
 * MainActivity.onSubjectsLoaded.
 */
package app.ui.handlers

import com.belritec.parent.activities.MainActivity

class MainLoadSuspend(
    private val owner: MainActivity
) {

    suspend fun run() {
        val activity = owner
        activity.saveStudentSubjects(activity.subjectItems)
        MainActivity.onSubjectsLoaded(owner)
    }
}
