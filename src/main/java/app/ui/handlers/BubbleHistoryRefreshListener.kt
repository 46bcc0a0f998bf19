/*
 * On a swipe-to-refresh gesture, clears the loader's retry state if a loader exists, then has the
 * view model reload subscriptions with true.
 */
package app.ui.handlers

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.belritec.parent.activities.KotlinBubbleHistoryActivity

class BubbleHistoryRefreshListener(private val activity: KotlinBubbleHistoryActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.loader?.hideRetry()
        activity.bubbleHistoryViewModel.loadSubscriptions(true)
    }
}
