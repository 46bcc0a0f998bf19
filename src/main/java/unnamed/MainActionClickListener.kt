/*
 * Each listener runs one of three MainActivity click actions, chosen by kind, and casts owner to
 * the activity on every click. In kind 1 the right action label acts as the mode state. Pin enters
 * pin mode and swaps in a cancel bar. Cancel or Done hands the label to the statistic fragment and
 * then restores the bar for the selected tab.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ViewIds
import com.belritec.parent.R
import com.belritec.parent.activities.MainActivity
import com.belritec.parent.components.BottomNavigation

// Click handlers of MainActivity; kind selects which one runs.
// Kind 1 handles the right action button while the statistic tab is shown.
class MainActionClickListener(val kind: Int, val owner: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Kind 0 opens notifications with false as the flag.
            0 -> MainActivity.openNotificationsFor(owner as MainActivity, false)
            1 -> {
                val activity = owner as MainActivity
                if ((activity.findViewById<View>(ViewIds.bottom_nav) as BottomNavigation).selectedItemId == R.id.menu_statistic) {
                    // The comparison ignores case. Any label other than Pin, Cancel or Done does
                    // nothing, and so does any tab other than statistic.
                    if ((activity.findViewById<View>(ViewIds.tv_action_right) as TextView).getText().toString().equals(activity.getString(R.string.action_pin), true)) {
                        val fragment = activity.statisticFragment
                        if (fragment != null) {
                            fragment.enterPinMode()
                        }
                        // The cancel bar is shown even when no statistic fragment is set.
                        activity.showCancelActionBar()
                    } else if ((activity.findViewById<View>(ViewIds.tv_action_right) as TextView).getText().toString().equals(activity.getString(R.string.action_cancel), true) || (activity.findViewById<View>(ViewIds.tv_action_right) as TextView).getText().toString().equals(activity.getString(R.string.action_done), true)) {
                        val fragment2 = activity.statisticFragment
                        if (fragment2 != null) {
                            // The label text is passed so that the fragment can tell a cancel from
                            // a done.
                            fragment2.handleActionDismiss((activity.findViewById<View>(ViewIds.tv_action_right) as TextView).getText().toString())
                        }
                        // The bar is rebuilt for the current tab, and then the notification icon
                        // that the pin mode hid is shown again.
                        activity.updateActionBarForMenu((activity.findViewById<View>(ViewIds.bottom_nav) as BottomNavigation).selectedItemId)
                        (activity.findViewById<View>(ViewIds.iv_notification) as ImageView).setVisibility(View.VISIBLE)
                    }
                }
            }
            2 -> {
                val activity = owner as MainActivity
                val overlay = activity.actionBarOverlay
                if (overlay != null) {
                    overlay.hide()
                }
                // Kind 2 hides the overlay when one exists and then reloads the subjects with
                // true.
                activity.loadStudentSubjects(true)
            }
            else -> throw NullPointerException()
        }
    }
}
