/*
 * Closes the dialog on any button click; both topic callbacks use it for error dialogs.
 */
package app.listener

import android.content.DialogInterface

object ErrorDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
