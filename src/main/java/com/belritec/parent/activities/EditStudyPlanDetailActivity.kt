/*
 * Edits a study plan's school, exam type, study period and score goal, starting from values in the
 * launching intent and returning the edited values as an activity result. onCreate fills the form,
 * greys out exam types whose term has already passed this week, wires the click and focus
 * handlers, and starts the school list download. That download fills the shared schools list,
 * which the autocomplete popup displays. downloadPresetTopics fetches topic ids for the chosen
 * exam type and, on a handled response, calls finishWithResult to pack every field into the result
 * intent. Rx subscriptions are held in disposables and coroutine work runs in a main scope backed
 * by a SupervisorJob, and onDestroy tears both down.
 */
package com.belritec.parent.activities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClientHolder
import app.api.AppApi
import app.data.dao.SubjectQueries
import app.data.prefs.SessionUtils
import app.model.AssessmentType
import app.model.School
import app.model.SchoolListResponse
import app.model.TopicPresetResponse
import app.ui.DialogHelper
import app.ui.LoadingDialog2
import app.ui.adapter.SchoolListAdapter
import app.ui.handlers.SchoolFocusListener
import app.ui.handlers.SchoolInputHandler
import app.util.DateUtils
import app.util.ErrorLogger
import app.util.LevelHelper
import app.util.NetworkChecker
import app.util.StringHelper
import app.util.ToolbarHelper
import com.facebook.shimmer.ShimmerFrameLayout
import com.belritec.parent.R
import com.belritec.parent.config.App
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import retrofit2.Response
import unnamed.StudyPlanClickListener

class EditStudyPlanDetailActivity : AppCompatActivity() {

    /**
     * Built in onCreate from the app's dao session; being lateinit, reading it before onCreate
     * throws.
     */
    lateinit var subjectDao: SubjectQueries
    /**
     * Recreated on every showSchoolAutoComplete call over the shared schools list; it stays null
     * until the popup is first shown.
     */
    var schoolAutoCompleteAdapter: SchoolListAdapter? = null
    val schoolAdapter get() = schoolAutoCompleteAdapter
    /**
     * Created lazily by showSchoolAutoComplete and reused afterwards; onDestroy dismisses it.
     */
    var schoolPopup: PopupWindow? = null
    /**
     * Set only when a row is picked in the popup; finishWithResult sends its id, or an empty
     * string when nothing was picked.
     */
    var selectedSchool: School? = null

    /**
     * Holds the most recently shown dialog so onDestroy can dismiss it; each new dialog overwrites
     * the reference.
     */
    var dialog: Dialog? = null

    /**
     * Overlay bound to the content_view root in onCreate; shown while preset topics download and
     * hidden in both the success and failure consumers.
     */
    internal var loadingController: LoadingDialog2? = null

    /**
     * Null when EXAM_TYPE is missing or unrecognised; downloadPresetTopics then sends 0 and
     * finishWithResult sends "Other".
     */
    var examType: AssessmentType? = null

    /**
     * Seeded from the intent, overwritten by a request-888 result, and passed back in the result.
     */
    var defaultEndDateSelected: Boolean = false

    /**
     * Cancelling it in onDestroy cancels every coroutine still running in coroutineScope; as a
     * SupervisorJob, one failing child does not cancel its siblings.
     */
    private val job = SupervisorJob()
    /**
     * Main dispatcher, so launched blocks may touch views directly.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Collects both network subscriptions; disposing it in onDestroy stops results from arriving
     * after the activity is gone.
     */
    private val disposables = CompositeDisposable()

    /**
     * Backing list for the autocomplete adapter; it starts with only othersSchool and, after a
     * successful download, holds the downloaded schools followed by othersSchool.
     */
    val schools = ArrayList<School>()
    /**
     * Placeholder with id "-1"; onCreate replaces its name with the localized label before it
     * enters schools.
     */
    val othersSchool = School("-1", "Others")

    /**
     * Read from the SCHOOL_ID extra in onCreate; the result's SCHOOL_ID comes from selectedSchool,
     * not from this field.
     */
    var schoolId: String = ""
    /**
     * Filled from the first preset returned by downloadPresetTopics; whether it is empty decides
     * PRESET_EXIST in the result.
     */
    var presetTopicIds: ArrayList<Int> = ArrayList()

    /**
     * Wraps the base context with ViewPump so its interceptors apply to views this activity
     * inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * Anything other than RESULT_OK is ignored, so a cancelled request leaves both date fields as
     * they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            // Request 888 sets the end date. A missing DATE_SELECTED still sets the field to an
            // empty string, and a missing DEFAULT_EXAM_DATE resets the flag to false.
            888 -> {
                if (data != null) {
                    val examDateSelected = data.getStringExtra("DATE_SELECTED") ?: ""
                    defaultEndDateSelected = data.getBooleanExtra("DEFAULT_EXAM_DATE", false)
                    findViewById<EditText>(R.id.txt_study_period_end).setText(examDateSelected)
                }
            }
            // Request 777 sets the start date; return@let skips the update when DATE_SELECTED is
            // absent, so the field keeps its old text.
            777 -> {
                data?.let {
                    val selectedDate = it.getStringExtra("DATE_SELECTED") ?: return@let
                    findViewById<EditText>(R.id.txt_study_period_start).setText(selectedDate)
                }
            }
        }
    }

    /**
     * loadingController must exist before any download starts. othersSchool is renamed and put
     * into schools before downloadSchoolList runs, so the popup always has at least that entry.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_study_plan_detail)

        val title = getString(R.string.title_edit_study_plan_detail)
        ToolbarHelper.setupToolbar(this, title, true, false)
        val rootView = findViewById<CoordinatorLayout>(R.id.content_view)
        loadingController = LoadingDialog2(this, rootView)

        schoolId = intent.getStringExtra("SCHOOL_ID") ?: ""
        // Any string other than the five known codes leaves examType null, so none of the exam
        // type views is highlighted.
        examType = when (intent.getStringExtra("EXAM_TYPE") ?: "") {
            "CA1" -> AssessmentType.CA1
            "CA2" -> AssessmentType.CA2
            "SA1" -> AssessmentType.SA1
            "SA2" -> AssessmentType.SA2
            "Other" -> AssessmentType.OTHER
            else -> null
        }
        defaultEndDateSelected = intent.getBooleanExtra("DEFAULT_END_DATE_SELECTED", false)

        val startDate = intent.getStringExtra("START_STUDY_PERIOD") ?: ""
        val endDate = intent.getStringExtra("END_STUDY_PERIOD") ?: ""
        // Missing scores default to 0 and appear as "0" in the goal fields.
        val targetScore = intent.getIntExtra("TARGET_EXAM_SCORE", 0)
        val totalScore = intent.getIntExtra("TOTAL_EXAM_SCORE", 0)

        findViewById<EditText>(R.id.txt_school).setText("")

        val currentExamType = examType
        // Moves the calendar back to the Monday of the current week. On Sunday (1) it goes back 6
        // days, otherwise by dayOfWeek minus MONDAY (2), so a Thursday (5) goes back 3. Month and
        // week below therefore describe that Monday: on Wednesday 2 March the Monday is 28
        // February, and the month counts as 2.
        val calendar = Calendar.getInstance()
        var dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        if (dayOfWeek == Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -6)
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - Calendar.MONDAY))
        }
        val currentMonth = calendar.get(Calendar.MONTH) + 1
        // Integer division gives 1 for days 1–6, 2 for days 7–13 and 3 for days 14–20; for
        // example, Monday the 10th gives 10 / 7 + 1 = 2.
        val weekOfCurrentMonth = (calendar.get(Calendar.DAY_OF_MONTH) / 7) + 1
        // All five types start enabled; the month rules below disable only CA1, SA1 and CA2, never
        // SA2 or Other.
        findViewById<TextView>(R.id.txt_exam_type_ca1).isEnabled = true
        findViewById<TextView>(R.id.txt_exam_type_sa1).isEnabled = true
        findViewById<TextView>(R.id.txt_exam_type_ca2).isEnabled = true
        findViewById<TextView>(R.id.txt_exam_type_sa2).isEnabled = true
        findViewById<TextView>(R.id.txt_exam_type_other).isEnabled = true
        // For example, in June (6) CA1 and SA1 are both disabled while CA2 stays enabled.
        if (currentMonth >= 3) findViewById<TextView>(R.id.txt_exam_type_ca1).isEnabled = false
        if (currentMonth >= 5) findViewById<TextView>(R.id.txt_exam_type_sa1).isEnabled = false
        // CA2 closes from the first Monday that falls on or after 7 August.
        if ((currentMonth > 8) || (currentMonth == 8
                        && weekOfCurrentMonth >= 2)) findViewById<TextView>(R.id.txt_exam_type_ca2).isEnabled = false
        // From the second week of October onward CA1, SA1 and CA2 are enabled again. This is the
        // same condition under which updateExamSuggestedDate switches its term dates to next year.
        if ((currentMonth > 10) || (currentMonth == 10
                        && weekOfCurrentMonth >= 2)) {
            findViewById<TextView>(R.id.txt_exam_type_ca1).isEnabled = true
            findViewById<TextView>(R.id.txt_exam_type_sa1).isEnabled = true
            findViewById<TextView>(R.id.txt_exam_type_ca2).isEnabled = true
        }

        // The incoming exam type is always re-enabled, even when its term has passed, so the
        // current selection stays usable.
        when (currentExamType?.ordinal) {
            AssessmentType.CA1.ordinal -> findViewById<TextView>(R.id.txt_exam_type_ca1).isEnabled = true
            AssessmentType.SA1.ordinal -> findViewById<TextView>(R.id.txt_exam_type_sa1).isEnabled = true
            AssessmentType.CA2.ordinal -> findViewById<TextView>(R.id.txt_exam_type_ca2).isEnabled = true
            AssessmentType.SA2.ordinal -> findViewById<TextView>(R.id.txt_exam_type_sa2).isEnabled = true
            AssessmentType.OTHER.ordinal -> findViewById<TextView>(R.id.txt_exam_type_other).isEnabled = true
        }
        // The current type gets the highlight style and every other type gets the default style.
        if (currentExamType?.ordinal == AssessmentType.CA1.ordinal) {
            highlightExamTypeStyle(findViewById(R.id.txt_exam_type_ca1))
        } else {
            resetExamTypeStyle(findViewById(R.id.txt_exam_type_ca1))
        }
        if (currentExamType?.ordinal == AssessmentType.SA1.ordinal) {
            highlightExamTypeStyle(findViewById(R.id.txt_exam_type_sa1))
        } else {
            resetExamTypeStyle(findViewById(R.id.txt_exam_type_sa1))
        }
        if (currentExamType?.ordinal == AssessmentType.CA2.ordinal) {
            highlightExamTypeStyle(findViewById(R.id.txt_exam_type_ca2))
        } else {
            resetExamTypeStyle(findViewById(R.id.txt_exam_type_ca2))
        }
        if (currentExamType?.ordinal == AssessmentType.SA2.ordinal) {
            highlightExamTypeStyle(findViewById(R.id.txt_exam_type_sa2))
        } else {
            resetExamTypeStyle(findViewById(R.id.txt_exam_type_sa2))
        }
        if (currentExamType?.ordinal == AssessmentType.OTHER.ordinal) {
            highlightExamTypeStyle(findViewById(R.id.txt_exam_type_other))
        } else {
            resetExamTypeStyle(findViewById(R.id.txt_exam_type_other))
        }
        // Disabled styling runs last so it overrides the highlight or reset above; the current
        // type was re-enabled, so it never receives disabled styling.
        if (!findViewById<TextView>(R.id.txt_exam_type_ca1).isEnabled) disableExamTypeStyle(findViewById(
                R.id.txt_exam_type_ca1))
        if (!findViewById<TextView>(R.id.txt_exam_type_sa1).isEnabled) disableExamTypeStyle(findViewById(
                R.id.txt_exam_type_sa1))
        if (!findViewById<TextView>(R.id.txt_exam_type_ca2).isEnabled) disableExamTypeStyle(findViewById(
                R.id.txt_exam_type_ca2))
        if (!findViewById<TextView>(R.id.txt_exam_type_sa2).isEnabled) disableExamTypeStyle(findViewById(
                R.id.txt_exam_type_sa2))
        if (!findViewById<TextView>(R.id.txt_exam_type_other).isEnabled) disableExamTypeStyle(findViewById(
                R.id.txt_exam_type_other))

        findViewById<EditText>(R.id.txt_goal_numerator).setText(targetScore.toString())
        findViewById<EditText>(R.id.txt_goal_denumerator).setText(totalScore.toString())

        // The start hint shows today's date as dd/MM/yyyy; the end hint is set by
        // updateExamSuggestedDate.
        val now = Calendar.getInstance()
        val initDate = now.getTime()
        val dateHint = DateUtils.formatDate(this, initDate, "dd/MM/yyyy")
        findViewById<EditText>(R.id.txt_study_period_start).setText(startDate)
        findViewById<EditText>(R.id.txt_study_period_start).hint = dateHint
        findViewById<EditText>(R.id.txt_study_period_end).setText(endDate)
        updateExamSuggestedDate(examType)

        findViewById<EditText>(R.id.txt_school).onFocusChangeListener = SchoolFocusListener(this)
        q0.x.w.a(findViewById<EditText>(R.id.txt_school), SchoolInputHandler(this))
        // The integer passed to StudyPlanClickListener tells the views apart: 0 for the start
        // field, 1 for the end field, 3 shared by all five exam type views, and 2 for the next
        // button.
        findViewById<EditText>(R.id.txt_study_period_start).setOnClickListener(
                StudyPlanClickListener(0, this))
        findViewById<EditText>(R.id.txt_study_period_end).setOnClickListener(
                StudyPlanClickListener(1, this))
        val examTypeClickListener = StudyPlanClickListener(3, this)
        findViewById<TextView>(R.id.txt_exam_type_ca1).setOnClickListener(examTypeClickListener)
        findViewById<TextView>(R.id.txt_exam_type_ca2).setOnClickListener(examTypeClickListener)
        findViewById<TextView>(R.id.txt_exam_type_sa1).setOnClickListener(examTypeClickListener)
        findViewById<TextView>(R.id.txt_exam_type_sa2).setOnClickListener(examTypeClickListener)
        findViewById<TextView>(R.id.txt_exam_type_other).setOnClickListener(examTypeClickListener)
        findViewById<TextView>(R.id.btn_next_step).setOnClickListener(StudyPlanClickListener(2,
                this))

        // Renamed before being added to schools so the popup shows the localized label.
        othersSchool.name = getString(R.string.label_others)
        subjectDao = SubjectQueries(App.getInstance().daoSession)
        // Resets schools to the Others entry alone until a download replaces the list.
        schools.clear()
        schools.add(othersSchool)
        downloadSchoolList()
    }

    /**
     * Dismisses UI held in fields, then disposes subscriptions and cancels coroutines so no
     * pending callback runs against the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingController?.hide()
        schoolPopup?.dismiss()
        disposables.dispose()
        dialog?.dismiss()

        job.cancel()
    }

    /**
     * The toolbar's up arrow behaves like Back; any other item returns false so default handling
     * continues.
     */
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
     * Three styles used by onCreate: disabled (grey text), highlighted (blueberry background,
     * white text) and default (white background, blueberry text).
     */
    fun disableExamTypeStyle(view: TextView) {
        view.background = ContextCompat.getDrawable(view.context, R.drawable.bg_input_new_disabled)
        view.setTextColor(ContextCompat.getColor(view.context, R.color.new_theme_gray_light))
    }

    fun highlightExamTypeStyle(view: TextView) {
        view.background = ContextCompat.getDrawable(view.context, R.drawable.bg_input_new_blueberry)
        view.setTextColor(ContextCompat.getColor(view.context, R.color.new_theme_white))
    }

    fun resetExamTypeStyle(view: TextView) {
        view.background = ContextCompat.getDrawable(view.context, R.drawable.bg_input_new_white)
        view.setTextColor(ContextCompat.getColor(view.context, R.color.new_theme_blueberry))
    }

    /**
     * Requests preset topics for the selected subject, student and exam type, then returns to the
     * caller through finishWithResult on any parsed response.
     */
    fun downloadPresetTopics() {
        // When offline, shows a retry dialog whose positive button calls this method again, and
        // returns without showing the loader.
        if (!NetworkChecker.isNetworkAvailable(this, false)) {
            val message = getString(R.string.error_no_connection)
            val positiveMessage = getString(R.string.action_retry)
            val positiveClickListener = View.OnClickListener { downloadPresetTopics() }
            val negativeMessage = getString(R.string.action_cancel)
            dialog = DialogHelper.showDialogWithOptionalButtons(this,
                    "Download Preset Topics", message, positiveMessage, positiveClickListener,
                    negativeMessage)
            return
        }

        loadingController?.show()
        val subjectId = SessionUtils.getSelectedSubjectId(this)
        val studentId = SessionUtils.getSelectedStudentId(this)
        // Server codes are CA1 → 1, SA1 → 2, CA2 → 3 and SA2 → 4; OTHER and null both send 0.
        val examType = when (examType?.ordinal) {
            AssessmentType.CA1.ordinal -> 1
            AssessmentType.SA1.ordinal -> 2
            AssessmentType.CA2.ordinal -> 3
            AssessmentType.SA2.ordinal -> 4
            AssessmentType.OTHER.ordinal -> 0
            else -> 0
        }

        val api = ApiClientHolder.getApiService().create(AppApi::class.java)
        val apiKey = App.getApiKey()
        val currentUserUid = SessionUtils.getCurrentUser(this)?.userUid
        // Runs the request on the IO scheduler and delivers to the main thread, so both consumers
        // can touch views.
        disposables.add(
                api.getPresetTopic(apiKey, currentUserUid, subjectId, studentId, examType, 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<Response<TopicPresetResponse>> { response ->
                            try {
                                val controller = loadingController
                                controller?.hide()
                                StringHelper.validateResponse(response)
                                // A server-reported error still finishes the activity, with
                                // presetTopicIds emptied so PRESET_EXIST is false.
                                if (response.body()?.isError!!) {
                                    ErrorLogger.report(this@EditStudyPlanDetailActivity,
                                            "Download Topics", response, response.body(), false)
                                    presetTopicIds.clear()
                                } else {
                                    val presets = response.body()!!.topicPresets
                                    presetTopicIds.clear()
                                    if (presets != null && presets.isNotEmpty()) {
                                        // Only the first preset's ids are kept; any further
                                        // presets are ignored.
                                        presetTopicIds.addAll(presets[0].listIds)
                                    }
                                }

                                // Any exception before or inside this call, including a parse
                                // failure on a blank score field, lands in the catch block, which
                                // keeps the activity open with an error dialog.
                                finishWithResult()
                            } catch (ex: Exception) {
                                ErrorLogger.report(this@EditStudyPlanDetailActivity,
                                        ex.localizedMessage, false)
                                val message = getString(R.string.error_process_response)
                                val okay = getString(R.string.action_okay)
                                dialog = DialogHelper.showDialog(
                                        this@EditStudyPlanDetailActivity,
                                        "Download Preset Topics", message, okay)
                            }
                        }, Consumer<Throwable> { throwable ->
                    ErrorLogger.report(this@EditStudyPlanDetailActivity, "Download Preset Topics",
                            null, throwable, false)
                    // On a transport failure, hides the loader and offers a retry that repeats the
                    // whole request.
                    loadingController?.hide()
                    val message = getString(R.string.error_failed_connection)
                    val positiveMessage = getString(R.string.action_retry)
                    val positiveClickListener = View.OnClickListener { downloadPresetTopics() }
                    val negativeMessage = getString(R.string.action_cancel)
                    dialog = DialogHelper.showDialogWithOptionalButtons(this,
                            "Download Preset Topics", message, positiveMessage,
                            positiveClickListener, negativeMessage)
                })
        )
    }

    /**
     * Let callback objects reach the owning activity through one property; SchoolListCallback
     * implements SchoolsCallback.
     */
    interface TopicsLoadCallback { val activity: EditStudyPlanDetailActivity }

    interface SchoolsCallback { val activity: EditStudyPlanDetailActivity }

    /**
     * Shows a shimmer skeleton in place of the school field while the list loads; each completion
     * path calls loadSchoolsInScope to swap them back.
     */
    fun downloadSchoolList() {
        if (!NetworkChecker.isNetworkAvailable(this, false)) {
            val message = getString(R.string.error_no_connection)
            val positiveMessage = getString(R.string.action_retry)
            val positiveClickListener = View.OnClickListener { downloadSchoolList() }
            val negativeMessage = getString(R.string.action_cancel)
            dialog = DialogHelper.showDialogWithOptionalButtons(this,
                    "Download School List", message, positiveMessage, positiveClickListener,
                    negativeMessage)
            return
        }

        findViewById<EditText>(R.id.txt_school).visibility = View.GONE
        findViewById<ShimmerFrameLayout>(R.id.skeleton_school).visibility = View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.skeleton_school).startShimmer()
        // A missing level id becomes an empty string before LevelHelper maps it to a category.
        val currentLevel = SessionUtils.getSelectedLevelId(this) ?: ""
        val level = LevelHelper.getLevelCategory(currentLevel)

        val api = ApiClientHolder.getApiService().create(AppApi::class.java)
        val apiKey = App.getApiKey()
        val currentUserUid = SessionUtils.getCurrentUser(this)?.userUid ?: ""
        // Although observeOn comes before subscribeOn, the request still runs on IO and both
        // consumers are called on the main thread.
        val disposable = api.getSchoolList(apiKey, currentUserUid, true, level, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(SchoolListCallback(this), Consumer<Throwable> { throwable ->
                    ErrorLogger.report(this@EditStudyPlanDetailActivity, "Download School List", null,
                            throwable, false)
                    // Reveals the school field even on failure, leaving schools as it was, then
                    // offers a retry.
                    loadSchoolsInScope(this@EditStudyPlanDetailActivity)
                    val message = getString(R.string.error_failed_connection)
                    val positiveMessage = getString(R.string.action_retry)
                    val positiveClickListener = View.OnClickListener { downloadSchoolList() }
                    val negativeMessage = getString(R.string.action_cancel)
                    dialog = DialogHelper.showDialogWithOptionalButtons(this,
                            "Download School List", message, positiveMessage, positiveClickListener,
                            negativeMessage)
                })
        disposables.add(disposable)
    }

    /**
     * Builds the popup once and, on every call, binds a fresh adapter over schools and shows the
     * popup 4 dp below the school field. The early return makes the call a no-op while the popup
     * is already showing.
     */
    fun showSchoolAutoComplete() {
        if (schoolPopup?.isShowing == true) return

        if (schoolPopup == null) {
            val contentView = LayoutInflater.from(this).inflate(
                    R.layout.layout_popup_school_autocomplete, null)
            // Non-focusable, so the school field keeps focus and typing continues;
            // INPUT_METHOD_NEEDED lets the keyboard stay in use beneath the popup.
            schoolPopup = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false)
            schoolPopup?.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            // Elevation on PopupWindow exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                schoolPopup?.elevation = ToolbarHelper.dpToPx(this, 3).toFloat()
            }
        }

        val contentView = schoolPopup?.contentView
        if (contentView != null) {
            val recyclerView =
                    contentView.findViewById<RecyclerView>(R.id.recycler_view_school_autocomplete)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            // A new adapter per show reflects whatever schools holds at that moment, including
            // entries from a download that finished after the last show.
            schoolAutoCompleteAdapter = SchoolListAdapter(schools)
            schoolAutoCompleteAdapter?.listener = object : SchoolListAdapter.OnSchoolSelectedListener {
                // Picking a row records the school, copies its name into the field, closes the
                // popup and clears focus.
                override fun onSchoolSelected(school: School) {
                    selectedSchool = school
                    findViewById<EditText>(R.id.txt_school).setText(school.name)
                    schoolPopup?.dismiss()
                    findViewById<EditText>(R.id.txt_school).clearFocus()
                }
            }
            recyclerView.adapter = schoolAutoCompleteAdapter
        }
        schoolPopup?.showAsDropDown(findViewById(R.id.txt_school), 0,
                ToolbarHelper.dpToPx(this, 4))
    }

    /**
     * Sets the end-date hint to a suggested exam week. For CA1, SA1, CA2 and SA2 it is the Monday
     * of the week holding 7 March, 7 May, 14 August or 14 October; for Other or null it is eight
     * weeks from now.
     */
    fun updateExamSuggestedDate(examType: AssessmentType?) {
        val calendar = Calendar.getInstance()
        // German locale so that weeks start on Monday
        val calendarTerm = Calendar.getInstance(Locale.GERMANY)
        // The same Monday-of-this-week shift as in onCreate, used here only to choose the year.
        var dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        if (dayOfWeek == Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -6)
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - Calendar.MONDAY))
        }

        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH) + 1
        val weekOfCurrentMonth = (calendar.get(Calendar.DAY_OF_MONTH) / 7) + 1
        // True before the second week of October. For example, Monday 3 October gives week 1 and
        // keeps this year's dates, while Monday 10 October gives week 2 and moves every term date
        // to next year.
        val firstHalfYear = (currentMonth <= 10 && (currentMonth != 10 || weekOfCurrentMonth < 2))

        when (examType?.ordinal) {
            AssessmentType.CA1.ordinal -> {
                calendarTerm.set(if (firstHalfYear) currentYear else currentYear + 1,
                            Calendar.MARCH, 7)
                dayOfWeek = calendarTerm.get(Calendar.DAY_OF_WEEK)
                // Moves back to Monday: Tuesday to Saturday (3–7) subtract dayOfWeek minus 2,
                // Sunday (1) subtracts 6, and Monday stays. So 7 March falling on a Thursday (5)
                // becomes 4 March.
                if (dayOfWeek > Calendar.MONDAY) {
                    calendarTerm.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - Calendar.MONDAY))
                } else if (dayOfWeek == Calendar.SUNDAY) {
                    calendarTerm.add(Calendar.DAY_OF_MONTH, -6)
                }
            }
            AssessmentType.CA2.ordinal -> {
                calendarTerm.set(if (firstHalfYear) currentYear else currentYear + 1,
                        Calendar.AUGUST, 14)
                dayOfWeek = calendarTerm.get(Calendar.DAY_OF_WEEK)
                if (dayOfWeek > Calendar.MONDAY) {
                    calendarTerm.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - Calendar.MONDAY))
                } else if (dayOfWeek == Calendar.SUNDAY) {
                    calendarTerm.add(Calendar.DAY_OF_MONTH, -6)
                }
            }
            AssessmentType.SA1.ordinal -> {
                calendarTerm.set(if (firstHalfYear) currentYear else currentYear + 1,
                        Calendar.MAY, 7)

                dayOfWeek = calendarTerm.get(Calendar.DAY_OF_WEEK)
                if (dayOfWeek > Calendar.MONDAY) {
                    calendarTerm.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - Calendar.MONDAY))
                } else if (dayOfWeek == Calendar.SUNDAY) {
                    calendarTerm.add(Calendar.DAY_OF_MONTH, -6)
                }
            }
            AssessmentType.SA2.ordinal -> {
                calendarTerm.set(if (firstHalfYear) currentYear else currentYear + 1,
                        Calendar.OCTOBER, 14)

                dayOfWeek = calendarTerm.get(Calendar.DAY_OF_WEEK)
                if (dayOfWeek > Calendar.MONDAY) {
                    calendarTerm.add(Calendar.DAY_OF_MONTH, -(dayOfWeek - Calendar.MONDAY))
                } else if (dayOfWeek == Calendar.SUNDAY) {
                    calendarTerm.add(Calendar.DAY_OF_MONTH, -6)
                }
            }
            else -> {
                // calendarTerm still holds the current time, so Other or null suggests exactly
                // eight weeks from today.
                calendarTerm.add(Calendar.WEEK_OF_YEAR, 8)
            }
        }

        // Only the hint changes; the end field's typed text is left alone.
        val date = calendarTerm.getTime()
        val dateHint = DateUtils.formatDate(this@EditStudyPlanDetailActivity, date, "dd/MM/yyyy")
        findViewById<EditText>(R.id.txt_study_period_end).hint = dateHint
    }

    /**
     * Gathers the form into the result intent and finishes; its only caller is the success
     * consumer in downloadPresetTopics.
     */
    private fun finishWithResult() {
        val schoolId = selectedSchool?.id ?: ""
        // Null maps to "Other", the same as OTHER, so the result always carries one of the five
        // codes.
        val examType = when (this@EditStudyPlanDetailActivity.examType?.ordinal) {
            AssessmentType.CA1.ordinal -> "CA1"
            AssessmentType.CA2.ordinal -> "CA2"
            AssessmentType.SA1.ordinal -> "SA1"
            AssessmentType.SA2.ordinal -> "SA2"
            AssessmentType.OTHER.ordinal -> "Other"
            else -> "Other"
        }
        val startDate = findViewById<EditText>(R.id.txt_study_period_start).text.toString()
        val endDate = findViewById<EditText>(R.id.txt_study_period_end).text.toString()
        // parseInt throws NumberFormatException for blank or non-numeric goal text.
        val targetScore =
                Integer.parseInt(findViewById<EditText>(R.id.txt_goal_numerator).text.toString())
        val totalScore =
                Integer.parseInt(findViewById<EditText>(R.id.txt_goal_denumerator).text.toString())

        val returnIntent = Intent()
        returnIntent.putExtra("SCHOOL_ID", schoolId)
        returnIntent.putExtra("EXAM_TYPE", examType)
        returnIntent.putExtra("START_STUDY_PERIOD", startDate)
        returnIntent.putExtra("END_STUDY_PERIOD", endDate)
        returnIntent.putExtra("TARGET_EXAM_SCORE", targetScore)
        returnIntent.putExtra("TOTAL_EXAM_SCORE", totalScore)
        returnIntent.putExtra("DEFAULT_END_DATE_SELECTED", this@EditStudyPlanDetailActivity.defaultEndDateSelected)
        // PRESET_EXIST records whether any topic ids were received.
        returnIntent.putExtra("PRESET_EXIST", !presetTopicIds.isEmpty())
        returnIntent.putIntegerArrayListExtra("PRESET_TOPIC_IDS", presetTopicIds)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Helpers take the activity explicitly, so objects without an inner reference can restart
     * downloads or toggle the school skeleton.
     */
    companion object {

        fun retryDownloadTopics(activity: EditStudyPlanDetailActivity) = activity.downloadPresetTopics()

        fun retryDownloadSchools(activity: EditStudyPlanDetailActivity) = activity.downloadSchoolList()

        // Hides the loading skeleton and shows the school field again
        private fun loadSchoolsInScope(activity: EditStudyPlanDetailActivity) {
            // Runs in the activity's main-dispatched scope, so views are changed on the main
            // thread and the work is dropped once onDestroy cancels the job.
            activity.coroutineScope.launch {
                activity.findViewById<ShimmerFrameLayout>(R.id.skeleton_school).visibility = View.GONE
                activity.findViewById<EditText>(R.id.txt_school).visibility = View.VISIBLE
            }
        }
    }

        /**
         * Success consumer for downloadSchoolList. It is nested rather than inner, so it reaches
         * the activity only through owner.
         */
        class SchoolListCallback(val owner: EditStudyPlanDetailActivity) : Consumer<Response<SchoolListResponse>>, SchoolsCallback {
            override val activity get() = owner
            override fun accept(response: Response<SchoolListResponse>) {
                try {
                    StringHelper.validateResponse(response)
                    // On a server-reported error, reveals the field and shows the formatted code
                    // and message, with fallback text when either is null.
                    if (response.body()?.isError!!) {
                        ErrorLogger.report(activity, "Download School List", response,
                                response.body(), false)
                        loadSchoolsInScope(activity)
                        val message: String =
                                ErrorLogger.formatError(response.body()?.errorCode ?: "No Error Code", response.body()?.errorMessage ?: "No Error Message")
                        val positiveMessage = activity.getString(R.string.action_okay)
                        activity.dialog = DialogHelper.showDialog(activity,
                                "Download School List", message, positiveMessage)
                    } else {
                        // The list is replaced inside the main scope: downloaded schools come
                        // first and othersSchool is appended, so Others is always the last row.
                        // When data is null, schools ends up holding only Others.
                        activity.coroutineScope.launch {
                            val downloadedSchools = response.body()!!.data
                            activity.schools.clear()
                            if (downloadedSchools != null) {
                                activity.schools.addAll(downloadedSchools)
                            }
                            activity.schools.add(activity.othersSchool)
                            loadSchoolsInScope(activity)
                        }
                    }
                } catch (ex: Exception) {
                    // A failure in validation or parsing is logged, the field is revealed, and a
                    // generic processing-error dialog is shown.
                    ErrorLogger.report(activity, ex.toString(), false)
                    loadSchoolsInScope(activity)
                    val message = activity.getString(
                            R.string.error_process_response)
                    val positiveMessage = activity.getString(R.string.action_okay)
                    activity.dialog = DialogHelper.showDialog(activity,
                            "Download School List", message, positiveMessage)
                }
            }
        }
}
