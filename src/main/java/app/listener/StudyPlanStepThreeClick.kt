/*
 * Starts the step-three fragment's topic download on any click, whichever view was clicked.
 */
package app.listener

import android.view.View
import com.belritec.parent.fragments.NewStudyPlanCreateStepThreeFragment

class StudyPlanStepThreeClick(private val parentListener : NewStudyPlanCreateStepThreeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        parentListener.downloadTopics()
    }
}
