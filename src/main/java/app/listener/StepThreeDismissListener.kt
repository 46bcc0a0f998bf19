/*
 * When the step-three dialog is dismissed, reports edit completion with the fragment's arguments;
 * if no listener is set, nothing happens.
 */
package app.listener

import android.content.DialogInterface
import com.belritec.parent.fragments.NewStudyPlanCreateStepThreeFragment

class StepThreeDismissListener(private val fragment: NewStudyPlanCreateStepThreeFragment) : DialogInterface.OnDismissListener
{
    override fun onDismiss(di: DialogInterface?)
    {
        fragment.listener?.onEditCompleted(fragment.arguments)
    }
}
