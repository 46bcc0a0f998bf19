package app.ui.handlers

import android.content.DialogInterface

/**
 * Dismisses the dialog on click.
 */
object DismissAlertListener3 : DialogInterface.OnClickListener {
    /**
     * Any click dismisses the dialog, whichever button it came from.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
