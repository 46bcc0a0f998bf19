/*
 * Closes whichever dialog was clicked, whatever button fired the click.
 */
package app.ui.handlers

import android.content.DialogInterface

object DismissDialogClickListener2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
