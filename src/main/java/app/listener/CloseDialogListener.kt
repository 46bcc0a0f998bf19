/*
 * Dialog button handler that only dismisses its dialog, whichever button was pressed.
 */
package app.listener

import android.content.DialogInterface

object CloseDialogListener : DialogInterface.OnClickListener
{
    override fun onClick(dialogInterface: DialogInterface, which: Int)
    {
        dialogInterface.dismiss()
    }
}
