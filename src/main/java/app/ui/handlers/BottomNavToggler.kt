/*
 * Listens for keyboard visibility changes and hides the main activity's bottom navigation while
 * the keyboard is open, then shows it again when the keyboard closes.
 */
package app.ui.handlers

import android.view.View
import app.ViewIds
import com.belritec.parent.activities.MainActivity
import com.belritec.parent.components.BottomNavigation

class BottomNavToggler(private val activity: MainActivity) : net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener {
    override fun onVisibilityChanged(hidden: Boolean) {
        // The library passes true when the keyboard opens. GONE also frees the bar's layout space,
        // which INVISIBLE would keep.
        if (hidden) {
            activity.findViewById<BottomNavigation>(ViewIds.bottom_nav).visibility = View.GONE
        } else {
            activity.findViewById<BottomNavigation>(ViewIds.bottom_nav).visibility = View.VISIBLE
        }
    }

}
