/*
 * Implements the adapter's StudyPlanCallback and only stores the step-three fragment it was built
 * with, without overriding anything.
 */
package app.listener

import app.ui.adapter.StudyPlanTopicAdapter
import com.belritec.parent.fragments.NewStudyPlanCreateStepThreeFragment

class StepThreeCallback : StudyPlanTopicAdapter.StudyPlanCallback {

    val fragment: NewStudyPlanCreateStepThreeFragment

    constructor(fragment: NewStudyPlanCreateStepThreeFragment) {
        this.fragment = fragment
    }

}
