/*
 * Click listener that dismisses the given dialog and does nothing else.
 */
package app.ui

import android.app.AlertDialog
import android.view.View

class DismissOnClickListener(private val dialog: AlertDialog): View.OnClickListener
{
    override fun onClick(v: View?)
    {
        dialog.dismiss()
    }
}
