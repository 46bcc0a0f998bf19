/*
 * Text watcher that, on each text change, rereads the new-password field and shows the
 * invalid-password message when StringHelper.isValidPassword rejects it, hiding it otherwise.
 */
package app.ui.handlers

import app.ViewIds
import app.util.StringHelper
import com.belritec.parent.activities.PasswordForceChangeActivity

class NewPasswordWatcher(private val activity: PasswordForceChangeActivity) : android.text.TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The text is read from the field by id rather than from s, so the check runs on the
        // field's full current text.
        val newPassText = activity.findViewById<android.widget.EditText>(ViewIds.et_new_pass).text.toString()
        
        if (!StringHelper.isValidPassword(newPassText)) {
            activity.findViewById<android.widget.TextView>(ViewIds.tv_invalid_new_pass).visibility = android.view.View.VISIBLE
        } else {
            activity.findViewById<android.widget.TextView>(ViewIds.tv_invalid_new_pass).visibility = android.view.View.GONE
        }
    }

    override fun afterTextChanged(s: android.text.Editable?) {
    }
}
