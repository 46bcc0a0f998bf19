/*
 * Watches the password-confirmation input and shows or hides an error label depending on whether
 * it matches the new-password field.
 */
package app.ui.handlers

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ViewIds
import com.belritec.parent.activities.PasswordForceChangeActivity

class ConfirmPasswordWatcher(private val activity: PasswordForceChangeActivity) : TextWatcher {
    /**
     * Both fields are read fresh on every change instead of using s, so "abc" against "ab" shows
     * the error and two empty fields hide it.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val newPass = activity.findViewById<EditText>(ViewIds.et_new_pass).text.toString()
        val confirmPass = activity.findViewById<EditText>(ViewIds.et_confirm_pass).text.toString()
        if (newPass != confirmPass) {
            activity.findViewById<TextView>(ViewIds.tv_invalid_confirm_pass).visibility = View.VISIBLE
        } else {
            activity.findViewById<TextView>(ViewIds.tv_invalid_confirm_pass).visibility = View.GONE
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
}
