package app.ui.handlers

import app.ui.view.DialogLoadingView

class HideProgressAction (private val parent: NotificationSettingLoadObserver) : () -> Unit{
    override fun invoke() {
        var loadingView : DialogLoadingView? = null
        loadingView = parent.activity.loadingView
        // Does nothing when the activity has no loading view.
        loadingView?.dismiss()
    }
}
