/*
 * Sends an upgrade request email from the premium subscription screen. SendRequestCoroutine wraps
 * the sendRequest extension as a suspend function of a CoroutineScope, so it can be handed to a
 * coroutine builder. sendRequest prepares success, error and completion callbacks and runs
 * SendEmailCoroutine on the main dispatcher.
 */
package app.listener

import android.widget.Button
import com.belritec.parent.R
import com.belritec.parent.fragments.UpgradePremiumSubscriptionFragment
import app.ui.DialogFactory
import app.ViewIds
import app.util.ToolbarHelper
import app.data.prefs.PreferenceCleaner
import app.data.prefs.SessionUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date
import timber.log.Timber

internal class SendRequestCoroutine(private val fragment: UpgradePremiumSubscriptionFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.sendRequest()
}

internal suspend fun UpgradePremiumSubscriptionFragment.sendRequest() {
    // Returns when detached; the requireContext and requireView calls in the callbacks rely on a
    // context being present at this point.
    val context = this.context ?: return
    // A missing user id is stored as an empty string, so the saved request time is then keyed by
    // "".
    val sessionUserId = SessionUtils.getUserId(requireContext()) ?: ""
    // userSession must be set before this call, or the !! throws.
    val session = userSession!!
    // A phone number set on the fragment takes precedence over the one in the session.
    val phone = this.phoneNumber ?: userSession!!.phone

    val onSuccess: () -> Unit = {
        PreferenceCleaner.get().saveRequestTime(requireContext(), Date().time, sessionUserId)
        showSentState()
    }

    val onError: (Throwable) -> Unit = { throwable ->
        if (ToolbarHelper.isActive(activity)) {
            // The error dialog is only shown while the activity is active; its retry button is
            // wired to UpgradeClickListener.
            dialog = DialogFactory.showDialog(activity, this.getString(R.string.dialog_title_error), throwable.message ?: this.getString(R.string.error_email_sending), this.getString(R.string.action_retry), UpgradeClickListener(this), true, true)
        }
        Timber.e("Error: ${throwable.localizedMessage}")
    }

    val onComplete: () -> Unit = {
        requireView().findViewById<Button>(ViewIds.bt_request).isEnabled = true
        loadingView?.hide()
    }

    // The send runs on Main because every callback touches views or shows dialogs.
    withContext(Dispatchers.Main) {
        SendEmailCoroutine(session, phone, context, onSuccess, onError, onComplete).send()
    }
}
