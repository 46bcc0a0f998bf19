/*
 * Stateless dialog button handler that only dismisses the dialog it belongs to.
 */
package app.ui.handlers

import android.content.DialogInterface

object DismissAlertListener2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
