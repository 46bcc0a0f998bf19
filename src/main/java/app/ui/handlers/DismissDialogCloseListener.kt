/*
 * Dismisses the dialog on any button press; a null dialog throws NullPointerException.
 */
package app.ui.handlers

import android.content.DialogInterface

object DismissDialogCloseListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }
}
