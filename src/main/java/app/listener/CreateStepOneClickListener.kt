package app.listener

import android.view.View
import com.belritec.parent.fragments.NewStudyPlanCreateStepOneFragment

/** Retry button of the no-connection dialog of step one; loads the preset topics again. */
class CreateStepOneClickListener(private val fragment: NewStudyPlanCreateStepOneFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        NewStudyPlanCreateStepOneFragment.loadPresetTopics(fragment)
    }
}
