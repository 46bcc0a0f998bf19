/*
 * Validates the new-password field on every edit. If the confirm field already has text, it also
 * re-runs the confirm check against the new value.
 */
package app.ui.handlers

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.ViewIds
import com.belritec.parent.activities.PasswordChangeActivity

class PasswordNewTextWatcher(private val activity: PasswordChangeActivity) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        PasswordChangeActivity.viewModelOf(activity).validateNewPassword(activity.findViewById<EditText>(ViewIds.et_new_pass).text.toString())
        // Editing the new password can make an existing confirmation match or stop matching, so it
        // is re-checked. An empty confirm field is skipped.
        if (activity.findViewById<EditText>(ViewIds.et_confirm_pass).text.isNotEmpty()) {
            PasswordChangeActivity.viewModelOf(activity).validateConfirmPassword(activity.findViewById<EditText>(ViewIds.et_confirm_pass).text.toString(), activity.findViewById<EditText>(ViewIds.et_new_pass).text.toString())
        }
    }
    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) { }
    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) { }
}
