/*
 * Shared dialog button handler that dismisses its dialog for any button, as in
 * StudyPlanGenerateObserver's error dialog.
 */
package app.listener

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener
{
    override fun onClick(dialogInterface: DialogInterface, which: Int)
    {
        dialogInterface.dismiss()
    }
}
