/*
 * Reads the old and new password fields from the owner's activity and passes both strings to its
 * view model's changePassword.
 */
package app.ui.handlers

import app.ViewIds
import android.widget.EditText
import com.belritec.parent.activities.PasswordChangeActivity

class ChangePasswordAction(
    private val owner: PasswordChangeObserver<*>
): () -> Unit {

    override fun invoke() {
        val viewModel = PasswordChangeActivity.viewModelOf(owner.activity)
        // Both fields are read when the action fires, not when it is built.
        viewModel.changePassword(
            oldPass = owner.activity.findViewById<EditText>(ViewIds.et_old_pass).text.toString(),
            newPass = owner.activity.findViewById<EditText>(ViewIds.et_new_pass).text.toString()
        )
    }

}
