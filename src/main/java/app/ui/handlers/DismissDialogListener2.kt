/*
 * Dialog button listener that dismisses its dialog whichever button fired.
 */
package app.ui.handlers

import android.content.DialogInterface

object DismissDialogListener2 : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
