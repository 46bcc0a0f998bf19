/*
 * Re-checks the confirm-password field on every edit by passing both password fields to the
 * activity's view model.
 */
package app.ui.handlers

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.ViewIds
import com.belritec.parent.activities.PasswordChangeActivity

class ConfirmPasswordTextWatcher(private val activity: PasswordChangeActivity) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        // Both values are read from the views, not from the edited text, so the check compares
        // against the current new password.
        PasswordChangeActivity.viewModelOf(activity).validateConfirmPassword(activity.findViewById<EditText>(ViewIds.et_confirm_pass).text.toString(), activity.findViewById<EditText>(ViewIds.et_new_pass).text.toString())
    }
    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) { }
    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) { }
}
