/*
 * Handles the generate button of StatisticFragment. When viewMode is 0, it enters generate mode,
 * shows the cancel bar and logs an event if hosted by MainActivity, then hides the floating button
 * and shows its label. In any other mode it dismisses the action instead, and index 1 retries
 * generation through StatisticFragment.onGenerateRetry.
 */
package unnamed

import android.view.View
import android.widget.TextView
import app.ViewIds
import app.util.AnalyticsHelper
import com.belritec.parent.activities.MainActivity
import com.belritec.parent.fragments.StatisticFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton

class StatisticFragmentClickListener (
    val actionIndex: Int,
    val fragment: Any?
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (actionIndex) {
            0 -> {
                if ((fragment as StatisticFragment).viewMode == 0) {
                    fragment.enterGenerateMode()
                    val activity = fragment.activity
                    // The action bar and analytics steps run only under a MainActivity host, but
                    // the view swap below runs either way.
                    if (activity is MainActivity) {
                        activity.showCancelActionBar()
                        AnalyticsHelper.logEvent(
                            activity,
                            "Statistics", "Generate Worksheet", "Tap Button",
                            1
                        )
                    }
                    // Both cached views are cast without a null check, so they must exist in the
                    // fragment's layout.
                    val fab = fragment.findCachedViewById(ViewIds.fab_generate) as FloatingActionButton
                    val tvFabLabel = fragment.findCachedViewById(ViewIds.tv_generate_ws) as TextView
                    fab.visibility = View.GONE
                    tvFabLabel.visibility = View.VISIBLE
                } else {
                    fragment.handleActionDismiss("")
                }
    
            }
            1 -> StatisticFragment.onGenerateRetry(fragment as StatisticFragment)

            else -> throw NullPointerException()
        }
    }
}
