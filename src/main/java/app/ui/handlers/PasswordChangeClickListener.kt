/*
 * Click handler that runs the static password-change submission for the captured activity,
 * whichever view was clicked.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.PasswordChangeActivity

class PasswordChangeClickListener(private val activity: PasswordChangeActivity): View.OnClickListener {
    override fun onClick(v: View) {
        PasswordChangeActivity.submitPasswordChange(activity)
    }
}
