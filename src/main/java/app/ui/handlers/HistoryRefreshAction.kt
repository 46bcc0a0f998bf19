package app.ui.handlers

import app.ui.RetryView

class HistoryRefreshAction (val parent: BubbleHistoryObserver) : () -> Unit {
override fun invoke() {
    var retryButton : RetryView? = null
    retryButton = parent.activity.retryView
    retryButton?.show()
    retryButton = parent.activity.retryView
    // Each call passes a new RefreshClickListener that holds this action as its parent.
    retryButton?.setOnRetryListener(RefreshClickListener(this))
}
}
