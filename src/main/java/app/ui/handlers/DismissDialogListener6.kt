/*
 * Closes whichever dialog was clicked, for any button index.
 */
package app.ui.handlers

import android.content.DialogInterface

object DismissDialogListener6 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
