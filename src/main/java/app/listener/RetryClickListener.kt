/*
 * Dialog button handler that resubmits the study plan for the fragment held by the parent
 * StudyPlanErrorObserver, whichever button was pressed.
 */
package app.listener

import android.content.DialogInterface
import com.belritec.parent.fragments.StudyPlanInitialCreateFragment

class RetryClickListener(
    val parentListener: StudyPlanErrorObserver<*>
) : DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface, which: Int
    ) {
        StudyPlanInitialCreateFragment.submitStudyPlan(parentListener.fragment)
    }
}
