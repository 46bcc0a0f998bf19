/*
 * Dialog button listener that only dismisses the dialog it is attached to.
 */
package app.listener

import android.content.DialogInterface

object DismissClickListener2 : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
