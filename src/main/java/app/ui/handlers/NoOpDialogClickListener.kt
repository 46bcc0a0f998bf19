/*
 * A single shared dialog listener whose onClick does nothing for any button.
 */
package app.ui.handlers

import android.content.DialogInterface

object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {}
}
