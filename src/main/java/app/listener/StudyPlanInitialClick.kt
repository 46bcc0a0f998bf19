/*
 * Asks the initial fragment's listener to move to the next step on any click. Nothing happens
 * while getListener returns null.
 */
package app.listener

import android.view.View
import com.belritec.parent.fragments.NewStudyPlanInitialFragment

class StudyPlanInitialClick (private val fragment: NewStudyPlanInitialFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.getListener()?.onNextStep()
    }
}
