/*
 * Forwards every click on its view to the step-three fragment's editStudyPlan, whichever view was
 * clicked, even a null one.
 */
package app.listener

import android.view.View
import com.belritec.parent.fragments.NewStudyPlanCreateStepThreeFragment

class StepThreeNextClick : View.OnClickListener {

    private val listener: NewStudyPlanCreateStepThreeFragment

    constructor(listener : NewStudyPlanCreateStepThreeFragment) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        listener.editStudyPlan()
    }

}
