package app.listener

import androidx.lifecycle.Observer
import app.db.LogoutHelper
import app.state.DataState
import app.ui.errors.ActionErrorHandler
import com.belritec.parent.R
import com.belritec.parent.fragments.MoreFragment
import q0.x.w

/**
 * Log-out result of the account tab: an error is shown with a retry, a result without error clears
 * the session and opens the login screen.
 */
class LogoutObserver(val fragment: MoreFragment) : Observer<DataState<Boolean>> {
    override fun onChanged(result: DataState<Boolean>) {
        if (result.loading) return
        fragment.progressHelper?.hide()
        val error = result.error
        if (error != null) {
            w.a(ActionErrorHandler("Logout", fragment.getString(R.string.requesting_logout_dialog_title)),
                fragment.requireContext(), error, MoreRefreshAction(error, this))
        } else {
            LogoutHelper.logout(fragment.context)
        }
    }
}
