/*
 * Click handler that hands its host fragment to NewStudyPlanCreateStepOneFragment.retrySchoolList
 * on every click, whichever view was clicked.
 */
package app.listener

import android.view.View
import com.belritec.parent.fragments.NewStudyPlanCreateStepOneFragment

class StepOneClickListener(val host: NewStudyPlanCreateStepOneFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        NewStudyPlanCreateStepOneFragment.retrySchoolList(host)
    }
}
