/*
 * Runs the blocking saveStudyPlan on the IO dispatcher and returns its Boolean success flag, so
 * callers suspend instead of blocking.
 */
package app.data.dao

import app.model.StudyPlanDetailResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun StudyPlanRepository.SaveStudyPlan(studentId: String, subjectId: String, response: StudyPlanDetailResponse) =
    withContext(Dispatchers.IO) {
        saveStudyPlan(studentId, subjectId, response)
    }
