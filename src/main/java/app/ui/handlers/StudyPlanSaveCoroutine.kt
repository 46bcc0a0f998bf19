/*
 * Saves a study plan on the IO dispatcher, then updates the owning activity when the save reports
 * success.
 */
package app.ui.handlers

import app.model.StudyPlanDetailResponse
import com.belritec.parent.activities.EditStudyPlanTopicActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StudyPlanSaveCoroutine(
    private val owner: EditStudyPlanTopicActivity,
    private val planId: String?,
    private val description: String?,
    private val studyPlan: StudyPlanDetailResponse?
) {
    suspend fun save() {
        val repository = owner.mStudyPlanDao
        val saved = withContext(Dispatchers.IO) {
            // A null planId creates a new plan, and any other id edits that plan. A null plan or
            // null data is passed on as a null array.
            if (planId == null) {
                repository.createParentStudyPlans(description, studyPlan?.data?.toTypedArray())
            } else {
                repository.editParentStudyPlan(planId, description, studyPlan?.data?.toTypedArray())
            }
        }
        // On a false result nothing on the activity changes, so the loading indicator stays as it
        // was.
        if (saved) {
            owner.studyPlan = studyPlan
            owner.loadingIndicator?.hide()
            owner.refreshStudyPlan()
        }
    }
}
