/*
 * Lets the user edit an existing study plan by loading it and handing it to the step-three
 * creation fragment in edit mode. loadStudyPlan picks a source: offline it reads the locally
 * stored plan, online it downloads the plan through an Rx call, stores it and then shows it. Both
 * paths end in showStepThreeFragment, which turns the plan held in the studyPlan field into
 * fragment arguments and replaces the content area. The fragment reports back through the
 * StudyPlanCallbacks methods, and a finished edit closes with RESULT_OK. onCreate must set up the
 * disposable, coroutine scope and repositories before loadStudyPlan runs, and onDestroy tears them
 * down.
 */
package com.belritec.parent.activities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.ViewIds
import app.api.ApiClientHolder
import app.api.AppApi
import app.data.dao.LoadStudyPlan
import app.data.dao.StudyPlanRepository
import app.data.dao.SubjectQueries
import app.data.prefs.ContentPrefs
import app.data.prefs.SessionUtils
import app.model.StudyPlanDetailResponse
import app.ui.DialogFactory
import app.ui.DialogHelper
import app.ui.LoadingDialog2
import app.util.DateUtils
import app.util.ErrorReporter
import app.util.ErrorLogger
import app.util.NetworkChecker
import app.util.QuestionMapper
import app.util.StringHelper
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.config.App
import com.belritec.parent.fragments.NewStudyPlanCreateStepThreeFragment
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging.Logger

class EditStudyPlanTopicActivity : AppCompatActivity(), NewStudyPlanCreateStepThreeFragment.StudyPlanCallbacks {


    /**
     * Week index from the WEEK_EDIT extra; stays -1 when the extra is absent and is forwarded
     * unchanged to the fragment.
     */
    private var weekToEdit = -1
    /**
     * Holds the Rx download subscription so onDestroy can dispose it and stop callbacks from
     * reaching a destroyed activity.
     */
    private lateinit var mDisposable: CompositeDisposable
    var loadingIndicator: LoadingDialog2? = null
    /**
     * Plan being edited, filled either from the local store or from a successful download;
     * showStepThreeFragment does nothing while it is null.
     */
    var studyPlan: StudyPlanDetailResponse? = null
    lateinit var mStudyPlanDao: StudyPlanRepository
    /**
     * Only the back-confirmation dialog is kept here, so it is the one onDestroy dismisses.
     */
    @JvmField var dialog: Dialog? = null
    private var studyPlanRepository: SubjectQueries? = null
    /**
     * Last argument bundle built for the step-three fragment.
     */
    var stepThreeState: Bundle? = null

    /**
     * Parent job of coroutineScope; every coroutine in this class is launched on that scope, so
     * cancelling the job in onDestroy cancels them all.
     */
    private lateinit var coroutineJob: Job
    private lateinit var coroutineScope: CoroutineScope

    /**
     * Wraps the base context with ViewPump so view inflation in this activity goes through its
     * interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }


    /**
     * Called by the fragment when the edit finishes; RESULT_OK tells the launching screen the edit
     * completed before this screen closes.
     */
    override fun onEditCompleted(bundle: Bundle?) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onBackWithArguments(bundle: Bundle?) {


    }

    /**
     * Once the fragment has its topics, opens the edit detail view directly if the launcher asked
     * for it with TO_EDIT_DETAIL; the as? cast gives null when the content area holds another
     * fragment, and then nothing happens.
     */
    override fun onTopicsDownloaded() {
        if (intent.getBooleanExtra("TO_EDIT_DETAIL", false)) {
            val fragment = supportFragmentManager.findFragmentById(R.id.layout_content) as? NewStudyPlanCreateStepThreeFragment
            fragment?.openEditDetail()
        }

    }

    override fun onStudyPlanSaved(
        idSchool: String,
        strExamType: String,
        startPeriod: String,
        endPeriod: String,
        totalWeeks: Int,
        sessionPerWeek: Int,
        hasWeakTopics: Boolean,
        hasRegionalSchoolTopics: Boolean,
        presetTopicIds: ArrayList<Int>
    ) {
    }

    /**
     * Asks the user to confirm discarding changes. OK finishes without calling setResult, so the
     * caller gets the default cancelled result, while Cancel only closes the dialog and the user
     * stays on this screen.
     */
    override fun onBackPressed() {
        val title = getString(R.string.title_studyplan_warning_cancel_change)
        val message = getString(R.string.label_studyplan_warning_cancel_change)
        val okButtonText = getString(R.string.action_okay)
        val cancelButtonText = getString(R.string.action_cancel)

        dialog = DialogFactory.showDialog(
            this,
            title,
            message,
            okButtonText,
            DialogInterface.OnClickListener { _, _ ->
                finish()
            }, cancelButtonText, DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
            }, true)


    }

    /**
     * Sets things up in a fixed order: the layout first, then the disposable, scope and
     * repositories that both loading paths use, and only then starts loading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_study_plan_topic)
        mDisposable = CompositeDisposable()
        coroutineJob = Job()
        coroutineScope = CoroutineScope(Dispatchers.Main + coroutineJob)

        // Database
        mStudyPlanDao = StudyPlanRepository((application as App).daoSession)
        studyPlanRepository = SubjectQueries(((this.application) as App).daoSession)

        ToolbarHelper.setupToolbar(this, getString(R.string.title_edit_study_plan),
                true, false)

        // The loading indicator is attached to this coordinator layout, so the layout must already
        // be set.
        val coordinatorLayout = findViewById(ViewIds.content_view) as CoordinatorLayout
        loadingIndicator = LoadingDialog2(this, coordinatorLayout)
        weekToEdit = intent.getIntExtra("WEEK_EDIT", -1)
        loadStudyPlan()

    }


    /**
     * Cancels pending coroutines and disposes Rx callbacks before the activity goes away, so
     * queued fragment work or dialogs are not started on it afterwards, then dismisses the stored
     * dialog.
     */
    override fun onDestroy() {
        coroutineJob.cancel()
        coroutineScope.coroutineContext.cancel()
        mDisposable.dispose()
        dialog?.dismiss()
        super.onDestroy()
    }


    /**
     * The toolbar Up arrow goes through the same confirmation as the back button; other items
     * return false so the default handling applies.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> false
        }
    }

    /**
     * Chooses the source by connectivity at call time; the retry buttons call this method again,
     * so each retry re-checks the network and may switch paths.
     */
    fun loadStudyPlan() {
        val isOnline = NetworkChecker.isNetworkAvailable(this, false)
        if (!isOnline) {
            // load from database
            Logger.log("TEST_SP, sp is not downloaded but no internet, get from DB, show current ")
            // Runs on the main dispatcher; the database read itself moves to IO inside
            // loadStudyPlanFromDatabase, and the result is checked back on the main thread.
            this.coroutineScope.launch {
                this@EditStudyPlanTopicActivity.loadStudyPlanFromDatabase();

                // Nothing stored locally and no network, so a retry is offered instead of an empty
                // editor.
                if (studyPlan == null) {
                    DialogFactory.showDialog(this@EditStudyPlanTopicActivity,
                        "Download Study Plan",
                        "No internet connection. Please check your connection and try again.",
                        getString(R.string.action_retry),
                        DialogInterface.OnClickListener { _, _ ->
                            loadStudyPlan()
                        },
                        getString(R.string.action_dismiss),
                        DismissClickListener, false
                    )
                } else {
                    refreshStudyPlan();
                }

            }
        } else {
            // Shown before the request and dismissed on every outcome below: error response,
            // success after saving, thrown exception or network failure.
            loadingIndicator?.show()
            val service = ApiClientHolder.getApiService().create(AppApi::class.java)
            val userUid = SessionUtils.getCurrentUser(this)?.userUid
            // The request runs on the IO scheduler and results come back on the main thread, where
            // the dialogs and fragment work happen.
            mDisposable.add(
                service.getDetailSp(
                    App.apiKey,
                    userUid,
                    SessionUtils.getStudentId(this),
                    SessionUtils.getSubjectId(this),
                    true
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { response ->
                            try {
                                // Any exception thrown here, including the !! on a null body,
                                // lands in the catch below, which hides the loader and reports it.
                                StringHelper.validateResponse(response)
                                val plans = response.body()!!
                                // The server answered but flagged an error; any code other than
                                // the one handled below gets a retry dialog.
                                if (plans.isError) {
                                    ErrorLogger.report(
                                        this,
                                        "Download Study Plan",
                                        response,
                                        plans,
                                        false
                                    )
                                    loadingIndicator?.dismiss()
                                    // 010-06: there is no active study plan
                                    if (plans.errorCode == "010-06") {
                                        Toast.makeText(
                                            this,
                                            "No Active Study Plan to edit",
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()
                                        finish()
                                    } else {
                                        DialogFactory.showDialog(this,
                                            "Download Study Plan",
                                            "Error downloading study plan data, Please try again.",
                                            getString(R.string.action_retry),
                                            DialogInterface.OnClickListener { _, _ ->
                                                loadStudyPlan()
                                            },
                                            getString(R.string.action_dismiss),
                                            DialogInterface.OnClickListener { dialogInterface, _ ->
                                                dialogInterface.dismiss()
                                            }, false
                                        )
                                    }
                                } else {
                                    Logger.log("TEST_SP, finish download study plan")
                                    // Missing session ids become empty strings in the key used to
                                    // save the plan.
                                    val idSchool = SessionUtils.getStudentId(this) ?: ""
                                    val subjectId = SessionUtils.getSubjectId(this) ?: ""
                                    // The plan is saved before studyPlan is set and the fragment
                                    // is shown, so the local copy exists before editing starts.
                                    this.coroutineScope.launch {
                                        mStudyPlanDao.saveStudyPlan(idSchool, subjectId, plans)
                                        studyPlan = plans
                                        loadingIndicator?.dismiss()
                                        showStepThreeFragment()
                                    }

                                    // This is outside the coroutine above, so the flag is set
                                    // without waiting for the save to finish.
                                    ContentPrefs.setDownloadStudyPlan(
                                        this,
                                        true
                                    )
                                }
                            } catch (e: Exception) {
                                loadingIndicator?.dismiss()
                                ErrorLogger.report(
                                    this,
                                    e.toString(),
                                    true
                                )
                            }
                        },
                        { error ->
                            loadingIndicator?.dismiss()
                            // Transport failure with no usable response: it is logged with a null
                            // response and a retry is offered.
                            ErrorLogger.report(
                                this,
                                "Download Study Plan",
                                null,
                                error,
                                false
                            )
                            DialogFactory.showDialog(this,
                                "Download Study Plan",
                                "Network error. Please check your connection and try again.",
                                getString(R.string.action_retry),
                                DialogInterface.OnClickListener { _, _ ->
                                    loadStudyPlan()
                                },
                                getString(R.string.action_dismiss),
                                DialogInterface.OnClickListener { dialogInterface, _ ->
                                    dialogInterface.dismiss()
                                }, false
                            )
                        }
                    )
            )
        }
    }

    interface ResultObserver { val activity: EditStudyPlanTopicActivity }

    /**
     * Shows the fragment from a new coroutine on the activity scope, for callers that are not
     * already in one.
     */
    fun refreshStudyPlan() {
        coroutineScope.launch {
            showStepThreeFragment()
        }
    }

    /**
     * Builds the fragment arguments from studyPlan and session data and swaps in a new fragment.
     * The quarter picks the exam type label: quarter 3 gives CA2, and anything outside 1 to 4
     * gives Other. The subject lookup runs on the default dispatcher, and missing values fall back
     * to empty strings or 0. isEdit is true, both topic flags are false and the preset topic list
     * is empty. commitAllowingStateLoss is used because this runs asynchronously and may land
     * after the state was saved, where commit would throw.
     */
    suspend fun showStepThreeFragment() {
        val studyPlan = this.studyPlan ?: return

        val examType = when (studyPlan.quarter) {
            1 -> "CA1"
            2 -> "SA1"
            3 -> "CA2"
            4 -> "SA2"
            else -> "Other"
        }

        val schoolId = SessionUtils.getCurrentUser(this)?.userId ?: ""
        val studentId = SessionUtils.getStudentId(this)
        val subjectId = SessionUtils.getSubjectId(this)
        val subjectName = withContext(Dispatchers.Default) {
            studyPlanRepository?.findSubject(schoolId, studentId, subjectId)?.schoolId
        }

        val studyPlanId = studyPlan.studyPlanId ?: ""
        // Dates arrive as yyyy-MM-dd and are passed on as dd/MM/yyyy.
        val schedulingStart = DateUtils.reformatDate(
            this,
            studyPlan.startDate,
            "yyyy-MM-dd",
            "dd/MM/yyyy"
        )
        val schedulingEnd = DateUtils.reformatDate(
            this,
            studyPlan.endDate,
            "yyyy-MM-dd",
            "dd/MM/yyyy"
        )
        val weeks = QuestionMapper.buildStudyPlanItems(this, studyPlan, 2, 3)

        val subjectName1 = subjectName ?: ""
        val sessionPerWeek = studyPlan.goalScore ?: 0
        val weekSize = studyPlan.maxGoalScore ?: 0

        val isEdit = true
        val weekToEdit = weekToEdit
        val weakTopicFlag = false
        val schoolTopicFlag = false
        val topicList = ArrayList<Int>()


        stepThreeState = NewStudyPlanCreateStepThreeFragment.createArguments(isEdit,
            weekToEdit, studyPlanId, subjectName1, examType, schedulingStart,
            schedulingEnd, sessionPerWeek, weekSize, weeks, weakTopicFlag, topicList, schoolTopicFlag
        )
        supportFragmentManager.beginTransaction()
            .replace(R.id.layout_content, NewStudyPlanCreateStepThreeFragment.newInstance(stepThreeState))
            .commitAllowingStateLoss()
    }


    /**
     * Reads the stored plan for the current student and subject on the IO dispatcher and writes it
     * into studyPlan; the offline caller treats a null result as nothing stored.
     */
    suspend fun loadStudyPlanFromDatabase() {

        val idSchool = SessionUtils.getStudentId(this) ?: ""
        val subjectId = SessionUtils.getSubjectId(this) ?: ""
        val studyPlanDao = mStudyPlanDao
        this.studyPlan = withContext(Dispatchers.IO) {
            studyPlanDao.LoadStudyPlan(idSchool, subjectId)
        }
    }

}
