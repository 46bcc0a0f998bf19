/*
 * Shows a student's score for one worksheet, or for a day, week or month of attempts, next to the
 * average and maximum scores, with per-topic results and the rendered questions. onCreate reads
 * the intent extras, builds the DAOs and views, then calls reload, which picks one of two network
 * requests by the value of showReopenDialog. On the single-worksheet path the response is stored
 * in worksheetResult and handed to showResults, which fills the topic list and loads subjects on a
 * background dispatcher so that showScore draws the rings on the main thread. Questions are shown
 * in pages of pageSize, with their HTML built off the main thread and set into a MathView. The
 * activity owns the Rx subscriptions and the coroutine scope and cancels both in onDestroy.
 */
package com.belritec.parent.activities

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.api.ApiClientHolder
import app.api.AppApi
import app.data.dao.QuestionQueries
import app.data.dao.QuestionRepository
import app.data.dao.WorksheetResultStore
import app.model.ExamResult
import app.model.Worksheet
import app.model.WorksheetQuestion
import app.model.WorksheetResult
import app.ui.LoadingView
import app.ui.adapter.TopicResultAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.handlers.WorksheetPageFinishedClient
import app.ui.handlers.WorksheetResultCoroutine
import app.ui.handlers.WorksheetResultLoader2
import app.util.QuestionHtmlRenderer
import app.util.ToolbarHelper
import com.belritec.parent.config.App
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import unnamed.KotlinWorksheetResultClickListener
import unnamed.WorksheetResultClickListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ViewIds
import app.data.dao.SubjectQueries
import app.data.prefs.SessionUtils
import app.model.StudentSubject
import app.util.NumberParser
import app.util.StringHelper
import app.work.LoadListCoroutine
import com.belritec.parent.R
import com.hookedonplay.decoviewlib.DecoView
import com.hookedonplay.decoviewlib.charts.SeriesItem
import com.hookedonplay.decoviewlib.events.DecoEvent
import io.github.kexanie.library.MathView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the state that the nested handler classes and the companion helpers read and write; each
 * nested class keeps a reference back to this activity.
 */
class KotlinWorksheetResultActivity : AppCompatActivity() {

    // The rest of the class (superclass, state, onCreate and the members its handlers call) was
    // missing from the first commit; written from its own members and its handlers.
    class LoadCallback(@JvmField val activity: KotlinWorksheetResultActivity)
    class QuestionDetailsCallback(val activity: KotlinWorksheetResultActivity)
    class ResultHandler(val activity: KotlinWorksheetResultActivity)
    class ResultObserver(val activity: KotlinWorksheetResultActivity, val worksheetId: String, val childId: String)
    /**
     * The three values these two retry classes carry match the parameters of retryLoad and
     * retryFetch, and both of those methods drop them and call reload.
     */
    class RetryCallback(val activity: KotlinWorksheetResultActivity, val first: String?, val second: String?, val third: Int)
    class RetryHandler(val activity: KotlinWorksheetResultActivity, val worksheetId: String?, val weekId: String?, val type: Int)
    class RetryHelper(val activity: KotlinWorksheetResultActivity)
    class SaveWorksheetsCallback(val activity: KotlinWorksheetResultActivity)
    class ScoreRefreshHandler(val activity: KotlinWorksheetResultActivity)
    class ScoreReloadHandler(val activity: KotlinWorksheetResultActivity)
    class SubmitHelper(val activity: KotlinWorksheetResultActivity)

    /**
     * Runs on the main thread under a plain Job, so an uncaught failure in one launched coroutine
     * cancels the whole scope and every later launch on it; onDestroy cancels it too.
     */
    val coroutineScope = CoroutineScope(Dispatchers.Main + Job())
    /**
     * Collects both network subscriptions so that onDestroy can dispose them before their
     * callbacks touch views.
     */
    private val disposables = CompositeDisposable()
    fun activityScope() = coroutineScope
    var worksheet: Worksheet? = null
    var worksheetId: String? = null
    var worksheetResult: WorksheetResult? = null
    var userId = ""
    var subjectId = ""
    var startDate = ""
    var endDate = ""
    /**
     * Acts as the mode flag for reload: 101 by default, set to 102 when an attempt extra is
     * present, which routes reload to loadAttemptDetail. 102 is also the value of
     * reopenRequestCode.
     */
    var showReopenDialog = 101
    val reopenRequestCode = 102
    var questions: List<WorksheetQuestion>? = null
    /**
     * A full copy of questions, rebuilt by saveQuestions and loadWorksheetQuestions;
     * pagedQuestions is taken from its front.
     */
    var filteredQuestions: ArrayList<WorksheetQuestion>? = null
    private var pagedQuestions: MutableList<WorksheetQuestion>? = null
    fun getPagedQuestions() = pagedQuestions
    fun setPagedQuestions(list: MutableList<WorksheetQuestion>?) { pagedQuestions = list }
    var cachedQuestions: List<WorksheetQuestion>? = null
    val topicQuestionMap = HashMap<String, ArrayList<WorksheetQuestion>>()
    val pageSize = 10
    /**
     * saveQuestions resets pageIndex to 0 and pageOffset to 1 each time it shows a first page.
     */
    var pageIndex = 0
    var pageOffset = 1
    var hasMorePages = true
    var isDataReady = false
    var isDataLoaded = false
    var isRendered = false
    var isRenderDone = false
    var isDueUpdated = false
    var isInForeground = false
    var pendingRefresh = false
    var genieFabShown = false
    var pendingRunnable: Runnable? = null
    var scorePercent: Double? = null
    var bottomView: View? = null
    var topView: View? = null
    var topicsContainerView: View? = null
    var topicAdapter: TopicResultAdapter? = null
    var collapsedHeight = 0
    var defaultTimeoutMs = 0
    /**
     * Delay in milliseconds before each score ring starts its animation; animationDelayMs is the
     * wait before showScore marks the screen as in the foreground.
     */
    val delayMs = 300L
    val animationDelayMs = 1000L
    @JvmField
    var loadingView: LoadingView? = null
    var questionsStatusView: LoadingView? = null
    var scoreStatusView: LoadingView? = null
    lateinit var mWorksheetDao: QuestionRepository
    lateinit var questionDao: QuestionQueries
    lateinit var mWsResultDao: WorksheetResultStore
    /**
     * Both this property and questionRepository() return the same mWorksheetDao, which is only set
     * in onCreate.
     */
    val questionRepository: QuestionRepository get() = mWorksheetDao
    fun questionRepository() = mWorksheetDao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kotlin_worksheet_result)
        val session = (application as App).daoSession
        mWorksheetDao = QuestionRepository(this, session)
        questionDao = QuestionQueries(session)
        mWsResultDao = WorksheetResultStore(session)
        // Falls back from the intent extra to the session's selected student and then to an empty
        // string, so userId is never null.
        userId = intent.getStringExtra("param_student_id") ?: SessionUtils.getSelectedStudentId(this) ?: ""
        subjectId = intent.getStringExtra("param_subject_id") ?: SessionUtils.getSelectedSubjectId(this) ?: ""
        worksheet = intent.getParcelableExtra("param_worksheet_item")
        // Stays null when no worksheet extra was passed, and reloadWorksheet then returns without
        // a request.
        worksheetId = worksheet?.worksheetId
        intent.getParcelableExtra<ExamResult>("param_attempt_data")?.let { attempt ->
            // An attempt of the history: its day, week or month (param_attempt_type 0, 1, 2).
            showReopenDialog = 102
            val cal = Calendar.getInstance()
            // A missing or unparseable attempt date falls back to the current day instead of
            // failing.
            cal.time = runCatching { SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(attempt.attemptDate ?: "") }.getOrNull() ?: Date()
            // startDate is formatted before the calendar is moved, so the switch below only
            // changes endDate.
            startDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.time)
            // Type 0 keeps the same day as both start and end. Type 1 adds six days and rolls into
            // the next month when needed, so day 28 of a 30-day month ends on day 4 of the next
            // month. Type 2 moves the end to the last day of the start's month while the start
            // keeps its own day.
            when (intent.getIntExtra("param_attempt_type", 0)) {
                1 -> cal.add(Calendar.DAY_OF_MONTH, 6)
                2 -> cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
            }
            endDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.time)
        }
        ToolbarHelper.setupToolbar(this, worksheet?.name ?: "", true, false)
        val content = findViewById<RelativeLayout>(ViewIds.content)
        loadingView = LoadingView(this, content, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, R.color.accent_secondary)
        loadingView?.setRefreshListener(WorksheetResultClickListener(0, LoadCallback(this)))
        findViewById<MathView>(ViewIds.v_questions_content).webViewClient = WorksheetPageFinishedClient(this)
        findViewById<View>(ViewIds.bt_view_all_questions)?.setOnClickListener(KotlinWorksheetResultClickListener(0, this))
        // The recycler is kept as topicsContainerView so that animateTopicsHeight can resize it.
        topicAdapter = TopicResultAdapter(worksheet)
        findViewById<RecyclerView>(ViewIds.rv_topics)?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = topicAdapter
            topicsContainerView = it
        }
        // Runs last, so the loading view, adapter and MathView client exist before any response
        // arrives.
        reload()
    }

    override fun onDestroy() {
        // Subscriptions are disposed and the scope is cancelled before super.onDestroy, so no
        // pending callback updates the views after this point.
        disposables.dispose()
        coroutineScope.cancel()
        super.onDestroy()
    }

    /**
     * Creates a fresh service proxy from the shared client on every call.
     */
    private fun api() = ApiClientHolder.getApiService().create(AppApi::class.java)

    fun reload() = if (showReopenDialog == 102) loadAttemptDetail() else reloadWorksheet()

    /** The score of a worksheet against the average and the maximum (student/get_worksheet_result). */
    fun reloadWorksheet() {
        val wsId = worksheetId ?: return
        loadingView?.show()
        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // where the views are updated.
        disposables.add(api().getWorksheetResult(App.getApiKey(), SessionUtils.getUser(this)?.userUid, userId, wsId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                loadingView?.hide()
                val body = response.body()
                // A null body or an error flag counts as a failure and is shown as a toast; a
                // blank message is replaced by a generic string in showError. Network exceptions
                // take the second lambda and show the refresh control instead.
                if (body == null || body.isError) showError(this, body?.errorMessage ?: "", "", 1)
                else {
                    // isDataLoaded is set before showResults reads worksheetResult.
                    worksheetResult = body.data
                    isDataLoaded = true
                    showResults(this)
                }
            }, { loadingView?.hide(); loadingView?.showRefresh() }))
    }

    /** The score of an attempt period (parents/student_attempt detail), stored as its handlers store it. */
    fun loadAttemptDetail() {
        loadingView?.show()
        disposables.add(api().getDetailStudentAttempt(App.getApiKey(), SessionUtils.getUser(this)?.userUid, userId, subjectId, startDate, endDate, true, true)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                loadingView?.hide()
                // A missing report offers a refresh rather than a toast.
                val report = response.body()?.report
                if (report == null) loadingView?.showRefresh()
                else coroutineScope.launch {
                    // Both steps run in one main-thread coroutine, so the loader starts only after
                    // SaveStudentScore has returned.
                    SaveStudentScore(this@KotlinWorksheetResultActivity, report)
                    WorksheetResultLoader2(this@KotlinWorksheetResultActivity).load()
                }
            }, { loadingView?.hide(); loadingView?.showRefresh() }))
    }

    /**
     * Both retry entry points ignore their arguments and repeat whichever request the current mode
     * selects.
     */
    fun retryLoad(first: String?, second: String?, third: Int) = reload()
    fun retryFetch(worksheetId: String?, weekId: String?, type: Int) = reload()

    fun refreshHeader() = ToolbarHelper.setupToolbar(this, worksheet?.name ?: "", true, false)

    fun hideQuestionSkeleton() {
        findViewById<View>(ViewIds.skeleton_ws_detail_question_list)?.visibility = View.GONE
    }

    suspend fun setLoadingState(loading: Boolean) = renderPagedQuestions(loading)

    fun loadWorksheetQuestions() {
        // A null worksheetId is queried as an empty string rather than skipping the query.
        questions = mWorksheetDao.queryQuestionsWithAnswers(worksheetId ?: "", userId)
        filteredQuestions = ArrayList(questions ?: emptyList())
    }

    /** The part ids of [list] whose content is not stored yet; blank when all are. */
    fun loadQuestionsHtml(list: List<WorksheetQuestion>): String =
        list.filter { it.questionStructure == null }.mapNotNull { it.partId }.joinToString(",")

    fun markQuestions(list: List<WorksheetQuestion>): String = loadQuestionsHtml(list)

    fun submitWorksheet() = saveQuestions()

    fun saveQuestions(list: List<WorksheetQuestion>) {
        questions = list
        saveQuestions()
    }

    /** Shows the first page of the questions. */
    fun saveQuestions() {
        // Rebuilds the copy and resets paging before taking the first page, so earlier paging
        // never carries over. For example, 25 questions give a first page of 10.
        filteredQuestions = ArrayList(questions ?: emptyList())
        pageIndex = 0
        pageOffset = 1
        pagedQuestions = filteredQuestions!!.take(pageSize).toMutableList()
        // The coroutine starts on the main scope but renders on Dispatchers.Default, because
        // building the HTML can be slow.
        coroutineScope.launch { withContext(Dispatchers.Default) { renderPagedQuestions(true) } }
    }

    /**
     * Returns without touching the views when there is no worksheet. Otherwise the HTML is built
     * on the caller's dispatcher and only the view updates switch to Main.
     */
    suspend fun renderPagedQuestions(firstPage: Boolean) {
        val ws = worksheet ?: return
        val html = QuestionHtmlRenderer.renderWorksheetQuestions(this, pagedQuestions ?: emptyList(), topicQuestionMap, subjectId, ws, true, true, false)
        withContext(Dispatchers.Main) {
            findViewById<MathView>(ViewIds.v_questions_content).text = html
            // showQuestions is a suspend lambda with a CoroutineScope receiver, so it can be
            // called here, where withContext supplies that receiver.
            showQuestions()
            hideQuestionSkeleton()
        }
    }

    fun loadPageCount() {
        // Compares the shown page with the full list: 10 shown of 25 gives true, and 0 of 0 gives
        // false.
        hasMorePages = (pagedQuestions?.size ?: 0) < (filteredQuestions?.size ?: 0)
        findViewById<TextView>(ViewIds.tv_loading_load_page_text)?.visibility = View.GONE
    }

    fun applyPendingRefresh() {
        // The flag is cleared before reload starts, so only refresh requests made after this point
        // set it again.
        pendingRefresh = false
        reload()
    }

    /**
     * toInt truncates toward zero, so a parsed 87.9 is shown as "87%".
     */
    fun formatScorePercent(score: Any?): String = "${NumberParser.parseFloat(score?.toString()).toInt()}%"

    /**
     * The animator is returned unstarted, and the caller must call start. Each frame writes the
     * animated pixel height into the recycler's layout params and asks for a new layout.
     */
    fun animateTopicsHeight(from: Int, to: Int): ValueAnimator = ValueAnimator.ofInt(from, to).also {
        it.addUpdateListener { a ->
            topicsContainerView?.layoutParams?.height = a.animatedValue as Int
            topicsContainerView?.requestLayout()
        }
    }

    companion object {
        fun getQuestionRepository(activity: KotlinWorksheetResultActivity) = activity.mWorksheetDao

        fun showResults(activity: KotlinWorksheetResultActivity) {
            // Only the first three topics are shown; with no topics the adapter receives null.
            activity.topicAdapter?.setItems(activity.worksheetResult?.topics?.take(3)?.let { ArrayList(it) })
            // Turns a percentage into a fraction, for example a score of 75 into 0.75, which
            // showScore later uses as an alpha.
            activity.scorePercent = NumberParser.parseFloat(activity.worksheetResult?.score).toDouble() / 100
            // Loads subjects in the background and then calls showScore on the main thread, each
            // time showResults runs.
            activity.updateWorksheetScore(SubjectQueries((activity.application as App).daoSession), activity.worksheetId ?: "")
            activity.coroutineScope.launch { WorksheetResultCoroutine(activity).run() }
        }

        fun showError(activity: KotlinWorksheetResultActivity, message: String, title: String, kind: Int) {
            activity.questionsStatusView?.hide()
            activity.hideQuestionSkeleton()
            // Only the message is used here; a blank message shows the generic "problem in
            // updating content" string.
            Toast.makeText(activity, if (message.isBlank()) activity.getString(R.string.problem_in_updating_content) else message, Toast.LENGTH_SHORT).show()
        }

        fun showFailure(activity: KotlinWorksheetResultActivity, message: String, title: String, kind: Int) = showError(activity, message, title, kind)

        fun retryRequest(activity: KotlinWorksheetResultActivity, worksheetId: String, childId: String) = activity.reload()

        /** Opens the due date picker of the reopen flow through the questions screen. */
        fun hideSkeletonAndOpenReopen(activity: KotlinWorksheetResultActivity) {
            // The skeleton is hidden even when there is no worksheet and nothing is opened.
            activity.hideQuestionSkeleton()
            val ws = activity.worksheet ?: return
            ToolbarHelper.openWorksheet(activity, ws, activity.userId, null)
        }
    }

    private val runnable = Runnable {
        // Launched on the activity scope, so the 600 ms wait and what follows are dropped if the
        // activity is destroyed first.
        activityScope().launch {
            delay(600)
            loadPageCount()
            // isDataReady is set only after loadPageCount has updated hasMorePages.
            isDataReady = true
            pendingRunnable = null
        }
    }

    private val showQuestions: suspend CoroutineScope.() -> Unit = {
        val v_questions_content = findViewById<MathView>(ViewIds.v_questions_content)
        v_questions_content.visibility = View.VISIBLE
    }

    fun showScore(subjects: List<StudentSubject>): Boolean {

        // Inflates the stub only once: after inflation the ViewStub leaves the hierarchy, so a
        // second findViewById for it would return null.
        if (null == bottomView) {
            bottomView = findViewById<ViewStub>(ViewIds.stub_score).inflate()
        }

        if (null != scorePercent) {
            val restScore = scorePercent!!.toFloat()
            val v_score_marked_container = findViewById<RelativeLayout>(ViewIds.v_score_marked_container)
            // The fraction from showResults becomes the container's opacity, for example 0.75 for
            // a score of 75.
            v_score_marked_container.alpha = restScore
        }

        var studentName = SessionUtils.getSelectedStudentName(this)
        // The session's student name is the default, and the first subject entry whose studentId
        // matches userId replaces it.
        for (student in subjects) {
            if (student.studentId == userId) {
                studentName = student.studentName
                break
            }
        }

        if (!StringHelper.isBlankText(studentName)) {
            // Show only the first name
            if (studentName!!.trim { it <= ' ' }.contains(" ")) {
                // Keeps the text before the first space, so a trimmed "first second" becomes
                // "first"; the trim also removes control characters.
                studentName = studentName!!.trim { it <= ' ' }.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
            }

            findViewById<TextView>(ViewIds.tv_student_name).text = studentName + "'s"
        }

        findViewById<TextView>(ViewIds.tv_student_score).text = formatScorePercent(worksheetResult?.score)
        val baseColorBackground = ContextCompat.getColor(this, R.color.white_opac_20)
        // Each ring has two series: a faint background series drawn full from 0 to 100, and a
        // foreground series that starts at 0.
        val baseSeriesBackgroundBuilder = SeriesItem.Builder(baseColorBackground)
        baseSeriesBackgroundBuilder.setRange(0f, 100f, 100f)
        val baseSeriesBackground = baseSeriesBackgroundBuilder.build()
        findViewById<DecoView>(ViewIds.dv_student_score).addSeries(baseSeriesBackground)

        val baseColor = ContextCompat.getColor(this, R.color.white)
        val baseSeriesBuilder = SeriesItem.Builder(baseColor)
        baseSeriesBuilder.setRange(0f, 100f, 0f)
        val baseSeries = baseSeriesBuilder.build()

        val backIndexBase = findViewById<DecoView>(ViewIds.dv_student_score).addSeries(baseSeries)
        // The event animates the foreground series, found by the index that addSeries returned, up
        // to the parsed score after delayMs.
        val scoreEvent = DecoEvent.Builder(NumberParser.parseFloat(worksheetResult?.score))
        scoreEvent.setIndex(backIndexBase)
        scoreEvent.setDelay(delayMs)
        findViewById<DecoView>(ViewIds.dv_student_score).addEvent(scoreEvent.build())

        // Worksheet types 2 and 3 hide the whole comparison block; every other type, and a null
        // worksheet, builds average and maximum rings the same way as the score ring.
        if (worksheet != null && (worksheet?.type == 2 || worksheet?.type == 3)) {
            findViewById<LinearLayout>(ViewIds.v_score_comparison).visibility = View.GONE
        } else {
            findViewById<TextView>(ViewIds.tv_max).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_avg_score).text = formatScorePercent(worksheetResult?.averageScore)
            val baseColorBackgroundForAvg = ContextCompat.getColor(this, R.color.white_opac_20)
            val baseSeriesBackgroundForAvgBuilder = SeriesItem.Builder(baseColorBackgroundForAvg)
            baseSeriesBackgroundForAvgBuilder.setRange(0f, 100f, 100f)
            val baseSeriesBackgroundForAvg = baseSeriesBackgroundForAvgBuilder.build()
            findViewById<DecoView>(ViewIds.dv_avg_score).addSeries(baseSeriesBackgroundForAvg)
            val baseColorAvg = ContextCompat.getColor(this, R.color.white)
            val baseSeriesAvgBuilder = SeriesItem.Builder(baseColorAvg)
            baseSeriesAvgBuilder.setRange(0f, 100f, 0f)
            val baseSeriesAvg = baseSeriesAvgBuilder.build()
            val indexBackAvg = findViewById<DecoView>(ViewIds.dv_avg_score).addSeries(baseSeriesAvg)
            val avgEvent = DecoEvent.Builder(NumberParser.parseFloat(worksheetResult?.averageScore))
            avgEvent.setIndex(indexBackAvg)
            avgEvent.setDelay(delayMs)
            findViewById<DecoView>(ViewIds.dv_avg_score).addEvent(avgEvent.build())

            findViewById<TextView>(ViewIds.tv_avg).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tv_max_score).text = formatScorePercent(worksheetResult?.maxScore)
            var baseColorBackgroundForMaxScore = ContextCompat.getColor(this, R.color.white_opac_20)
            var baseSeriesBackgroundForMaxScoreBuilder = SeriesItem.Builder(baseColorBackgroundForMaxScore)
            baseSeriesBackgroundForMaxScoreBuilder.setRange(0f, 100f, 100f)
            var baseSeriesBackgroundForMaxScore = baseSeriesBackgroundForMaxScoreBuilder.build()
            findViewById<DecoView>(ViewIds.dv_max_score).addSeries(baseSeriesBackgroundForMaxScore)
            var baseColorMaxScore = ContextCompat.getColor(this, R.color.white)
            var baseSeriesMaxScoreBuilder = SeriesItem.Builder(baseColorMaxScore)
            baseSeriesMaxScoreBuilder.setRange(0f, 100f, 0f)
            var baseSeriesMaxScore = baseSeriesMaxScoreBuilder.build()
            var indexMaxScore = findViewById<DecoView>(ViewIds.dv_max_score).addSeries(baseSeriesMaxScore)
            val maxScoreEvent = DecoEvent.Builder(NumberParser.parseFloat(worksheetResult?.maxScore))
            maxScoreEvent.setIndex(indexMaxScore)
            maxScoreEvent.setDelay(delayMs)
            findViewById<DecoView>(ViewIds.dv_max_score).addEvent(maxScoreEvent.build())

        }
        // Handler() binds to the current thread's looper, which is the main one here because
        // showScore is called inside withContext(Main). The method returns whether the task was
        // posted. After animationDelayMs the task marks the screen as in the foreground and runs
        // any refresh that was waiting.
        return Handler().postDelayed({
            isInForeground = true

            if (pendingRefresh) {
                applyPendingRefresh()
            }
        }, animationDelayMs)
    }


    private fun updateWorksheetScore(subjectQueries: SubjectQueries, worksheetId: String) {
        // A local suspend function that switches to the main thread before showScore touches
        // views; it is passed as a callback below.
        suspend fun _updateWorksheetScore(subjects: List<StudentSubject>) = withContext(Dispatchers.Main) {
            showScore(subjects)
        }

        activityScope().launch {
            // LoadListCoroutine is the block run on Dispatchers.Default, given the subject
            // queries, the worksheet id and the main-thread callback.
            withContext(Dispatchers.Default, LoadListCoroutine(subjectQueries, worksheetId, ::_updateWorksheetScore, null))
        }
    }

}
