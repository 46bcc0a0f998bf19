/*
 * A single shared click handler that dismisses the dialog, whichever button was pressed.
 */
package app.ui.handlers

import android.content.DialogInterface

object DismissDialogListener3 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
