package com.belritec.parent.activities

import app.model.StudentSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Switches to the main dispatcher and shows the scores for the given student subjects
 * through `ShowScoreCoroutine`.
 *
 * @param activity The worksheet result screen.
 * @param studentSubjectList The list of student subjects to display scores for.
 */
suspend fun ShowScores(activity: KotlinWorksheetResultActivity, studentSubjectList: List<StudentSubject>) {
    // ShowScoreCoroutine always runs on the main dispatcher, whichever dispatcher the caller
    // suspends from.
    withContext(Dispatchers.Main) {
        activity.showScore(studentSubjectList)
    }
}
