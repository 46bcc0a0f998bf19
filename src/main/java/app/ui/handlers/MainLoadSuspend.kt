package app.ui.handlers

import com.belritec.parent.activities.MainActivity

class MainLoadSuspend(
    private val owner: MainActivity.SubjectsObserver
) {

    suspend fun run() {
        val activity = owner.activity
        // Subjects are saved before the loaded callback runs.
        activity.saveSubjectsToDb(activity.subjectItems)
        MainActivity.onSubjectsLoaded(owner.activity)
    }
}
