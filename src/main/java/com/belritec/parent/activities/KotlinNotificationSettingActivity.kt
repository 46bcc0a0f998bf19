/*
 * Runs the notification settings screen by building its view model factory by hand from providers
 * taken from the app component. It then wires a list adapter, a bottom loading banner and listener
 * and observer objects that each receive the activity. Those helpers reach the private adapter and
 * view model through the companion accessors. onCreate must assign
 * notificationSettingViewModelFactory before the view model is first read. The screen shows the
 * banner and then starts loading by calling setAutomatic(true).
 */
package com.belritec.parent.activities

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belritec.parent.R
import app.ui.adapter.NotificationSettingAdapter
import app.callback.AnalyticsProvider
import com.belritec.parent.config.App
import com.belritec.parent.di.components.DaggerAppComponent
import com.belritec.parent.di.factories.ConverterProvider
import com.belritec.parent.di.factories.InterceptorProvider
import app.data.providers.ViewModelFactory
import app.ui.errors.LoggingErrorHandler
import app.ui.handlers.NotificationChangeObserver
import app.ui.handlers.NotificationSettingClickListener
import app.ui.handlers.NotificationSettingListener
import app.ui.handlers.NotificationSettingLoadObserver
import com.belritec.parent.inject.modules.ActivityProvider
import com.belritec.parent.inject.modules.ApiServiceProvider
import com.belritec.parent.inject.modules.AppContextProvider
import com.belritec.parent.inject.modules.PreferencesProvider
import app.model.NotificationSetting
import com.belritec.parent.repositories.notificationsetting.NotificationSettingRepositoryProvider
import app.ui.LoadingView
import com.belritec.parent.utils.HttpLoggingProvider
import com.belritec.parent.utils.NetworkCheckerProvider
import app.util.ToolbarHelper
import app.notif.NotificationSettingViewModelImpl
import com.belritec.parent.viewmodels.notificationsetting.NotificationSettingViewModelImplProvider
import app.notif.NotificationSettingViewModel
import com.google.common.collect.ImmutableMap
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.internal.InstanceFactory
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.util.ArrayList

class KotlinNotificationSettingActivity : AppCompatActivity(), AnalyticsProvider {

    //Loading view at the bottom of the page
    var messageBanner: LoadingView? = null

    //ViewModel setup
    lateinit var notificationSettingViewModelFactory: ViewModelProvider.Factory

    /**
     * The factory lambda is read only on first access, so notificationSettingViewModelFactory must be
     * assigned before anything touches notificationSettingViewModel; otherwise the lateinit read throws.
     */
    private val notificationSettingViewModel: NotificationSettingViewModel by ViewModelLazy(
        NotificationSettingViewModel::class,
        { viewModelStore },
        { notificationSettingViewModelFactory })

    //Dialog holders
    var loadingDialogHolder: LoggingErrorHandler? = null
    /**
     * Both holders are nullable and may hold no dialog, so onDestroy checks each one before
     * dismissing it.
     */
    var errorDialogHolder: LoggingErrorHandler? = null

    //Handles notification settings
    private lateinit var adapter: NotificationSettingAdapter

    /**
     * Wraps the base context with ViewPump so that every layout inflated in this activity passes
     * through its interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.activity_kotlin_notification_setting)

        //Build the view model factory from the app component's providers
        val appComponent = (application as App).appComponent as DaggerAppComponent
        appComponent.notificationSettingComponent()
        val appContextProvider = AppContextProvider(appComponent.appProvider)
        val preferencesProvider = PreferencesProvider(appContextProvider)
        // InstanceFactory gives a provider that always returns this activity instance.
        val activityProvider = ActivityProvider(InstanceFactory.create(this))
        // Combines the converter, HTTP logging and interceptor singletons with this activity and
        // the component's base URL to build the API service.
        val apiServiceProvider = ApiServiceProvider(
            ConverterProvider.InstanceHolder.INSTANCE,
            HttpLoggingProvider.InstanceHolder.INSTANCE,
            activityProvider,
            InterceptorProvider.InstanceHolder.INSTANCE,
            appComponent.baseUrlProvider
        )
        val repositoryProvider = NotificationSettingRepositoryProvider(
            preferencesProvider,
            apiServiceProvider,
            NetworkCheckerProvider(appComponent.appProvider)
        )
        val viewModelProvider = NotificationSettingViewModelImplProvider(repositoryProvider)

        // The same provider is registered under both the implementation class and the interface.
        // ViewModelLazy asks for NotificationSettingViewModel, so that key is the one used here.
        notificationSettingViewModelFactory = ViewModelFactory(
            ImmutableMap.of(
                NotificationSettingViewModelImpl::class.java, viewModelProvider,
                NotificationSettingViewModel::class.java, viewModelProvider
            )
        );
        // The analytics getter reads this lateinit field, so any call before this line throws.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        //Set Toolbar title
        ToolbarHelper.setupToolbar(this, getString(R.string.title_notification_settings), true, false)

        //set message banner
        messageBanner = LoadingView(
            this,
            this.findViewById<LinearLayout>(R.id.root),
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            R.color.accent_secondary
        )

        //Recycler view adapter to display notification settings
        adapter = NotificationSettingAdapter(ArrayList<NotificationSetting>())

        //Set links and listeners for handling notifications
        val recyclerView: RecyclerView = findViewById(R.id.recycler_notif_setting);
        // Vertical and not reversed, so the first setting appears at the top.
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapter

        // Listeners get the activity itself and go through the companion accessors to the adapter
        // and view model.
        messageBanner?.setRefreshListener(NotificationSettingClickListener(this));
        adapter.listener = NotificationSettingListener(this)

        //Observers for different notification changes
        notificationSettingViewModel.getNotificationSettingList().observe(
            this,
            NotificationSettingLoadObserver(this)
        )

        notificationSettingViewModel.getNotificationSetting().observe(
            this,
            NotificationChangeObserver(this)
        )

        // The banner is shown before the load request so that it is visible while the settings are
        // fetched.
        messageBanner?.show()

        //API request to retrieve notification settings
        notificationSettingViewModel.setAutomatic(true)
    }

    override fun onDestroy() {
        // Dismissing before super.onDestroy closes any open dialog while its window still exists.
        if (loadingDialogHolder?.dialog != null) {
            loadingDialogHolder!!.dialog?.dismiss()
        }

        if (errorDialogHolder?.dialog != null) {
            errorDialogHolder!!.dialog?.dismiss()
        }

        super.onDestroy()
    }

    /**
     * The home id is the toolbar's up button, and it behaves like a back press. Any other item
     * returns false without calling super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            } else -> return false
        }
    }

    override val analytics: FirebaseAnalytics get() {
        return firebaseAnalytics;
    }

    lateinit var firebaseAnalytics: FirebaseAnalytics

    companion object {
        @JvmStatic
        fun getAdapter(activity: KotlinNotificationSettingActivity) = activity.adapter

        @JvmStatic
        fun viewModelOf(activity: KotlinNotificationSettingActivity) = activity.notificationSettingViewModel
    }
}
