/*
 * Shows one sample question in a MathJax web view. onCreate sets up the view, its bridge and the
 * page skeleton, reads the part id and concept name from the intent, and starts
 * fetchQuestionSample. That method downloads a section list and keeps the first entry in question.
 * A coroutine on the main-thread scope then waits for mathJaxReady and calls renderContent, which
 * builds HTML for the statistics, the question parts and the solution and injects it into the
 * page's container div. onDestroy cancels the coroutine job and disposes the Rx subscriptions, so
 * late results are dropped.
 */
package com.belritec.parent.activities

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.webkit.WebSettings
import android.widget.RelativeLayout
import app.ui.LoadingView
import app.ui.handlers.QuestionSampleWebViewClient
import app.callback.AnalyticsProvider
import app.util.AnalyticsHelper
import app.util.ErrorReporter
import app.util.NetworkChecker
import app.util.QuestionHelper
import app.util.QuestionJsBridge
import app.util.StringHelper
import app.util.ToolbarHelper
import app.util.PhotoFiles.resolveImageUri
import app.ViewIds
import app.api.ApiClientHolder
import app.api.AppApi
import app.data.prefs.SessionUtils
import app.model.QuestionDetail
import app.model.SectionListResponse
import com.belritec.parent.R
import com.belritec.parent.config.App
import com.google.firebase.analytics.FirebaseAnalytics
import io.github.kexanie.library.MathView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import androidx.appcompat.app.AppCompatActivity
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.util.Locale
import org.apache.commons.text.StringEscapeUtils

class KotlinQuestionSampleActivity : AppCompatActivity(), AnalyticsProvider {

    // Analytics
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Backed by a lateinit field, so reading it before onCreate assigns firebaseAnalytics throws.
     */
    override val analytics: FirebaseAnalytics get() = firebaseAnalytics

    /**
     * Comes from the "param_part_id" extra and is sent as a request parameter; it stays null when
     * the extra is absent.
     */
    var partId: String? = null
    var conceptName: String? = ""
    /**
     * Holds the first section of the last successful download; renderContent returns without
     * drawing anything while it is null.
     */
    var question: QuestionDetail? = null

    // Presenters / widgets
    var loadingPresenter: LoadingView? = null
    val loadingView get() = loadingPresenter

    /**
     * Created in onCreate; if a fetch ran before that, the safe call would skip the subscription
     * and the request would never start.
     */
    var disposables: CompositeDisposable? = null

    // Coroutines
    lateinit var coroutineJob: Job
    lateinit var coroutineScope: CoroutineScope

    /**
     * Starts false; waitForMathJax only reads it, polling until it becomes true.
     */
    var mathJaxReady = false

    /** Owners of the retry buttons: reload the sample. */
    class NextHelper(val activity: KotlinQuestionSampleActivity)
    class BackHelper(val activity: KotlinQuestionSampleActivity)

    /**
     * Alias that starts the same download as fetchQuestionSample.
     */
    fun loadQuestions() = fetchQuestionSample()

    override fun attachBaseContext(newBase: Context) {
        /**
         * Wraps the base context with ViewPump so views inflated by this activity go through
         * ViewPump's interceptors.
         */
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    // Polls every 100 ms until MathJax has loaded; gives up after 10 seconds.
    suspend fun waitForMathJax() = withTimeoutOrNull(10000) {
        while (!mathJaxReady) {
            delay(100)
        }

        // Gives true once ready; on timeout withTimeoutOrNull yields null, which the fetch
        // coroutine ignores, so rendering still goes ahead after 10 seconds.
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kotlin_question_sample)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        coroutineJob = Job()
        // The main dispatcher lets renderContent touch views directly; the job is cancelled in
        // onDestroy, which also stops a pending MathJax wait.
        coroutineScope = CoroutineScope(Dispatchers.Main + coroutineJob)

        // Loading and retry indicators are placed at the bottom centre of the content layout.
        loadingPresenter = LoadingView(
            this,
            findViewById<RelativeLayout>(ViewIds.content),
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            R.color.accent_secondary
        )

        findViewById<MathView>(ViewIds.math_view).let {
            // Both caching settings are turned off so the page is never served from the WebView
            // cache.
            it.settings.setAppCacheEnabled(false)
            it.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            it.webViewClient = QuestionSampleWebViewClient(this)
            // MathJax config: inline math uses $…$ or \(…\) with escapes processed, the context
            // menu render action is disabled, and SVG fonts use a global cache. After default
            // page-ready it calls Android.onFinishMathjax, and the try/catch only logs if that
            // bridge is missing.
            it.config(
                "MathJax = {" +
                        "   tex: {" +
                        "     inlineMath: [ ['$','$'], [\"\\\\(\",\"\\\\)\"] ]," +
                        "    processEscapes: true" +
                        "\n  }," +
                        "  startup : {" +
                        "     pageReady : () => {" +
                        "        return MathJax.startup.defaultPageReady().then(() => {" +
                        "            try{" +
                        "                Android.onFinishMathjax();" +
                        "                console.log('MathJax notify load');" +
                        "            }" +
                        "            catch(err) {" +
                        "                console.log('No mathjax finish notifier attached');" +
                        "            }" +
                        "        });" +
                        "     }" +
                        "  }," +
                        "   options: {" +
                        "    renderActions: {" +
                        "      addMenu: [0, '', '']" +
                        "    }" +
                        "  }," +
                        "svg: {" +
                        "    fontCache: 'global'" +
                        "  }" +
                        "};"
            )
            // Exposed as QuestionJsUtil because the page scripts below call QuestionJsUtil.test
            // and QuestionJsUtil.zoomImage.
            it.addJavascriptInterface(QuestionJsBridge(it.context, layoutInflater, coroutineScope), "QuestionJsUtil")
            // Page skeleton: styles, then scripts, then an empty container div. The script
            // appendContent(e, n, i) finds div.e and replaces the inner HTML of its child div.n,
            // or appends a new div of class n if none exists. Calling it again with the same class
            // replaces the content instead of duplicating it.
            it.setEnhancedMatjaxText(
                "<style type=\"text/css\">.glob-ques{color:#616161;line-height:180%;text-align:left}.glob-ques table{width:100%!important}.glob-ques img{max-width:96%;height:auto;padding:2%;display:block;margin-left:auto;margin-right:auto}</style><style type=\"text/css\">\n    @font-face { font-family: 'OpenSans-Bold'; src: url('file:///android_asset/fonts/OpenSans-Bold.ttf');}\n    @font-face { font-family: 'OpenSans-Regular'; src: url('file:///android_asset/fonts/OpenSans-Regular.ttf');}\n    @font-face { font-family: 'OpenSans-SemiBold'; src: url('file:///android_asset/fonts/OpenSans-SemiBold.ttf');}\n    @font-face { font-family: 'OpenSans-Light'; src: url('file:///android_asset/fonts/OpenSans-Light.ttf');}\n</style><style type=\"text/css\">.container{margin:16px 16px 0}.q-num-con{display:-webkit-box;display:-webkit-flex;display:-ms-flexbox;display:flex;width:100%;-webkit-box-pack:end;-webkit-justify-content:flex-end;-ms-flex-pack:end;justify-content:flex-end}.q-num-stat{font-size:10px;color:#27aae1}.q-ques-cont{display:-webkit-box;display:-webkit-flex;display:-ms-flexbox;display:flex;width:100%;-webkit-box-orient:vertical;-webkit-box-direction:normal;-webkit-flex-direction:column;-ms-flex-direction:column;flex-direction:column}.q-ques-q-part{margin:12px 0 16px}.q-ques-q-sol{margin:0 0 16px}.q-ques-q-sol-img{padding:16px 0}.q-ques-q-ex{margin:0 0 16px}</style>",
                "<script type=\"text/javascript\">function appendContent(e,n,i){if(e=document.querySelector(\"div.\"+e)){var r=e.querySelector(\"div.\"+n);r?r.innerHTML=i:e.innerHTML+='<div class=\"'+n+'\">'+i+\"</div>\"}}</script><script type=\"text/javascript\">function renderMathJax(){ try{MathJax.typeset();}catch(err){console.log(err);}} function renderMathJaxAsync(){ MathJax.typesetPromise().then(()=>{Android.onFinishMathjax();});}</script><script type=\"text/javascript\"> function test(message) { QuestionJsUtil.test(message);\n }\n function zoomImage(url) { \nQuestionJsUtil.zoomImage(url);\n }\n</script>",
                "<div class=\"container\"></div>"
            )
        }

        disposables = CompositeDisposable()

        // Without extras nothing is downloaded and no toolbar title is set.
        if (intent.extras != null) {
            partId = intent.extras!!.getString("param_part_id")
            conceptName = intent.extras!!.getString("param_concept_name")

            // The toolbar is set up only when the concept name extra is present.
            conceptName?.let { ToolbarHelper.setupToolbar(this, it, true, false) }

            fetchQuestionSample()
        }
    }

    override fun onDestroy() {
        // Cancelling first stops a pending render before the Rx subscriptions are disposed.
        coroutineJob.cancel()

        if (disposables != null) {
            disposables!!.dispose()
        }

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Returns true for every item, so every menu selection counts as handled; only Home
        // triggers back navigation.
        if (id == android.R.id.home) {
            this.onBackPressed()
        }

        return true
    }

    override fun onStart() {
        super.onStart()

        AnalyticsHelper.setScreenName(this, "Statistics Question Sample")
    }

    fun fetchQuestionSample() {
        // When offline it returns before showing the loading view, so no retry option appears.
        if (!NetworkChecker.isNetworkAvailable(this, true)) {
            return
        }

        if (loadingPresenter != null) {
            loadingPresenter!!.show()
        }

        // A fresh service instance is created on each call, including retries.
        val appApi = ApiClientHolder.getApiService().create(AppApi::class.java)

        val authUser = SessionUtils.getUser(this)

        // The request runs on the IO scheduler and results arrive on the main thread. Adding it to
        // disposables ties its lifetime to onDestroy.
        disposables?.add(
            appApi.downloadQuestionList(
                App.getApiKey(), authUser?.userUid, SessionUtils.getSelectedStudentId(this),
                partId, null, false, false,
                false, true, true, true, true, true, false
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { response ->
                        try {
                            if (loadingPresenter != null) {
                                loadingPresenter!!.hide()
                            }

                            // Any exception from here on, including from the validation call, goes
                            // to the catch below, which reports it but shows no retry option.
                            StringHelper.validateResponse(response)

                            // The cast to a non-null type throws when the body is null; that
                            // exception lands in the catch below.
                            if (!(response.body() as SectionListResponse).isError) {
                                // Taking index 0 of an empty section list throws
                                // IndexOutOfBoundsException, which the catch below also handles.
                                val apiResult = response.body() as SectionListResponse?
                                question = apiResult?.sections?.get(0)

                                // Rendering waits for MathJax because the page must be ready
                                // before content is appended into it.
                                coroutineScope.launch {
                                    waitForMathJax()
                                    renderContent()
                                }
                            } else {
                                ErrorReporter.handleResponseError(
                                    this@KotlinQuestionSampleActivity,
                                    "Download Question Sample",
                                    response,
                                    response.body(),
                                    true
                                )

                                // Retry reruns the whole fetch, including the network check and
                                // the loading view.
                                if (loadingPresenter != null) {
                                    loadingPresenter!!.showRetry()
                                    loadingPresenter!!.setOnRetry { fetchQuestionSample() }
                                }
                            }
                        } catch (t: Exception) {
                            ErrorReporter.logAndShowError(this@KotlinQuestionSampleActivity, t.localizedMessage, true)
                        }

                    }, Consumer<Throwable> { throwable ->
                        ErrorReporter.handleCallFailure(
                            this@KotlinQuestionSampleActivity,
                            "Download Question Sample",
                            null,
                            throwable,
                            true
                        )

                        // On transport failure the spinner is hidden and replaced by a retry
                        // option that repeats fetchQuestionSample.
                        if (loadingPresenter != null) {
                            loadingPresenter!!.hide()
                            loadingPresenter!!.showRetry()
                            loadingPresenter!!.setOnRetry { fetchQuestionSample() }
                        }
                    })
        )
    }

    suspend fun renderContent() {
        // The local copy shadows the mutable property, so later changes to the field do not affect
        // this render.
        val question = question ?: return
        val stats = question.correctnessStatistic
        // escapeEcmaScript escapes quotes, backslashes and line breaks so the HTML can sit inside
        // a JavaScript string. Missing stats print as "null". For example, percentageShow 75 and
        // userShow 120 give "75% <correct string> / 120 <users string>", with both strings
        // lowercased.
        val statText = StringEscapeUtils.escapeEcmaScript(
            """
            <div class="q-num-con">
                <div class="q-num-stat">${stats?.percentageShow}% ${getString(R.string.answer_correct).lowercase(Locale.getDefault())} / ${stats?.userShow} ${
                getString(
                    R.string.question_users
                ).lowercase(Locale.getDefault())
            }</div>
            </div>
        """.trimIndent()
        )

        val questionBody = StringEscapeUtils.escapeEcmaScript(buildQuestionHtml(question))
        val mathView = findViewById<MathView>(ViewIds.math_view)

        // Statistics go in before the question. Both use fixed class names, so a second render
        // replaces the earlier blocks.
        QuestionHelper.appendContent(mathView, "container", "statistic", statText)
        QuestionHelper.appendContent(mathView, "container", "question", questionBody)
    }

    /**
     * Wraps the content HTML in a plain div; trimIndent removes the literal's common indentation.
     */
    suspend fun buildQuestionHtml(question: QuestionDetail): String = """
            <div>
                ${buildQuestionContentHtml(question, this)}
            </div>
        """.trimIndent()

    /**
     * Parts come before the solution; a missing questionStructure contributes an empty string.
     */
    suspend fun buildQuestionContentHtml(question: QuestionDetail, context: Context): String {
        return """
            <div class="q-ques-cont">
                ${question.questionStructure?.let { buildQuestionPartsHtml(it) } ?: ""}
                ${buildSolutionHtml(question, context)}
            </div>
        """.trimIndent()
    }

    /**
     * Concatenates each item's HTML and wraps the result in the q-ques-q-part block, or returns ""
     * when nothing was produced.
     */
    fun buildQuestionPartsHtml(structure: QuestionDetail.QuestionStructure): String {
        var qPartHtml = ""

        if (structure.items != null) {
            for (itemStructure in structure.items!!) {
                val decryptKey = question?.detail?.partId
                var value = itemStructure.value

                // Decrypts only items not yet marked checked, and only when the loaded question
                // has a part id. Marking the shared item checked means it is not decrypted again.
                if (!itemStructure.isChecked && decryptKey != null) {
                    itemStructure.isChecked = true
                    value = QuestionHelper.decryptQuestionValue(decryptKey, value ?: "")
                }

                // Type matching here is case-sensitive, while the solution builder ignores case.
                // Unknown types add nothing.
                qPartHtml += when (itemStructure.type) {
                    "text" -> QuestionHelper.wrapDiv(StringHelper.expandMarkup(value?.trim { it <= ' ' } ?: ""))

                    "image" -> {
                        // If the URI cannot be resolved, the image is skipped.
                        val imageUri = resolveImageUri(this, 2, value)
                        if (imageUri != null) {
                            QuestionHelper.buildImageTag(imageUri.toString(), false)
                        } else {
                            ""
                        }
                    }

                    else -> ""
                }
            }
        }

        // Items that all produced empty strings yield "", so the caller leaves the parts slot
        // empty.
        return if (!StringHelper.isBlankText(qPartHtml)) {
            """<div class="q-ques-q-part glob-ques">$qPartHtml</div>"""
        } else {
            ""
        }
    }

    fun buildSolutionHtml(question: QuestionDetail, context: Context): String {
        var qSolHtml = ""
        var qExplainHtml = ""
        val structure = question.questionStructure
        val psle = question.detail?.psle
        // Concatenating with "" turns a null structure or section id into the string "null".
        val sectionId = "" + structure?.sectionId
        // Unlike the parts builder, solution values are decrypted even when the part id is
        // missing.
        val decryptKey = question.detail?.partId ?: ""

        // A null or empty solution list leaves both fragments empty, so the method returns "".
        if (question.solutionStructure != null && question.solutionStructure!!.size > 0) {
            // The solution header is prepended before any answers are added.
            var firstTextPart = "" + QuestionHelper.questionSolutionHeader(this)
            var explainPart = ""

            for (answerStructure in question.solutionStructure!!) {
                var value = answerStructure.value
                var explain = answerStructure.explanation

                // isCorrect serves as the already-decrypted marker: value and explanation are
                // decrypted once, then the flag is set on the shared object.
                if (!answerStructure.isCorrect) {
                    value = QuestionHelper.decryptQuestionValue(decryptKey, value ?: "")
                    explain = QuestionHelper.decryptQuestionValue(decryptKey, explain ?: "")
                    answerStructure.isCorrect = true
                }

                firstTextPart += when {
                    answerStructure.type.equals("text", ignoreCase = true) -> {
                        // Each text answer with a non-blank explanation overwrites explainPart, so
                        // the last one wins.
                        if (!StringHelper.isBlankText(explain)) {
                            explainPart = explain ?: ""
                        }

                        // The answer is normalised using the section id and psle, trimmed of
                        // characters at or below space, then expanded and wrapped in a div.
                        QuestionHelper.wrapDiv(
                            StringHelper.expandMarkup(
                                QuestionHelper.normalizeAnswer(
                                    sectionId,
                                    psle, value
                                )?.trim { it <= ' ' }?.toString() ?: ""
                            )
                        )
                    }

                    answerStructure.type.equals("image", ignoreCase = true) -> {
                        val imageUri = resolveImageUri(this, 2, value)
                        if (imageUri != null) {
                            """<div class="q-ques-q-sol-img">${QuestionHelper.buildImageTag(imageUri.toString(), false)}</div>"""
                        } else {
                            ""
                        }
                    }

                    else -> ""
                }
            }

            // An explanation equal to the subscribe placeholder (ignoring case) is dropped;
            // otherwise it is expanded and prefixed with the explanation header.
            if (!StringHelper.isBlankText(explainPart) && !explainPart.equals(
                    getString(R.string.explanation_subscribe),
                    ignoreCase = true
                )
            ) {
                explainPart = QuestionHelper.questionExplanationHeader(context) + QuestionHelper.wrapDiv(
                    StringHelper.expandMarkup(explainPart)
                )
            } else {
                explainPart = ""
            }

            qSolHtml = if (!StringHelper.isBlankText(firstTextPart)) {
                """<div class="q-ques-q-sol glob-ques">$firstTextPart</div>"""
            } else {
                ""
            }

            // Checked again because the header now prefixes explainPart; a blank result leaves the
            // explanation block empty.
            qExplainHtml = if (!StringHelper.isBlankText(explainPart) && !explainPart.equals(
                    getString(R.string.explanation_subscribe),
                    ignoreCase = true
                )
            ) {
                """<div class="q-ques-q-ex glob-ques">$explainPart</div>"""
            } else {
                ""
            }
        }

        // The outer container appears only when either the solution or the explanation has
        // content.
        return if (!StringHelper.isBlankText(qSolHtml) || !StringHelper.isBlankText(qExplainHtml)) {
            """
                <div class="q-ques-q-sol-ex-cont">
                    $qSolHtml
                    $qExplainHtml
                </div>
            """.trimIndent()
        } else {
            ""
        }
    }
}
