/*
 * On swipe-to-refresh, logs an analytics event, hides the state view, and reloads notifications
 * through the view model with boost disabled and the fragment's page size.
 */
package app.listener

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.AnalyticsHelper
import com.belritec.parent.fragments.KotlinNotificationFragment

class NotificationRefreshListener(
    val fragment: KotlinNotificationFragment
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        AnalyticsHelper.logEvent(fragment.activity, "Data", "Pull to Refresh", "Notifications", 1)
        fragment.stateView?.hide()
        fragment.notifViewModel2.setBoostEnabled(false, fragment.pageSize)
    }
}
