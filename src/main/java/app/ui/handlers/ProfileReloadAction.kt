package app.ui.handlers

/**
 * Retry action for the profile error dialog: shows the loading view and reloads the profile.
 */
class ProfileReloadAction(val observer: ProfileLoadObserver<*>) : () -> Unit {
    override fun invoke() {
        // The loading view goes up before the reload, and ProfileLoadObserver hides it once the
        // state stops loading.
        observer.activity.contentStateView?.showLoading()
        observer.activity.profileViewModel.loadLocalProfile()
    }
}
