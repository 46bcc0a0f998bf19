/*
 * Click listener for the retry control shown by HistoryRefreshAction, reaching the history
 * activity through parent.parent. On a click it hides the retry control, starts the swipe-refresh
 * spinner, shows the skeleton and asks bubbleHistoryViewModel to load subscriptions with true.
 */
package app.ui.handlers

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ViewIds
import app.ui.RetryView

class RefreshClickListener (private val parent: HistoryRefreshAction) : View.OnClickListener {
override fun onClick(view : View?) {
    var retryButton : RetryView? = null
    retryButton = parent.parent.activity.loader
    retryButton?.hideRetry()
    // If the layout with this id is not found, the non-null cast throws.
    val swipeContainer = parent.parent.activity.findViewById<SwipeRefreshLayout>(ViewIds.sr_history) as SwipeRefreshLayout
    swipeContainer.isRefreshing = true
    parent.parent.activity.showSkeleton()
    parent.parent.activity.bubbleHistoryViewModel.loadSubscriptions(true)
}
}
