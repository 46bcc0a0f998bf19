/*
 * Any button press on the logout dialog calls KotlinNoStudentActivity.onLogoutClick with the
 * activity held by the owning LogoutDialog.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinNoStudentActivity

class NoStudentDialogClickListener(private val owner: KotlinNoStudentActivity.LogoutDialog) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        KotlinNoStudentActivity.onLogoutClick(owner.activity)
    }
}
