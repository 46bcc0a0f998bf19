/*
 * Shows a list of a student's bubble history records, driven by a SubscriptionViewModel built from
 * an injected factory. onCreate injects dependencies and builds the empty-state view, the retry
 * view, the list adapter and the upgrade fragment. It then hands this activity to the listener and
 * observer objects, shows the loading skeleton and asks the view model to load. The public methods
 * showHistories, hideList, updateVisibility, showSkeleton and hideSkeletonAfterDelay switch
 * between the list, the empty state, the skeleton and the upgrade panel. A successful result for
 * request code 51 forces a reload with the refresh spinner shown.
 */
package com.belritec.parent.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.belritec.parent.R
import app.ui.adapter.BubbleHistoryAdapter
import com.belritec.parent.config.App
import app.data.prefs.SessionUtils
import app.ui.errors.LoggingErrorHandler
import com.belritec.parent.fragments.UpgradePremiumSubscriptionFragment
import app.callback.AnalyticsProvider
import app.ui.handlers.BubbleHistoryAssignClickListener
import app.ui.handlers.BubbleHistoryObserver
import app.ui.handlers.BubbleHistoryRefreshListener
import app.ui.handlers.BubbleHistoryToggleObserver
import app.model.StudentRecord
import app.util.AnalyticsHelper
import app.util.ToolbarHelper
import app.viewmodel.student.SubscriptionViewModel
import app.ui.EmptyStateView
import app.ui.RetryView
import com.google.firebase.analytics.FirebaseAnalytics
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_kotlin_bubble_history.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KotlinBubbleHistoryActivity : AppCompatActivity(), UpgradePremiumSubscriptionFragment.InteractionListener, com.belritec.parent.interfaces.ProvideUserSession,
    AnalyticsProvider {
    private var adapter: BubbleHistoryAdapter? = null
    var loader: RetryView? = null
    override lateinit var analytics: FirebaseAnalytics
    private var emptyView: EmptyStateView? = null

    @Inject
    lateinit var bubbleHistoryViewModelFactory: ViewModelProvider.Factory

    var dialogHolder: LoggingErrorHandler? = null

    /**
     * The view model is created lazily by viewModels from bubbleHistoryViewModelFactory, so it
     * must not be read before the inject call in onCreate has set that factory.
     */
    val bubbleHistoryViewModel: SubscriptionViewModel by viewModels { bubbleHistoryViewModelFactory }

    /**
     * Wrapping the base context with ViewPump makes view inflation for this activity go through
     * ViewPump's interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is the value of Activity.RESULT_OK, so cancelled or failed results are ignored, as
        // are other request codes.
        if (resultCode == -1) {
            when (requestCode) {
                51 -> {
                        sr_history.isRefreshing = true
                        // Passes true here, whereas the first load in onCreate passes false.
                        bubbleHistoryViewModel.loadSubscriptions(true)
                }
            }
        }
    }

    override fun getUserSession(): app.model.User? = SessionUtils.getUser(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kotlin_bubble_history)

        (application as App).appComponent.bubbleHistoryComponent().inject(this)

        this.analytics = FirebaseAnalytics.getInstance(this)

        ToolbarHelper.setupToolbar(this, getString(R.string.title_bubble_menu), true,
                isToolbarTransparent = false
        )
        tv_action_right.text = getString(R.string.action_award)
        // The award action and the upgrade panel both start hidden. updateVisibility later shows
        // one of them and hides the other.
        tv_action_right.visibility = View.GONE
        subscribe_limitation.visibility = View.GONE

        this.emptyView = EmptyStateView(
                this,
                rl_content,
                getString(R.string.empty_bubble_history_message),
                getString(R.string.empty_bubble_history_detail)
        )

        sr_history.setColorSchemeColors(ContextCompat.getColor(this, R.color.accent_secondary))
        this.loader = RetryView(this, root)

        this.adapter = BubbleHistoryAdapter()
        rv_bubble_histories.layoutManager = LinearLayoutManager(this)
        rv_bubble_histories.setHasFixedSize(true)
        rv_bubble_histories.adapter = adapter

        // After recreation the fragment manager restores the fragment already in this container,
        // so this check keeps a second copy from being added.
        if (supportFragmentManager.findFragmentById(R.id.subscribe_limitation) !is UpgradePremiumSubscriptionFragment) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.subscribe_limitation, UpgradePremiumSubscriptionFragment.newInstance(), null)
            transaction.commit()
        }
        sr_history.setOnRefreshListener(BubbleHistoryRefreshListener(this))
        tv_action_right.setOnClickListener(BubbleHistoryAssignClickListener(this))

        // observe viewmodel
        bubbleHistoryViewModel.subscriptions.observe(this, BubbleHistoryObserver(this))
        bubbleHistoryViewModel.subscribed.observe(this, BubbleHistoryToggleObserver(this))

        // load data
        showSkeleton()
        bubbleHistoryViewModel.loadSubscriptions(false)

        // The student and subject ids are read from the stored session at the time onCreate runs.
        bubbleHistoryViewModel.subscribe(SessionUtils.getStudentId(this), SessionUtils.getSubjectId(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any dialog still held by dialogHolder so that it does not outlive the
        // activity's window.
        this.dialogHolder?.dialog?.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> false
        }
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHelper.setScreenName(this, "Bubble History")
    }

    /**
     * Acts on the activity passed in rather than on this. With true, the award action and content
     * become visible and the upgrade panel is hidden; false does the reverse.
     */
    fun updateVisibility(activity: KotlinBubbleHistoryActivity, visibility:Boolean){
        if(visibility){
            activity.tv_action_right.visibility =  View.VISIBLE
            activity.rl_content.visibility = View.VISIBLE
            activity.subscribe_limitation.visibility = View.GONE
        } else {
            activity.tv_action_right.visibility =  View.GONE
            activity.rl_content.visibility = View.GONE
            activity.subscribe_limitation.visibility = View.VISIBLE
        }

    }

    fun showHistories(items: List<StudentRecord>?) {

        // The balance is read from the session on every call and set on the adapter, and then only
        // position 0 is rebound.
        val balance = SessionUtils.getBubbleNumber(this)

        this.adapter?.balance = balance
        this.adapter?.notifyItemChanged(0)


        // A null list and an empty list both lead to hideList. A non-empty list replaces the
        // adapter's items and rebinds every row.
        items?.let { histories ->
            if (histories.isNotEmpty()) {
                emptyView?.hide()
                rv_bubble_histories.visibility = View.VISIBLE
                this.adapter?.let { historyAdapter ->
                    historyAdapter.items = histories
                    historyAdapter.notifyDataSetChanged()
                }
            } else {
                hideList()
            }
        } ?: hideList()
    }

    fun hideList(){
        emptyView?.show()
        rv_bubble_histories.visibility =  View.GONE
    }

    /**
     * The coroutine runs in lifecycleScope, so it is cancelled if the activity is destroyed during
     * the wait. The skeleton disappears about 600 ms after the call: a 300 ms delay followed by a
     * 300 ms fade.
     */
    fun hideSkeletonAfterDelay() {
        lifecycleScope.launch {
            // Delay 300ms before hiding the skeleton
            delay(300L)
            skeleton_bubble_history.stopShimmer()
            skeleton_bubble_history?.animate()
                    ?.alpha(0f)
                    ?.setDuration(300)
                    ?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            super.onAnimationEnd(animation)
                            // Alpha is reset to 1 after the view is hidden, so a later
                            // showSkeleton displays it fully opaque instead of invisible.
                            skeleton_bubble_history?.visibility = View.GONE
                            skeleton_bubble_history?.alpha = 1f
                        }
                    })
        }
    }

    fun showSkeleton() {
        // The retry and empty views are hidden first, so that only the shimmering skeleton is on
        // screen while data loads.
        loader?.hide()
        emptyView?.hide()
        skeleton_bubble_history.startShimmer()
        skeleton_bubble_history.visibility = View.VISIBLE
    }
}
