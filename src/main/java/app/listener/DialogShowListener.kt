/*
 * When the alert dialog is shown, recolors its negative button's text to text_primary, resolved
 * through the given context.
 */
package app.listener

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.belritec.parent.R

class DialogShowListener(
    val dialog: AlertDialog, val context: Context
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        // This runs in onShow because AlertDialog only creates its buttons once the dialog is
        // shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.text_primary
            )
        )
    }
}
