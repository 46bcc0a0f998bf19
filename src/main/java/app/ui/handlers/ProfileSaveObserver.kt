/*
 * Observes the profile save state and turns each finished result into UI feedback. Loading
 * emissions are skipped. An error routes through an ActionErrorHandler with a retry that resubmits
 * the form. A true result shows a success dialog and refreshes the tracker's user identity. Any
 * other result shows a failure dialog.
 */
package app.ui.handlers

import app.data.prefs.SessionUtils
import app.state.DataState
import app.ui.DialogFactory
import app.ui.errors.ActionErrorHandler
import app.util.EventTracker
import com.belritec.parent.R
import com.belritec.parent.activities.ProfileActivity

class ProfileSaveObserver(
    private val activity: ProfileActivity
) : androidx.lifecycle.Observer<DataState<*>> {

    override fun onChanged(state: DataState<*>) {
        // While loading, nothing is hidden or shown, so the loading view stays up until a final
        // state arrives.
        if (state.loading) return

        activity.contentStateView?.hideLoading()

        val error = state.error

        if (error != null) {
            val dialogTitle = activity.getString(R.string.dialog_title_save_profile)
            // The handler is kept on the activity and then read back into a local variable, so the
            // null check can apply to a mutable property.
            activity.secondDialogHolder = ActionErrorHandler("Save Profile", dialogTitle)
            val holder = activity.secondDialogHolder
            if (holder != null) {
                // The retry lambda passed here calls validateAndSubmit again, so a retry runs
                // validation again before anything is saved.
                q0.x.w.a(holder, activity, error) {
                    activity.validateAndSubmit()
                }
            }
        } else if (state.data == true) {
            val dialogTitle = activity.getString(R.string.dialog_title_save_profile)
            val dialogMessage = activity.getString(R.string.status_success)
            val dialog = DialogFactory.showDialog(activity, dialogTitle, dialogMessage)
            activity.progressDialog = dialog
            // Only a stored session user is sent to the tracker; when there is none, only the
            // success dialog appears.
            val user = SessionUtils.getUser(activity)
            if (user != null) {
                EventTracker.identify(user.userId)
                EventTracker.setUserProfile(user)
            }
        } else {
            // This branch covers both data == false and data == null. For example, a state with no
            // error and null data shows "failed".
            val dialogTitle = activity.getString(R.string.dialog_title_save_profile)
            val dialogMessage = activity.getString(R.string.dialog_title_failed)
            val dialog = DialogFactory.showDialog(activity, dialogTitle, dialogMessage)
            activity.progressDialog = dialog
        }
    }
}
