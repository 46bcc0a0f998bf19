/*
 * Shows a weekly progress page in a JavaScript-enabled WebView. The page URL comes from the
 * launching intent's "url" extra when present; otherwise it is requested from the API with the
 * session's user, subject and student. A successful reply is loaded into the same WebView. An
 * error reply opens a dismiss dialog, and a failed call opens a retry dialog. The Rx subscription
 * is kept in a CompositeDisposable that is disposed in onDestroy.
 */
package com.belritec.parent.activities

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import app.api.ApiClientHolder
import app.api.AppApi
import app.data.prefs.SessionUtils
import app.ui.DialogFactory
import app.util.ErrorReporter
import app.util.EventTracker
import app.util.NetworkChecker
import app.util.StringHelper
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.config.App
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class WeeklyProgressActivity : AppCompatActivity() {

    /**
     * Last URL passed to loadPage; stays empty until an extra or an API reply supplies one.
     */
    private var currentUrl = ""
    /**
     * Created in onCreate before any request can start, and disposed in onDestroy so no pending
     * callback touches the destroyed screen.
     */
    private var disposables: CompositeDisposable? = null

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context so view inflation runs through ViewPump's interceptors.
        newBase?.let {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(it))
        }
    }

    /**
     * Looks the WebView up again rather than keeping a field, so it depends on setContentView
     * having run in onCreate.
     */
    private fun loadPage(url: String?)
    {
        val wvWeeklyProgressContent: WebView = findViewById(R.id.weekly_progress_webView_content)
        // A null URL becomes an empty string rather than skipping the load.
        wvWeeklyProgressContent.loadUrl(url ?: "")

        // The viewed event is only tracked when the session holds a student id; the page still
        // loads without one.
        val studentId = SessionUtils.getStudentId(this)
        if (studentId != null) {
            EventTracker.trackWeeklyProgressViewed(null, null, studentId, null, this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weekly_progress)

        disposables = CompositeDisposable()

        val title = getString(R.string.title_weekly_progress)

        ToolbarHelper.setupToolbar(this, title, true, false)

        val wvWeeklyProgressContent: WebView = findViewById(R.id.weekly_progress_webView_content)
        val progressBar: ProgressBar = findViewById(R.id.weekly_progress_progressBar_loading)

        // Helper wiring is done before JavaScript is switched on below, and both happen before any
        // page is loaded.
        ToolbarHelper.setupWebView(this, wvWeeklyProgressContent, progressBar)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            wvWeeklyProgressContent.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }

        val webSettings = wvWeeklyProgressContent.settings
        webSettings.javaScriptEnabled = true

        // An intent extra takes precedence, so no network request is made when the caller supplies
        // the URL.
        val url = intent?.extras?.getString("url");
        if(url != null) {
            currentUrl = intent.extras?.getString("url").toString()
            loadPage(currentUrl)
        } else {
            fetchWeeklyProgressUrl()
        }
    }

    override fun onDestroy() {
        disposables?.dispose()
        super.onDestroy()
    }

    /**
     * Only the toolbar's home arrow is consumed, and it acts like Back; every other item returns
     * false to let the system handle it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return false
    }

    /**
     * Can run again from the retry dialog, each time adding a new subscription to the same
     * CompositeDisposable.
     */
    private fun fetchWeeklyProgressUrl()
    {
        // Without a network connection it returns at once, with no request and no dialog from this
        // method.
        if (!NetworkChecker.isNetworkAvailable(this@WeeklyProgressActivity, true)) {
            return
        }

        val retrofit = ApiClientHolder.getApiService()

        val api = retrofit.create(AppApi::class.java)

        // The call runs on the io scheduler and its result is delivered on the main thread, so the
        // callbacks may touch views and dialogs.
        disposables?.add(
            api.getProgressReportView(
                App.apiKey,
                SessionUtils.getUser(this@WeeklyProgressActivity)?.userUid,
                SessionUtils.getSelectedSubjectId(this@WeeklyProgressActivity),
                SessionUtils.getSelectedStudentId(this@WeeklyProgressActivity),
                true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        try {
                            StringHelper.validateResponse(it)

                            // If the body or its isError flag is null, the !! throws here and the
                            // catch below shows the error instead.
                            if (it.body()?.isError!!) {
                                ErrorReporter.handleResponseError(this, "Get Weekly Progress URL", it, it.body(), false)
                                DialogFactory.showDialog(
                                    this,
                                    "Get Weekly Progress URL",
                                    ErrorReporter.buildErrorMessage(
                                        it.body()?.errorCode,
                                        it.body()?.errorMessage
                                    ),
                                    getString(R.string.action_dismiss),
                                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                                    true)
                            }
                            else {
                                // A reply with no data or URL loads an empty string.
                                currentUrl = it.body()?.data?.url ?: ""
                                loadPage(currentUrl)
                            }
                        } catch (exception: Exception) {
                            ErrorReporter.logAndShowError(this, exception.message, true)
                        }
                }, {
                        // Network or parse failures land here; the dialog's button calls
                        // fetchWeeklyProgressUrl again, which rechecks connectivity first.
                        ErrorReporter.handleCallFailure(this, "Get Weekly Progress URL", null, it, false)
                        DialogFactory.showDialog(
                            this,
                            "Get Weekly Progress URL",
                            it.localizedMessage,
                            getString(R.string.action_retry),
                            DialogInterface.OnClickListener()
                            { _, _ ->
                                fetchWeeklyProgressUrl()
                            },
                            true)
                }))
    }

    /**
     * Public entry to the same request path, including the network check.
     */
    fun retryFetch() = fetchWeeklyProgressUrl()

    /** Holds the screen for the retry button of the URL request. */
    class CalendarActionListener(@JvmField val owner: WeeklyProgressActivity)
}
