/*
 * Lets the user request a premium upgrade by entering a phone number, then shows a sent message in
 * place of the form. Whether a request was already sent comes from RequestSaverHolder and is
 * checked on every resume or refresh call. The host context must implement InteractionListener; if
 * it also implements ProvideUserSession, the session user and phone are prefilled. The send button
 * disables itself, shows the loading view and launches SendRequestCoroutine on a
 * Default-dispatcher scope created in onCreate. That scope's job is cancelled in onDestroy and
 * again through the scope in onDetach.
 */
package com.belritec.parent.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import com.belritec.parent.R
import com.belritec.parent.data.prefs.RequestSaverHolder
import com.belritec.parent.interfaces.ProvideUserSession
import app.model.User
import app.ui.DialogFactory
import app.ui.LoadingDialog2
import app.util.UxCamTracker
import app.listener.SendRequestCoroutine
import com.belritec.parent.utils.debounce
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

class UpgradePremiumSubscriptionFragment : androidx.fragment.app.Fragment() {

    var dialog: android.app.Dialog? = null
    private var dialogAlt: android.app.Dialog? = null
    /**
     * Created in onCreate as the parent of every launched request, so cancelling it stops them
     * all.
     */
    lateinit var coroutineJob: Job
    /**
     * Uses Dispatchers.Default, so the launched block starts off the main thread.
     */
    lateinit var coroutineScope: CoroutineScope
    var loadingView: LoadingDialog2? = null
    var userSession: User? = null
    /**
     * Holds the latest debounced field text, or the session phone when the field is prefilled.
     */
    var phoneNumber: String? = null

    /**
     * Public entry point that re-reads the sent state from outside the fragment.
     */
    fun refresh() {
        refreshState()
    }

    /**
     * A marker with no methods; onAttach only checks that the host implements it.
     */
    interface InteractionListener

    private fun refreshState() {
        // A sent request shows the sent description; otherwise the form is shown and the
        // description is hidden.
        if (RequestSaverHolder.getInstance().hasSentRequest(requireContext())) {
            showSentState()
        } else {
            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.g_request_form).visibility = View.VISIBLE
            requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.g_sent_desc).visibility = View.GONE
        }
    }

    fun showSentState() {
        requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.g_request_form).visibility = View.GONE
        requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.g_sent_desc).visibility = View.VISIBLE
    }

    fun launchRequest() {
        // Passes this fragment into the coroutine block.
        coroutineScope.launch(block = SendRequestCoroutine(this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws at attach if the host context lacks the marker interface.
        if (context !is InteractionListener) {
            throw RuntimeException("$context must implement InteractionListener")
        }
        val listener = context as InteractionListener?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The job and scope are made together here, before any view or click exists.
        coroutineJob = Job()
        coroutineScope = CoroutineScope(Dispatchers.Default + coroutineJob)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_upgrade_premium_subscription, container, false)
    }

    override fun onDestroy() {
        loadingView?.dismiss()

        // Cancels requests still running; any later launch in this scope is cancelled at once.
        coroutineJob.cancel()

        DialogFactory.dismiss(dialog)
        DialogFactory.dismiss(dialogAlt)

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Cancels the same job through the scope's context; after onDestroy it is already
        // cancelled.
        coroutineScope.coroutineContext.cancel()
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Checking again on each resume updates the screen after the user returns from elsewhere.
        refreshState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        UxCamTracker.tagScreenName(UpgradePremiumSubscriptionFragment::class.java.simpleName)

        // Needs the inflated sv_root, so it is made here; loadingView is null before this point.
        loadingView = LoadingDialog2(context, requireView().findViewById<ScrollView>(R.id.sv_root))

        // Each debounced text change copies the field into phoneNumber.
        requireView().findViewById<EditText>(R.id.phone_number).debounce {
            phoneNumber = it.toString()
        }

        requireView().findViewById<Button>(R.id.bt_request).setOnClickListener(SendEmailClickListener(this))

        // Activity callbacks
        val activityCallback = context
        // Prefill happens only when the host supplies a non-null session; otherwise phoneNumber
        // comes only from the field.
        if (activityCallback is ProvideUserSession) {
            val session = activityCallback.getUserSession()
            if (session != null) {
                userSession = session
                phoneNumber = session.phone
                // A null phone is shown as an empty field.
                requireView().findViewById<EditText>(R.id.phone_number)?.setText(phoneNumber ?: "")
            }
        }
    }

    /** Request: the button waits while the mail is sent (SendRequestCoroutine enables it again). */
    class SendEmailClickListener(private val fragment: UpgradePremiumSubscriptionFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            // Disabling the button first keeps a second tap from launching another request while
            // one is running.
            view.isEnabled = false
            fragment.loadingView?.show()
            fragment.launchRequest()
        }
    }

    /**
     * Needs no arguments, because its state comes from the host and RequestSaverHolder.
     */
    companion object Factory {
        @JvmStatic
        fun newInstance(): UpgradePremiumSubscriptionFragment {
            return UpgradePremiumSubscriptionFragment()
        }
    }
}
