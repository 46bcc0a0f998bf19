/*
 * The clicked button index is ignored, so any button on the dialog reloads the study plan of
 * holder.owner.
 */
package app.listener

import android.content.DialogInterface
import com.belritec.parent.fragments.NewStudyPlanFragment

class StudyPlanDialogClickListener(
    private val holder: NewStudyPlanFragment.NewStudyPlanDialogOwner
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        val fragment = holder.owner
        NewStudyPlanFragment.reloadStudyPlan(fragment)
    }
}
