/*
 * Dismisses the dialog for any button pressed, whichever button it is.
 */
package app.ui.adapter

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
