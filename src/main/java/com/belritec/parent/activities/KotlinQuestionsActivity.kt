/*
 * Shows a worksheet's questions as HTML in a MathView, ten at a time, and carries out the actions
 * of its toolbar menu. onCreate resolves the worksheet from the intent, the local store or a
 * SyncManager download; loadQuestions then fetches the question list online or falls back to
 * prepareQuestions offline. prepareQuestions downloads question content still missing before
 * rendering the first page, and renderPagedQuestions builds the HTML off the main thread and posts
 * it back. Rename, due-date and reopen actions go through send, which runs the matching handler
 * once the server accepts. Rx requests live in compositeDisposable and coroutines in
 * coroutineScope, both ended in onDestroy.
 */
package com.belritec.parent.activities

// Missing from the first commit: the worksheet question viewer, written from its callers.

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import app.ViewIds
import app.api.ApiClientHolder
import app.api.AppApi
import app.data.dao.QuestionQueries
import app.data.dao.QuestionRepository
import app.data.dao.StudyPlanRepository
import app.data.prefs.SessionUtils
import app.model.BaseResponse
import app.model.Question
import app.model.Worksheet
import app.ui.DialogFactory
import app.ui.LoadingView
import app.ui.LoadingDialog2
import app.callback.ItemsCallback
import app.ui.handlers.ConfirmDialogClickListener
import app.ui.handlers.LoadQuestionsLambda
import app.ui.handlers.QuestionsBackClickListener
import app.ui.handlers.QuestionsDialogClickListener
import app.ui.handlers.QuestionsLoader
import app.ui.handlers.QuestionsSaveCoroutine
import app.ui.handlers.QuestionsUpdateCoroutine
import app.ui.handlers.QuestionsWebViewClient
import app.ui.handlers.ReopenWorksheetAction
import app.util.MaterialDatePickerHelper
import app.util.NetworkChecker
import app.util.QuestionHtmlRenderer
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.config.App
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import io.github.kexanie.library.MathView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import unnamed.KotlinQuestionsMenuListener
import unnamed.QuestionsClickListener
import java.util.Calendar
import java.util.Locale

/**
 * Takes picked dates through the date picker callback and worksheets downloaded by SyncManager
 * through ItemsCallback.
 */
class KotlinQuestionsActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener, ItemsCallback {

    /** Holders the handlers and click listeners reach the activity through. */
    class LoadCallback(@JvmField val activity: KotlinQuestionsActivity)
    class RefreshCallback(@JvmField val activity: KotlinQuestionsActivity)
    class QuestionsLoadCallback(private val activity: KotlinQuestionsActivity) { fun getActivity() = activity }
    class QuestionsLoadedCallback(val activity: KotlinQuestionsActivity)
    class QuestionsCallback(val activity: KotlinQuestionsActivity)
    class RetryHandler(val activity: KotlinQuestionsActivity)
    class ConfirmHelper(val activity: KotlinQuestionsActivity, val worksheet: Worksheet, val name: String)
    /**
     * onDateSet passes the picked date, formatted yyyy-MM-dd, as name.
     */
    class ReopenDateCallback(val activity: KotlinQuestionsActivity, val worksheet: Worksheet, val name: String)
    class QuestionsDialogRequest(val activity: KotlinQuestionsActivity, val worksheet: Worksheet, val name: String)
    class UpdateWorksheetCallback(val activity: KotlinQuestionsActivity, val worksheet: Worksheet, val name: String)
    /**
     * onDateSet passes the picked date, formatted yyyy-MM-dd, as label.
     */
    class DueDateCallback(val outer: KotlinQuestionsActivity, val worksheet: Worksheet, val label: String)

    /**
     * Null until found in the intent, the local store or onItemsLoaded; rendering and the options
     * menu depend on it.
     */
    var worksheet: Worksheet? = null
    var worksheetId: String? = null
    var worksheetName: String? = null
    var studentId: String? = null
    var userId: String? = null
    var pageType = 0

    /**
     * First the server's list, then replaced by the stored questions with their answers in
     * downloadWorksheetData.
     */
    var questionList: List<Question>? = null
    /**
     * The shown prefix of questionList, grown by pageSize per page; non-null once prepareQuestions
     * has rendered, which onItemsLoaded checks.
     */
    var pagedQuestions: MutableList<Question>? = null
    var backupQuestions: List<Question>? = null
    var pageIndex = 0
    var pageCount = 1
    /**
     * Size of the first page and of each page added by nextFullQuestionPage.
     */
    val pageSize = 10
    var autoRefresh = true
    var mathJaxReady = false
    var webViewReady = false
    var resumed = false
    var loadingIndicatorShown = false
    var lastRefreshMillis = 0L
    var afterMathJaxCallback: Runnable? = null
    var imageAnswerView: View? = null
    var wsDueUpdated = false
    var wsRenamed = false
    /**
     * Whether the open date picker is for reopening a completed worksheet; onDateSet reads it to
     * choose the dialog title and action.
     */
    private var isReopening = false

    /**
     * Passed to downloadQuestions; only modeAttempt turns on its one mode-dependent request flag,
     * and prepareQuestions passes modeQuestions.
     */
    val modeQuestions = 1
    val modeAttempt = 2

    /**
     * Main-thread scope for the screen's coroutines; its Job is cancelled in onDestroy, which ends
     * any still running.
     */
    val coroutineScope = CoroutineScope(Dispatchers.Main + Job())
    /**
     * Holds every Rx request so onDestroy can dispose them before a result reaches a destroyed
     * screen.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * The default getter of this property would be getWorksheetDao(), clashing on the JVM with the
     * function of that name below, so the getter is renamed.
     */
    @get:JvmName("worksheetDaoField")
    lateinit var worksheetDao: QuestionRepository
    lateinit var questionDao: QuestionQueries
    val worksheetRepository: QuestionRepository get() = worksheetDao
    var questionStore: StudyPlanRepository? = null
    val db: StudyPlanRepository? get() = questionStore
    /**
     * A JvmField gets no getter, so getLoadingView() below does not clash with it.
     */
    @JvmField
    var loadingView: LoadingView? = null
    val loadingIndicator: LoadingView? get() = loadingView
    var progressOverlay: LoadingDialog2? = null

    fun getLoadingView() = loadingView
    fun getWorksheetDao() = worksheetDao

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kotlin_questions)
        // All three repositories share the App's DAO session.
        val session = (application as App).daoSession
        worksheetDao = QuestionRepository(this, session)
        questionDao = QuestionQueries(session)
        questionStore = StudyPlanRepository(session)
        worksheet = intent.getParcelableExtra("param_worksheet_item")
        // Callers may pass only an id and a name instead of the whole worksheet.
        worksheetId = worksheet?.worksheetId ?: intent.getStringExtra("param_worksheet_id")
        worksheetName = worksheet?.name ?: intent.getStringExtra("param_worksheet_name")
        // Without these extras the student selected in the session and the logged-in user's uid
        // are used.
        studentId = intent.getStringExtra("param_student_id") ?: SessionUtils.getSelectedStudentId(this)
        userId = intent.getStringExtra("param_user_id") ?: SessionUtils.getUser(this)?.userUid
        pageType = intent.getIntExtra("param_page_type", 0)
        ToolbarHelper.setupToolbar(this, worksheetName ?: "", true, false)
        // Presses on the up arrow go to QuestionsBackClickListener.
        findViewById<androidx.appcompat.widget.Toolbar>(ViewIds.toolbar)?.setNavigationOnClickListener(QuestionsBackClickListener(this))
        loadingView = LoadingView(this, findViewById<RelativeLayout>(ViewIds.content), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, R.color.accent_secondary)
        loadingView?.setRefreshListener(QuestionsClickListener(0, LoadCallback(this)))
        findViewById<MathView>(ViewIds.ll_questions).webViewClient = QuestionsWebViewClient(this)
        // Runs on the main thread; only the stored-worksheet lookup moves to IO. The due date,
        // menu and loading run even when no worksheet was found, so the menu stays hidden and the
        // due date empty until onItemsLoaded fills them.
        coroutineScope.launch {
            // Opened by id only: the stored worksheet gives the title, due date and actions.
            if (worksheet == null && worksheetId != null) worksheet = withContext(Dispatchers.IO) {
                // Null student or subject ids are queried as empty strings.
                worksheetDao.getWorksheet(studentId ?: "", SessionUtils.getSelectedSubjectId(this@KotlinQuestionsActivity) ?: "", worksheetId!!)
            }
            // Not stored yet (just generated or assigned): downloaded, then onItemsLoaded shows it.
            if (worksheet == null && worksheetId != null) app.api.SyncManager.downloadWorksheets(this@KotlinQuestionsActivity, studentId,
                SessionUtils.getSelectedSubjectId(this@KotlinQuestionsActivity), worksheetId, null, null, this@KotlinQuestionsActivity)
            updateDueDateView()
            setupOptionsMenu()
            loadQuestions()
        }
    }

    override fun onDestroy() {
        // Disposing drops pending request results and cancelling the scope stops running
        // coroutines, so neither touches the views after destroy.
        compositeDisposable.dispose()
        coroutineScope.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Tells the list what changed so it refreshes the worksheet.
        val data = Intent()
        data.putExtra("param_ws_renamed", wsRenamed)
        data.putExtra("param_ws_due_update", wsDueUpdated)
        data.putExtra("param_worksheet_item", worksheet)
        // RESULT_OK is set even when nothing changed; the two flags tell the caller what did.
        setResult(Activity.RESULT_OK, data)
        super.onBackPressed()
    }

    /**
     * A new AppApi service is created from the shared client on each call.
     */
    private fun api() = ApiClientHolder.getApiService().create(AppApi::class.java)

    fun reload() = loadQuestions()

    /** Loads the worksheet's question list (worksheet/question_list) and saves it locally. */
    fun loadQuestions() {
        // Nothing loads without a worksheet id.
        val wsId = worksheetId ?: return
        // Offline, the stored questions are shown instead.
        if (!NetworkChecker.isNetworkAvailable(this, false)) {
            prepareQuestions()
            return
        }
        loadingView?.show()
        compositeDisposable.add(api().getWorksheetQuestionList(App.getApiKey(), userId, wsId, studentId, true, true, true, true, false, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val body = response.body()
                // body() is null for a non-2xx response, so HTTP failures take the same path as an
                // isError body.
                if (body == null || body.isError) {
                    showLoadError(body?.errorMessage)
                } else {
                    // Saved with the stored answers, then the missing question content is downloaded.
                    questionList = body.lessons
                    coroutineScope.launch { app.ui.handlers.LoadWorksheetCoroutine(this@KotlinQuestionsActivity)() }
                }
            }, { showLoadError(it.localizedMessage) }))
    }

    fun downloadQuestionList() = loadQuestions()

    /** The worksheet downloaded by SyncManager when it was not stored yet. */
    override fun onItemsLoaded(worksheets: List<Worksheet>?, info: String?, detail: String?, extra: String?) {
        // Only the worksheet with this screen's id is taken; no match leaves the screen as it is.
        worksheets?.firstOrNull { it.worksheetId == worksheetId }?.let {
            worksheet = it
            updateDueDateView()
            setupOptionsMenu()
            // If questions were prepared before the worksheet arrived, renderPagedQuestions
            // returned early without drawing, so they are prepared and rendered again now.
            if (pagedQuestions != null) prepareQuestions()
        }
    }

    fun downloadWorksheetData() {
        // Replaces questionList with the stored questions and their answers; null ids are queried
        // as empty strings.
        questionList = worksheetDao.queryQuestionsWithAnswers(worksheetId ?: "", studentId ?: "")
    }

    /** The part ids (comma separated) of questions whose content is not stored yet. */
    fun collectMissingQuestionIds(questions: List<Question>): String =
        questions.filter { it.questionStructure == null }.mapNotNull { it.partId }.joinToString(",")

    /** Downloads the question content of [partIds] (question/download) and stores it. */
    fun downloadQuestions(partIds: String, mode: Int) {
        // A good body goes to QuestionsUpdateCoroutine with its sections; failures end in
        // showLoadError.
        compositeDisposable.add(api().downloadQuestionList(App.getApiKey(), userId, studentId, partIds, worksheetId,
            true, true, mode == modeAttempt, true, true, true, true, false, false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val body = response.body()
                if (body == null || body.isError) showLoadError(body?.errorMessage)
                else coroutineScope.launch { QuestionsUpdateCoroutine(QuestionsCallback(this@KotlinQuestionsActivity), body.sections)() }
            }, { showLoadError(it.localizedMessage) }))
    }

    /** Reads the stored questions and shows the first page. */
    fun prepareQuestions() {
        // Runs on the main thread; only rendering moves to Dispatchers.Default.
        coroutineScope.launch {
            downloadWorksheetData()
            // Example: part p1 without structure, part p2 with structure and a structureless
            // question without a part id give "p1".
            val missing = collectMissingQuestionIds(questionList ?: emptyList())
            // Missing content is fetched first and rendering waits for it; offline, the stored
            // questions render even if some lack content.
            if (missing.isNotEmpty() && NetworkChecker.isNetworkAvailable(this@KotlinQuestionsActivity, false)) {
                downloadQuestions(missing, modeQuestions)
                return@launch
            }
            // Each prepare starts over at the first page.
            pageIndex = 0
            pageCount = 1
            // With 23 questions this holds the first 10.
            pagedQuestions = (questionList ?: emptyList()).take(pageSize).toMutableList()
            withContext(Dispatchers.Default) { renderPagedQuestions(true) }
        }
    }

    /** Renders the paged questions into the MathView. */
    suspend fun renderPagedQuestions(firstPage: Boolean) {
        // Without a worksheet nothing renders, but the loading state is still cleared on the main
        // thread so the spinner does not stay up.
        val ws = worksheet ?: return withContext(Dispatchers.Main) { hideLoadingState(this@KotlinQuestionsActivity) }
        // The HTML covers only the paged questions, not the full list.
        val html = QuestionHtmlRenderer.renderWorksheetQuestions(this, pagedQuestions ?: emptyList(), HashMap(),
            SessionUtils.getSelectedSubjectId(this) ?: "", ws, true, true, false)
        // The MathView is updated only on the main thread.
        withContext(Dispatchers.Main) {
            findViewById<MathView>(ViewIds.ll_questions).text = html
            showMathViewCoroutine(this@KotlinQuestionsActivity)
            // Only the first page clears the loading view and skeleton.
            if (firstPage) hideLoadingState(this@KotlinQuestionsActivity)
            autoRefresh = true
        }
    }

    /** Loads the next page, as the scroll listener does. */
    suspend fun nextFullQuestionPage() {
        val all = questionList ?: return
        val paged = pagedQuestions ?: return
        // With 23 questions and 10 shown, this adds items 10 to 19, then 20 to 22; once all are
        // shown it does nothing.
        if (paged.size < all.size) {
            paged.addAll(all.subList(paged.size, minOf(all.size, paged.size + pageSize)))
            // The whole grown list is rendered again, not only the new page.
            withContext(Dispatchers.Default) { renderPagedQuestions(false) }
        }
    }

    /**
     * Goes through prepareQuestions, so any content still missing is downloaded before rendering.
     */
    suspend fun onSaveWorksheetsFinished() = prepareQuestions()

    private fun showLoadError(message: String?) {
        // Clears the loading view and skeleton, then shows the server's message or a generic one.
        hideLoadingState(this)
        Toast.makeText(this, message ?: getString(R.string.problem_in_updating_content), Toast.LENGTH_SHORT).show()
    }

    /** The more button of the toolbar offers the actions of an active or a completed worksheet. */
    fun setupOptionsMenu() {
        // Layouts without the more button get no menu.
        val more = findViewById<View>(ViewIds.iv_more) ?: return
        val ws = worksheet
        more.visibility = if (ws == null) View.GONE else View.VISIBLE
        // The status is read when the listener is set, so the menu must be set up again after the
        // worksheet changes, as onItemsLoaded and onWorksheetReopened do.
        val completed = ws?.completedStatus == 1
        more.setOnClickListener {
            val popup = PopupMenu(this, it)
            popup.inflate(if (completed) R.menu.worksheet_completed else R.menu.worksheet_active)
            // Index 1 tells the listener the completed menu is shown, 0 the active one.
            popup.setOnMenuItemClickListener(KotlinQuestionsMenuListener(if (completed) 1 else 0, this))
            popup.show()
        }
    }

    fun showDueDatePickerFor() {
        isReopening = worksheet?.completedStatus == 1
        val def = Calendar.getInstance()
        // Reopening proposes two weeks ahead, a due date change tomorrow; the earliest pick is
        // tomorrow and the latest two years ahead.
        def.add(Calendar.DAY_OF_MONTH, if (isReopening) 14 else 1)
        val min = Calendar.getInstance()
        min.add(Calendar.DAY_OF_MONTH, 1)
        val max = Calendar.getInstance()
        max.add(Calendar.YEAR, 2)
        MaterialDatePickerHelper.showDatePicker(supportFragmentManager, def, min, max, this)
    }

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val ws = worksheet ?: return
        // monthOfYear counts from 0, hence the +1; month 0 and day 5 give a string ending in
        // -01-05.
        val date = String.format(Locale.US, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth)
        val builder = AlertDialog.Builder(this)
            .setTitle(if (isReopening) R.string.worksheet_reopen_title else R.string.worksheet_action_change_due_date)
            .setMessage(date)
            .setNegativeButton(R.string.action_cancel, null)
        // Reopening and a due date change go through different click listeners and callbacks.
        if (isReopening) builder.setPositiveButton(R.string.action_okay, QuestionsDialogClickListener(ReopenDateCallback(this, ws, date)))
        else builder.setPositiveButton(R.string.action_okay, ConfirmDialogClickListener(DueDateCallback(this, ws, date)))
        builder.show()
    }

    fun showRenameDialog(ws: Worksheet) {
        val content = layoutInflater.inflate(R.layout.dialog_worksheet_rename, null)
        val renameEditText = content.findViewById<EditText>(R.id.et_rename)
        renameEditText.setText(ws.name)
        DialogFactory.build(this, content, getString(R.string.worksheet_rename), getString(R.string.action_save),
            DialogInterface.OnClickListener { _, _ ->
                val newName = renameEditText.text.toString().trim()
                // An empty name is refused.
                if (newName.isEmpty()) Toast.makeText(this, R.string.worksheet_rename, Toast.LENGTH_SHORT).show()
                else launchWorksheetUpdate(this, ws, newName)
            }, getString(R.string.action_cancel), null)
    }

    private fun updateDueDateView() {
        // Empty when there is no worksheet or no due date.
        findViewById<TextView>(ViewIds.tv_due_date)?.text = worksheet?.dueDate ?: ""
    }

    /** Sends a worksheet action; [after] runs once the server accepted it. */
    private fun send(call: io.reactivex.Single<Response<BaseResponse>>, after: suspend () -> Unit) {
        // Offline, the action is dropped before the loading view shows.
        if (!NetworkChecker.isNetworkAvailable(this, true)) return
        loadingView?.show()
        compositeDisposable.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val body = response.body()
                // Loading stays up while after runs and is hidden once it returns; on failure
                // showLoadError hides it.
                if (body == null || body.isError) showLoadError(body?.errorMessage)
                else coroutineScope.launch { after(); loadingView?.hide() }
            }, { showLoadError(it.localizedMessage) }))
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, fragment: Fragment?, requestCode: Int, context: Context?, questions: List<*>?,
                  callback: Runnable?, topicQuestionMap: Map<*, *>?, intent: Intent) {
            // From the result screen ("view all questions"): the worksheet shown there.
            if (!intent.hasExtra("param_worksheet_item") && activity is KotlinWorksheetResultActivity) intent.putExtra("param_worksheet_item", activity.worksheet)
            // Started from the fragment when one is given, so the fragment's onActivityResult
            // receives the result.
            if (fragment != null) fragment.startActivityForResult(intent, requestCode)
            else activity.startActivityForResult(intent, requestCode)
        }

        fun getWorksheetDao(activity: KotlinQuestionsActivity) = activity.worksheetDao

        /**
         * Hides the bottom loading view and the question list skeleton.
         */
        fun hideLoadingState(activity: KotlinQuestionsActivity) {
            activity.loadingView?.hide()
            activity.findViewById<View>(ViewIds.skeleton_ws_detail_question_list)?.visibility = View.GONE
        }

        fun setupOptionsMenuFor(activity: KotlinQuestionsActivity) = activity.setupOptionsMenu()

        fun showDueDatePickerFor(activity: KotlinQuestionsActivity) = activity.showDueDatePickerFor()

        fun updateDueDateViewFor(activity: KotlinQuestionsActivity) = activity.updateDueDateView()

        /**
         * The menu is set up again so it matches the reopened worksheet's status.
         */
        fun onWorksheetReopened(activity: KotlinQuestionsActivity) {
            hideLoadingState(activity)
            activity.setupOptionsMenu()
        }

        /** worksheet/change_due_date, then the stored worksheet. */
        fun changeDueDateFor(activity: KotlinQuestionsActivity, worksheet: Worksheet, date: String) =
            activity.send(activity.api().changeDueDate(App.getApiKey(), activity.userId, activity.studentId, worksheet.worksheetId, date)) {
                // Runs only after the server accepted the new date, which QuestionsLoader
                // receives.
                QuestionsLoader(activity, worksheet, date).load()
            }

        /** worksheet/re_open, then the stored worksheet. */
        fun confirmReopen(activity: KotlinQuestionsActivity, worksheet: Worksheet, date: String) =
            activity.send(activity.api().reopenWorksheet(App.getApiKey(), activity.userId, activity.studentId, worksheet.worksheetId, date)) {
                // Runs only after the server accepted the reopening, with the picked date.
                ReopenWorksheetAction(activity, worksheet, date)()
            }

        fun reopenWorksheetFor(activity: KotlinQuestionsActivity, worksheet: Worksheet, date: String) = confirmReopen(activity, worksheet, date)

        fun launchWorksheetReopen(activity: KotlinQuestionsActivity, worksheet: Worksheet, date: String) = confirmReopen(activity, worksheet, date)

        /** worksheet/change_name, then the stored worksheet and the title. */
        fun launchWorksheetUpdate(activity: KotlinQuestionsActivity, worksheet: Worksheet, name: String) =
            activity.send(activity.api().changeWorksheetName(App.getApiKey(), activity.userId, activity.studentId, worksheet.worksheetId, name)) {
                // Runs only after the server accepted the new name, which QuestionsSaveCoroutine
                // receives.
                QuestionsSaveCoroutine(activity, worksheet, name).run()
            }
    }
}
