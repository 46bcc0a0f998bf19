/*
 * Runs the repository's blocking clearStudyPlan on the IO dispatcher and returns its Boolean
 * result.
 */
package app.data.dao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun StudyPlanRepository.ClearStudyPlan(studentId: String, subjectId: String) =
    withContext(Dispatchers.IO) {
        clearStudyPlan(studentId, subjectId)
    }
