/*
 * Shows a student's attempt history as a paged list grouped by day, week or month, with a chart
 * row on top and a shimmer skeleton while the first page loads. Rows reach the list by two paths
 * that end in the same paging logic: loadAttempts pages through the local AttemptQuery repository
 * on the coroutine scope, while loadAttemptsFromDb starts LoadAttemptsDataService, whose pages and
 * progress come back through AttemptsReceiver. Both paths share attempts, pageIndex and
 * isLastPage, append each later page after removing the load-more placeholder, and hand the list
 * to refreshList. onAttach must run before any load because it creates the scope, and
 * onActivityCreated wires the adapter, tabs and receiver before it restores the last chosen tab.
 */
package com.belritec.parent.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.facebook.shimmer.ShimmerFrameLayout
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinWorksheetResultActivity
import com.belritec.parent.adapters.TopSnappedStickyLayoutManager
import com.belritec.parent.backgrounds.LoadAttemptsDataService
import com.belritec.parent.config.App
import com.google.android.material.tabs.TabLayout

import app.callback.DismissListener
import app.data.dao.AttemptQuery
import app.data.prefs.ContentPrefs
import app.data.prefs.SessionUtils
import app.listener.AttemptsTabListener
import app.listener.AttemptsRefreshListener
import app.logging.Logger
import app.model.DefaultItem
import app.model.ExamResult
import app.ui.EmptyStateView
import app.ui.LoadingView
import app.ui.adapter.AttemptHistoryAdapter
import app.ui.adapter.LoadMoreScrollListener
import app.util.AnalyticsHelper
import app.util.DateUtils
import app.util.LevelHelper
import app.util.NetworkChecker
import app.util.StringHelper
import app.util.ToolbarHelper
import app.util.UxCamTracker
import app.ViewIds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

/**
 * Acts as the adapter's load-more, item-click and chart listener; onActivityCreated passes this
 * fragment in all three roles.
 */
class AttemptsFragment : Fragment(), AttemptHistoryAdapter.OnLoadMoreListener, AttemptHistoryAdapter.OnItemClickListener,  AttemptHistoryAdapter.OnLoadChartListener {
    /**
     * Set in onStart and cleared by the first onItemClick, so only one click opens a result screen
     * until the fragment starts again.
     */
    var isStarted = false
    /**
     * Created in onAttach on the main dispatcher and cancelled in onDestroy; every launch in
     * loadAttempts and loadAttemptsFromDb needs onAttach to have run first.
     */
    lateinit var coroutineScope: CoroutineScope
    lateinit var coroutineJob: Job
    var loadingDialog: LoadingView? = null
    var attemptsReceiver: AttemptsReceiver? = null
    /**
     * Rows bound to the adapter. Null means no page is loaded yet, which makes the next page
     * replace the list and get the chart row instead of being appended.
     */
    var attempts: ArrayList<ExamResult>? = null
    var pendingAttempts: ArrayList<ExamResult>? = null
    var attemptsAdapter: AttemptHistoryAdapter? = null
    var attemptsRepository: AttemptQuery? = null
    /**
     * 0, 1 and 2 select the daily, weekly and monthly grouping, matching the tab index and the
     * analytics labels in onGroupingSelected.
     */
    var groupingMode:Int = 0
    private var emptyMessageView: EmptyStateView? = null
    var attemptsListener: DismissListener? = null
    /**
     * Page number passed to the repository; incremented once per received page and zeroed by
     * resetPaging.
     */
    private var pageIndex = 0
    /**
     * Set when a page comes back smaller than its page size; onLoadMore then does nothing until
     * resetPaging clears it.
     */
    private var isLastPage = false
    /**
     * Filled by readSelectedIds; a zero in either month or year stops the service path in
     * refreshAttempts and onGroupingSelected.
     */
    var month = 0
    var year = 0

    /**
     * Date sent to LoadAttemptsDataService; it is empty when validateDate rejects the chosen date.
     */
    var selectedDate: String? = null

    /**
     * Holds the UTC epoch seconds captured in getLastLoadedDate and is passed on to the service.
     */
    var dateFormatType: Int = 0
    /**
     * Taken from the last weekly row's incorrect field after each weekly page and passed to the
     * next weekly query; monthlyCursor likewise takes the last monthly row's skipped field.
     * resetPaging leaves both as they are.
     */
    var weeklyCursor = -1
    var monthlyCursor = -1

    /**
     * Runs after a first page is bound: waits 300 ms, stops the shimmer and fades the skeleton out
     * over 300 ms. At the end it hides the skeleton and puts alpha back to 1, because showSkeleton
     * only makes it visible and would otherwise bring back a fully transparent skeleton.
     */
    fun hideSkeleton() {
        lifecycleScope.launch {
            delay(300)
            view?.findViewById<ShimmerFrameLayout>(ViewIds.shimmer_attempt_history)?.stopShimmer()
            val historySkeleton = view?.findViewById<ConstraintLayout>(ViewIds.skeleton_attempt_history)
            if (historySkeleton != null) {
                historySkeleton.animate()?.alpha(0f)?.setDuration(300)
                    ?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            super.onAnimationEnd(animation)
                            view?.findViewById<ConstraintLayout>(ViewIds.skeleton_attempt_history)?.setVisibility(View.GONE)
                            view?.findViewById<ConstraintLayout>(ViewIds.skeleton_attempt_history)?.setAlpha(1f)
                        }
                    })
            }
        }
    }

    /**
     * Inflates the loading stub and wraps it. A ViewStub can be inflated only once, so every
     * caller creates the dialog only while loadingDialog is null.
     */
    fun createLoadingDialog() {
        val loadingHost = requireView().findViewById<ViewStub>(ViewIds.stub_loading)
        loadingHost!!.inflate()
        loadingDialog = LoadingView(context, view,
            83,
            R.color.accent_secondary)
    }

    /**
     * Chooses between the two load paths. With the download flag set or no network, it pages from
     * the local repository behind the loading dialog. Otherwise, unless a load is already running,
     * it reads the ids and asks the service for data, and it stops there if either id is zero.
     */
    fun refreshAttempts() {
        if (ContentPrefs.hasDownloadAttempts(context) || !NetworkChecker.isNetworkAvailable(context, false)) {
            if (loadingDialog == null) {
                createLoadingDialog()
            }
            loadingDialog!!.show()
            reloadAttempts()
        } else {
            if (!LevelHelper.isAttemptLoading(context)) {
                readSelectedIds()
                if (year == 0 || month == 0) return
                loadAttemptsFromDb()
            }
        }
    }

    /**
     * Starts again from page zero with attempts null, so the next page replaces the list.
     */
    fun reloadAttempts() {
        resetPaging()
        loadAttempts()
    }

    fun clearSelection() {
        ContentPrefs.setDownloadAttempts(context, false)
    }

    /**
     * Delegates to the companion version with this fragment.
     */
    fun onGroupingSelected(tabIndex: Int) = onGroupingSelected(this, tabIndex)

    fun resetPaging() {
        pageIndex = 0
        isLastPage = false
        attempts = null
    }

    // formats the stored last update of the selected year and month, empty when there is none
    fun getLastLoadedDate(): String {
        // A stored value of 0 means no recorded update and yields an empty string;
        // loadAttemptsFromDb then falls back to the newest attempt's date.
        val date = if (ContentPrefs.getLastUpdated(context, year.toString(), month.toString()) != 0L)
            DateUtils.formatDate(ContentPrefs.getLastUpdated(context, year.toString(), month.toString()), "yyyy-MM-dd", DateUtils.getTimeZone())
        else ""
        // Side effect: every call refreshes the epoch seconds that loadAttemptsFromDb later sends
        // to the service.
        dateFormatType = DateUtils.getUtcEpochSeconds()
        return date
    }

    /**
     * Finds the newest attempt for the selected year and month, picks a date from it and from the
     * stored last update, filters that date through validateDate and starts the service with it. A
     * failing repository query is swallowed and treated as no attempt.
     */
    fun loadAttemptsFromDb() {
        readSelectedIds()
        coroutineScope.launch {
            var attemptDate: ExamResult? = null
            try {
                attemptDate = attemptsRepository!!.findLatest(year, month)
            } catch (ignored: Exception) {
            }
            val d = attemptDate
            withContext(Dispatchers.Main) {
                var date = ""
                selectedDate = ""
                if (d != null) {
                    date = d.attemptDate ?: ""
                }
                var lastDate = getLastLoadedDate()
                if (!StringHelper.isBlankText(lastDate)) {
                    // Only the first space-separated part of the formatted date is compared. When
                    // it differs from the newest attempt's date, or no last update is stored, the
                    // attempt date wins. With no attempt either, an empty date goes to the
                    // service.
                    val parts = lastDate.split(" ".toRegex()).toTypedArray()
                    if (parts[0] != date) {
                        lastDate = date
                    }
                } else {
                    lastDate = date
                }
                selectedDate = lastDate
                selectedDate = validateDate(lastDate)
                LoadAttemptsDataService.start(context, selectedDate, groupingMode, dateFormatType)
            }
        }
    }

    /**
     * Hides the loading dialog and the empty state before starting the shimmer, so only the
     * skeleton is visible.
     */
    fun showSkeleton() {
        loadingDialog?.hide()
        emptyMessageView?.hide()
        view?.findViewById<ShimmerFrameLayout>(ViewIds.shimmer_attempt_history)?.startShimmer()
        view?.findViewById<ConstraintLayout>(ViewIds.skeleton_attempt_history)?.setVisibility(View.VISIBLE)
    }

    /**
     * Full reload: clearing the download flag makes refreshAttempts take the service path whenever
     * the network is available.
     */
    fun restartLoading() {
        showSkeleton()
        attempts = null
        resetPaging()
        ContentPrefs.setDownloadAttempts(context, false)
        refreshAttempts()
    }

    /**
     * Wires the list, tabs, refresh gesture and broadcast receiver before it selects the stored
     * tab, so the tab listener and the receiver exist before any load starts.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        UxCamTracker.tagScreenName(AttemptsFragment::class.java.simpleName)

        attemptsRepository = AttemptQuery((activity?.application as App).daoSession)

        attemptsAdapter = AttemptHistoryAdapter(
            requireActivity(),
            attemptsRepository!!,
            layoutInflater,
            groupingMode,
            requireView().findViewById<RecyclerView>(ViewIds.rv_attempted),
            this,
            this,
            this
        )
        val layoutManager = TopSnappedStickyLayoutManager(requireContext(), attemptsAdapter!!)
        requireView().findViewById<RecyclerView>(ViewIds.rv_attempted).layoutManager = layoutManager
        val adapter = attemptsAdapter!!
        // Reads back the layout manager that was just set; the load-more scroll listener is
        // attached only when it is non-null.
        val scrollLayoutManager = requireView().findViewById<RecyclerView>(ViewIds.rv_attempted).layoutManager as LinearLayoutManager?
        if (scrollLayoutManager != null) {
            requireView().findViewById<RecyclerView>(ViewIds.rv_attempted).addOnScrollListener(LoadMoreScrollListener(adapter, scrollLayoutManager))
        }
        requireView().findViewById<RecyclerView>(ViewIds.rv_attempted).adapter = attemptsAdapter
        // Each of the three tabs gets its own inflated title view; tabs 0, 1 and 2 correspond to
        // daily, weekly and monthly.
        val tabDaily = requireView().findViewById<TabLayout>(ViewIds.tl_attempted).getTabAt(0)
        var tabTitleView = layoutInflater.inflate(R.layout.tab_attempted, null)
        tabTitleView.findViewById<TextView>(R.id.tv_tab_title).text = getString(R.string.attempted_daily)
        tabDaily!!.customView = tabTitleView
        val tabWeekly = requireView().findViewById<TabLayout>(ViewIds.tl_attempted).getTabAt(1)
        tabTitleView = layoutInflater.inflate(R.layout.tab_attempted, null)
        tabTitleView.findViewById<TextView>(R.id.tv_tab_title).text = getString(R.string.attempted_weekly)
        tabWeekly!!.customView = tabTitleView
        val tabMonthly = requireView().findViewById<TabLayout>(ViewIds.tl_attempted).getTabAt(2)
        tabTitleView = layoutInflater.inflate(R.layout.tab_attempted, null)
        tabTitleView.findViewById<TextView>(R.id.tv_tab_title).text = getString(R.string.attempted_monthly)
        tabMonthly!!.customView = tabTitleView
        ToolbarHelper.setupTabs(
            requireContext(),
            requireView().findViewById(ViewIds.tl_attempted),
            156
        )
        requireView().findViewById<TabLayout>(ViewIds.tl_attempted).addOnTabSelectedListener(AttemptsTabListener(this))
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.sr_attemps).setOnRefreshListener(AttemptsRefreshListener(this))
        showSkeleton()

        // Matches the service's response action together with the default category.
        val filter = IntentFilter(action)
        filter.addCategory(Intent.CATEGORY_DEFAULT)
        attemptsReceiver = AttemptsReceiver()
        // Not exported from Android 13 (API 33), where the flag exists, so only broadcasts from
        // this app reach it. It is unregistered in onDestroy.
        getContext()?.let { attemptsReceiver?.let { it1 -> if (Build.VERSION.SDK_INT >= 33) it.registerReceiver(it1, filter, Context.RECEIVER_NOT_EXPORTED) else it.registerReceiver(it1, filter) } }

        // Resets paging, then restores the tab index that onGroupingSelected saved under
        // attempt_group_last_open, or 0 if none was saved.
        readSelectedIds()
        resetPaging()
        var tabIndex = 0
        if (context != null) {
            val pref = requireContext().getSharedPreferences("com.belritec.parent.preferences_app_key", Context.MODE_PRIVATE)
            tabIndex = pref.getInt("attempt_group_last_open", 0)
        }
        requireView().findViewById<TabLayout>(ViewIds.tl_attempted).getTabAt(tabIndex)!!.select()
    }

    /**
     * A blank student id zeroes year and month, which callers treat as nothing to load. Otherwise
     * year comes from the selected student id and month from the selected subject id, and toInt
     * throws if either id is not numeric.
     */
    private fun readSelectedIds() {
        if (StringHelper.isBlankText(SessionUtils.getSelectedStudentId(context))) {
            year = 0
            month = 0
            return
        }
        year = SessionUtils.getSelectedStudentId(context)!!.toInt()
        month = SessionUtils.getSelectedSubjectId(context)!!.toInt()
    }

    // keeps the date only if it lies within the last day
    private fun validateDate(date: String): String {
        // Blank input is returned unchanged.
        if (StringHelper.isBlankText(date)) {
            return date
        }
        try {
            val selectedDate = DateUtils.parseLocalizedDate(context, date,
                "yyyy-MM-dd")
            val currentDate = Date()
            // Example: a date parsed to 30 hours ago gives a difference above 86,400,000 ms and
            // returns an empty string. A future date gives a negative difference and is also
            // dropped. A parse failure is logged and yields an empty string as well.
            val difference = currentDate.time - selectedDate!!.time
            return if (difference > TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS) || difference < 0) {
                ""
            } else date
        } catch (e: Exception) {
            Logger.error("Error: " + e.message)
        }
        return ""
    }

    /**
     * Stores a weak reference so the companion resetPaging reaches the live fragment without
     * keeping it alive, and creates a fresh job and main-thread scope on each attach. The host
     * becomes the dismiss listener only if it implements DismissListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        current = java.lang.ref.WeakReference(this)
        coroutineJob = Job()
        coroutineScope = CoroutineScope(Dispatchers.Main.plus(coroutineJob))

        if (context is DismissListener) {
            attemptsListener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.debug("TEST_RENDER", "start : " + System.currentTimeMillis())
        val view = inflater
            .inflate(R.layout.fragment_attempts, container, false)

        Logger.debug("TEST_RENDER", "end : " + System.currentTimeMillis())
        // Binds ButterKnife to the inflated view before returning it.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job ends any pending page loads; the receiver unregistered next is the
        // one registered in onActivityCreated.
        coroutineScope.coroutineContext.cancel()
        getContext()?.unregisterReceiver(attemptsReceiver)
    }

    override fun onDetach() {
        super.onDetach()
        attemptsListener = null
    }

    /**
     * Swaps every header row (attempted -1) for a DefaultItem holding the header's values under
     * other fields: correct goes to score, incorrect to noQuestion and skipped to totalMarks. It
     * runs on each refreshList pass over the whole list.
     */
    fun replaceDateHeaders() {
        if (attempts != null) {
            for (i in attempts!!.indices) {
                if (attempts!![i].attempted == -1) {
                    val header = attempts!![i]
                    val item: ExamResult = DefaultItem()
                    item.attempted = -1
                    item.attemptDate = header.attemptDate
                    item.score = 0
                    item.noQuestion = 0
                    item.totalMarkAwarded = 0
                    item.totalMarks = 0
                    item.score = header.correct
                    item.noQuestion = header.incorrect
                    item.totalMarks = header.skipped
                    // The monthly section title reads the month from incorrect and the year from skipped.
                    item.incorrect = header.incorrect
                    item.skipped = header.skipped
                    attempts!![i] = item
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        isStarted = true
        AnalyticsHelper.setScreenName(activity,"Attempts")
    }

    /**
     * Runs the query for the current grouping on the IO dispatcher. Daily asks for 2 × 40 = 80
     * rows and weekly or monthly for 40, matching the sizes that loadAttempts and the receiver use
     * to detect the last page. Any other grouping value returns an empty list.
     */
    suspend fun fetchAttempts(): ArrayList<ExamResult> = withContext(Dispatchers.IO) {
        var results = ArrayList<ExamResult>()
        val PAGE_SIZE = 40
        when (groupingMode) {
            0 -> {
                results = ArrayList(attemptsRepository!!.listDaily(year, month, pageIndex, 2*PAGE_SIZE))
            }
            1 -> {
                results = ArrayList(attemptsRepository!!.queryWeeksOfMonth(year, month, pageIndex, PAGE_SIZE,  weeklyCursor))
                if(results.size >0){
                    weeklyCursor = results[results.size-1].incorrect
                }

            }
            2 -> {
                results = ArrayList(attemptsRepository!!.queryMonthlyTotals(year, month, pageIndex, PAGE_SIZE))
                if(results.size >0){
                   monthlyCursor = results[results.size-1].skipped
                }

            }
        }
        results
    }

    /**
     * Appends a placeholder row (attempted -100) and then loads the next page. The load removes
     * the last row before appending, so that row must be this placeholder.
     */
    override fun onLoadMore() {
        if (isLastPage) return
        if (attempts != null) {
            // add a item temporally
            val loadMoreItem = ExamResult()
            loadMoreItem.attempted = -100
            loadMoreItem.noQuestion = 0
            attempts!!.add(loadMoreItem)
            attemptsAdapter!!.notifyItemInserted(attempts!!.size - 1)
            loadAttempts()
        }
    }

    /**
     * Opens the result screen with the row at position and its type. The analytics event is logged
     * for the type even when the list is empty.
     */
    override fun onItemClick(position: Int, type: Int) {
        if (!isStarted) return
        isStarted = false

        if ((attempts != null) && (attempts!!.size > 0)) {
            val intent = Intent(context, KotlinWorksheetResultActivity::class.java)
            intent.putExtra("param_attempt_type", type)
            intent.putExtra("param_attempt_data", attempts!![position])
            startActivity(intent)
        }
        when (type) {
            0 -> {
                AnalyticsHelper.logEvent( activity, "Attempts", "Open Attempt Detail", "Daily", 1)
            }
            1 -> {
                AnalyticsHelper.logEvent( activity, "Attempts", "Open Attempt Detail", "Weekly", 1)
            }
            2 -> {
                AnalyticsHelper.logEvent( activity, "Attempts", "Open Attempt Detail", "Monthly", 1)
            }
            else -> {
            }

        }

    }

    override fun onLoadChart() {
    }

    /**
     * Loads the next repository page and merges it into attempts, and stops if the view is already
     * gone. Example: a daily page of 57 rows is under 80, so isLastPage becomes true and
     * onLoadMore stops asking.
     */
    private fun loadAttempts() {
        coroutineScope.launch {
            reloadGroupIds(this@AttemptsFragment)
            val results: ArrayList<ExamResult> = fetchAttempts()
            if (view == null) return@launch
            loadingDialog?.hide()
            var pageSize = 0
            when (groupingMode) {
                0 -> {
                    pageSize = 80
                }
                2, 1 -> {
                    pageSize = 40
                }
            }

            if (results.size < pageSize) {
                isLastPage = true
            }
            pageIndex++
            if (attempts == null) {
                // On the first page the returned list itself becomes attempts. A chart row
                // (attempted -2) goes in at index 0 and the adapter is told a chart is pending;
                // refreshList with true sets the adapter period and scrolls to the top.
                attempts = results

                // add the chart row at the first position
                val loadMoreItem = ExamResult()
                loadMoreItem.attempted = -2
                attempts!!.add(0, loadMoreItem)
                attemptsAdapter!!.pendingChartLoad = true

                refreshList(this@AttemptsFragment, true)
                hideSkeleton()
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.sr_attemps).isRefreshing = false
            } else {

                // remove fetching item
                attempts!!.removeAt(attempts!!.size - 1)
                // The adapter gets the list after the placeholder is removed and before the page
                // is added; refreshList then binds it again with the new rows.
                attemptsAdapter!!.setDataSet(attempts!!)
                attempts!!.addAll(results)
                refreshList(this@AttemptsFragment, false)
            }
            // Cleared after either branch so the adapter can ask for another page.
            attemptsAdapter!!.loadingMore = false
        }
    }

    /**
     * Handles the service's broadcasts: errors, a finished page (loading type -1) merged like
     * loadAttempts does, and progress updates, where 201 shows a message and 203 drives the
     * progress bar.
     */
    inner class AttemptsReceiver: BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val hasError = intent.getBooleanExtra("param_load_attempts_error", false)
            if (hasError) {
                val errorMessage = intent.getStringExtra("param_load_attempts_message")
                val errorCode = intent.getStringExtra("param_load_attempts_code")
                // With no error code a non-blank message is shown as a toast; code 300-05 calls
                // the host dismiss listener; any other code is ignored. Error broadcasts never
                // change the list.
                if (errorCode == null || errorCode == "") {
                    if (StringHelper.isBlankText(errorMessage)) {
                        return
                    }
                    Toast.makeText(this@AttemptsFragment.context, errorMessage, Toast.LENGTH_SHORT).show()
                } else {
                    if (errorCode == "300-05") {
                        if (attemptsListener != null) {
                            attemptsListener!!.onDismiss()
                        }
                    }
                }
                return

            } else {
                // Page and progress broadcasts are dropped once the view is gone.
                if (view == null) return
                var loadingType = intent.getIntExtra("param_loading_type", 0)
                if (loadingType == -1) {
                    loadingDialog?.hide()
                    // Uses the same page-size check, page increment and first-page or append
                    // handling as loadAttempts. A broadcast without the data extra is ignored.
                    val entries = intent.getParcelableArrayListExtra<ExamResult>("param_load_attempts_data")
                    if (entries != null) {
                        var pageSize = 0
                        when (groupingMode) {
                            0 -> pageSize = 80
                            2, 1 -> pageSize = 40
                        }

                        if (entries.size < pageSize) {
                            isLastPage = true
                        }
                        pageIndex++
                        if (attempts == null) {
                            attempts = entries

                            // add the chart row at the first position
                            val loadMoreItem = ExamResult()
                            loadMoreItem.attempted = -2
                            attempts!!.add(0, loadMoreItem)
                            attemptsAdapter!!.pendingChartLoad = true
                            refreshList(this@AttemptsFragment, true)

                            hideSkeleton()
                            requireView().findViewById<SwipeRefreshLayout>(ViewIds.sr_attemps).isRefreshing = false
                        } else {

                            // remove fetching item
                            attempts!!.removeAt(attempts!!.size - 1)
                            attemptsAdapter!!.setDataSet(attempts!!)
                            attempts!!.addAll(entries)
                            refreshList(this@AttemptsFragment, false)
                        }
                        attemptsAdapter!!.loadingMore = false
                    }
                } else {
                    val message = intent.getStringExtra("param_load_attempts_progress")
                    when (loadingType) {
                        201 -> {
                            if (loadingDialog == null) {
                                createLoadingDialog()
                            }
                            var string = ""
                            if (message != null) {
                                string = message
                            }
                            // Creates the dialog on first use; a null message shows empty text.
                            loadingDialog!!.apply { setLoadText(string); show() }
                        }
                        203 -> {
                            val progress = intent.getIntExtra("param_load_attempts_progress_value", 0)

                            if (loadingDialog == null) {
                                createLoadingDialog()
                            }
                            var text = ""
                            if (message != null) {
                                text = message
                            }
                            // Both the bar progress and the bar text take the same message.
                            loadingDialog!!.setBarProgress(progress, text)
                            text = ""
                            if (message != null) {
                                text = message
                            }
                            loadingDialog!!.setBarText(text)

                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val LOAD_ATTEMPTS_RESPONSE_ACTION = "com.belritec.parent.attempts.LOAD_ATTEMPTS_RESPONSE"
        /**
         * Intent action that the receiver filters on.
         */
        val action: String
            get() = LOAD_ATTEMPTS_RESPONSE_ACTION

        /**
         * Weak reference to the most recently attached fragment, set in onAttach.
         */
        private var current: java.lang.ref.WeakReference<AttemptsFragment>? = null

        /** Called by LoadAttemptsDataService on each broadcast: the shown tab pages again from the start. */
        fun resetPaging() {
            current?.get()?.resetPaging()
        }

        @JvmStatic
        fun newInstance(): AttemptsFragment {
            val bundle = Bundle()
            val fragment = AttemptsFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Re-reads year and month before each repository page, so a changed selection takes
         * effect.
         */
        private fun reloadGroupIds(fragment: AttemptsFragment) {
            fragment.readSelectedIds()
        }

        /**
         * Shows the empty state when there is no list or the fragment is detached, and otherwise
         * shows and binds the list. The emptyMessageView null check keeps the single-use stub from
         * being inflated twice. Errors while binding are logged and not rethrown.
         */
        private fun refreshList(fragment: AttemptsFragment, refresh: Boolean) {
            if ((fragment.attempts == null) || (fragment.context == null)) {
                fragment.requireView().findViewById<TabLayout>(ViewIds.tl_attempted).setVisibility(View.GONE)
                fragment.requireView().findViewById<RecyclerView>(ViewIds.rv_attempted).setVisibility(View.GONE)
                if (fragment.emptyMessageView == null) {
                    val emptyMessageHost = fragment.requireView().findViewById<ViewStub>(ViewIds.stub_empty_message)
                    emptyMessageHost!!.inflate()
                    fragment.emptyMessageView = EmptyStateView(
                        fragment.context,
                        fragment.getView() as ViewGroup,
                        fragment.getString(R.string.empty_attempts_message),
                        fragment.getString(R.string.empty_attempts_detail)
                    )
                }
                fragment.emptyMessageView!!.show()
            } else {
                if (fragment.emptyMessageView != null) {
                    fragment.emptyMessageView!!.hide()
                }
                fragment.requireView().findViewById<TabLayout>(ViewIds.tl_attempted).setVisibility(View.VISIBLE)
                fragment.requireView().findViewById<RecyclerView>(ViewIds.rv_attempted).setVisibility(View.VISIBLE)
                try {
                    fragment.replaceDateHeaders()
                    if (refresh) {
                        fragment.attemptsAdapter!!.period = fragment.groupingMode
                        val layoutManager = fragment.requireView().findViewById<RecyclerView>(ViewIds.rv_attempted).layoutManager as LinearLayoutManager?
                        layoutManager!!.scrollToPositionWithOffset(0, 0)
                    }
                    fragment.attemptsAdapter!!.setDataSet(fragment.attempts!!)
                } catch (e: Exception) {
                    Logger.error("Error: " + e.message)
                }
            }
        }

        /**
         * Sets the grouping for indexes 0 to 2 and logs it. Any other index keeps the previous
         * grouping but is still saved. The index is stored so onActivityCreated can reopen the
         * same tab, and the load then follows the same path choice as refreshAttempts.
         */
        fun onGroupingSelected(fragment: AttemptsFragment, tabIndex: Int) {
            when (tabIndex) {
                0 -> {
                    fragment.groupingMode = 0
                    AnalyticsHelper.logEvent( fragment.activity, "Attempts", "Select Grouping", "Daily", 1)
                }
                1 -> {
                    fragment.groupingMode = 1
                    AnalyticsHelper.logEvent( fragment.activity, "Attempts", "Select Grouping", "Weekly", 1)
                }
                2 -> {
                    fragment.groupingMode = 2
                    AnalyticsHelper.logEvent( fragment.activity, "Attempts", "Select Grouping", "Monthly", 1)
                }
            }
            val context = fragment.context
            if (context != null) {
                val pref = context.getSharedPreferences("com.belritec.parent.preferences_app_key", Context.MODE_PRIVATE)
                pref.edit().putInt("attempt_group_last_open", tabIndex).apply()
            }

            if (ContentPrefs.hasDownloadAttempts(fragment.context) || !NetworkChecker.isNetworkAvailable(fragment.context, false)) {
                if (fragment.loadingDialog == null) {
                    fragment.createLoadingDialog()
                }
                fragment.loadingDialog!!.show()
                fragment.reloadAttempts()
            } else {
                if (!LevelHelper.isAttemptLoading(fragment.context)) {
                    fragment.readSelectedIds()
                    if (fragment.year == 0 || fragment.month == 0) return
                    fragment.loadAttemptsFromDb()
                }
            }
        }
    }



}
