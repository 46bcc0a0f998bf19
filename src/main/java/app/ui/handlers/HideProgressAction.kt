/*
 * No-argument action that hides the messageBanner LoadingView of its
 * NotificationSettingLoadObserver's activity, and does nothing when that view is null.
 */
package app.ui.handlers

import app.ui.LoadingView

class HideProgressAction (private val parent: NotificationSettingLoadObserver) : () -> Unit{
    override fun invoke() {
        var loadingView : LoadingView? = null
        loadingView = parent.activity.messageBanner
        loadingView?.hide()
    }
}
