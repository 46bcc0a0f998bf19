/*
 * Runs the first step of creating a study plan, where the user picks a school, an exam type and a
 * target score out of a total. Values from createArguments preselect the fields. The same
 * arguments bundle becomes the step's output: SCHOOL_ID and preset-topic keys are written into it
 * before it reaches the host's StepOneListener. The school list is fetched with RxJava and handled
 * by coroutines on a main-thread scope, while a shimmer placeholder stands in for the school
 * field. onDestroy clears subscriptions, dismisses the popup and dialogs, and cancels the scope's
 * job.
 */
package com.belritec.parent.fragments

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClientHolder
import app.api.AppApi
import app.data.dao.SubjectQueries
import app.data.prefs.SessionUtils
import app.listener.CreateStepOneClickListener
import app.listener.Enabledable
import app.listener.PresetTopicsErrorObserver
import app.listener.PresetTopicsObserver
import app.listener.SchoolFieldRevealCoroutine
import app.listener.SchoolLoadCoroutine
import app.listener.StepOneClickListener
import app.listener.StepOneFocusChangeListener
import app.listener.StudyPlanStepOneClickListener
import app.listener.StudyPlanValidateClickListener
import app.model.AssessmentType
import app.model.School
import app.model.SchoolListResponse
import app.ui.LoadingDialog2
import app.ui.adapter.SchoolListAdapter
import app.ui.DialogHelper.showDialog
import app.ui.DialogHelper.showDialogWithOptionalButtons
import app.util.ErrorReporter
import app.util.LevelHelper
import app.util.NetworkChecker
import app.util.StringHelper
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.config.App
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import retrofit2.Response
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.fragment_new_study_plan_create_step_one.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.ExamScoreWatcher
import java.util.ArrayList
import java.util.Calendar

/**
 * Implements Enabledable through isEnabled, which here closes the school popup and reports whether
 * it did, rather than reporting a fixed state.
 */
class NewStudyPlanCreateStepOneFragment : Fragment(), Enabledable {
    /**
     * Set in onAttach only when the host implements StepOneListener, and cleared in onDetach.
     * While it is null, completion calls made through safe calls are silently dropped.
     */
    @JvmField var listener: StepOneListener? = null
    @JvmField var loadingView: LoadingDialog2? = null
    var autocompletePopup: PopupWindow? = null
    /**
     * After onActivityCreated this holds only otherSchool. The popup adapter is rebuilt from this
     * same list each time the popup opens.
     */
    var schools = ArrayList<School>()
    var schoolAdapter: SchoolListAdapter? = null
    var selectedSchool: School? = null
    /**
     * Fallback choice with id "-1". onActivityCreated replaces its name with the localized label,
     * and isEnabled picks it when the popup is closed without a selection.
     */
    val otherSchool = School("-1", "Others")
    /**
     * Each new dialog overwrites this reference, so onDestroy dismisses only the most recent error
     * dialog.
     */
    @JvmField var errorDialog: Dialog? = null
    @JvmField var retryDialog: Dialog? = null
    private var schoolService:SubjectQueries? = null
    /**
     * Collects every Rx subscription so that onDestroy can drop callbacks that are still pending.
     */
    private val disposables = CompositeDisposable()
    private val job = Job()
    /**
     * Main-thread scope tied to job. Cancelling job in onDestroy stops coroutines launched by
     * revealSchoolField and SchoolListCallback.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)

    companion object {
        // These forward to the instance methods; loadPresetTopics passes the fragment in as its
        // own argument.
        fun loadPresetTopics(fragment: NewStudyPlanCreateStepOneFragment) = fragment.loadPresetTopics(fragment)

        fun retrySchoolList(fragment: NewStudyPlanCreateStepOneFragment) = fragment.retrySchoolList()

        fun getLoadingView(fragment: NewStudyPlanCreateStepOneFragment) = fragment.getLoadingView()

        @JvmStatic
        fun newInstance(arguments: Bundle?)
                = NewStudyPlanCreateStepOneFragment().apply {
                // A null bundle is replaced with an empty one, so later writes such as
                // arguments?.putString for SCHOOL_ID or PRESET_EXIST are not skipped.
                this.arguments = arguments ?: Bundle()
         }

        /**
         * Builds the arguments bundle for this fragment.
         * @param examType selected exam type, stored by its ordinal
         * */
        @JvmStatic
        fun createArguments(schoolId: String?, examType: AssessmentType?, targetScore: Int?, totalScore: Int?, userAlreadyAddTopic: Boolean): Bundle {
            return Bundle().apply {
                putString("SCHOOL_ID", schoolId)
                // Null values are left out rather than stored, so the containsKey checks in
                // onActivityCreated can tell "not given" apart from 0. For example, a null
                // targetScore leaves the goal field empty.
                examType?.let { putInt("EXAM_TYPE", examType.ordinal) }
                targetScore?.let { putInt("TARGET_EXAM_SCORE", targetScore) }
                totalScore?.let { putInt("TOTAL_EXAM_SCORE", totalScore) }
                putBoolean("USER_ALREADY_ADD_TOPIC", userAlreadyAddTopic)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the host does not implement StepOneListener, listener stays null.
        if (context is StepOneListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_new_study_plan_create_step_one, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The loading overlay is bound to content_view. loadPresetTopics shows it and onDestroy
        // dismisses it.
        loadingView = LoadingDialog2(context, content_view)

        arguments?.getString("SCHOOL_ID")

        // Turns the stored ordinal back into an AssessmentType by comparing it against each
        // constant. An unmatched ordinal gives null, which leaves every chip unselected.
        val assessmentName = if (arguments!=null && arguments!!.containsKey("EXAM_TYPE")) {
            val examType = arguments!!.getInt("EXAM_TYPE")
            when {
                examType == AssessmentType.CA1.ordinal -> AssessmentType.CA1
                examType == AssessmentType.CA2.ordinal -> AssessmentType.CA2
                examType == AssessmentType.SA1.ordinal -> AssessmentType.SA1
                examType == AssessmentType.SA2.ordinal -> AssessmentType.SA2
                examType == AssessmentType.OTHER.ordinal -> AssessmentType.OTHER

                else -> null
            }
        } else null

        // Reading through containsKey gives null for a missing score instead of getInt's default
        // of 0.
        val targetExamScore = if (arguments != null && arguments!!.containsKey("TARGET_EXAM_SCORE"))
            arguments!!.getInt("TARGET_EXAM_SCORE") else null

        val totalExamScore = if (arguments != null && arguments!!.containsKey("TOTAL_EXAM_SCORE"))
            arguments!!.getInt("TOTAL_EXAM_SCORE") else null

        txt_school.setText("")


        // Move back to Monday of the current week
        var calendar = Calendar.getInstance()
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so Monday lies dayOfWeek - 2 days
        // back. Thursday (5) moves back 3 days, and Sunday moves back 6 days to the Monday before
        // it.
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        if (dayOfWeek == Calendar.SUNDAY)
            calendar.add(Calendar.DAY_OF_MONTH, -6)
        else
            calendar.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - 2))
        // This is the month of that Monday, from 1 to 12, so it can be the previous month. For
        // example, Wednesday the 2nd goes back to Monday the 31st of the month before.
        var month = calendar.get(Calendar.MONTH) + 1 //Note: Jan = 0
        // Uses integer division: days 1–6 give week 1, 7–13 give 2, 14–20 give 3, and 28–31 give
        // 5.
        var week = (calendar.get(Calendar.DAY_OF_MONTH) / 7) + 1 //Week of the month

        // All chips start enabled, and the date rules below switch some of them off.
        txt_exam_type_ca1.isEnabled = true
        txt_exam_type_sa1.isEnabled = true
        txt_exam_type_ca2.isEnabled = true
        txt_exam_type_sa2.isEnabled = true
        txt_exam_type_other.isEnabled = true

        // The cutoffs add up over the year. From March CA1 is off, from May SA1 is also off, and
        // from week 2 of August CA2 is off too. SA2 and OTHER are never disabled by date.
        if (month >= 3) {
            txt_exam_type_ca1.isEnabled = false
        }
        if (month >= 5) {
            txt_exam_type_sa1.isEnabled = false
        }
        if ((month > 8 || (month == 8 && week >= 2))) {
            txt_exam_type_ca2.isEnabled = false
        }
        // From week 2 of October onward, CA1, SA1 and CA2 come back on. If Monday is October 5th
        // (week 1), all three stay off; if Monday is October 8th (week 2), they are re-enabled.
        if ((month > 10 || (month == 10 && week >= 2))) {
            txt_exam_type_ca1.isEnabled = true
            txt_exam_type_sa1.isEnabled = true
            txt_exam_type_ca2.isEnabled = true
        }

        // The preselected type is always re-enabled, so a date cutoff never locks out a type that
        // was already chosen.
        when (assessmentName) {
            AssessmentType.CA1 -> txt_exam_type_ca1.isEnabled = true
            AssessmentType.SA1 -> txt_exam_type_sa1.isEnabled = true
            AssessmentType.CA2 -> txt_exam_type_ca2.isEnabled = true
            AssessmentType.SA2 -> txt_exam_type_sa2.isEnabled = true
            AssessmentType.OTHER -> txt_exam_type_other.isEnabled = true
            else -> {}
        }

        // Exactly one chip gets the selected look when assessmentName is set; otherwise all five
        // look unselected.
        if (assessmentName == AssessmentType.CA1) {
            styleSelected(txt_exam_type_ca1)
        } else {
            styleUnselected(txt_exam_type_ca1)
        }
        if (assessmentName == AssessmentType.SA1) {
            styleSelected(txt_exam_type_sa1)
        } else {
            styleUnselected(txt_exam_type_sa1)
        }
        if (assessmentName == AssessmentType.CA2) {
            styleSelected(txt_exam_type_ca2)
        } else {
            styleUnselected(txt_exam_type_ca2)
        }
        if (assessmentName == AssessmentType.SA2) {
            styleSelected(txt_exam_type_sa2)
        } else {
            styleUnselected(txt_exam_type_sa2)
        }
        if (assessmentName == AssessmentType.OTHER) {
            styleSelected(txt_exam_type_other)
        } else {
            styleUnselected(txt_exam_type_other)
        }

        // Disabled styling runs last and overrides the earlier look. The preselected chip was
        // re-enabled above, so it never receives this style.
        if (txt_exam_type_ca1.isEnabled == false) {
            styleDisabled(txt_exam_type_ca1)
        }
        if (txt_exam_type_sa1.isEnabled == false) {
            styleDisabled(txt_exam_type_sa1)
        }
        if (txt_exam_type_ca2.isEnabled == false) {
            styleDisabled(txt_exam_type_ca2)
        }
        if (txt_exam_type_sa2.isEnabled == false) {
            styleDisabled(txt_exam_type_sa2)
        }
        if (txt_exam_type_other.isEnabled == false) {
            styleDisabled(txt_exam_type_other)
        }

        // With no arguments, the target is blank and the total defaults to 100.
        txt_goal_numerator.setText(targetExamScore?.toString() ?: "")
        txt_goal_denumerator.setText(totalExamScore?.toString() ?: "100")

        txt_school.onFocusChangeListener = StepOneFocusChangeListener(this)
        // The school field and the two score fields each get an ExamScoreWatcher, told apart by
        // the indices 0, 1 and 2.
        q0.x.w.a(txt_school, ExamScoreWatcher(0, this))

        // One click listener instance is shared by all five exam-type chips.
        val clickListener = StudyPlanStepOneClickListener(this)
        txt_exam_type_ca1.setOnClickListener(clickListener)
        txt_exam_type_ca2.setOnClickListener(clickListener)
        txt_exam_type_sa1.setOnClickListener(clickListener)
        txt_exam_type_sa2.setOnClickListener(clickListener)
        txt_exam_type_other.setOnClickListener(clickListener)

        q0.x.w.a(txt_goal_numerator, ExamScoreWatcher(1, this))
        q0.x.w.a(txt_goal_denumerator, ExamScoreWatcher(2, this))

        btn_next_step.setOnClickListener(StudyPlanValidateClickListener(this))
        otherSchool.name = getString(R.string.label_others)

        schoolService = SubjectQueries(App.getInstance().daoSession)
        // Clearing before adding keeps "Others" from appearing twice if the view is created again.
        schools.clear()
        schools.add(otherSchool)

        loadSchoolList()
    }

    /**
     * Fetches schools for the user's level. It either shows an offline retry dialog or starts a
     * request whose results go to SchoolListCallback or to the error consumer below.
     */
    fun loadSchoolList() {
        // When offline, the method returns before hiding the field or sending a request, so
        // txt_school stays visible. The Retry button calls this method again through
        // retrySchoolList.
        if (!NetworkChecker.isNetworkAvailable(context, false)) {
            context?.let { context ->
                errorDialog = showDialogWithOptionalButtons(
                        context,
                        "Download School List",
                        getString(R.string.error_no_connection),
                        getString(R.string.action_retry),
                        View.OnClickListener { retrySchoolList() },
                        getString(R.string.action_cancel))
            }
            return
        }

        // Nothing happens if the fragment is not attached and context is null.
        context?.let { context ->
            txt_school.visibility = View.GONE
            skeleton_school.visibility = View.VISIBLE
            skeleton_school.startShimmer()

            // A missing selected level becomes "" before the category lookup.
            val level = SessionUtils.getSelectedLevelId(context) ?: ""
            val levelRank = LevelHelper.getLevelCategory(level)
            val school = ApiClientHolder.getApiService().create(AppApi::class.java)
            // The request runs on the io scheduler and results arrive on the main thread. Keeping
            // the disposable lets onDestroy stop delivery.
            disposables.add(school
                    .getSchoolList(App.getApiKey(), SessionUtils.getUser(context)?.userUid ?: "", true, levelRank,false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(SchoolListCallback<Any>(this@NewStudyPlanCreateStepOneFragment), object : Consumer<Throwable> {
                        // Handles network or conversion failures: reports the error, reveals the
                        // field, and offers a retry through StepOneClickListener.
                        override fun accept(e: Throwable) {
                            ErrorReporter.handleCallFailure(context, "Download School List", null, e, false)
                            revealSchoolField(this@NewStudyPlanCreateStepOneFragment)

                            this@NewStudyPlanCreateStepOneFragment.context?.let { context ->
                                errorDialog = showDialogWithOptionalButtons(
                                        context,
                                        "Download School List",
                                        getString(R.string.error_failed_connection),
                                        getString(R.string.action_retry),
                                        StepOneClickListener(this@NewStudyPlanCreateStepOneFragment),
                                        getString(R.string.action_cancel)
                                )
                            }
                        }
                    })
            )
        }

    }

    /**
     * Handles a successful delivery on the main thread with three outcomes. An API-level error
     * shows an OK dialog, a thrown exception shows a processing-error dialog, and any other
     * response is handed to SchoolLoadCoroutine.
     */
    class SchoolListCallback<T>(fragment: NewStudyPlanCreateStepOneFragment) : Consumer<Response<SchoolListResponse>> {
        val fragment = fragment
        override fun accept(response: Response<SchoolListResponse>) {
            try {
                // If validation throws, control goes straight to the catch below. Only the
                // field reveal coroutine is launched then.
                StringHelper.validateResponse(response)
                // A null body makes isError!! throw NullPointerException, which ends up in the
                // catch block.
                if (response.body()?.isError!!) {
                    ErrorReporter.handleResponseError(fragment.context, "Download School List", response, response.body(), false)
                    fragment.revealSchoolField(fragment)

                    // A missing error code or message is replaced by a fixed placeholder before
                    // the message is built.
                    val errorMsg = ErrorReporter.buildErrorMessage(
                            response.body()?.errorCode ?: "No Error Code",
                            response.body()?.errorMessage ?: "No Error Message"
                    )

                    fragment.context?.let { context ->
                        fragment.errorDialog = showDialog(
                                context,
                                "Download School List",
                                errorMsg,
                                fragment.getString(R.string.action_okay)
                        )
                    }
                } else {
                    // Passes this callback and the response to a coroutine on the fragment's main
                    // scope. Nothing runs if the job was already cancelled.
                    fragment.scope.launch(block = SchoolLoadCoroutine(this, response))
                }
            } catch (e: Exception) {
                // Any Exception still reveals the field, so the shimmer does not stay up after a
                // failure.
                ErrorReporter.logAndShowError(fragment.context, e.toString(), false)
                fragment.revealSchoolField(fragment)
                fragment.context?.let { context ->
                    fragment.errorDialog = showDialog(
                            context,
                            "Download School List",
                            fragment.getString(R.string.error_process_response),
                            fragment.getString(R.string.action_okay)
                    )
                }
            }
        }

    }



    /**
     * Launches on the given fragment's scope; after that fragment's onDestroy, the coroutine does
     * not run.
     */
    fun revealSchoolField(fragment: NewStudyPlanCreateStepOneFragment){
        fragment.scope.launch(block = SchoolFieldRevealCoroutine(fragment))
    }

    /**
     * Reads EXAM_TYPE with a default of -1, so a missing type takes the network branch. Only OTHER
     * skips the request and completes the step immediately.
     */
    fun loadPresetTopics(fragment: NewStudyPlanCreateStepOneFragment) {
        val assessmentType = fragment.arguments?.getInt("EXAM_TYPE", -1)
        if (assessmentType != AssessmentType.OTHER.ordinal) {
            if (!NetworkChecker.isNetworkAvailable(fragment.context, false)) {
                fragment.context?.let { context ->
                    fragment.errorDialog = showDialogWithOptionalButtons(
                            context,
                            "Download Preset Topics",
                            fragment.getString(R.string.error_no_connection),
                            fragment.getString(R.string.action_retry),
                            CreateStepOneClickListener(fragment),
                            fragment.getString(R.string.action_cancel)
                    )
                }
            } else {
                fragment.context?.let { context ->
                    fragment.loadingView?.show()
                    val levelId = SessionUtils.getLevelId(context)
                    val subjectId = SessionUtils.getSubjectId(context)
                    // Maps ordinals to API ids: CA1 is 1, SA1 is 2, CA2 is 3 and SA2 is 4. Any
                    // other value, including the default -1, sends -1.
                    val assessmentTypeId =
                            when (assessmentType) {
                                AssessmentType.CA1.ordinal -> 1
                                AssessmentType.SA1.ordinal -> 2
                                AssessmentType.CA2.ordinal -> 3
                                AssessmentType.SA2.ordinal -> 4
                                else -> -1
                            }

                    fragment.disposables.add(
                            ApiClientHolder.getApiService().create(AppApi::class.java)
                                    .getPresetTopic(
                                            App.getApiKey(),
                                            SessionUtils.getUser(context)?.userUid,
                                            subjectId,
                                            SessionUtils.getStudentId(context),
                                            assessmentTypeId,
                                            1
                                    )
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            PresetTopicsObserver(fragment),
                                            PresetTopicsErrorObserver<Throwable>(fragment)
                                    )
                    )
                }
            }
        } else {
            //No preset topics for the "other" exam type; the user picks the topics.
            fragment.arguments?.putBoolean("PRESET_EXIST", false)
            // Removes preset ids left in the bundle by an earlier run, so the next step sees none.
            fragment.arguments?.remove("PRESET_TOPIC_IDS")
            // If listener is null, the completion is dropped.
            fragment.listener?.onStepOneCompleted(fragment.arguments)
        }
    }

    fun getListener(): StepOneListener? {
        return listener
    }

    fun showSchoolAutocomplete() {
        // If the popup is already open, the method returns without rebuilding the list or showing
        // the popup again.
        if(autocompletePopup != null && autocompletePopup!!.isShowing){
            return
        }
        if(autocompletePopup == null){
            // The popup is created once and reused. Passing focusable = false keeps typing in
            // txt_school, and INPUT_METHOD_NEEDED lets the keyboard stay in use while the popup is
            // open.
            autocompletePopup = PopupWindow(
                    LayoutInflater.from(context).inflate(R.layout.layout_popup_school_autocomplete, null),
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false)
            autocompletePopup!!.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            // PopupWindow elevation exists only from API 21.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                autocompletePopup?.elevation = ToolbarHelper.dpToPxFloat(context, 3)
        }

        autocompletePopup?.contentView?.run {
            val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_school_autocomplete)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            // A new adapter wrapping the current schools list is built on every open.
            schoolAdapter = SchoolListAdapter(schools)
            schoolAdapter?.listener =  object : SchoolListAdapter.OnSchoolSelectedListener {
                override fun onSchoolSelected(school: School) {
                    selectedSchool = school
                    txt_school.setText(school.name)
                    // Storing the id in arguments lets the chosen school travel with the bundle
                    // handed on at completion.
                    arguments?.putString("SCHOOL_ID", selectedSchool?.id)

                    autocompletePopup?.dismiss()

                    txt_school.clearFocus()

                }
            }
            recyclerView.adapter = schoolAdapter
        }

        // Anchors the popup under the school field, 4dp lower.
        autocompletePopup?.showAsDropDown(txt_school, 0, ToolbarHelper.dpToPx(context, 4))
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases everything that could outlive the fragment: overlay, popup, pending Rx
        // callbacks, dialogs, and coroutines on scope.
        loadingView?.dismiss()
        autocompletePopup?.dismiss()
        disposables.clear()
        errorDialog?.dismiss()
        retryDialog?.dismiss()
        job.cancel()
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the reference so the host is not held after detach.
        listener = null
    }

    // Closes the school popup, falling back to "Others" when nothing was picked
    override fun isEnabled():Boolean {
        // Returns true only when the popup was open and is closed here; false means nothing
        // changed.
        if (autocompletePopup != null && autocompletePopup!!.isShowing) {
            autocompletePopup?.dismiss()

            // Keeps an earlier pick; only a null selection becomes otherSchool.
            selectedSchool = if (selectedSchool == null) otherSchool else selectedSchool

            arguments?.putString("SCHOOL_ID", selectedSchool?.id)
            txt_school.setText(selectedSchool?.name ?: "")
            txt_school.clearFocus()

            return  true
        }
        return false
    }

    interface StepOneListener {

        fun onStepOneCompleted(arguments: Bundle?)

        fun onStepOneSkipped()
    }


    /**
     * Target of the offline Retry button in loadSchoolList.
     */
    private fun retrySchoolList() {
        loadSchoolList()
    }
    /**
     * Looks the view up again on each call and returns null before the view exists or after it is
     * destroyed.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    fun getLoadingView(): LoadingDialog2? {
        return loadingView
    }

    /**
     * Replaces the held dialog reference; onDestroy dismisses whatever is held at that time.
     */
    fun setErrorDialog(dialog: Dialog?) {
        errorDialog = dialog
    }

    fun setRetryDialog(dialog: Dialog?) {
        retryDialog = dialog
    }

    /**
     * The three chip looks set both background and text color together, so applying one fully
     * replaces another.
     */
    fun styleUnselected(textView: TextView) {
        textView.background = ContextCompat.getDrawable(textView.context, R.drawable.bg_input_new_white)
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.new_theme_blueberry))
    }
    fun styleSelected(textView: TextView) {
        textView.background = ContextCompat.getDrawable(textView.context, R.drawable.bg_input_new_blueberry)
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.new_theme_white))
    }

    fun styleDisabled(textView: TextView) {

        textView.background = ContextCompat.getDrawable(textView.context, R.drawable.bg_input_new_disabled)
        textView.setTextColor(ContextCompat.getColor(textView.context, R.color.new_theme_gray_light))
    }
}
