/*
 * Singleton click listener that dismisses its dialog whichever button is pressed.
 */
package app.listener

import android.content.DialogInterface

object DismissDialogListener3 : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
