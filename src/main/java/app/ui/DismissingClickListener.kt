/*
 * Click listener that runs the wrapped listener when it is non-null, then dismisses the given
 * dialog.
 */
package app.ui

import android.app.AlertDialog
import android.view.View

class DismissingClickListener(private val listener:View.OnClickListener?, private val dialog: AlertDialog):
    View.OnClickListener
{
    override fun onClick(v: View?)
    {
        if (listener !== null)
        {
            listener.onClick(v)
        }
        dialog.dismiss()
    }
}
