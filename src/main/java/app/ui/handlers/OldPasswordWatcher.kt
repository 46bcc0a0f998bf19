/*
 * Text watcher for the old-password field that validates once an edit is applied, in
 * afterTextChanged. On a PasswordChangeActivity it hands the text to that screen's view model; on
 * any other activity it toggles the invalid-old-password message by StringHelper.isValidPassword.
 */
package app.ui.handlers

import app.ViewIds
import app.util.StringHelper
import com.belritec.parent.activities.PasswordChangeActivity

class OldPasswordWatcher(private val activity: android.app.Activity) : android.text.TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: android.text.Editable?) {
        val oldPassText = activity.findViewById<android.widget.EditText>(ViewIds.et_old_pass).text.toString()
        // The change-password screen validates through its view model instead.
        if (activity is PasswordChangeActivity) return PasswordChangeActivity.viewModelOf(activity).validateOldPassword(oldPassText)
        
        // For example, a rejected password makes tv_invalid_old_pass VISIBLE, and a later valid
        // one sets it back to GONE.
        if (!StringHelper.isValidPassword(oldPassText)) {
            activity.findViewById<android.widget.TextView>(ViewIds.tv_invalid_old_pass).visibility = android.view.View.VISIBLE
        } else {
            activity.findViewById<android.widget.TextView>(ViewIds.tv_invalid_old_pass).visibility = android.view.View.GONE
        }
    }
}
