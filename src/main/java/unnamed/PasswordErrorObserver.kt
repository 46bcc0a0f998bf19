/*
 * Although the observer is generic in T, every kind casts the emitted value to PassValidation.
 * Each kind then copies the value's visibility and resource text onto one label. A value of any
 * other type fails the cast.
 */
package unnamed

import android.widget.TextView
import androidx.lifecycle.Observer
import app.ViewIds
import app.password.PasswordViewModel
import com.belritec.parent.activities.PasswordChangeActivity

// Shows a password validation result on its error label:
// kind 0 is the old password, 1 the new one, 2 the confirmation.
class PasswordErrorObserver<T>(val kind: Int, val owner: Any) : Observer<T> {
    override fun onChanged(value: T) {
        when (kind) {
            0 -> {
                val validation = value as PasswordViewModel.PassValidation
                val activity = owner as PasswordChangeActivity
                (activity.findCachedViewById(ViewIds.tv_invalid_old_pass) as TextView).visibility = validation.visibility
                (activity.findCachedViewById(ViewIds.tv_invalid_old_pass) as TextView).text = activity.getString(validation.text)
            }
            1 -> {
                val validation = value as PasswordViewModel.PassValidation
                val activity = owner as PasswordChangeActivity
                (activity.findCachedViewById(ViewIds.tv_invalid_new_pass) as TextView).visibility = validation.visibility
                (activity.findCachedViewById(ViewIds.tv_invalid_new_pass) as TextView).text = activity.getString(validation.text)
            }
            2 -> {
                val validation = value as PasswordViewModel.PassValidation
                val activity = owner as PasswordChangeActivity
                (activity.findCachedViewById(ViewIds.tv_invalid_confirm_pass) as TextView).visibility = validation.visibility
                (activity.findCachedViewById(ViewIds.tv_invalid_confirm_pass) as TextView).text = activity.getString(validation.text)
            }
            else -> throw NullPointerException()
        }
    }
}
