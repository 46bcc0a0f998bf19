/*
 * Retry button for the preset-topics error dialog. It reloads preset topics on the fragment held
 * by the PresetTopicsErrorObserver that created it.
 */
package app.listener

import android.view.View
import com.belritec.parent.fragments.NewStudyPlanCreateStepOneFragment

class StudyPlanRetryListener(
    private val parent: PresetTopicsErrorObserver<*>
) : View.OnClickListener {

    override fun onClick(view: View?) {
        NewStudyPlanCreateStepOneFragment.loadPresetTopics(parent.fragment)
    }
}
