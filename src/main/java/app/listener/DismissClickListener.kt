/*
 * Shared dialog button handler that closes the clicked dialog, whatever the button.
 */
package app.listener

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
  }
}
