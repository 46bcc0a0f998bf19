/*
 * Loads the selected student's topic statistics, lists them as selectable topics in server order
 * or sorted by score, and asks the server for a worksheet built from the chosen topics for the
 * study plan week passed in the intent. onCreate reads the week extras, wires the views and calls
 * reload. reload fills allTopics and the adapter, and refreshTitle rebuilds the adapter's list
 * from allTopics. generateWorksheet remembers its topic ids and sends the request, whose result
 * GenerateWorksheetObserver passes to coroutines on coroutineScope, and retryGenerate resends the
 * remembered ids. Network work is held in disposables, and onDestroy ends both that work and the
 * scope.
 */
package com.belritec.parent.activities

// Missing from the first commit: chooses topics of the statistics list and generates a worksheet
// from them for a study plan week; written from its callers.

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.api.ApiClientHolder
import app.api.AppApi
import app.data.prefs.SessionUtils
import app.model.KotlinWorksheetGeneratedResponse
import app.model.TopicData
import app.ui.ErrorPage
import app.ui.LoadingDialog
import app.ui.adapter.SelectionCallbacks
import app.ui.handlers.GenerateButtonStateListener
import app.ui.handlers.GenerateWorksheetCallback
import app.ui.handlers.RetryAfterDelayCoroutine
import app.ui.handlers.ShowErrorCoroutine
import app.ui.handlers.TopicsLoadedRevealAction
import app.ui.handlers.WorksheetViewSuspend
import app.util.NetworkChecker
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.config.App
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import retrofit2.Response
import unnamed.TopicChooserClickListener

class TopicChooserGenerateWorksheetActivity : AppCompatActivity() {

    /** Result of student/generate_revision_ws for the chosen topics. */
    class GenerateWorksheetObserver(val activity: TopicChooserGenerateWorksheetActivity) :
        DisposableSingleObserver<Response<KotlinWorksheetGeneratedResponse>>() {
        /**
         * Set at the start of onSuccess; reading it before any success throws
         * UninitializedPropertyAccessException.
         */
        lateinit var response: Response<*>

        override fun onSuccess(result: Response<KotlinWorksheetGeneratedResponse>) {
            response = result
            // A null body, which Retrofit gives for an unsuccessful HTTP status, and a body
            // flagged isError take the same branch.
            val body = result.body()
            // Launched on the activity's main-dispatcher scope, so nothing started here runs after
            // onDestroy cancels that scope.
            activity.coroutineScope.launch {
                // Failures go to RetryAfterDelayCoroutine together with the raw response, while a
                // good body goes to WorksheetViewSuspend wrapped in a Ref.ObjectRef.
                if (body == null || body.isError) RetryAfterDelayCoroutine(this@GenerateWorksheetObserver, result).run()
                else WorksheetViewSuspend(this@GenerateWorksheetObserver, Ref.ObjectRef<KotlinWorksheetGeneratedResponse>().also { it.element = body }).run()
            }
        }

        override fun onError(e: Throwable) {
            // Reached when the call itself fails and no Response arrives; this goes to
            // ShowErrorCoroutine rather than the path used for bad bodies.
            activity.coroutineScope.launch { ShowErrorCoroutine(this@GenerateWorksheetObserver).run() }
        }
    }

    /**
     * Main dispatcher plus its own Job, so the cancel in onDestroy stops every coroutine launched
     * here.
     */
    val coroutineScope = CoroutineScope(Dispatchers.Main + Job())
    /**
     * Holds the statistics and generate subscriptions so that onDestroy can drop their pending
     * callbacks.
     */
    private val disposables = CompositeDisposable()
    /**
     * Null until the first good statistics response, and refreshTitle does nothing while it is
     * null.
     */
    var topicAdapter: SelectionCallbacks? = null
    /**
     * Topics in server order. Every reorder starts from this list, not from the adapter's current
     * order.
     */
    private var allTopics: List<TopicData> = emptyList()
    var loadingDialog: LoadingDialog? = null
    var limitDialog: android.app.Dialog? = null
    /**
     * Assigned in onCreate before reload runs, because reload may call showPage on it straight
     * away.
     */
    lateinit var errorPage: ErrorPage
    /**
     * Empty when the SP_WEEK_ID extra is missing. It is sent with each generate request.
     */
    var studyPlanWeekId = ""
    /**
     * -1 when the SP_WEEK_NUMBER extra is missing.
     */
    var studyPlanWeekNumber = -1
    /**
     * Topic ids of the last generateWorksheet call, which retryGenerate reuses.
     */
    private var lastTopicIds = ""

    /**
     * Looks the view up again on every call; nothing is cached.
     */
    fun findCachedViewById(id: Int): View? = findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_chooser_generate_worksheet)
        studyPlanWeekId = intent.getStringExtra("SP_WEEK_ID") ?: ""
        studyPlanWeekNumber = intent.getIntExtra("SP_WEEK_NUMBER", -1)
        ToolbarHelper.setupToolbar(this, getString(R.string.generate_worksheet), true, false)
        val content = findViewById<ViewGroup>(ViewIds.content)
        loadingDialog = LoadingDialog(this, content)
        errorPage = ErrorPage(content, getString(R.string.error_process_response), "")
        // Retries from the error page go through GenerateWorksheetCallback.
        errorPage.retryListener = GenerateWorksheetCallback(this)
        findViewById<RecyclerView>(ViewIds.rv_topics).layoutManager = LinearLayoutManager(this)
        findViewById<View>(ViewIds.btn_generate_ws).setOnClickListener(TopicChooserClickListener(0, this))
        for (id in intArrayOf(ViewIds.btn_all, ViewIds.btn_strongest, ViewIds.btn_weakest))
            findViewById<View>(id).setOnClickListener(TopicChooserClickListener(1, this))
        // With btn_all selected, refreshTitle keeps server order after the first load.
        findViewById<View>(ViewIds.btn_all).isSelected = true
        // Called last because its callbacks use the error page, the dialogs and the list views set
        // up above.
        reload()
    }

    override fun onDestroy() {
        // Disposing first stops pending network callbacks from launching more work into the scope
        // that is about to be cancelled.
        disposables.dispose()
        coroutineScope.cancel()
        super.onDestroy()
    }

    /** The topics with their scores (student/get_statistics). */
    fun reload() {
        // Without a network the error page is shown and no request is made.
        if (!NetworkChecker.isNetworkAvailable(this, true)) return errorPage.showPage()
        disposables.add(ApiClientHolder.getApiService().create(AppApi::class.java)
            .getStatistics(App.getApiKey(), SessionUtils.getUser(this)?.userUid, SessionUtils.getSelectedSubjectId(this), SessionUtils.getSelectedStudentId(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val body = response.body()
                // A null or isError body shows the error page, and the previous topics stay in
                // place.
                if (body == null || body.isError) return@subscribe errorPage.showPage()
                // A missing entries list gives an empty topic list rather than an error.
                allTopics = body.entries.orEmpty().map { topic ->
                    TopicData(topic.name, ArrayList()).also {
                        it.topicId = topic.id
                        it.topicLevel = topic.level
                        // Scores are truncated toward zero and a missing score counts as 0, so
                        // 72.9 becomes 72.
                        it.topicScore = (topic.score ?: 0f).toInt()
                    }
                }
                // The adapter gets its own ArrayList copy, so reordering that list leaves
                // allTopics unchanged.
                topicAdapter = SelectionCallbacks(ArrayList(allTopics)).also {
                    it.listener = GenerateButtonStateListener(this)
                    findViewById<RecyclerView>(ViewIds.rv_topics).adapter = it
                }
                // Applies the selected tab's order to the newly built list.
                refreshTitle()
                coroutineScope.launch { TopicsLoadedRevealAction(this@TopicChooserGenerateWorksheetActivity)() }
            }, { errorPage.showPage() }))
    }

    /** Orders the topics as the selected tab says: all, strongest first or weakest first. */
    fun refreshTitle() {
        val list = topicAdapter?.listData ?: return
        // Both sorts are stable, so equal scores keep server order. Scores 40, 90, 40 give 90, 40,
        // 40 for strongest and 40, 40, 90 for weakest, with the two 40s still in their server
        // order.
        val sorted = when {
            findViewById<TextView>(ViewIds.btn_strongest).isSelected -> allTopics.sortedByDescending { it.topicScore }
            findViewById<TextView>(ViewIds.btn_weakest).isSelected -> allTopics.sortedBy { it.topicScore }
            else -> allTopics
        }
        // Replaces the contents in place, so the adapter keeps the same list object.
        list.clear()
        list.addAll(sorted)
    }

    /** student/generate_revision_ws for the comma separated [topicIds] and the study plan week. */
    fun generateWorksheet(topicIds: String) {
        // Unlike reload, this returns without showing the error page when there is no network.
        if (!NetworkChecker.isNetworkAvailable(this, true)) return
        // Stored before the request, so a retry resends the same ids even if this request fails.
        lastTopicIds = topicIds
        loadingDialog?.showTip(SessionUtils.getSubjectCode(this))
        disposables.add(ApiClientHolder.getApiService().create(AppApi::class.java)
            .generateRevisionWs(App.getApiKey(), SessionUtils.getUser(this)?.userUid, SessionUtils.getSelectedStudentId(this),
                SessionUtils.getSelectedSubjectId(this), topicIds, "", true, studyPlanWeekId, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(GenerateWorksheetObserver(this)))
    }

    companion object {
        /**
         * Resends the ids of the last generateWorksheet call, so a retry asks for the same topics
         * and week.
         */
        fun retryGenerate(activity: TopicChooserGenerateWorksheetActivity, response: Response<*>) =
            activity.generateWorksheet(activity.lastTopicIds)
    }
}
