/*
 * Reacts to profile load states once loading has finished. It hides the loading view and fills the
 * fields with the loaded profile or an empty one. On error it also shows an error with a retry
 * action built from this observer. States that are still loading are ignored.
 */
package app.ui.handlers

import app.model.UserProfileData
import app.state.DataState
import app.ui.errors.ActionErrorHandler
import com.belritec.parent.R
import com.belritec.parent.activities.ProfileActivity
import androidx.lifecycle.Observer

/**
 * Observes the profile load state: fills the profile fields, or shows an error with a retry action.
 */
class ProfileLoadObserver<T>(val activity: ProfileActivity) : Observer<T> {
    override fun onChanged(o: T) {
        val dataState = o as DataState<*>
        if (!dataState.loading) {
            activity.contentStateView?.hideLoading()
            val error = dataState.error
            if (error != null) {
                // Show error dialog on failure
                activity.populateFields(UserProfileData())
                val pageTitle = activity.getString(R.string.title_page_profile)
                // A new ActionErrorHandler is stored on the activity before use, replacing any
                // earlier one.
                activity.firstDialogHolder = ActionErrorHandler("Profile", pageTitle)
                activity.firstDialogHolder?.let {
                    q0.x.w.a(
                        it,
                        activity,
                        error,
                        ProfileReloadAction(this)
                    )
                }
            } else {
                val profile = dataState.data as UserProfileData?
                activity.populateFields(if (profile != null) profile else UserProfileData())
            }
        }
    }
}
