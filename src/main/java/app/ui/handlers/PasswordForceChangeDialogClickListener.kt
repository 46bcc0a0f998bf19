/*
 * Dialog button handler that resubmits the password change with the activity, current password and
 * new password kept on the owner observer. The button index is ignored.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.PasswordForceChangeActivity

class PasswordForceChangeDialogClickListener(private val owner: PasswordForceChangeActivity.PasswordObserver) :
    DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, p1: Int) {
      PasswordForceChangeActivity.submitPassword(owner.activity, owner.currentPassword, owner.newPassword)
    }
}
