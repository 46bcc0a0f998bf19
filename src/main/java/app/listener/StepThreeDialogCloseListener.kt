/*
 * On click, dismisses the step-three fragment's info dialog if one is set; when infoDialog is null
 * the safe call makes the click do nothing.
 */
package app.listener

import android.view.View
import com.belritec.parent.fragments.NewStudyPlanCreateStepThreeFragment

class StepThreeDialogCloseListener (val fragment : NewStudyPlanCreateStepThreeFragment,
                                    item :  kotlin.collections.LinkedHashMap<*, *>,
                                    topicIds : kotlin.collections.ArrayList<*>) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.infoDialog?.dismiss()
    }
}
