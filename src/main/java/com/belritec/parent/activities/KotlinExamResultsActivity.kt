/*
 * Lists exam results for the student and subject stored in SessionUtils, fetched from AppApi with
 * RxJava and shown in a swipe-refreshable RecyclerView. onCreate wires the views and creates a
 * main-thread coroutine scope and a CompositeDisposable, then launches ExamResultsLoader.
 * loadExamResults sends the request, and ExamLoadCallback turns the response into an error dialog
 * with the empty state, the retry view, or an ExamResultsLoadingJob. A skeleton appears only if
 * loading outlasts 300 ms, and the shared isSkeletonCancelled flag lets hideSkeleton suppress it.
 * Tapping the title opens StudentSubjectFragment on the back stack, and picking a student resets
 * paging and reloads.
 */
package com.belritec.parent.activities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ViewIds
import app.ui.adapter.ExamScoreAdapter
import app.api.ApiClientHolder
import app.api.AppApi
import app.callback.AnalyticsProvider
import app.data.prefs.SessionUtils
import app.data.dao.ExamScoreLoader
import app.data.dao.SubjectQueries
import app.ui.handlers.ExamResultDismissListener
import app.ui.handlers.ExamResultsAddClickListener
import app.ui.handlers.ExamResultsLoader
import app.ui.handlers.ExamResultsLoadingJob
import app.ui.handlers.ExamResultsRefreshListener
import app.ui.handlers.PagingScrollListener
import app.model.ExamRecord
import app.model.StudentSubject
import app.model.TopicsResponse
import app.util.AnalyticsHelper
import app.util.ErrorReporter
import app.util.ErrorLogger
import app.util.NetworkChecker
import app.util.StringHelper
import app.util.ToolbarHelper
import app.ui.DialogFactory
import app.ui.EmptyStateView
import app.ui.LoadingView
import app.ui.RetryView
import com.facebook.shimmer.ShimmerFrameLayout
import com.belritec.parent.R
import com.belritec.parent.config.App
import com.belritec.parent.fragments.StudentSubjectFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.analytics.FirebaseAnalytics
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Acts as the list's click listener, the subject fragment's selection listener, the analytics
 * provider and the app bar offset listener, so the adapter, fragment and app bar call back into
 * this one instance.
 */
class KotlinExamResultsActivity : AppCompatActivity(),
    ExamScoreAdapter.ExamClickListener, StudentSubjectFragment.OnStudentSelectedListener, AnalyticsProvider,
    AppBarLayout.OnOffsetChangedListener {
    /**
     * Firebase analytics instance
     */
    override lateinit var analytics: FirebaseAnalytics

    /**
     * The result list instance
     */
    var examResults: ArrayList<ExamRecord>? = null

    /**
     * The exam results adapter
     */
    var examAdapter: ExamScoreAdapter? = null

    /**
     * Added to the back stack by the title click in popup mode, after setItems has given it the
     * current subjectList.
     */
    var subjectFragment: StudentSubjectFragment? = null

    /**
     * The student subject list
     */
    var subjectList: List<StudentSubject>? = null

    /**
     * The empty state view instance
     */
    private var emptyStateView: EmptyStateView? = null

    /**
     * Disposables instance
     */
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * Repository built on the DAO session
     */
    var studentExamRepository: SubjectQueries? = null

    /**
     * Repository built on the DAO session
     */
    var examResultRepository: ExamScoreLoader? = null

    /**
     * The error state view.
     */
    var errorStateView: RetryView? = null

    /**
     * The action bar helper handler
     */
    var actionBarHelper: LoadingView? = null

    /**
     * Whether this is the initial load
     */
    var isInitialLoad = false

    var isTitleExpanded: Boolean = false

    /**
     * The error dialog
     */
    var resultDialog: Dialog? = null

    /**
     * The coroutine job instance
     */
    private lateinit var coroutineJob: Job

    /**
     * The coroutine scope instance
     */
    lateinit var coroutineScope: CoroutineScope

    /**
     * The placeholder view.
     */
    var placeholderView: View? = null

    /**
     * The loading view for the content.
     */
    var loadingView: View? = null

    /**
     * Whether the delayed skeleton should no longer be shown
     */
    private var isSkeletonCancelled = false

    /**
     * The three paging fields are reset together in onStudentSelected before results for a new
     * selection are loaded.
     */
    var isLastPageLoaded: Boolean = false
    var isLoadingPage: Boolean = false
    var lastResultId: String? = ""

    /**
     * Wrapping the base context routes views inflated by this activity through ViewPump's
     * interceptors.
     */
    public override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * A RESULT_OK return with request code 54 or 55 reloads the whole list. Code 55 is the one
     * onItemClick uses to open the detail screen. Other codes and cancelled results leave the list
     * as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 54) {
                loadExamResults()
            } else if (requestCode == 55) {
                loadExamResults()
            }
        }
    }

    /**
     * Popping the subject fragment returns the title to popup mode, so the next tap opens the list
     * again instead of going back.
     */
    override fun onBackPressed() {
        // When a fragment is on the back stack, restore the title's popup click mode
        if (supportFragmentManager.backStackEntryCount != 0) {
            setTitleClickMode(true)
        }
        super.onBackPressed()
    }

    /**
     * setContentView must run before the findViewById calls. The scope, the repositories and
     * compositeDisposable are all created before the loader coroutine is launched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kotlin_exam_results)

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this)

        // Configure the coroutine job
        coroutineJob = Job()
        // Dispatchers.Main lets every coroutine in this scope touch views directly. Sharing
        // coroutineJob lets onDestroy cancel all of them with one call.
        coroutineScope = CoroutineScope(Dispatchers.Main + coroutineJob)

        ToolbarHelper.setupToolbar(this, "", true, false)

        actionBarHelper = LoadingView(this, findViewById<View>(ViewIds.rl_action_bar) as LinearLayout,
                81, R.color.accent_secondary)

        findViewById<View>(ViewIds.tv_action_right).visibility = View.GONE
        findViewById<View>(ViewIds.iv_notification).visibility = View.GONE

        // Setup the refresh colors
        (findViewById<View>(ViewIds.srl_exam_scores) as SwipeRefreshLayout).setColorSchemeColors(
                ContextCompat.getColor(this, R.color.accent_secondary))

        examAdapter = ExamScoreAdapter(this)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        (findViewById<View>(ViewIds.rv_exam_scores) as RecyclerView).layoutManager = layoutManager
        (findViewById<View>(ViewIds.rv_exam_scores) as RecyclerView).adapter = examAdapter

        (findViewById<View>(ViewIds.srl_exam_scores) as SwipeRefreshLayout).setOnRefreshListener(ExamResultsRefreshListener(this))
        // The refresh, add and paging listeners each receive this activity and act on it.
        findViewById<View>(ViewIds.bt_add).setOnClickListener(ExamResultsAddClickListener(this))
        (findViewById<View>(ViewIds.rv_exam_scores) as RecyclerView).addOnScrollListener(PagingScrollListener(this))

        // At default, set click mode
        setTitleClickMode(true)

        // Get the repositories from database.
        studentExamRepository = SubjectQueries((application as App).daoSession)
        examResultRepository = ExamScoreLoader((application as App).daoSession)
        // firstLoad starts as true and is handed by reference to ExamResultsLoader.
        val firstLoad = Ref.BooleanRef()
        firstLoad.element = true

        // Create the composite disposable
        compositeDisposable = CompositeDisposable()

        // Load the records
        coroutineScope.launch { ExamResultsLoader(this@KotlinExamResultsActivity, firstLoad).invoke(this) }
    }

    /**
     * isSkeletonCancelled is set first so a pending delayed skeleton block will not show views on
     * a finishing activity. Disposing stops RxJava from delivering a late response to
     * ExamLoadCallback. Dismissing resultDialog keeps the dialog from outliving its window.
     */
    override fun onDestroy() {
        // Cancel skeleton set visible directly.
        isSkeletonCancelled = true
        // clean the composite disposable
        compositeDisposable?.dispose()

        // Cancel all coroutines
        coroutineJob.cancel()

        // Destroy the error dialog
        resultDialog?.dismiss()

        super.onDestroy()
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so an open subject fragment is popped
     * rather than the activity finished. Any other item returns false and is left to default
     * handling.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        return false
    }

    /**
     * Paired with onResume: the offset listener is attached only while the activity is in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        (findViewById<View>(ViewIds.abl_exam_res) as AppBarLayout).removeOnOffsetChangedListener(this)
    }

    override fun onResume() {
        super.onResume()
        (findViewById<View>(ViewIds.abl_exam_res) as AppBarLayout).addOnOffsetChangedListener(this)
    }

    /**
     * Runs on each start, so the screen name is logged again whenever the activity becomes
     * visible.
     */
    override fun onStart() {
        super.onStart()

        // Log screen visited
        AnalyticsHelper.setScreenName(this, "Results List")
    }

    /**
     * Loads the exam results
     */
    fun loadExamResults() {
        // Offline handling shows the add button, stops the skeleton and refresh spinner, and shows
        // the retry view, creating it on first use. Retrying hides the view and calls this method
        // again.
        if (!NetworkChecker.isNetworkAvailable(this, true)) {
            findViewById<View>(ViewIds.bt_add).visibility = View.VISIBLE
            hideSkeleton()
            (findViewById<View>(ViewIds.srl_exam_scores) as SwipeRefreshLayout).isRefreshing = false
            if (errorStateView == null) {
                initErrorView()
            }
            errorStateView?.show()
            return
        }

        // Create the API service
        val apiService = ApiClientHolder.getApiService().create(AppApi::class.java)

        // The selected student and subject
        val studentId = SessionUtils.getStudentId(this)
        // Both IDs are read at request time, so a selection changed in onStudentSelected is picked
        // up by the next call.
        val subjectId = SessionUtils.getSubjectId(this)

        // Load the exam results
        compositeDisposable?.add(apiService
                .getExamScoreList(
                        App.getApiKey(),
                        SessionUtils.getUser(this)?.userUid,
                        studentId,
                        subjectId,
                        true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ExamLoadCallback(this, subjectId, studentId), object : Consumer<Throwable> {
                    // Failure path: it mirrors the offline branch after reporting the throwable
                    // through ErrorLogger.
                    override fun accept(throwable: Throwable) {
                        // Report the error
                        ErrorLogger.report(this@KotlinExamResultsActivity, "Download Exam Results",
                                null,
                                throwable, false)

                        findViewById<View>(ViewIds.bt_add).visibility = View.VISIBLE
                        hideSkeleton()
                        (findViewById<View>(ViewIds.srl_exam_scores) as SwipeRefreshLayout).isRefreshing = false
                        if (errorStateView == null) {
                            initErrorView()
                        }
                        errorStateView?.show()
                    }
                }))
    }

    /**
     * Shows the loaded exam results, or hides the list when there are none
     */
    fun updateResultsVisibility() {
        // Called on both outcomes, so the skeleton is stopped whether or not there are results.
        hideSkeleton()
        val results = examResults
        // A null list and an empty list both hide the header and the list. This method does not
        // show the empty state view itself.
        if (results != null && results.size > 0) {
            (findViewById<View>(ViewIds.tv_past_results) as TextView).visibility = View.VISIBLE
            (findViewById<View>(ViewIds.rv_exam_scores) as RecyclerView).visibility = View.VISIBLE
            emptyStateView?.hide()
            examAdapter?.let {
                it.items = examResults
                it.notifyDataSetChanged()
            }
            return
        }
        (findViewById<View>(ViewIds.rv_exam_scores) as RecyclerView).visibility = View.GONE
        (findViewById<View>(ViewIds.tv_past_results) as TextView).visibility = View.GONE
    }

    /**
     * Setting the flag here makes any showSkeletonDelayed coroutine still waiting its 300 ms
     * return without showing the skeleton.
     */
    fun hideSkeleton() {
        isSkeletonCancelled = true
        (findViewById<View>(ViewIds.skeleton_exam_result) as FrameLayout).visibility = View.GONE
        (findViewById<View>(ViewIds.shimmer_exam_result) as ShimmerFrameLayout).stopShimmer()
    }

    /**
     * A ViewStub can be inflated only once, because it leaves the hierarchy afterwards. Every
     * caller therefore checks that errorStateView is null before calling this.
     */
    fun initErrorView() {

        // Inflate the error view
        (findViewById<View>(ViewIds.stub_loading) as ViewStub).inflate()
        errorStateView = RetryView(this,
                findViewById<View>(ViewIds.v_root) as CoordinatorLayout)
        errorStateView?.setOnRetryListener(View.OnClickListener {
            errorStateView?.hide()
            loadExamResults()
        })
    }

    /**
     * Resetting the flag re-arms the skeleton. For example, if hideSkeleton runs 120 ms after this
     * call, the flag is true by the time the 300 ms delay ends, and nothing is shown. A response
     * after 400 ms lets the shimmer appear until hideSkeleton runs.
     */
    fun showSkeletonDelayed() {
        isSkeletonCancelled = false
        if (emptyStateView != null) {
            emptyStateView?.hide()
        }
        if (errorStateView != null) {
            errorStateView?.hide()
        }
        // Show the skeleton only if loading has not finished after a short delay
        coroutineScope.launch {
            delay(300)
            if (isSkeletonCancelled) return@launch
            (findViewById<View>(ViewIds.shimmer_exam_result) as ShimmerFrameLayout).startShimmer()
            (findViewById<View>(ViewIds.skeleton_exam_result) as FrameLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Shows the title layout and hides the action bar loading view before writing the new title.
     */
    fun updateTitle() {
        val layout_title = findViewById<LinearLayout>(ViewIds.layout_title)
        layout_title.visibility = View.VISIBLE
        actionBarHelper?.hide()

        // Only the first space-separated token of the student's name is used. A null name gives "".
        // For example, "Ann Marie" and the subject "Mathematics" give the title "Ann, Mathematics".
        var studentFirstName =
            SessionUtils.getSelectedStudentName(this)?.split(' ')?.getOrNull(0).orEmpty()
        var subjectName = SessionUtils.getSelectedSubjectName(this)?: ""

        (findViewById<View>(ViewIds.tv_title) as TextView).text =
            "$studentFirstName, $subjectName"
    }

    /**
     * For a new selection, onBackPressed pops the subject fragment and restores popup mode. The
     * list is then hidden, the skeleton is queued, the app bar is expanded and the list is
     * scrolled to the top, so the next results start from a clean view.
     */
    override fun onStudentSelected(isNew: Boolean) {
        updateTitle()
        if (isNew)
            onBackPressed()

        setResult(211)

        // Hide the recycler view
        (findViewById<View>(ViewIds.rv_exam_scores) as RecyclerView).visibility = View.GONE
        showSkeletonDelayed()

        // Expand the app bar
        (findViewById<View>(ViewIds.abl_exam_res) as AppBarLayout).setExpanded(true)

        // Reset the scroll of the list
        (findViewById<View>(ViewIds.rv_exam_scores) as RecyclerView).smoothScrollToPosition(0)

        // Paging state goes back to its start values before the request for the new selection is
        // sent.
        isLastPageLoaded = false
        isLoadingPage = false
        lastResultId = ""
        loadExamResults()
    }

    /**
     * Sets how a click on the title behaves: opening the
     * student subject list or going back
     */
    fun setTitleClickMode(isPopup: Boolean) {
        // Popup mode: a tap first switches the title to back mode, so a second tap pops the
        // fragment this tap adds.
        if (isPopup) {//popupMode->click it will show filter popup
            findViewById<LinearLayout>(ViewIds.layout_title).setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    setTitleClickMode(false)
                    subjectFragment?.setItems(subjectList)
                    subjectFragment?.also {
                        val transaction = supportFragmentManager.beginTransaction()

                        // The fragment slides down on entering and slides up when popped. Exit and
                        // pop-enter have no animation.
                        transaction.setCustomAnimations(R.anim.slide_down, 0, 0, R.anim.slide_up)

                        transaction.replace(R.id.fl_student_subject, it)
                        // The back stack entry is what makes backStackEntryCount non-zero in
                        // onBackPressed while the fragment is open.
                        transaction.addToBackStack(StudentSubjectFragment::class.java.name)
                        transaction.commit()
                    }
                }
            })
        } else {//backMode->clicked will back to previous fragment
            // Back mode: a tap behaves like the back button.
            findViewById<LinearLayout>(ViewIds.layout_title).setOnClickListener {
                onBackPressed()
            }
        }
    }

    /**
     * Called when the offset has been changed
     * in the app bar.
     *
     * @param appBarLayout The app bar instance
     * @param verticalOffset The vertical offset of the instance
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        (findViewById<View>(ViewIds.srl_exam_scores) as SwipeRefreshLayout).isEnabled = verticalOffset == 0
    }

    /**
     * Called when the item from the list is clicked.
     *
     * @param examRecord The Exam instance
     */
    override fun onItemClick(examRecord: ExamRecord?) {
        // Request code 55 makes onActivityResult reload the list when the detail screen returns
        // RESULT_OK.
        val intent = Intent(this, KotlinExamResultDetailActivity::class.java)
        intent.putExtra("param_exam_result", examRecord)
        startActivityForResult(intent, 55)

        // Log event
        AnalyticsHelper.logEvent(this, "Results", "View Result", "View", 1)
    }

    /**
     * Handles the response of the exam results request
     */
    interface ResultDialogCallback { val activity: KotlinExamResultsActivity }

    /**
     * Success consumer for the request. subjectId and studentId hold the selection captured when
     * the request was sent.
     */
    class ExamLoadCallback<T>(override val activity: KotlinExamResultsActivity, val subjectId: String?, val studentId: String?) : Consumer<T>, ResultDialogCallback {

        override fun accept(responseObject: T) {

            // The response is cast to Response<TopicsResponse> regardless of T.
            val examResponse = responseObject as Response<TopicsResponse>
            // An exception from validateResponse, from the !! on a null body, or from any later
            // step ends in the catch block. That block shows the retry view.
            try {
                activity.findViewById<SwipeRefreshLayout>(ViewIds.srl_exam_scores)
                    .isRefreshing = false

                // Validate the response
                StringHelper.validateResponse(examResponse)
                val response = examResponse.body()!!

                // Check for error in the response
                if (response.isError) {
                    // This error code takes a separate path: an error dialog plus the empty state,
                    // with the add button hidden and no retry view.
                    if (response.errorCode.equals("300-05")) {
                        ErrorLogger.report(activity, "Download Exam Results", examResponse,
                            response, false)
                        activity.placeholderView?.visibility = View.GONE
                        activity.loadingView?.visibility = View.GONE

                        // Falls back to fixed text when the code or message is missing, so
                        // formatError always gets two strings.
                        val errorCode = response?.errorCode ?: "No Error Code"
                        val errorMessage = response?.errorMessage ?: activity.getString(R.string.no_error_message)

                        val message = ErrorLogger.formatError(errorCode, errorMessage)

                        // Show the error dialog
                        activity.resultDialog = DialogFactory.showDialog(activity,
                            activity.getString(R.string.download_exam_result), message, activity.getString(
                                R.string.action_ok),
                            ExamResultDismissListener(this), true, false)

                        activity.hideSkeleton()
                        activity.findViewById<View>(ViewIds.bt_add).visibility = View.GONE
                        // The empty state is inflated once from its stub and hidden right after
                        // creation. The show call that follows then applies to both new and
                        // existing views.
                        if (activity.emptyStateView == null) {

                            // Inflate the empty view state
                            (activity.findViewById<View>(ViewIds.stub_empty_message) as ViewStub).inflate()
                            activity.emptyStateView = EmptyStateView(activity,
                                activity.findViewById<View>(ViewIds.v_root) as CoordinatorLayout,
                                activity.getString(R.string.exam_result_empty_title),
                                activity.getString(R.string.empty_results_detail))
                            activity.emptyStateView?.hide()
                        }

                        activity.emptyStateView?.show()

                    } else {
                        // Any other error code is reported and leads to the retry view. The empty
                        // state is hidden so the two views never show together.
                        ErrorLogger.report(
                                activity,
                                "Download Exam Results",
                                examResponse,
                                response,
                                false)

                        // Show the button
                        activity.findViewById<View>(ViewIds.bt_add).visibility = View.VISIBLE
                        activity.hideSkeleton()
                        activity.findViewById<SwipeRefreshLayout>(ViewIds.srl_exam_scores)
                            .isRefreshing = false
                        if (activity.errorStateView == null) {
                            activity.initErrorView()
                        }
                        activity.errorStateView?.show()
                        activity.emptyStateView?.hide()
                    }
                } else {
                    // Show the button
                    activity.findViewById<View>(ViewIds.bt_add).visibility = View.VISIBLE
                    // Launched in the activity's scope, so cancelling coroutineJob in onDestroy
                    // also cancels this job.
                    activity.coroutineScope.launch(
                        block = ExamResultsLoadingJob(
                            this,
                            examResponse
                        )
                    )
                }
            } catch (e: Exception) {
                // Handles the same way as a request failure: the add button is shown, loading
                // indicators stop, and the retry view is created on first use and shown.
                ErrorLogger.report(activity, e.localizedMessage, false)

                activity.findViewById<View>(ViewIds.bt_add).visibility = View.VISIBLE
                activity.hideSkeleton()
                activity.findViewById<SwipeRefreshLayout>(ViewIds.srl_exam_scores)
                    .isRefreshing = false
                if (activity.errorStateView == null) {
                    activity.initErrorView()
                }
                activity.errorStateView?.show()
            }

        }
    }
}
