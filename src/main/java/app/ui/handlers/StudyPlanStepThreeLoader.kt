/*
 * Shows step three on the edit-study-plan screen. It then adds a new step-three fragment, built
 * from the activity's stepThreeState, into layout_content with no tag.
 */
package app.ui.handlers

import com.belritec.parent.R
import com.belritec.parent.activities.EditStudyPlanTopicActivity
import com.belritec.parent.fragments.NewStudyPlanCreateStepThreeFragment

class StudyPlanStepThreeLoader(private val activity: EditStudyPlanTopicActivity) {
    suspend fun load() {
        activity.showStepThreeFragment()
        val trans = activity.supportFragmentManager.beginTransaction()
        trans.add(
            R.id.layout_content,
            NewStudyPlanCreateStepThreeFragment.newInstance(activity.stepThreeState),
            null
        )
        // The commit is asynchronous, and each call to load adds another fragment instance.
        trans.commit()
    }
}
