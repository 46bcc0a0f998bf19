/*
 * Closes the dialog whenever any of its buttons is clicked.
 */
package app.listener

import android.content.DialogInterface

object DismissDialogListener2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
