/*
 * Shows a student's personalised revision items and generates worksheets for a chosen set of them.
 * On start it syncs revisions: the newest locally stored group date goes to the server, returned
 * records are saved through RevisionStore, and the list is then reloaded from local storage, which
 * is also the offline fallback. Generation copies the chosen settings into pendingQueue and sends
 * one request at a time, with GenerateCallback advancing the queue. totalCount and the remaining
 * queue size together give the progress shown on failure. RxJava runs the network calls and a
 * main-thread coroutine scope runs storage and view work; onDestroy disposes and cancels both.
 */
package com.belritec.parent.activities

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.RevisionAdapter
import app.api.ApiClientHolder
import app.api.AppApi
import app.data.dao.RevisionStore
import app.data.prefs.ContentPrefs
import app.data.prefs.SessionUtils
import app.ui.handlers.RevisionWorksheetCallback
import app.ui.handlers.RevisionWorksheetCallback2
import app.ui.handlers.RevisionSubmitClickListener
import app.ui.handlers.RevisionWorksheetSubmitClick
import app.model.BaseResponse
import app.model.PersonalisedRevResponse
import app.model.ScanSettings
import app.ui.DialogHelper
import app.ui.ErrorPage
import app.ui.LoadingDialog2
import app.util.DateUtils
import app.util.ErrorLogger
import app.util.NetworkChecker
import app.util.StringHelper
import app.util.ToolbarHelper
import com.belritec.parent.config.App
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.util.ArrayDeque
import kotlinx.android.synthetic.main.activity_revision_worksheet.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class RevisionWorksheetActivity : AppCompatActivity() {

    lateinit var revisionDao: RevisionStore
    /**
     * Collects every Rx subscription made here so onDestroy can dispose them and no response
     * reaches a destroyed activity.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    var adapter: RevisionAdapter? = null

    lateinit var errorPageManager: ErrorPage
    var loadingManager: LoadingDialog2? = null

    private var dialog: Dialog? = null
    var retryDialog: Dialog? = null

    /**
     * Number of settings queued by the latest generateWorksheets call; comparing it with
     * pendingQueue.size shows how many requests have already succeeded.
     */
    var totalCount: Int = 0
    val countReq get() = totalCount

    /**
     * weekId and weekNumber come from the launching intent and stay empty and -1 when the extras
     * are absent; weekId is sent with every generation request.
     */
    var weekId: String = ""
    val studyPlanWeekID get() = weekId
    var weekNumber: Int = -1

    /**
     * Wraps the base context with ViewPump so view inflation passes through its interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * The job is the parent of every coroutine launched on coroutineScope, so cancelling it in
     * onDestroy stops pending storage reads and view updates; both are created in onCreate before
     * anything launches on the scope.
     */
    private lateinit var coroutineJob: Job
    lateinit var coroutineScope: CoroutineScope

    /**
     * Backing list given to the adapter; it is refilled in place so the adapter keeps the same
     * reference.
     */
    val revisionItems: ArrayList<ScanSettings> = ArrayList()
    /**
     * Settings still waiting for a successful generation response; the head is the one currently
     * in flight.
     */
    val pendingQueue: ArrayDeque<ScanSettings> = ArrayDeque()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.belritec.parent.R.layout.activity_revision_worksheet)

        compositeDisposable = CompositeDisposable()
        coroutineJob = Job()
        coroutineScope = CoroutineScope(Dispatchers.Main + coroutineJob)

        val daoSession = (application as App).daoSession
        revisionDao = RevisionStore(daoSession, this)

        ToolbarHelper.setupToolbar(this, getString(com.belritec.parent.R.string.title_revision_worksheet), true, false)

        loadingManager = LoadingDialog2(this, content_view)
        errorPageManager = ErrorPage(content_view,
            getString(com.belritec.parent.R.string.title_studyplan_error_load_revision),
            getString(com.belritec.parent.R.string.label_studyplan_error_load_revision)
        )

        //Init Text Button
        btn_generate_ws.text = resources.getString(com.belritec.parent.R.string.action_studyplan_generate_revision_ws, "0")
        // The button starts disabled, grey, with a count of 0 in its label.
        btn_generate_ws.isEnabled = false
        btn_generate_ws.background = ContextCompat.getDrawable(this, com.belritec.parent.R.drawable.bg_button_new_gray_light)

        rv_revision_ws.layoutManager =
            LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
            )
        adapter = RevisionAdapter(revisionItems)
        rv_revision_ws.adapter = adapter
        adapter?.listener = RevisionWorksheetCallback(this)

        btn_generate_ws.setOnClickListener(RevisionWorksheetSubmitClick(this))
        errorPageManager.retryListener = RevisionWorksheetCallback2(this)

        weekId = intent.getStringExtra("SP_WEEK_ID") ?: ""
        weekNumber = intent.getIntExtra("SP_WEEK_NUMBER", -1)

        // The sync starts only after all views, the adapter and the error page exist, because its
        // callbacks use them.
        downloadRevisions()
    }

    override fun onDestroy() {
        // Disposing and cancelling before super.onDestroy keeps late responses and coroutines from
        // touching views or dialogs being torn down.
        compositeDisposable.dispose()
        coroutineJob.cancel()
        dialog?.dismiss()
        retryDialog?.dismiss()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return false
    }

    /**
     * Hides the list and button behind the shimmer skeleton until loadRevisionsFromDao or an error
     * path replaces it.
     */
    private fun showLoadingState() {
        rv_revision_ws.visibility = View.GONE
        btn_generate_ws.visibility = View.GONE
        skeleton_revision_list.visibility = View.VISIBLE
        shimmer_revision_list.startShimmer()
    }

    fun hideLoadingState() {
        // Going through the main scope keeps the view changes on the main thread and drops them
        // once the job is cancelled.
        coroutineScope.launch {
            shimmer_revision_list.stopShimmer()
            skeleton_revision_list.visibility = View.GONE
        }
    }

    fun loadRevisionsFromDao() {
        coroutineScope.launch {
            // The query runs on the IO dispatcher and the view work below resumes on the main
            // thread; a missing subject or student id is queried as an empty string.
            val revisions = withContext(Dispatchers.IO) {
                revisionDao.getRevisionItems(SessionUtils.getSelectedSubjectId(this@RevisionWorksheetActivity) ?: "", SessionUtils.getSelectedStudentId(this@RevisionWorksheetActivity) ?: "")
            }
            // Clearing and refilling the same list, then calling notifyDataSetChanged, redraws the
            // whole list.
            revisionItems.clear()
            revisionItems.addAll(revisions)
            adapter?.notifyDataSetChanged()
            shimmer_revision_list.stopShimmer()
            skeleton_revision_list.visibility = View.GONE
            rv_revision_ws.visibility = View.VISIBLE
            btn_generate_ws.visibility = View.VISIBLE
        }
    }

    fun downloadRevisions() {
        coroutineScope.launch {
            showLoadingState()

            // Without a stored user or uid, the coroutine returns here after showing the loading
            // state, and neither the server nor local storage is read.
            val user = SessionUtils.getUser(this@RevisionWorksheetActivity) ?: return@launch
            val userUid = user.userUid ?: return@launch

            val studentSubjectCode = SessionUtils.getSelectedSubjectId(this@RevisionWorksheetActivity) ?: ""
            val studentUid = SessionUtils.getSelectedStudentId(this@RevisionWorksheetActivity) ?: ""

            // Null when no revision is stored yet; otherwise the newest stored groupDate formatted
            // by DateUtils, sent so the server can relate the response to what is already held.
            val localMaxLogId = withContext(Dispatchers.IO) {
                revisionDao.getLatestRevision(studentSubjectCode, studentUid)
            }?.let {
                DateUtils.formatEpochDate(it.groupDate, false, false)
            }

            // Offline, the stored revisions are shown without contacting the server.
            if (!NetworkChecker.isNetworkAvailable(this@RevisionWorksheetActivity, false)) {
                loadRevisionsFromDao()
            } else {
                compositeDisposable.add(
                    ApiClientHolder.getApiService().create(AppApi::class.java)
                        .getPersonalisedRevisionGroups(App.getApiKey(), userUid, studentUid, studentSubjectCode, null, localMaxLogId, 100000)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableSingleObserver<Response<PersonalisedRevResponse>>() {
                            override fun onSuccess(response: Response<PersonalisedRevResponse>) {
                                try {
                                    StringHelper.validateResponse(response)
                                    // The nullable cast accepts a missing body, which is then
                                    // handled as an error.
                                    val resultResponse = response.body() as PersonalisedRevResponse?
                                    if (resultResponse == null || resultResponse.isError) {
                                        ErrorLogger.report(this@RevisionWorksheetActivity, "Download Revision", response, (response.body() as BaseResponse?), false)
                                        val errorCodes = resultResponse!!.errorCode ?: "No Error Code"
                                        val errorMessage = resultResponse.errorMessage ?: "No Error Message"
                                        val errorPageMessage = ErrorLogger.formatError(errorCodes, errorMessage)
                                        hideLoadingState()
                                        errorPageManager.setInfo(errorPageMessage)
                                        errorPageManager.showPage()
                                    } else {
                                        val records = resultResponse.records
                                        // The save runs on IO and the list is reloaded only after
                                        // it completes, so the screen shows what storage holds
                                        // after the save.
                                        coroutineScope.launch {
                                            withContext(Dispatchers.IO) {
                                                revisionDao.saveRevisions(records, studentUid, studentSubjectCode)
                                            }
                                            loadRevisionsFromDao()
                                        }
                                        // The downloaded flag is set at once, without waiting for
                                        // the save coroutine to finish.
                                        ContentPrefs.setRevisionDownloaded(this@RevisionWorksheetActivity, true)
                                    }
                                } catch (ex: Exception) {
                                    // Any exception while handling the response shows the generic
                                    // processing-error page instead of the list.
                                    ErrorLogger.report(this@RevisionWorksheetActivity, ex.toString(), false)
                                    hideLoadingState()
                                    errorPageManager.setInfo(getString(com.belritec.parent.R.string.error_process_response))
                                    errorPageManager.showPage()
                                }
                            }
                            override fun onError(throwable: Throwable) {
                                // A transport failure shows the connection-error page; its retry
                                // listener is RevisionWorksheetCallback2.
                                ErrorLogger.report(this@RevisionWorksheetActivity, "Download Revision", null, throwable, false)
                                hideLoadingState()
                                errorPageManager.setInfo(getString(com.belritec.parent.R.string.error_failed_connection))
                                errorPageManager.showPage()
                            }
                        })
                )
            }
        }
    }

    /**
     * Starts a generation run for the given settings, or offers a retry dialog when there is no
     * connection.
     */
    fun generateWorksheets(revisions: ArrayList<ScanSettings>) {
        if (!NetworkChecker.isNetworkAvailable(this, false)) {
            dialog = DialogHelper.showDialogWithOptionalButtons(this, "Generate Worksheet",
                getString(com.belritec.parent.R.string.error_no_connection),
                getString(com.belritec.parent.R.string.action_retry),
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Retry calls this method again with the same list, so the connection
                        // check runs again.
                        generateWorksheets(revisions)
                    }
                },
                getString(com.belritec.parent.R.string.action_cancel)
                )
        } else {
            loadingManager?.show()
            // Clearing first drops any items left from an earlier, failed run; with an empty list
            // no request is sent.
            pendingQueue.clear()
            revisions.forEach { pendingQueue.offer(it) }
            // For example, five selected items give totalCount 5 and a queue of five.
            totalCount = pendingQueue.size // Set Total Count

            // A missing user, subject or student becomes an empty string rather than stopping the
            // run.
            val userId = SessionUtils.getUser(this)?.userUid ?: ""
            val studentSubjectCode = SessionUtils.getSelectedSubjectId(this) ?: ""
            val studentUid = SessionUtils.getSelectedStudentId(this) ?: ""
            // Only the head is sent here; GenerateCallback removes it on success and sends the
            // next, so requests never overlap.
            pendingQueue.peek()?.let {
                generateWorksheet(userId, studentSubjectCode, studentUid, it)
            }
        }
    }

    /**
     * Each call adds one subscription; the callback gets the same three strings so it can request
     * the next item with them.
     */
    fun generateWorksheet(userId: String, studentSubjectCode: String, studentUid: String, settings: ScanSettings) {
        compositeDisposable.add(
            ApiClientHolder.getApiService().create(AppApi::class.java)
                .generateRevisionWs(App.getApiKey(), userId, studentUid, studentSubjectCode, "", settings.id, true, weekId, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(GenerateCallback(this, settings, userId, studentSubjectCode, studentUid))
        )
    }

    fun showGenerateFailure(message: String, retry: Boolean) {
        loadingManager?.hide()
        // Example: five queued, two succeed, the third fails, giving size 3 against totalCount 5,
        // so the flag is cleared; if the first request fails, both are 5 and the flag is left
        // alone.
        if (totalCount != pendingQueue.size) {
            ContentPrefs.setDownloadStudyPlan(this, false)
        }
        // The remaining count and the total are formatted into the label, followed by a blank line
        // and the error text.
        val failureMessage = getString(com.belritec.parent.R.string.label_studyplan_failed_revision_worksheet,
            pendingQueue.size.toString(), totalCount.toString()) + "\n\n" + message
        // Without retry the dialog has one okay button; with retry it also offers
        // RevisionSubmitClickListener.
        if (!retry) {
            dialog = DialogHelper.showDialog(this,
                getString(com.belritec.parent.R.string.generate_worksheet),
                failureMessage,
                getString(com.belritec.parent.R.string.action_okay),
                null, true
            )
        } else {
            dialog = DialogHelper.showDialogWithOptionalButtons(this,
                getString(com.belritec.parent.R.string.generate_worksheet),
                failureMessage,
                getString(com.belritec.parent.R.string.action_retry),
                RevisionSubmitClickListener(this),
                getString(com.belritec.parent.R.string.action_okay)
            )
        }
    }

    /**
     * Static wrappers that forward to the given activity's hideLoadingState and revisionDao.
     */
    companion object {
        fun hideLoadingState(activity: RevisionWorksheetActivity) = activity.hideLoadingState()

        fun getRevisionDao(activity: RevisionWorksheetActivity) = activity.revisionDao
    }
}
