/*
 * Dialog button handler that does nothing, such as for the rename success dialog.
 */
package app.listener

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface?, which: Int)
    {

    }
}
