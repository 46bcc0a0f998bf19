/*
 * Dismisses the held dialog on any click; a null dialog does nothing.
 */
package app.util

import android.app.Dialog
import android.view.View

class DismissClickListener(private val dialog: Dialog?) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog?.dismiss()
    }
}
