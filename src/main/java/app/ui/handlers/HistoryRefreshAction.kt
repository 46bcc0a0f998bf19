/*
 * Action for a BubbleHistoryObserver that shows the retry control on the activity's loader and
 * hands its clicks to a RefreshClickListener holding this action.
 */
package app.ui.handlers

import app.ui.RetryView

class HistoryRefreshAction (val parent: BubbleHistoryObserver) : () -> Unit {
override fun invoke() {
    var retryButton : RetryView? = null
    retryButton = parent.activity.loader
    retryButton?.showRetry()
    retryButton = parent.activity.loader
    retryButton?.setRetryListener(RefreshClickListener(this))
}
}
