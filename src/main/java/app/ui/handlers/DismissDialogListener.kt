/*
 * Stateless singleton dialog listener that dismisses the dialog whichever button is pressed.
 */
package app.ui.handlers

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
