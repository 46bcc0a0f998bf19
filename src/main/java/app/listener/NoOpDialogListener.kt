package app.listener

import android.content.DialogInterface

/**
 * No Op Dialog Listener
 */
object NoOpDialogListener : DialogInterface.OnClickListener
{

    // For dialog buttons that need a listener but no action.
    override fun onClick(dialog: DialogInterface, which: Int)
    {
        //do nothing
    }

}
