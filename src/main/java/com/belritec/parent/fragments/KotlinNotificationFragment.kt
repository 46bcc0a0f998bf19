/*
 * Shows a paged list of notifications whose data comes from a NotificationViewModel. The view
 * model's factory is built by hand in onAttach, before the lazy viewModels delegate is first read
 * in onActivityCreated. A main-thread coroutine scope, created in onCreate and cancelled in
 * onDestroy and onDetach, runs the delayed skeleton and the offline worksheet loading. LiveData
 * observers deliver the data, and showSkeleton and showContent share the dataShown flag so that a
 * late skeleton never covers content that has already loaded. Adapter callbacks send clicks to
 * other activities, to the view model, or to the host's UserInfoCallback.
 */
package com.belritec.parent.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinExamResultsActivity
import com.belritec.parent.activities.WeeklyProgressActivity
import com.belritec.parent.config.App
import com.google.common.collect.ImmutableMap
import app.ui.adapter.NotificationAdapter
import app.callback.EmptyCallback
import app.callback.ItemsCallback
import app.callback.UserInfoCallback
import app.data.dao.QuestionRepository
import app.di.component.AppComponentImpl
import app.data.providers.ApiKeyProvider
import app.data.providers.NonNullProvider
import app.data.providers.ViewModelFactory
import app.dialogs.DialogHolder
import app.dialogs.OptionsDialogHolder
import app.listener.NotificationObserver
import app.listener.NotificationObserver2
import app.listener.NotificationRefreshListener
import app.model.Notification
import app.model.Worksheet
import app.remote.common.CommonRemoteSourceFactory
import app.remote.notification.NotificationDaoFactory
import app.remote.notification.NotificationLocalSourceFactory
import app.remote.notification.NotificationRemoteSourceFactory
import app.repository.common.CommonRepositoryFactory
import app.repository.notification.NotificationRepositoryFactory
import app.api.SyncManager
import app.ui.DialogFactory
import app.ui.EmptyStateView
import app.ui.LoadingDialog2
import app.ui.RetryView
import app.util.AnalyticsHelper
import app.util.ContextProviderFactory
import app.util.LevelHelper
import app.util.ApiPrinter
import javax.inject.Provider
import app.util.NetworkChecker
import app.util.ToolbarHelper
import app.util.UxCamTracker
import app.boost.BoostViewModel
import app.boost.NotificationViewModel
import app.viewmodel.notification.NotificationViewModelProvider
import timber.log.Timber
import kotlinx.android.synthetic.main.fragment_kotlin_notification.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import io.reactivex.disposables.CompositeDisposable

class KotlinNotificationFragment : Fragment(),
    NotificationAdapter.LoadMoreListener,
    NotificationAdapter.NotificationActionListener,
    EmptyCallback {

    /**
     * Must be assigned in onAttach before notifViewModel is first read. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var notifViewModelFactory: ViewModelProvider.Factory
    private val notifViewModel: NotificationViewModel by viewModels { notifViewModelFactory }
    val notifViewModel2: NotificationViewModel get() = notifViewModel

    /**
     * Page size passed both to the first load in onActivityCreated and to every follow-up page
     * request in onLoadMore.
     */
    val pageSize = 20
    private var loadingView: LoadingDialog2? = null
    var emptyView: EmptyStateView? = null
    private var retryView: RetryView? = null
    val stateView: RetryView? get() = retryView
    var adapter: NotificationAdapter? = null
    private var statisticsListener: UserInfoCallback? = null
    private var ownerProvider: CompositeDisposable? = null
    lateinit var coroutineJob: Job
    lateinit var coroutineScope: CoroutineScope
    var dialogHolder: DialogHolder? = null
    var optionsDialogHolder: OptionsDialogHolder? = null
    /**
     * Elements are nullable because onLoadMore appends a null entry as the placeholder for the
     * loading row.
     */
    var notifications: ArrayList<Notification?> = ArrayList()

    var dialog: Dialog? = null

    /**
     * Cleared by showSkeleton and set by showContent and onDestroy. The delayed skeleton coroutine
     * reads it to decide whether it is still needed.
     */
    private var dataShown = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_kotlin_notification, container, false)
    }

    override fun onAttach(context: Context) { // perform injection here
        super.onAttach(context)

        // The host activity does not have to implement UserInfoCallback. Without it the listener
        // stays null and onStatisticsClicked does nothing.
        if (context is UserInfoCallback) {
            statisticsListener = context
        } else {
            Timber.e("Error: Activity is not implemented ShowStatisticsListener")
        }

        // Requires the application to be App and its repository to be AppComponentImpl. Otherwise
        // the cast throws a ClassCastException.
        val appComponent = (requireActivity().application as App).repository as AppComponentImpl
        appComponent.searchBuilder()

        val daoFactory = NotificationDaoFactory(appComponent.appProvider)
        val localSourceFactory = NotificationLocalSourceFactory(daoFactory)
        // Each remote source gets a Provider that creates a new ApiPrinter on every get call, not
        // one shared instance.
        val remoteSourceFactory = NotificationRemoteSourceFactory(
            NonNullProvider.Holder.INSTANCE,
            Provider { ApiPrinter() },
            ApiKeyProvider.Holder.instance,
            appComponent.nameProvider
        )
        val contextFactory = ContextProviderFactory(appComponent.appProvider)
        val notificationRepositoryFactory =
            NotificationRepositoryFactory(localSourceFactory, remoteSourceFactory, contextFactory)

        val commonRemoteSourceFactory = CommonRemoteSourceFactory(
            NonNullProvider.Holder.INSTANCE,
            Provider { ApiPrinter() },
            ApiKeyProvider.Holder.instance,
            appComponent.nameProvider
        )
        val commonRepositoryFactory = CommonRepositoryFactory(commonRemoteSourceFactory, contextFactory)

        val viewModelProvider =
            NotificationViewModelProvider(notificationRepositoryFactory, commonRepositoryFactory)
        // BoostViewModel and NotificationViewModel both map to the same provider, so either class
        // can be requested through this factory.
        notifViewModelFactory = ViewModelFactory(
            ImmutableMap.of(
                BoostViewModel::class.java, viewModelProvider,
                NotificationViewModel::class.java, viewModelProvider
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineJob = Job()
        // The Main dispatcher lets launched blocks touch views directly. Cancelling coroutineJob
        // stops every block launched in this scope.
        coroutineScope = CoroutineScope(Dispatchers.Main + coroutineJob)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        UxCamTracker.tagScreenName(this::class.java.simpleName)
        sr_data.setColorSchemeColors(
            ContextCompat.getColor(requireContext(), R.color.accent_secondary))

        retryView = RetryView(context, root)
        loadingView = LoadingDialog2(context, root)
        emptyView = EmptyStateView(context, root, getString(R.string.empty_notifications), null)
        rv_data.layoutManager = LinearLayoutManager(context)

        // The adapter is created only when the context is non-null. This fragment serves as both
        // its load-more and action listener.
        context?.let {
            adapter = NotificationAdapter(it, rv_data, this, this)
            rv_data.adapter = adapter
        }
        sr_data.setOnRefreshListener(NotificationRefreshListener(this))
        // setup observers
        notifViewModel.boostItems.observe(viewLifecycleOwner, NotificationObserver(this))
        notifViewModel.boostResponse.observe(viewLifecycleOwner, NotificationObserver2(this))

        ownerProvider = CompositeDisposable()

        // The skeleton is set up before setBoostEnabled starts the first load, so a fast response
        // can call showContent and stop the delayed shimmer.
        showSkeleton()
        notifViewModel.setBoostEnabled(true, pageSize)
        LevelHelper.checkNotificationsEnabled(requireContext())
    }

    /**
     * Hides the content and shows the skeleton after a short delay, unless data arrived first.
     */
    fun showSkeleton() {
        dataShown = false
        retryView?.hideRetry()
        emptyView?.hide()
        loadingView?.dismiss()
        // The list stays hidden until showContent makes it visible again.
        sr_data.visibility = View.GONE

        coroutineScope.launch {
            // Example: if showContent runs 120 ms after this launch, dataShown is true at the 300
            // ms mark and the shimmer never starts. A null view means the view was destroyed, so
            // the synthetic views must not be touched.
            delay(300)
            if (dataShown || view == null)
                return@launch

            skeleton_notif.startShimmer()
            skeleton_notif.visibility = View.VISIBLE
        }
    }

    /**
     * The three ids are forwarded in order to getWorksheet. The context must be an Activity whose
     * application is App, because the cast reads daoSession from it. The worksheet lookup runs on
     * the IO dispatcher, and the result returns to the caller's dispatcher.
     */
    suspend fun fetchNotifications(context: Context, subject_id: String, level_id: String, worksheet_id: String): Worksheet? {
        return withContext(Dispatchers.Default) {
            val questionManager = QuestionRepository(context,
                ((context as Activity).application as App).daoSession
            )
            withContext(Dispatchers.IO) {
                questionManager.getWorksheet(subject_id, level_id, worksheet_id)
            }
        }
    }

    /**
     * Shows the loaded content and hides the skeleton.
     */
    fun showContent() {
        dataShown = true

        sr_data.visibility = View.VISIBLE
        skeleton_notif.stopShimmer()
        skeleton_notif.visibility = View.GONE
    }

    override fun onLoadMore() {
        // Comparing with != true treats a null LiveData value as not yet reached, so paging
        // continues until the view model reports true.
        if (notifViewModel.lastPageReached.value != true) {
            Timber.i("Info: Pagination NOT MAX YET")
            // Reads the last entry as the paging cursor, so the list must hold at least one entry
            // here. A null entry or a null id becomes an empty string.
            val notification = notifications[notifications.size - 1]
            val lastNotificationId = notification?.notificationId ?: ""
            // placeholder item for the loading row
            notifications.add(null)
            // Example: with 20 items the placeholder goes to index 20 and the adapter is told
            // about exactly that position.
            adapter?.notifyItemInserted(notifications.size - 1)
            notifViewModel.dismissNotification(pageSize, lastNotificationId)
        } else {
            Timber.i("Info: Pagination MAX")
        }
    }

    // ================================================================================
    // Lifecycle
    // ================================================================================

    override fun onStart() {
        super.onStart()
        AnalyticsHelper.setScreenName(activity, "Notifications")
    }

    override fun onDestroy() {
        // Setting dataShown here makes any pending skeleton block return early before it touches
        // views.
        dataShown = true
        ownerProvider?.dispose()
        coroutineJob.cancel()
        dialogHolder?.dialog?.dismiss()
        optionsDialogHolder?.dialog?.dismiss()
        loadingView?.dismiss()
        DialogFactory.dismiss(dialog)
        super.onDestroy()
    }

    override fun onDetach() {
        // Cancels the scope's context again in onDetach, which runs after onDestroy. A job that is
        // already cancelled stays cancelled.
        coroutineScope.coroutineContext.cancel()
        super.onDetach()
    }

    // ================================================================================
    // Listeners
    // ================================================================================
    override fun onOtherNotificationClicked() {
    }

    override fun onExamResultClicked() {
        startActivity(Intent(context, KotlinExamResultsActivity::class.java))
    }

    override fun onWorksheetClicked(studentId: String, subjectId: String, worksheetId: String) {

        // Online, the worksheet is downloaded through SyncManager. Offline, it is read from the
        // local database instead.
        val isOnline = NetworkChecker.isNetworkAvailable(activity, false)

        if (!isOnline) {
            // All three ids must be non-empty for the offline path. Otherwise the click does
            // nothing.
            if (studentId.isNotEmpty() && subjectId.isNotEmpty() && worksheetId.isNotEmpty()) {
                context?.let { context ->
                    coroutineScope.launch {
                        // Opens the worksheet only if the lookup returned one. A null result
                        // silently ends the coroutine.
                        fetchNotifications(context, studentId, subjectId, worksheetId)
                                ?.let { ToolbarHelper.openWorksheet(context, it, null, "Notifications", studentId) }
                    }
                }
            }
        } else {

            // The host activity must implement ItemsCallback or be null, because the cast to
            // ItemsCallback? throws on any other type.
            SyncManager.downloadWorksheets(context, studentId, subjectId, worksheetId, null, LoadingDialog2(context, null), activity as ItemsCallback?)

        }

    }

    override fun onStatisticsClicked(studentId: String, subjectId: String, topicId: String) {
        // Forwards the ids unchanged to the host's UserInfoCallback.
        statisticsListener?.onUserInfo(studentId, subjectId, topicId)
    }

    override fun onSeoReport(url: String) {
        val intent = Intent(context, WeeklyProgressActivity::class.java)
        // WeeklyProgressActivity receives the report address under the extra key "url".
        intent.putExtra("url", url)
        startActivity(intent)
    }

    override fun onBoostClicked(notifId: String) {
        // Passes the clicked notification's id to the view model. The results arrive through the
        // observers registered in onActivityCreated.
        notifViewModel.loadBoosts(notifId)
    }

    companion object {
        @JvmStatic
        fun newInstance(): KotlinNotificationFragment {
            val args = Bundle()
            val fragment = KotlinNotificationFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
