/*
 * Any click on the view it is attached to starts study plan creation on the step-three fragment.
 */
package app.listener

import android.view.View
import com.belritec.parent.fragments.NewStudyPlanCreateStepThreeFragment

class StepThreeFragmentClickListener (val owner: NewStudyPlanCreateStepThreeFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        owner.createStudyPlan()
    }
}
