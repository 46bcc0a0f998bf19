/*
 * As a stateless singleton, one instance can serve any dialog; the clicked button index is
 * ignored.
 */
package app.ui.handlers

import android.content.DialogInterface

/**
 * Dismisses the dialog when clicked.
 */
 object DismissDialogListener5 : DialogInterface.OnClickListener {
    override  fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
