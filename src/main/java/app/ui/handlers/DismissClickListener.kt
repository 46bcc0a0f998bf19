/*
 * Dialog button handler that closes the dialog for any button pressed, shared through one
 * companion instance.
 */
package app.ui.handlers

import android.content.DialogInterface

class DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    companion object {
        val instance = DismissClickListener()
    }
}
