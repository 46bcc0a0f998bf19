/*
 * Shows the More menu: a version label, a set of rows that each get a MoreMenuClickListener with
 * its own number, and the log-out flow. onAttach builds the LogoutViewModel by hand before
 * onActivityCreated reads it. This order is needed because logoutVM is lateinit and is observed
 * there. The log-out path goes through onLogoutClicked to a confirmation dialog, whose positive
 * button calls logoutVM.logout(), and LogoutObserver receives the result. The progress overlay and
 * the dialogs are kept in fields so onDestroy can dismiss whatever is still open.
 */
package com.belritec.parent.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.data.providers.AppContextProvider
import app.data.providers.LocalDataSourceProvider
import app.data.providers.RemoteDataSourceProvider
import app.di.components.AppComponent
import app.di.modules.ConverterProvider
import app.di.modules.HttpBuilderProvider
import app.data.providers.ViewModelFactory
import app.di.modules.network.ConnectivityInterceptorProvider
import app.di.modules.network.HeaderInterceptorProvider
import app.di.modules.network.LoggingInterceptorProvider
import app.listener.LogoutObserver
import app.logout.LogoutViewModel
import app.logout.LogoutViewModelImpl
import app.logout.LogoutViewModelProvider
import app.repository.logout.LogoutRepositoryProvider
import app.ui.DialogFactory
import app.ui.LoadingDialog2
import app.ui.errors.ActionErrorHandler
import app.util.AnalyticsHelper
import app.util.AppHelperFactory
import app.util.JsonParserProvider
import app.util.UxCamTracker
import com.belritec.parent.R
import app.ui.handlers.BaseFirebaseActivity
import com.belritec.parent.config.App
import com.google.common.collect.ImmutableMap
import unnamed.MoreMenuClickListener
import kotlin.jvm.JvmStatic

class MoreFragment : Fragment() {
    /**
     * Holds the confirmation dialog from showLogoutDialog, so onDestroy can dismiss it.
     */
    var logoutDialog: Dialog? = null
    /**
     * This class never sets it, but onDestroy still passes it to DialogFactory.dismiss.
     */
    var secondaryDialog: Dialog? = null
    /**
     * Assigned in onAttach; reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var logoutVM: LogoutViewModel
    /**
     * Maps both the logout view model interface and its implementation class to one provider, so a
     * request for either class gets the same kind of instance.
     */
    lateinit var logoutViewModelFactory: ViewModelProvider.Factory

    /**
     * Created only when the root view is a ViewGroup and stays null otherwise, which is why every
     * use goes through a safe call.
     */
    var progressHelper: LoadingDialog2? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Tags the screen with the runtime class's simple name, so a subclass would report its own
        // name.
        UxCamTracker.tagScreenName(this::class.java.simpleName)

        val versionName = "2.14.0"

        // label_version is a format pattern, and the version text fills its placeholder.
        requireView().findViewById<TextView>(R.id.tv_app_version).text =
            String.format(getString(R.string.label_version), versionName)
        (view as? ViewGroup)?.also {
            // LoadingDialog2 gets the fragment's root view as its container.
            progressHelper = LoadingDialog2(context, it)
        }
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, even if the
        // fragment itself lives on.
        logoutVM.logoutResult.observe(viewLifecycleOwner, LogoutObserver(this))
        // Each row gets its own MoreMenuClickListener, and the rows are told apart only by the
        // number passed in (0 to 13 across this method), so a new row needs an unused number.
        requireView().findViewById<TextView>(R.id.tv_logout).setOnClickListener(MoreMenuClickListener(6, this))
        requireView().findViewById<TextView>(R.id.tv_share).setOnClickListener(MoreMenuClickListener(7, this))
        requireView().findViewById<TextView>(R.id.tv_weekly_progress).setOnClickListener(MoreMenuClickListener(8, this))
        requireView().findViewById<TextView>(R.id.tv_terms_service).setOnClickListener(MoreMenuClickListener(9, this))
        requireView().findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener(MoreMenuClickListener(10, this))
        requireView().findViewById<TextView>(R.id.tv_refund_policy).setOnClickListener(MoreMenuClickListener(11, this))
        requireView().findViewById<TextView>(R.id.tv_genie_class_schedule).setOnClickListener(MoreMenuClickListener(12, this))
        requireView().apply {
            // Inside apply, this refers to the View, so the fragment has to be passed as
            // this@MoreFragment.
            findViewById<TextView>(R.id.tv_profile_title).setOnClickListener(MoreMenuClickListener(13, this@MoreFragment))
            findViewById<TextView>(R.id.tv_password_title).setOnClickListener(MoreMenuClickListener(0, this@MoreFragment))
            findViewById<TextView>(R.id.tv_bubble).setOnClickListener(MoreMenuClickListener(1, this@MoreFragment))
            findViewById<TextView>(R.id.tv_notification_setting).setOnClickListener(MoreMenuClickListener(2, this@MoreFragment))
            findViewById<TextView>(R.id.tv_results).setOnClickListener(MoreMenuClickListener(3, this@MoreFragment))
            findViewById<TextView>(R.id.tv_feedback).setOnClickListener(MoreMenuClickListener(4, this@MoreFragment))
            findViewById<TextView>(R.id.tv_change_language).setOnClickListener(MoreMenuClickListener(5, this@MoreFragment))
        }

    }

    /**
     * Shows a confirmation with an empty title, and DismissListener is passed as the second
     * listener. The cast requires the host activity to be a BaseFirebaseActivity; any other host
     * throws ClassCastException.
     */
    fun showLogoutDialog() {
        logoutDialog = DialogFactory.showConfirmation(
            context,
            "",
            (activity as BaseFirebaseActivity).resources.getString(R.string.logout_confirmation),
            DialogInterface.OnClickListener { _, _ ->
                progressHelper?.dismiss()
                // The outcome comes back through logoutResult to the LogoutObserver registered in
                // onActivityCreated.
                logoutVM.logout()
            }, DismissListener
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reaches the app component through the fragment component's `this$0` field, which
        // requires the application to be an App.
        val appComponent = (((requireActivity().application as App).appComponent() as AppComponent)
            .fragmentComponent() as AppComponent.FragmentComponent).`this$0`
        // Builds the logout view model's dependency chain by hand from the app component's providers
        val appContextProvider = AppContextProvider(appComponent.appProvider)
        val localDataSourceProvider = LocalDataSourceProvider(appContextProvider)
        val headerInterceptorProvider = HeaderInterceptorProvider(appComponent.appProvider)
        val connectivityInterceptorProvider = ConnectivityInterceptorProvider(appComponent.appProvider)
        // Combines shared InstanceHolder singletons (HTTP builder, JSON parser, converter, logging
        // interceptor) with the header and connectivity interceptors built from the app provider.
        val remoteDataSourceProvider = RemoteDataSourceProvider(
            HttpBuilderProvider.InstanceHolder.INSTANCE,
            JsonParserProvider.InstanceHolder.INSTANCE,
            ConverterProvider.InstanceHolder.INSTANCE,
            appComponent.nameProvider,
            headerInterceptorProvider,
            connectivityInterceptorProvider,
            LoggingInterceptorProvider.InstanceHolder.INSTANCE
        )
        val appHelperFactory = AppHelperFactory(appComponent.appProvider)
        // The repository gets the local and remote data sources plus the helper factory.
        val logoutViewModelProvider = LogoutViewModelProvider(
            LogoutRepositoryProvider(localDataSourceProvider, remoteDataSourceProvider, appHelperFactory)
        )
        logoutViewModelFactory = ViewModelFactory(
            ImmutableMap.of(
                LogoutViewModelImpl::class.java, logoutViewModelProvider,
                LogoutViewModel::class.java, logoutViewModelProvider
            )
        )

        // The viewModels delegate is lazy, so the view model is created on this first read and
        // scoped to this fragment's ViewModelStore, using the factory assigned just above.
        val vm: LogoutViewModel by viewModels { logoutViewModelFactory }
        logoutVM = vm
    }

    companion object Factory {
        /** The Log Out row: asks for confirmation first. */
        @JvmStatic
        fun onLogoutClicked(fragment: MoreFragment) = fragment.showLogoutDialog()

        /**
         * Attaches an empty argument bundle, so arguments is non-null for fragments made here.
         */
        @JvmStatic
        fun newInstance(): MoreFragment {
            val args = Bundle()
            val fragment = MoreFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()
        activity?.let {
            // Reported only while the fragment is attached to an activity, always under the fixed
            // name "More".
            AnalyticsHelper.setScreenName(it, "More")
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()

    }

    /**
     * Closes the overlay and all three dialog holders before the fragment goes away, so no window
     * outlives it.
     */
    override fun onDestroy() {
        progressHelper?.dismiss()
        DialogFactory.dismiss(logoutDialog)
        DialogFactory.dismiss(secondaryDialog)
        popupHelper?.dialog?.dismiss()
        super.onDestroy()
    }

    /**
     * A stateless listener shared by all confirmations; it only dismisses the dialog it is
     * attached to.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(p0: DialogInterface, p1: Int) {
            p0.dismiss()
        }
    }

    /**
     * Read only in onDestroy, where its dialog is dismissed if one is set.
     */
    var popupHelper: ActionErrorHandler? = null
}
