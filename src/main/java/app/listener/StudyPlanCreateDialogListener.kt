/*
 * Dialog button handler that tells the generating fragment's callback that a study plan was
 * created, if a callback is set.
 */
package app.listener

import android.content.DialogInterface

class StudyPlanCreateDialogListener(private val holder: StudyPlanGenerateObserver) : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface?, which: Int)
    {
        holder.fragment.callback?.onStudyPlanCreated()
    }
}
