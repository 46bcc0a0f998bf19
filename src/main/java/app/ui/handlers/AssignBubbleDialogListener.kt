/*
 * Dismisses the dialog, then asks the assign-bubble activity to email support, whichever dialog
 * button was clicked.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinAssignBubbleActivity

class AssignBubbleDialogListener(private val activity: KotlinAssignBubbleActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.emailSupport()
    }
}
