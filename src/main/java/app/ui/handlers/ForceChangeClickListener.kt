/*
 * Click handler that forwards every tap to the password force-change activity's
 * validate-and-submit step.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.PasswordForceChangeActivity

class ForceChangeClickListener(
    private val activity: PasswordForceChangeActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.validateAndSubmit()
    }
}
