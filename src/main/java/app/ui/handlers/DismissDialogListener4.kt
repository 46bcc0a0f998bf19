/*
 * Singleton dialog button handler that only dismisses its own dialog.
 */
package app.ui.handlers

import android.content.DialogInterface

object DismissDialogListener4 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
