/*
 * On click, dismisses the step-three fragment's info dialog if one is set; when infoDialog is null
 * the safe call leaves the click without effect.
 */
package app.listener

import android.view.View
import com.belritec.parent.fragments.NewStudyPlanCreateStepThreeFragment

class StepThreeDialogDismissListener (val fragment : NewStudyPlanCreateStepThreeFragment,
                                       item :  kotlin.collections.LinkedHashMap<*, *>,
                                       topicIds : kotlin.collections.ArrayList<*>) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.infoDialog?.dismiss()
    }
}
