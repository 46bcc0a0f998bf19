/*
 * Dialog button listener that refreshes the study plan on the owning activity, whichever button
 * was pressed.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.EditStudyPlanTopicActivity

class PlanDeleteClickListener(private val parentHandler: EditStudyPlanTopicActivity) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        parentHandler.refreshStudyPlan()
    }
}
