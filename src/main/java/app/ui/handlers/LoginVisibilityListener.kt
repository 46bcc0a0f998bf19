/*
 * Switches the sign-up row's visibility on the login screen whenever the keyboard visibility
 * changes.
 */
package app.ui.handlers

import android.widget.LinearLayout
import app.ViewIds
import com.belritec.parent.activities.KotlinLoginActivity

class LoginVisibilityListener(private val activity: KotlinLoginActivity) : net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener {
    // Hides the sign-up row while visible, shows it again otherwise
    override fun onVisibilityChanged(isVisible: Boolean) {
        val containerId = ViewIds.lay_login_signup
        if (isVisible) {
            // The cast fails at runtime unless the cached view for this id is a LinearLayout.
            val container = activity.findCachedView(containerId) as LinearLayout
            container.visibility = LinearLayout.GONE
        } else {
            val next = activity.findCachedView(containerId) as LinearLayout
            next.visibility = LinearLayout.VISIBLE
        }
    }
}
