/*
 * Any press on the dialog it is attached to calls submitContactForm for the held activity,
 * whatever button index arrives.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.ContactUsActivity

class ContactUsDialogClickListener(private val activity: ContactUsActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        ContactUsActivity.Companion.submitContactForm(activity)
    }
}
