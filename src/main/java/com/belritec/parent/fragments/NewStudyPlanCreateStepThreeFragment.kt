/*
 * Runs the third step of creating or editing a study plan: a list of week headers, each followed
 * by the topics placed in that week, which the user fills from a downloaded topic catalogue. On
 * setup, the fragment builds or restores the week list from its arguments, hands it to a
 * StudyPlanTopicAdapter and then downloads the topic catalogue, optionally spreading preset topics
 * across the weeks. When study-period details change in another screen, the week headers are
 * trimmed or extended to fit the new dates. On submit, the week list is turned into a JSON object
 * that maps each week key to its topic ids, and this is sent to the create or edit endpoint.
 * Results and back presses go to the host activity through StudyPlanCallbacks, and the arguments
 * bundle serves as the shared store of plan settings throughout.
 */
package com.belritec.parent.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.data.prefs.SessionUtils
import app.api.ApiClientHolder
import app.api.AppApi
import app.listener.Enabledable
import app.listener.StepThreeCallback
import app.listener.StepThreeClickListener
import app.listener.StepThreeClickListener2
import app.listener.StepThreeDismissListener
import app.listener.ContentScrollListener
import app.model.BaseResponse
import app.model.CountResponse
import app.model.StudyPlanWeekFlat
import app.model.Topic
import app.model.TopicListResponse2
import app.ui.DialogFactory
import app.ui.DialogHelper
import app.ui.LoadingDialog2
import app.ui.TypefaceSpanCompat
import app.ui.adapter.PositionBindable
import app.ui.adapter.SnapToStartScroller
import app.ui.adapter.StudyPlanTopicAdapter
import app.util.DateUtils
import app.util.DragSwipeCallback
import app.util.ErrorReporter
import app.util.LevelHelper
import app.util.NetworkChecker
import app.util.StringHelper
import com.belritec.parent.R
import com.belritec.parent.activities.EditStudyPlanDetailActivity
import com.belritec.parent.config.App
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayDeque
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import retrofit2.Response

/**
 * Implements Enabledable so the host can route back presses to isEnabled, which either closes an
 * open popup or hands the edited list back to the host.
 */
class NewStudyPlanCreateStepThreeFragment : Fragment(), Enabledable {
    companion object {
        /**
         * Wraps the given bundle into a new fragment, putting in an empty bundle when it is null
         * so the arguments?.let blocks later in the fragment still run.
         */
        @JvmStatic
        fun newInstance(args: Bundle?): NewStudyPlanCreateStepThreeFragment {
            val fragment = NewStudyPlanCreateStepThreeFragment()
            fragment.arguments = args ?: Bundle()
            return fragment
        }
        /**
         * Packs the plan settings into the bundle keys that the fragment reads back in onCreate,
         * onActivityCreated, createStudyPlan and editStudyPlan, so these key strings must stay the
         * same in every place that uses them.
         */
        @JvmStatic
        fun createArguments(
            edit: Boolean,
            week: Int,
            idSpEdit: String,
            schoolId: String,
            examType: String,
            startPeriod: String,
            endPeriod: String,
            goals: Int,
            totalExam: Int,
            studyPlanList: ArrayList<StudyPlanWeekFlat>?,
            isExist: Boolean,
            presetTopicIds: ArrayList<Int>,
            autoCalculateGoalExamChecked: Boolean
        ): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("IS_EDIT_MODE", edit)
            bundle.putInt("WEEK_EDIT", week)
            bundle.putString("STUDY_PLAN_ID_EDIT", idSpEdit)
            bundle.putString("SCHOOL_ID", schoolId)
            bundle.putString("EXAM_TYPE", examType)
            bundle.putString("START_STUDY_PERIOD", startPeriod)
            bundle.putString("END_STUDY_PERIOD", endPeriod)
            bundle.putInt("TARGET_EXAM_SCORE", goals)
            bundle.putInt("TOTAL_EXAM_SCORE", totalExam)
            // The list may be null here; onActivityCreated treats a null or empty list as having
            // no saved weeks.
            bundle.putParcelableArrayList("STUDY_PLAN_LIST", studyPlanList)
            bundle.putBoolean("IS_GENIE_SYLLABUS", isExist)
            bundle.putIntegerArrayList("PRESET_TOPIC_IDS", presetTopicIds)
            bundle.putBoolean("DEFAULT_END_DATE_SELECTED", autoCalculateGoalExamChecked)
            return bundle
        }
    }

    /**
     * Created in onActivityCreated; any method that touches the adapter before that point throws,
     * so downloadTopics is only started after it exists.
     */
    lateinit var adapter: StudyPlanTopicAdapter
        private set
    var isEditMode: Boolean = false
        private set
    /**
     * Number of week headers made by the last buildWeekHeaders run; insertPresetTopics divides
     * preset ids by it and does nothing while it is 0.
     */
    private var group: Int = 0
    /**
     * Set once the list came from saved arguments or presets were inserted, so a later topic
     * download does not insert presets a second time.
     */
    var presetLoaded: Boolean = false
        private set
    /**
     * Dialog references are kept so onDestroy can dismiss any that are still open and the window
     * is not leaked.
     */
    private var successDialog: Dialog? = null
    var extraDialog: Dialog? = null
    var deleteDialog: Dialog? = null
        private set
    var infoDialog: Dialog? = null
    private var alertDialog: Dialog? = null
    private var loading: LoadingDialog2? = null

    // coroutine job of this fragment
    private val job: CompletableJob = Job()

    init {
        CoroutineScope(Dispatchers.Main.plus(job))
    }

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Set only when the host activity implements StudyPlanCallbacks and cleared in onDetach, so
     * every call through it is null-safe.
     */
    var listener: StudyPlanCallbacks? = null
        private set
    /**
     * Full topic catalogue built by setTopics, sorted with StudyPlanOrderComparator; it is passed
     * to the adapter together with listData.
     */
    var _items: ArrayList<StudyPlanWeekFlat> = ArrayList()
        private set
    /**
     * Flat list in display order: a leading item of type 999 or 1, then items of type 2 that carry
     * weekOW, weekRange and weekNumber, each followed by its type 3 topic items.
     */
    var listData: ArrayList<StudyPlanWeekFlat> = ArrayList()
        private set
    /**
     * Week number to preselect and scroll to on setup; -1 means none.
     */
    private var editWeek: Int = -1
    /**
     * Adapter row where topics returned for request code 987 are inserted; -1 means no insertion
     * is pending, and onActivityResult ignores that result until this is set.
     */
    @JvmField var pendingPosition: Int = -1
    /**
     * Exam type text that create and edit map to a numeric code; filled from arguments at setup
     * and updated after the detail screen returns.
     */
    private var examType: String = ""

    fun setPendingPosition(pos: Int) {
        this.pendingPosition = pos
    }

    /**
     * Slides the next-step button out of view through its CoordinatorLayout
     * HideBottomViewOnScrollBehavior; nothing happens if the button is not in a CoordinatorLayout
     * or has some other behavior.
     */
    fun hideNextButton() {
        val nextButton = this.requireView().findViewById<TextView>(ViewIds.btn_next_step)
        val nextButtonParams = nextButton.layoutParams as? CoordinatorLayout.LayoutParams
        if (nextButtonParams != null) {
            @Suppress("UNCHECKED_CAST")
            val behavior = nextButtonParams.behavior as? HideBottomViewOnScrollBehavior<View>
            behavior?.slideDown(this.requireView().findViewById<TextView>(ViewIds.btn_next_step))
        }
    }

    /**
     * Public entry to the private showNextButton, for callers outside this class.
     */
    fun runShowNextButton() = showNextButton()

    private fun showNextButton() {
        val nextButton = this.requireView().findViewById<TextView>(ViewIds.btn_next_step)
        val nextButtonParams = nextButton.layoutParams as? CoordinatorLayout.LayoutParams
        if (nextButtonParams != null) {
            @Suppress("UNCHECKED_CAST")
            val behavior = nextButtonParams.behavior as? HideBottomViewOnScrollBehavior<View>
            behavior?.slideUp(this.requireView().findViewById<TextView>(ViewIds.btn_next_step))
        }
    }

    /**
     * Builds the success dialog only while attached to a context; its click and dismiss handling
     * are delegated to StepThreeClickListener and StepThreeDismissListener.
     */
    private fun showSuccessDialog() {
        this.context?.let { safeContext ->
            this.successDialog = DialogHelper.showDialog(
                context = safeContext,
                title = this.getString(R.string.title_studyplan_success_create),
                content = this.getString(R.string.label_studyplan_success_create),
                positiveTitle = this.getString(R.string.action_okay),
                positiveClick = StepThreeClickListener(this),
                callClickonClose = false
            )
            this.successDialog?.setOnDismissListener(StepThreeDismissListener(this))
        }
    }

    /**
     * Sends the week/topic list as a new plan; the flow follows a fixed order: check the network,
     * show loading, gather the settings from arguments and session, build the JSON payload, then
     * subscribe off the main thread.
     */
    fun createStudyPlan() {
        // With no network a retry dialog is shown whose positive button calls this method again,
        // and no request is made.
        if (!NetworkChecker.isNetworkAvailable(this.context, false)) {
            this.context?.let { safeContext ->
                this.alertDialog = DialogHelper.showDialogWithOptionalButtons(
                    context = safeContext,
                    title = "Create Study Plan",
                    content = this.getString(R.string.error_no_connection),
                    positiveTitle = this.getString(R.string.action_retry),
                    positiveClick = View.OnClickListener { createStudyPlan() },
                    negativeTitle = this.getString(R.string.action_cancel)
                )
            }
            return
        }
        val ctx = this.context ?: return
        // The loading dialog is dismissed in both the success and the error callback, so every
        // path that shows it also hides it.
        this.loading?.show()

        // Settings are read from arguments at send time, so values written back by
        // onActivityResult after the detail screen are the ones sent.
        val schoolId = this.arguments?.getString("SCHOOL_ID") ?: "-1"
        val subjectId = SessionUtils.getSelectedSubjectId(ctx)
        val studentId = SessionUtils.getSelectedStudentId(ctx)
        // Maps the exam type to its numeric code, e.g. "SA1" gives 2; any other text, including
        // empty, gives -1.
        val examTypeCode = when (this.examType) {
            "CA1" -> 1
            "SA1" -> 2
            "CA2" -> 3
            "SA2" -> 4
            else -> -1
        }
        val startPeriodRaw = this.arguments?.getString("START_STUDY_PERIOD") ?: ""
        val endPeriodRaw = this.arguments?.getString("END_STUDY_PERIOD") ?: ""
        val goals = this.arguments?.getInt("TARGET_EXAM_SCORE") ?: 0
        val totalExam = this.arguments?.getInt("TOTAL_EXAM_SCORE") ?: 0
        // Converts stored dates from dd/MM/yyyy to the yyyy-MM-dd form sent to the server.
        val startPeriod = DateUtils.reformatDate(this.context, startPeriodRaw, "dd/MM/yyyy", "yyyy-MM-dd")
        val endPeriod = DateUtils.reformatDate(this.context, endPeriodRaw, "dd/MM/yyyy", "yyyy-MM-dd")

        // Builds a JSON object keyed by week. For example [lead, week kA, topic 5, topic 7, week
        // kB, week kC, topic 9] becomes {"kA":[5,7],"kC":[9]}: weeks without topics are left out.
        val jsonArray = JSONObject()
        var currentWeek = ""
        var topics = JSONArray()
        // Only items of type 2 and type 3 take part; the leading type 999 or 1 item is skipped by
        // the when.
        for (flat in this.listData) {
            when (flat.type) {
                2 -> {
                    // Flushes the previous week before starting a new one, so topics go to the
                    // nearest header above them; topics that come before any header are dropped
                    // when the next header resets the array.
                    if (currentWeek.isNotEmpty() && topics.length() > 0) {
                        jsonArray.put(currentWeek, topics)
                    }
                    topics = JSONArray()
                    currentWeek = flat.weekOW ?: ""
                }
                3 -> {
                    // Topic ids that are null or not numeric are skipped without error.
                    flat.topicId?.toIntOrNull()?.let { topics.put(it) }
                }
            }
        }
        // The last week has no following header to trigger its flush, so it is written after the
        // loop.
        if (currentWeek.isNotEmpty() && topics.length() > 0) {
            jsonArray.put(currentWeek, topics)
        }
        val payload = jsonArray.toString()

        val userUid = SessionUtils.getCurrentUser(ctx)?.userUid
        // Added to the composite so onDestroy disposes the subscription and the callbacks do not
        // run on a destroyed fragment.
        this.disposables.add(
            ApiClientHolder.getApiService().create(AppApi::class.java).createSp(
                App.apiKey,
                userUid,
                subjectId,
                studentId,
                schoolId,
                examTypeCode,
                payload,
                startPeriod,
                endPeriod,
                goals,
                totalExam
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { rawResponse ->
                        val response = rawResponse as Response<*>
                        try {
                            this.loading?.dismiss()
                            // Validation and the body cast sit in the try, so a rejected response
                            // or a body of another type goes to the catch and shows the
                            // process-response error.
                            StringHelper.validateResponse(response)
                            val body = response.body() as CountResponse
                            // When isError is set, the server's code and message are shown, with
                            // placeholders if either is null. Otherwise the plan counts as
                            // created.
                            if (body.isError) {
                                ErrorReporter.handleResponseError(
                                    this.context,
                                    "Download Topics",
                                    response,
                                    body as BaseResponse,
                                    false
                                )
                                val code = body.errorCode ?: "No Error Code"
                                val message = body.errorMessage ?: "No Error Message"
                                val errorMessage = ErrorReporter.buildErrorMessage(code, message)
                                this.context?.let { safeContext ->
                                    this.alertDialog = DialogHelper.showDialog(
                                        context = safeContext,
                                        title = "Create Study Plan",
                                        content = errorMessage,
                                        positiveTitle = this.getString(R.string.action_okay)
                                    )
                                }
                            } else {
                                // On success the host is not called directly; the dialog's click
                                // and dismiss listeners take over from here.
                                this.showSuccessDialog()
                            }
                        } catch (ex: Exception) {
                            // Catches any failure while handling the response, logs it and shows a
                            // generic processing error without retry.
                            ErrorReporter.logAndShowError(this.context, ex.getLocalizedMessage(), false)
                            this.context?.let { safeContext ->
                                this.alertDialog = DialogHelper.showDialog(
                                    context = safeContext,
                                    title = "Create Study Plan",
                                    content = this.getString(R.string.error_process_response),
                                    positiveTitle = this.getString(R.string.action_okay)
                                )
                            }
                        }
                    },
                    { error ->
                        val throwable = error as Throwable
                        // The network or transport error path dismisses loading and offers a retry
                        // that repeats the whole create call.
                        ErrorReporter.handleCallFailure(this.context, "Download Preset Topics", null, throwable, false)
                        this.loading?.dismiss()
                        this.context?.let { safeContext ->
                            this.alertDialog = DialogHelper.showDialogWithOptionalButtons(
                                context = safeContext,
                                title = "Create Study Plan",
                                content = this.getString(R.string.error_failed_connection),
                                positiveTitle = this.getString(R.string.action_retry),
                                positiveClick = View.OnClickListener { createStudyPlan() },
                                negativeTitle = this.getString(R.string.action_cancel)
                            )
                        }
                    }
                )
        )
    }

    /**
     * Same flow as createStudyPlan but calls editSp with the stored plan id, and on success hands
     * the arguments to the host through onEditCompleted.
     */
    fun editStudyPlan() {
        if (!NetworkChecker.isNetworkAvailable(this.context, false)) {
            this.context?.let { safeContext ->
                this.alertDialog = DialogHelper.showDialogWithOptionalButtons(
                    context = safeContext,
                    title = "Edit Study Plan",
                    content = this.getString(R.string.error_no_connection),
                    positiveTitle = this.getString(R.string.action_retry),
                    positiveClick = View.OnClickListener { editStudyPlan() },
                    negativeTitle = this.getString(R.string.action_cancel)
                )
            }
            return
        }
        val ctx = this.context ?: return
        this.loading?.show()

        // An empty string is sent as the plan id when the argument is missing.
        val studyPlanId = this.arguments?.getString("STUDY_PLAN_ID_EDIT") ?: ""
        val schoolId = this.arguments?.getString("SCHOOL_ID") ?: "-1"
        val subjectId = SessionUtils.getSelectedSubjectId(ctx)
        val studentId = SessionUtils.getSelectedStudentId(ctx)
        // Same exam-type mapping as in createStudyPlan; both must change together.
        val examTypeCode = when (this.examType) {
            "CA1" -> 1
            "SA1" -> 2
            "CA2" -> 3
            "SA2" -> 4
            else -> -1
        }
        val startPeriodRaw = this.arguments?.getString("START_STUDY_PERIOD") ?: ""
        val endPeriodRaw = this.arguments?.getString("END_STUDY_PERIOD") ?: ""
        val goals = this.arguments?.getInt("TARGET_EXAM_SCORE") ?: 0
        val totalExam = this.arguments?.getInt("TOTAL_EXAM_SCORE") ?: 0
        val startPeriod = DateUtils.reformatDate(this.context, startPeriodRaw, "dd/MM/yyyy", "yyyy-MM-dd")
        val endPeriod = DateUtils.reformatDate(this.context, endPeriodRaw, "dd/MM/yyyy", "yyyy-MM-dd")

        // Builds the same week-to-topic-ids payload as createStudyPlan, leaving out empty weeks
        // and non-numeric ids.
        val jsonArray = JSONObject()
        var currentWeek: String = ""
        var topics = JSONArray()
        for (flat in this.listData) {
            when (flat.type) {
                2 -> {
                    if (currentWeek.isNotEmpty() && topics.length() > 0) {
                        jsonArray.put(currentWeek, topics)
                    }
                    topics = JSONArray()
                    currentWeek = flat.weekOW ?: ""
                }
                3 -> {
                    flat.topicId?.toIntOrNull()?.let { topics.put(it) }
                }
            }
        }
        if (currentWeek.isNotEmpty() && topics.length() > 0) {
            jsonArray.put(currentWeek, topics)
        }
        val payload = jsonArray.toString()

        val userUid = SessionUtils.getCurrentUser(ctx)?.userUid
        this.disposables.add(
            ApiClientHolder.getApiService().create(AppApi::class.java).editSp(
                App.apiKey,
                userUid,
                subjectId,
                studentId,
                studyPlanId,
                schoolId,
                examTypeCode,
                payload,
                startPeriod,
                endPeriod,
                goals,
                totalExam
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { rawResponse ->
                        val response = rawResponse as Response<*>
                        try {
                            this.loading?.dismiss()
                            StringHelper.validateResponse(response)
                            // Here the body is only cast to BaseResponse, whose isError, errorCode
                            // and errorMessage drive the result.
                            val body = response.body() as BaseResponse
                            if (body.isError) {
                                ErrorReporter.handleResponseError(
                                    this.context,
                                    "Download Topics",
                                    response,
                                    body,
                                    false
                                )
                                val code = body.errorCode ?: "No Error Code"
                                val message = body.errorMessage ?: "No Error Message"
                                val errorMessage = ErrorReporter.buildErrorMessage(code, message)
                                this.context?.let { safeContext ->
                                    this.alertDialog = DialogHelper.showDialog(
                                        context = safeContext,
                                        title = "Edit Study Plan",
                                        content = errorMessage,
                                        positiveTitle = this.getString(R.string.action_okay)
                                    )
                                }
                            } else {
                                // A successful edit passes the current arguments back to the host,
                                // which then decides what to do next.
                                this.listener?.onEditCompleted(this.arguments)
                            }
                        } catch (ex: Exception) {
                            ErrorReporter.logAndShowError(this.context, ex.getLocalizedMessage(), false)
                            this.context?.let { safeContext ->
                                this.alertDialog = DialogHelper.showDialog(
                                    context = safeContext,
                                    title = "Edit Study Plan",
                                    content = this.getString(R.string.error_process_response),
                                    positiveTitle = this.getString(R.string.action_okay)
                                )
                            }
                        }
                    },
                    { error ->
                        val throwable = error as Throwable
                        // Failure path mirrors createStudyPlan, with a retry that repeats the edit
                        // request.
                        ErrorReporter.handleCallFailure(this.context, "Download Preset Topics", null, throwable, false)
                        this.loading?.dismiss()
                        this.context?.let { safeContext ->
                            this.alertDialog = DialogHelper.showDialogWithOptionalButtons(
                                context = safeContext,
                                title = "Edit Study Plan",
                                content = this.getString(R.string.error_failed_connection),
                                positiveTitle = this.getString(R.string.action_retry),
                                positiveClick = View.OnClickListener { editStudyPlan() },
                                negativeTitle = this.getString(R.string.action_cancel)
                            )
                        }
                    }
                )
        )
    }

    /**
     * Fetches the topic catalogue for the selected subject and student, fills _items, inserts
     * preset topics when the arguments ask for them and then tells the host.
     */
    fun downloadTopics() {
        if (!NetworkChecker.isNetworkAvailable(this.context, false)) {
            this.context?.let { safeContext ->
                this.alertDialog = DialogHelper.showDialogWithOptionalButtons(
                    context = safeContext,
                    title = "Download Topic",
                    content = this.getString(R.string.error_no_connection),
                    positiveTitle = this.getString(R.string.action_retry),
                    positiveClick = View.OnClickListener { downloadTopics() },
                    negativeTitle = this.getString(R.string.action_cancel)
                )
            }
            return
        }
        // Returns without doing anything when detached, after the network check but before loading
        // is shown.
        val ctx = this.context ?: return
        this.loading?.show()
        val userUid = SessionUtils.getCurrentUser(ctx)?.userUid
        this.disposables.add(
            ApiClientHolder.getApiService().create(AppApi::class.java).getTopicList(
                App.apiKey,
                userUid,
                SessionUtils.getSelectedSubjectId(ctx),
                SessionUtils.getSelectedStudentId(ctx),
                1
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { rawResponse ->
                        val response = rawResponse as Response<*>
                        try {
                            this.loading?.dismiss()
                            StringHelper.validateResponse(response)
                            // A body that is not a TopicListResponse2 throws here and is handled
                            // by the catch below.
                            val body2 = response.body() as TopicListResponse2
                            if (body2.isError) {
                                ErrorReporter.handleResponseError(
                                    this.context,
                                    "Download Topics",
                                    response,
                                    body2 as BaseResponse,
                                    false
                                )
                                val code = body2.errorCode ?: "No Error Code"
                                val message = body2.errorMessage ?: "No Error Message"
                                val errorMessage = ErrorReporter.buildErrorMessage(code, message)
                                this.context?.let { safeContext ->
                                    this.alertDialog = DialogHelper.showDialog(
                                        context = safeContext,
                                        title = "Download Topic",
                                        content = errorMessage,
                                        positiveTitle = this.getString(R.string.action_okay)
                                    )
                                }
                            } else {
                                // A null topic list leaves the current catalogue unchanged but
                                // still goes on to preset handling and the host callback.
                                val topicsList = body2.topics
                                if (topicsList != null) {
                                    this.setTopics(topicsList)
                                }
                                val args = this.arguments
                                if (args != null) {
                                    val already = args.getBoolean("IS_GENIE_SYLLABUS")
                                    val presets = args.getIntegerArrayList("PRESET_TOPIC_IDS")
                                    // Presets go in only when the arguments flag them, the id list
                                    // is non-empty and nothing has been loaded yet; otherwise a
                                    // restored or edited list would get duplicate topics.
                                    if (already && !presets.isNullOrEmpty() && !this.presetLoaded) {
                                        this.insertPresetTopics(presets)
                                    }
                                }
                                // Called after setTopics and any preset insertion, so the host
                                // sees the filled list.
                                this.listener?.onTopicsDownloaded()
                            }
                        } catch (ex: Exception) {
                            ErrorReporter.logAndShowError(this.context, ex.getLocalizedMessage(), false)
                            this.context?.let { safeContext ->
                                this.alertDialog = DialogHelper.showDialog(
                                    context = safeContext,
                                    title = "Download Topic",
                                    content = this.getString(R.string.error_process_response),
                                    positiveTitle = this.getString(R.string.action_okay)
                                )
                            }
                        }
                    },
                    { error ->
                        val throwable = error as Throwable
                        ErrorReporter.handleCallFailure(this.context, "Download Topics", null, throwable, false)
                        this.loading?.dismiss()
                        this.context?.let { safeContext ->
                            this.alertDialog = DialogHelper.showDialogWithOptionalButtons(
                                context = safeContext,
                                title = "Download Topic",
                                content = this.getString(R.string.error_failed_connection),
                                positiveTitle = this.getString(R.string.action_retry),
                                positiveClick = View.OnClickListener { downloadTopics() },
                                negativeTitle = this.getString(R.string.action_cancel)
                            )
                        }
                    }
                )
            )
    }

    /**
     * Opens the detail editor with the current settings; the result comes back to onActivityResult
     * under request code 878.
     */
    fun openEditDetail() {
        this.arguments?.let { args ->
            val intent = Intent(this.context, EditStudyPlanDetailActivity::class.java)
            intent.putExtra("SCHOOL_ID", args.getString("SCHOOL_ID", ""))
            intent.putExtra("EXAM_TYPE", args.getString("EXAM_TYPE"))
            intent.putExtra("START_STUDY_PERIOD", args.getString("START_STUDY_PERIOD"))
            intent.putExtra("END_STUDY_PERIOD", args.getString("END_STUDY_PERIOD"))
            intent.putExtra("TARGET_EXAM_SCORE", args.getInt("TARGET_EXAM_SCORE"))
            intent.putExtra("TOTAL_EXAM_SCORE", args.getInt("TOTAL_EXAM_SCORE"))
            intent.putExtra("DEFAULT_END_DATE_SELECTED", args.getBoolean("DEFAULT_END_DATE_SELECTED", false))
            this.startActivityForResult(intent, 878)
        }
    }

    /**
     * Handles two results: topics picked for a week (987) and edited plan details (878).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only applies while pendingPosition has been set; otherwise a topic-picker result is
            // ignored.
            requestCode == 987 && resultCode == Activity.RESULT_OK && this.pendingPosition != -1 -> {
                if (data != null) {
                    // A result without the topic list returns at once, leaving pendingPosition set
                    // and the button visible.
                    val selected = data.getParcelableArrayListExtra<StudyPlanWeekFlat>("SELECTED_TOPIC") ?: return
                    this.adapter.insertTopics(this.pendingPosition, selected)
                    // Cleared so a later result cannot insert again at the same position.
                    this.pendingPosition = -1
                }
                this.hideNextButton()
            }
            // The detail editor result rewrites the arguments, informs the host, refreshes the
            // adapter's targets and fits the weeks to the new period.
            requestCode == 878 && resultCode == Activity.RESULT_OK && data != null -> {
                val args = this.arguments
                if (args != null) {
                    val schoolIdEdit = data.getStringExtra("SCHOOL_ID") ?: ""
                    val examTypeEdit = data.getStringExtra("EXAM_TYPE") ?: ""
                    val startPeriodEdit = data.getStringExtra("START_STUDY_PERIOD") ?: ""
                    val endPeriodEdit = data.getStringExtra("END_STUDY_PERIOD") ?: ""
                    val goals = data.getIntExtra("TARGET_EXAM_SCORE", 0)
                    val totalExam = data.getIntExtra("TOTAL_EXAM_SCORE", 0)
                    val defaultChecked = data.getBooleanExtra("DEFAULT_END_DATE_SELECTED", false)
                    val presetExists = data.getBooleanExtra("PRESET_EXIST", false)
                    val presetIds = data.getIntegerArrayListExtra("PRESET_TOPIC_IDS") ?: arrayListOf<Int>()

                    // examType is updated with the arguments so a later create or edit sends the
                    // new exam code.
                    this.examType = examTypeEdit
                    // Writing back into arguments makes the new values the source for create,
                    // edit, reconcile and a later openEditDetail.
                    args.putString("SCHOOL_ID", schoolIdEdit)
                    args.putString("EXAM_TYPE", examTypeEdit)
                    args.putString("START_STUDY_PERIOD", startPeriodEdit)
                    args.putString("END_STUDY_PERIOD", endPeriodEdit)
                    args.putInt("TARGET_EXAM_SCORE", goals)
                    args.putInt("TOTAL_EXAM_SCORE", totalExam)
                    args.putBoolean("DEFAULT_END_DATE_SELECTED", defaultChecked)
                    args.putIntegerArrayList("PRESET_TOPIC_IDS", presetIds)

                    // Passes the edited values to the host, including whether the detail screen
                    // reported a preset syllabus.
                    this.listener?.onStudyPlanSaved(
                        studyPlanId = schoolIdEdit,
                        examType = examTypeEdit,
                        startDate = startPeriodEdit,
                        endDate = endPeriodEdit,
                        goalAmount = goals,
                        goalPeriod = totalExam,
                        autoCalculateGoalExamChecked = defaultChecked,
                        isGenieSyllable = presetExists,
                        presetTopicIds = presetIds
                    )

                    // Update adapter exam type and targets
                    this.arguments?.let { nb ->
                        val examTypeSaved = nb.getString("EXAM_TYPE", "")
                        // Re-read from the updated arguments so the adapter shows the new exam
                        // type and targets.
                        this.adapter.searchText = examTypeSaved
                        this.adapter.goalAmount = nb.getInt("TARGET_EXAM_SCORE")
                        this.adapter.goalPeriod = nb.getInt("TOTAL_EXAM_SCORE")

                        // Reconcile study period and weeks based on updated dates
                        val startPeriod = nb.getString("START_STUDY_PERIOD") ?: ""
                        val endPeriod = nb.getString("END_STUDY_PERIOD") ?: ""
                        // Must run before notifyDataSetChanged, since it adds or removes week
                        // headers and topic items in listData.
                        this.reconcileStudyPeriod(startPeriod, endPeriod)
                        this.adapter.notifyDataSetChanged()
                    }
                }
                this.hideNextButton()
            }
        }
    }

    /**
     * Reads the edit flag and the week to preselect before the view exists, because
     * onActivityCreated and buildWeekHeaders depend on isEditMode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            this.isEditMode = args.getBoolean("IS_EDIT_MODE")
            this.editWeek = args.getInt("WEEK_EDIT")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_new_study_plan_create_step_three, container, false)
    }

    /**
     * Builds the list, creates and wires the adapter, sets the button label, preselects the edit
     * week and finally starts the topic download.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loading overlay is tied to the content view, so it needs requireView and cannot be made
        // before the view is inflated.
        this.loading = LoadingDialog2(this.context, this.requireView().findViewById<CoordinatorLayout>(ViewIds.content_view))

        val startDate = this.arguments?.getString("START_STUDY_PERIOD") ?: ""
        val endDate = this.arguments?.getString("END_STUDY_PERIOD") ?: ""
        var isHistory = false
        var studyPlanList: ArrayList<StudyPlanWeekFlat>? = null
        val args = this.arguments
        if (args != null) {
            // In edit mode a saved list gets a fresh leading item; an empty or missing saved list
            // gives an empty list and no week headers are built.
            if (this.isEditMode) {
                val savedList = args.getParcelableArrayList<StudyPlanWeekFlat>("STUDY_PLAN_LIST")
                if (!savedList.isNullOrEmpty()) {
                    // The leading item gets type 999, as isEditMode is true in this branch.
                    val header = StudyPlanWeekFlat().apply {
                        this.type = if (isEditMode) 999 else 1
                    }

                    // Add to index 0
                    savedList.add(0, header)
                    // If no item is flagged as the current week, the leading item is flagged
                    // instead so one item always carries the flag.
                    val hasCurrentWeek = savedList.any { it.weekCurrent }
                    if (!hasCurrentWeek) {
                        savedList[0].weekCurrent = true
                    }
                    // The saved list already holds topics, so presets must not be added on top of
                    // it.
                    this.presetLoaded = true
                    studyPlanList = savedList
                } else {
                    studyPlanList = ArrayList<StudyPlanWeekFlat>()
                }
            } else {
                // Outside edit mode a non-empty saved list is treated as history: it is kept and
                // later fitted to the current study period.
                studyPlanList = args.getParcelableArrayList<StudyPlanWeekFlat>("STUDY_PLAN_LIST")
                if (!studyPlanList.isNullOrEmpty()) {
                    this.presetLoaded = true
                    isHistory = true
                } else {
                    // With nothing saved, one header per week of the period is generated, which
                    // also sets group for preset insertion.
                    studyPlanList = this.buildWeekHeaders(startDate, endDate)
                }
            }
        }
        // A missing arguments bundle leaves studyPlanList null, giving an empty list.
        this.listData = studyPlanList ?: ArrayList()

        // Only history lists are fitted here; freshly built ones already match the dates.
        if (isHistory) {
            this.reconcileStudyPeriod(startDate, endDate)
        }

        // The ItemTouchHelper is given to the adapter and attached to the RecyclerView further
        // down; drag is allowed only in edit mode.
        val dragCallback = DragSwipeCallback()
        // listData and _items are given to the adapter here; later changes to them in this
        // fragment are followed by notifyDataSetChanged.
        this.adapter = StudyPlanTopicAdapter(this.listData, this._items)
        val helper = ItemTouchHelper(dragCallback)
        this.adapter.itemTouchHelper = helper
        val recyclerView = this.requireView().findViewById<RecyclerView>(ViewIds.recycler_view_editor)
        this.adapter.recyclerView = recyclerView
        // The scroll helper is only installed when the RecyclerView is found.
        recyclerView?.let { rv ->
            this.adapter.setScrollState(SnapToStartScroller(rv, rv.context))
        }
        this.adapter.dragEnabled = this.isEditMode

        // The adapter keeps the exam type in searchText, and the fragment's examType is copied
        // from it.
        this.arguments?.let { bundle ->
            val savedExamType = bundle.getString("EXAM_TYPE", "")
            this.adapter.searchText = savedExamType
            this.examType = this.adapter.searchText
            this.adapter.goalAmount = bundle.getInt("TARGET_EXAM_SCORE")
            this.adapter.goalPeriod = bundle.getInt("TOTAL_EXAM_SCORE")
        }

        this.requireView().findViewById<RecyclerView>(ViewIds.recycler_view_editor)
            .layoutManager = LinearLayoutManager(this.context)
        this.requireView().findViewById<RecyclerView>(ViewIds.recycler_view_editor)
            .adapter = this.adapter
        // Attached after the adapter is set so drag and swipe act on the adapter's rows.
        helper.attachToRecyclerView(this.requireView().findViewById<RecyclerView>(ViewIds.recycler_view_editor))
        // Button label depends on mode: "done" text in edit mode, next-step text otherwise.
        if (this.isEditMode) {
            this.requireView().findViewById<TextView>(ViewIds.btn_next_step).text =
                this.getResources().getString(R.string.action_done)
        } else {
            this.requireView().findViewById<TextView>(ViewIds.btn_next_step).text =
                this.getResources().getString(R.string.action_studyplan_next_step3)
        }
        // Finds the first item whose weekNumber equals editWeek, selects its group and scrolls to
        // it; with no match nothing is selected.
        if (this.editWeek != -1) {
            for (index in 0 until this.listData.size) {
                if (this.listData[index].weekNumber == this.editWeek) {
                    this.adapter.clearSelection()
                    this.adapter.selectGroupAt(index)
                    this.requireView().findViewById<RecyclerView>(ViewIds.recycler_view_editor).scrollToPosition(index)
                    break
                }
            }
        }
        // Adapter events, button clicks and scrolling are routed back into this fragment through
        // these helper classes.
        this.adapter.callback = StepThreeCallback(this)
        this.requireView().findViewById<TextView>(ViewIds.btn_next_step).setOnClickListener(StepThreeClickListener2(this))
        this.requireView().findViewById<RecyclerView>(ViewIds.recycler_view_editor).addOnScrollListener(ContentScrollListener(this))
        // Started last because the response handler calls setTopics, which needs the adapter
        // created above.
        this.downloadTopics()
    }

    /**
     * Keeps the host as listener only if it implements StudyPlanCallbacks; otherwise every
     * callback is skipped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is StudyPlanCallbacks) {
            this.listener = context
        }
    }

    /**
     * Cleared so no callback reaches a host the fragment has left.
     */
    override fun onDetach() {
        super.onDetach()
        this.listener = null
    }

    /**
     * Dismisses any dialog still open, then disposes pending requests so no response handler runs
     * after destruction, and finally cancels the coroutine job.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.successDialog?.dismiss()
        if (this.deleteDialog?.isShowing == true) {
            this.deleteDialog?.dismiss()
        }
        if (this.infoDialog?.isShowing == true) {
            this.infoDialog?.dismiss()
        }
        if (this.extraDialog?.isShowing == true) {
            this.extraDialog?.dismiss()
        }
        if (this.alertDialog?.isShowing == true) {
            this.alertDialog?.dismiss()
        }
        // dispose also ends in-flight network calls started by create, edit and download.
        this.disposables.dispose()
        // cancels the coroutine job
        this.job.cancel()
    }

    /**
     * Fits the week headers in listData to a new study period: removes weeks before the start or
     * after the end together with their topics, adds empty headers for new weeks, then renumbers
     * the headers and marks the current week.
     */
    fun reconcileStudyPeriod(startDate: String, endDate: String) {
        // Returns with the list unchanged when detached or when any week or date fails to parse.
        val safeContext: Context = this.context ?: return

        // posHeaderFirst records the index of the first week header; new leading weeks are
        // inserted there and trimming starts there.
        var firstWeekOw = ""
        var posHeaderFirst = -1
        for (index in 0 until this.listData.size) {
            if (this.listData[index].type == 2) {
                firstWeekOw = this.listData[index].weekOW ?: ""
                posHeaderFirst = index
                break
            }
        }

        var lastWeekOw = ""
        for (index in this.listData.size - 1 downTo 0) {
            if (this.listData[index].type == 2) {
                lastWeekOw = this.listData[index].weekOW ?: ""
                break
            }
        }

        // The first header's Monday is parsed from its weekOW; a missing or empty key makes
        // parseWeekStart fail and the method returns.
        val calFirst: Calendar = Calendar.getInstance()
        val firstWeekStart: Date = DateUtils.parseWeekStart(firstWeekOw) ?: return
        calFirst.setTime(firstWeekStart)

        // The German-locale calendar uses Monday as the first day of the week, so setting
        // DAY_OF_WEEK to MONDAY moves within the Monday-to-Sunday week.
        val calStartPer: Calendar = Calendar.getInstance(Locale.GERMANY)
        val studyPeriodFirstHeader: Date = DateUtils.parseLocalizedDate(this.context, startDate, "dd/MM/yyyy")
            ?: return
        calStartPer.setTime(studyPeriodFirstHeader)

        // A Sunday start belongs to the week that began six days earlier, so it moves back six
        // days; any other day moves to that week's Monday.
        if (calStartPer.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            calStartPer.add(Calendar.DATE, -6)
        } else {
            calStartPer.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        }

        // Same parse and Monday alignment for the last header and the period end.
        val calLast: Calendar = Calendar.getInstance()
        val lastWeekStart: Date = DateUtils.parseWeekStart(lastWeekOw) ?: return
        calLast.setTime(lastWeekStart)

        val calEndPer: Calendar = Calendar.getInstance(Locale.GERMANY)
        val studyPeriodLastHeader: Date = DateUtils.parseLocalizedDate(this.context, endDate, "dd/MM/yyyy")
            ?: return
        calEndPer.setTime(studyPeriodLastHeader)

        if (calEndPer.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            calEndPer.add(Calendar.DATE, -6)
        } else {
            calEndPer.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        }

        // The range checks below compare these week keys as strings, so they rely on the key
        // ordering matching the order of the weeks.
        val firstHeaderKey = DateUtils.getWeekOfYearKey(calFirst.getTime())
        val startPeriodKey = DateUtils.getWeekOfYearKey(calStartPer.getTime())
        val lastHeaderKey = DateUtils.getWeekOfYearKey(calLast.getTime())
        val endPeriodKey = DateUtils.getWeekOfYearKey(calEndPer.getTime())

        // If the new period lies fully before or after the existing weeks, nothing can be kept:
        // the list is rebuilt from scratch and any topics are dropped.
        if (startPeriodKey > lastHeaderKey || endPeriodKey < firstHeaderKey) {
            this.listData.clear()
            this.listData.addAll(this.buildWeekHeaders(startDate, endDate))
            return
        }

        // Start moved later: from the first header on, removes headers older than the start and
        // every topic item under them, stopping at the first header inside the period.
        if (firstHeaderKey < startPeriodKey) {
            var isFound = true
            // The index stays fixed because each removal shifts the next item into it.
            while (isFound && this.listData.size - 1 >= posHeaderFirst) {
                if (this.listData[posHeaderFirst].type == 2) {
                    val headerDate: Date = DateUtils.parseWeekStart(this.listData[posHeaderFirst].weekOW) ?: break
                    calFirst.setTime(headerDate)
                    if (DateUtils.getWeekOfYearKey(calFirst.getTime()) < startPeriodKey) {
                        this.listData.removeAt(posHeaderFirst)
                    } else {
                        isFound = false
                    }
                } else {
                    // Items that are not headers between removed weeks are topics of a removed
                    // week, so they go too.
                    this.listData.removeAt(posHeaderFirst)
                }
            }
        } else if (firstHeaderKey > startPeriodKey) {
            // Start moved earlier: generates headers from the aligned start up to the week before
            // the old first header, then inserts them in front of it.
            val weekHeaders = ArrayList<StudyPlanWeekFlat>()
            var isWeekFound = true

            // Always adds at least one header, since firstHeaderKey is greater than startPeriodKey
            // in this branch.
            while (isWeekFound) {
                val weekOfYear = DateUtils.getWeekOfYearKey(calStartPer.getTime())
                val weekRange = DateUtils.formatWeekRange(safeContext, calStartPer.getTime(), true)

                val weekHeader = StudyPlanWeekFlat().apply {
                    this.weekOW = weekOfYear
                    this.type = 2
                    this.weekRange = weekRange
                    this.weekNumber = -1
                }

                weekHeaders.add(weekHeader)

                calStartPer.add(Calendar.DATE, 7)
                // Stops once the next week reaches the old first header, so no week is duplicated.
                isWeekFound = DateUtils.getWeekOfYearKey(calStartPer.getTime()) < firstHeaderKey
            }

            this.listData.addAll(posHeaderFirst, weekHeaders)
        }

        // End moved earlier: walks backwards and, for each header after the end, removes that
        // header and everything after it, stopping at the first header within the period.
        if (endPeriodKey < lastHeaderKey) {
            for (index in this.listData.size - 1 downTo 0) {
                if (this.listData[index].type == 2) {
                    val headerDate: Date = DateUtils.parseWeekStart(this.listData[index].weekOW) ?: break
                    calLast.setTime(headerDate)
                    if (endPeriodKey >= DateUtils.getWeekOfYearKey(calLast.getTime())) {
                        break
                    }
                    // Removing from the tail down to index keeps the remaining indexes valid, and
                    // the outer loop only visits smaller indexes afterwards.
                    for (removeIdx in this.listData.size - 1 downTo index) {
                        this.listData.removeAt(removeIdx)
                    }
                }
            }
        } else if (endPeriodKey > lastHeaderKey) {
            // End moved later: starts one week after the last header and appends headers up to and
            // including the end week.
            val weekHeaders = ArrayList<StudyPlanWeekFlat>()

            // Steps past the last existing header so the new headers begin with the following
            // week.
            calLast.add(Calendar.DATE, 7)
            DateUtils.getWeekOfYearKey(calLast.getTime())
            var isWeekFound = true

            while (isWeekFound) {
                val weekOfYear = DateUtils.getWeekOfYearKey(calLast.getTime())
                val weekRange = DateUtils.formatWeekRange(safeContext, calLast.getTime(), true)

                val weekHeader = StudyPlanWeekFlat().apply {
                    this.weekOW = weekOfYear
                    this.type = 2
                    this.weekRange = weekRange
                    this.weekNumber = -1
                }

                weekHeaders.add(weekHeader)

                calLast.add(Calendar.DATE, 7)
                // Uses <= so the week holding the end date is included.
                isWeekFound = DateUtils.getWeekOfYearKey(calLast.getTime()) <= endPeriodKey
            }

            this.listData.addAll(weekHeaders)
        }

        // Renumbers the week headers from 1 in list order, which also replaces the -1 placeholders
        // given to new headers above.
        var isCurrentFound = false
        var counter = 1
        val currentCal = Calendar.getInstance(Locale.GERMANY)
        val currentWeekKey = DateUtils.getWeekOfYearKey(currentCal.getTime())

        for (item in this.listData) {
            if (item.type == 2) {
                item.weekNumber = counter
                // The current-week flag is only set in edit mode, and only on a header whose key
                // equals today's week key.
                if (item.weekOW == currentWeekKey && this.isEditMode) {
                    item.weekCurrent = true
                    isCurrentFound = true
                }
                counter++
            }
        }

        // Without a match the first list item is flagged as current.
        if (!isCurrentFound) {
            this.listData[0].weekCurrent = true
        }
    }

    /**
     * Lets helper classes register a dialog they opened so onDestroy can dismiss it.
     */
    fun setAlertDialog(alert: android.app.Dialog?) {
        this.alertDialog = alert
    }

    /**
     * Back handling: the first back press only closes an open multi-select or autocomplete popup;
     * otherwise the current list is saved into arguments and given to the host. It always returns
     * true.
     */
    override fun isEnabled(): Boolean {
        val multiSelectPopup = this.adapter.multiSelectPopup
        if (multiSelectPopup != null && multiSelectPopup.isShowing()) {
            multiSelectPopup.dismiss()
            return true
        }

        val autoCompletePopup = this.adapter.autocompletePopup
        if (autoCompletePopup != null && autoCompletePopup.isShowing) {
            autoCompletePopup.dismiss()
            return true
        }

        // Storing listData in the arguments lets the previous step keep the edits when it rebuilds
        // this fragment from the bundle.
        val args = this.arguments
        if (args != null) {
            args.putParcelableArrayList("STUDY_PLAN_LIST", this.listData)
        }
        this.listener?.onBackWithArguments(this.arguments)
        return true
    }

    /**
     * Shows a confirmation for removing the topic at itemPosition; the dialog is built once and
     * then reused, with its text and click listeners set again on each call.
     */
    fun showDeleteConfirm(itemPosition: Int, topic: String, week: Int) {
        val weekString = getString(R.string.label_studyplan_week, week.toString())

        // On first use the dialog is built from the layout with a transparent window background;
        // later calls show the stored dialog again.
        if (this.deleteDialog == null) {
            val mContentView = this.getLayoutInflater().inflate(R.layout.layout_dialog_confirm_delete_topic_study_plan, null)
            this.deleteDialog = DialogFactory.build(this.context, mContentView, "", null, null, null, null, true)

            this.deleteDialog?.let { dialog ->
                dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(dialog.context, R.color.transparent))
            }
        } else {
            this.deleteDialog?.show()
        }

        // The dialog's views are looked up fresh each time so the listeners capture this call's
        // position and names.
        val dg = this.deleteDialog ?: return
        val txtInfo = dg.findViewById<TextView>(R.id.txt_delete_info)
        val btnClose = dg.findViewById<android.view.View>(R.id.img_close)
        val btnOk = dg.findViewById<android.view.View>(R.id.txt_ok)
        val btnCancel = dg.findViewById<android.view.View>(R.id.txt_cancel)
        // Loads the medium font from assets for highlighting the topic and week inside the
        // message.
        val tfMediumDM = Typeface.createFromAsset(this.context?.assets, "fonts/DMSans-Medium.ttf")
        val label = getResources().getString(R.string.label_studyplan_warning_remove_topic, topic, weekString)
        val spannableString = SpannableString(label)
        // indexOf finds the first place each text occurs in the formatted label, and that range
        // receives the medium-typeface span.
        val indexTopic = label.indexOf(topic)
        val indexWeek = label.indexOf(weekString)
        spannableString.setSpan(TypefaceSpanCompat(tfMediumDM, null), indexTopic, topic.length + indexTopic, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableString.setSpan(TypefaceSpanCompat(tfMediumDM, null), indexWeek, weekString.length + indexWeek, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        txtInfo.setText(spannableString)

        btnCancel.setOnClickListener {
            deleteDialog?.dismiss()
        }

        btnClose.setOnClickListener {
            deleteDialog?.dismiss()
        }

        // OK closes the dialog, removes the row from the adapter's items and then refreshes the
        // row above it.
        btnOk.setOnClickListener {
            deleteDialog?.dismiss()

            // Now actually remove the item
            adapter.items.removeAt(itemPosition)
            adapter.notifyItemRemoved(itemPosition)

            // The row above is rebound in place when its holder supports PositionBindable,
            // otherwise it is redrawn with notifyItemChanged; there is no row above position 0.
            if (itemPosition != 0) {
                val holder = adapter.recyclerView?.findViewHolderForAdapterPosition(itemPosition - 1)
                if (holder is PositionBindable) {
                    holder.bindPosition(itemPosition - 1)
                } else {
                    adapter.notifyItemChanged(itemPosition - 1)
                }
            }

            // Group flags are only recomputed when the adapter has grouping turned on.
            if (adapter.groupingEnabled) {
                adapter.updateGroupFlags()
            }
        }
    }

    /**
     * Replaces the catalogue with type 3 items built from the downloaded topics, then sorts them
     * by level and name.
     */
    private fun setTopics(topics: ArrayList<Topic>) {
        this._items.clear()

        for (element in topics) {
            val flat = StudyPlanWeekFlat().apply {
                this.type = 3
                this.topicId = element.id
                this.topicName = element.name
                // The level text is shown in the user's current language; a null language or level
                // becomes an empty string before conversion.
                val activeLanguage = SessionUtils.getLanguage(context).orEmpty()
                val topicLevel = element.level.orEmpty()
                this.topicLevel = LevelHelper.getVisibleLevelsName(topicLevel, activeLanguage, true)
            }

            this._items.add(flat)
        }
        // Sorted before the adapter is notified so the catalogue appears in level order.
        this._items.sortWith(NewStudyPlanCreateStepThreeFragment.StudyPlanOrderComparator())
        this.adapter.notifyDataSetChanged()
    }

    /**
     * Spreads the preset topics across the week headers in order, putting the extra ones into the
     * first weeks.
     */
    fun insertPresetTopics(ids: ArrayList<Int>) {
        // Indexes the catalogue by topic id so presets can be matched by the text form of each
        // integer id.
        val id2Data = HashMap<String, StudyPlanWeekFlat>()
        _items.forEach { flat ->
            flat.topicId?.let { id2Data[it] = flat }
        }

        // Keeps the preset order; ids not found in the catalogue are left out.
        val queue = ArrayDeque<StudyPlanWeekFlat>()
        for (id in ids) {
            id2Data[id.toString()]?.let { queue.offer(it) }
        }

        // group is only set by buildWeekHeaders, so a list that was never built from dates gets no
        // presets.
        if (group == 0) return
        // Example: 7 ids over 3 weeks gives per = 2 and remain = 1, so the weeks receive 3, 2 and
        // 2 topics.
        val per = ids.size / group
        var remain = ids.size % group
        // pos starts at the first week header, which sits at index 1 just after the leading item.
        var pos = 1

        while (queue.isNotEmpty()) {
            val chunk = ArrayList<StudyPlanWeekFlat>()
            // Takes up to per topics; a queue shorter than expected gives smaller chunks.
            for (i in 0 until per) queue.poll()?.let { chunk.add(it) }
            if (remain > 0) {
                queue.poll()?.let { chunk.add(it) }
                remain--
            }
            // Inserts the chunk just after the header at pos; for the example above the chunks go
            // to indexes 2, 6 and 9.
            listData.addAll(pos + 1, chunk)
            // Jumps over the inserted topics and onto the next header.
            pos += chunk.size + 1
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Generates the leading item and one type 2 header for each Monday-based week from the start
     * date to the end date, numbered from 1, and records the number of weeks in group.
     */
    fun buildWeekHeaders(startDate: String, endDate: String): ArrayList<StudyPlanWeekFlat> {
        // Returns an empty list, leaving group unchanged, when detached or when either date fails
        // to parse.
        val ctx = context ?: return arrayListOf()
        val start = DateUtils.parseLocalizedDate(context, startDate, "dd/MM/yyyy") ?: return arrayListOf()
        val end = DateUtils.parseLocalizedDate(context, endDate, "dd/MM/yyyy") ?: return arrayListOf()

        val calStart = Calendar.getInstance().apply { time = start }
        val endCal = Calendar.getInstance().apply { time = end }     // 结束时间

        // 回到这周周一
        val dow = calStart.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY
        // Sunday gives a negative offset, so it goes back six days; for example a Wednesday gives
        // 4 - 2 = 2 days back to Monday.
        val back = if (dow < 0) 6 else dow
        calStart.add(Calendar.DATE, -back)

        // The leading item has no week data and is not counted in group.
        val result = arrayListOf<StudyPlanWeekFlat>()

        // 第一个header
        result += StudyPlanWeekFlat().apply {
            type = if (isEditMode) 999 else 1 // 编辑模式就999, 否则=1
        }

        // Loop runs at least once, so a valid period always yields one or more week headers.
        var index = 1
        var loop = true
        // Example: starting on a Wednesday and ending on the Tuesday two weeks later gives Mondays
        // at day 0, 7 and 14 of the range, so three headers and group = 3.
        while (loop) {
            val weekOW = DateUtils.getWeekOfYearKey(calStart.time)
            val weekRange = DateUtils.formatWeekRange(ctx, calStart.time, true)

            result += StudyPlanWeekFlat().apply {
                this.weekOW = weekOW
                type = 2
                this.weekRange = weekRange
                weekNumber = index // 编号从 1 开始
            }

            // Moves to the next Monday; the calendars are compared as whole instants, so the start
            // time of day is carried along.
            calStart.add(Calendar.DATE, 7)
            index++
            loop = calStart <= endCal
        }

        // Excludes the leading item, so group equals the number of week headers.
        group = result.size - 1

        return result
    }

    /**
     * Contract the host activity implements to receive this step's results.
     */
    interface StudyPlanCallbacks {
        /**
         * Receives the arguments, with STUDY_PLAN_LIST updated to the current list, when the user
         * backs out of this step.
         */
        fun onBackWithArguments(args: Bundle?)
        /**
         * Receives the edited plan details after the detail screen returns successfully.
         */
        fun onStudyPlanSaved(
            studyPlanId: String,
            examType: String,
            startDate: String,
            endDate: String,
            goalAmount: Int,
            goalPeriod: Int,
            autoCalculateGoalExamChecked: Boolean,
            isGenieSyllable: Boolean,
            presetTopicIds: java.util.ArrayList<Int>
        )
        /**
         * Called after a successful edit request.
         */
        fun onEditCompleted(args: Bundle?)
        /**
         * Called after the topic catalogue and any presets have been loaded.
         */
        fun onTopicsDownloaded()
    }

    /**
     * Orders topics by level, higher levels first, then by name without regard to case.
     */
    class StudyPlanOrderComparator : Comparator<StudyPlanWeekFlat> {
        /**
         * Null items, a null level or a level shorter than two characters sort before the other
         * item.
         */
        override fun compare(a: StudyPlanWeekFlat?, b: StudyPlanWeekFlat?): Int {
            if (a == null) {
                return -1
            }
            if (b == null) {
                return 1
            }
            // Levels outside the table keep 0 and therefore sort after every known level.
            var ia: Int = 0
            var ib: Int = 0
            val la = a.topicLevel
            if (la == null) {
                return -1
            }
            // "JC" levels carry three characters, the others two
            val sa = if (la.length >= 2) la.substring(0, if (la.startsWith("JC") && la.length >= 3) 3 else 2) else return -1
            // Level prefixes are two characters, or three when the level starts with "JC"; for
            // example "JC1 ..." gives "JC1" and "P5 ..." gives "P5".
            val lb = b.topicLevel
            if (lb == null) {
                return 1
            }
            val sb = if (lb.length >= 2) lb.substring(0, if (lb.startsWith("JC") && lb.length >= 3) 3 else 2) else return 1

            // Maps the prefix to a rank from 1 for "P1" up to 13 for "JC2".
            when (sa) {
                "P1" -> ia = 1
                "P2" -> ia = 2
                "P3" -> ia = 3
                "P4" -> ia = 4
                "P5" -> ia = 5
                "P6" -> ia = 6
                "S1" -> ia = 7
                "S2" -> ia = 8
                "S3" -> ia = 9
                "S4" -> ia = 10
                "S5" -> ia = 11
                "JC1" -> ia = 12
                "JC2" -> ia = 13
            }

            when (sb) {
                "P1" -> ib = 1
                "P2" -> ib = 2
                "P3" -> ib = 3
                "P4" -> ib = 4
                "P5" -> ib = 5
                "P6" -> ib = 6
                "S1" -> ib = 7
                "S2" -> ib = 8
                "S3" -> ib = 9
                "S4" -> ib = 10
                "S5" -> ib = 11
                "JC1" -> ib = 12
                "JC2" -> ib = 13
            }

            // A higher rank comes first: "S2" ranks 8 and "P6" ranks 6, so comparing them gives -1
            // and S2 sorts ahead.
            return when {
                ia < ib -> 1
                ia > ib -> -1
                else -> {
                    // Ranks that are equal fall back to the topic names, with a null name sorting
                    // first.
                    val nameA = a.topicName
                    if (nameA == null) {
                        return -1
                    }
                    val nameB = b.topicName ?: return 1
                    nameA.compareTo(nameB, true)
                }
            }
        }
    }
}
