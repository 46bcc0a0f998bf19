/*
 * Hosts a bottom-navigation shell that swaps a single content fragment in fl_content. The fragment
 * shown depends on the selected tab and on the student-subject pair stored through SessionUtils.
 * Startup is a chain of callbacks. onCreate downloads the user profile, and onResult then
 * downloads subscriptions. onLoaded fills the per-pair premium and plan caches and calls
 * loadStudentSubjects, which fetches the list from the API, or from the database when offline.
 * applyStudentSubjects then fixes the session and selects a tab, and the selection listener places
 * that tab's fragment. The shared hasSubscription flag decides whether the Attempts and Study Plan
 * tabs show their own fragment or the premium prompt, and hides Attempts, Study Plan and
 * Worksheets content while unresolved.
 */
package com.belritec.parent.activities

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.belritec.parent.R
import com.belritec.parent.components.BottomNavigation
import com.belritec.parent.config.App
import com.belritec.parent.database.entity.SubscriptionEntityDao
import com.belritec.parent.fragments.AttemptsFragment
import com.belritec.parent.fragments.KotlinNotificationFragment
import com.belritec.parent.fragments.KotlinWorksheetsFragment
import com.belritec.parent.fragments.MoreFragment
import com.belritec.parent.fragments.NewStudyPlanFragment
import com.belritec.parent.fragments.StatisticFragment
import com.belritec.parent.fragments.StudentSubjectFragment
import com.belritec.parent.fragments.UpgradePremiumSubscriptionFragment
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import app.ui.LoadingDialog2
import app.ui.LoadingView
import app.ui.DialogFactory
import app.ui.NpsSurvey
import app.util.AnalyticsHelper
import app.util.ImageUriHolder
import app.util.ErrorReporter
import app.util.LevelHelper
import app.util.NavigationHelper
import app.util.ToolbarHelper
import app.util.NetworkChecker
import app.util.NumberParser
import app.util.StringHelper
import app.util.UxCamTracker
import app.util.DateUtils
import app.callback.AnalyticsProvider
import app.ui.handlers.BaseFirebaseActivity
import app.ui.handlers.BottomNavToggler
import app.ui.handlers.MainActionClickListener
import app.ui.handlers.PushTokenSuccessListener
import app.api.ApiClientHolder
import app.api.AppApi
import app.api.SyncManager
import app.callback.ConnectivityReceiver
import app.callback.DataCallback
import app.callback.AnswerResultCallback
import app.callback.DismissListener
import app.callback.ItemsCallback
import app.callback.RetryListener
import app.callback.SettingsProvider
import app.database.model.Subject
import app.data.dao.QuestionRepository
import app.data.dao.SubjectQueries
import app.data.dao.SubscriptionQueries
import app.data.dao.SurveyQueries
import app.data.prefs.AppPrefs
import app.data.prefs.ContentPrefs
import app.data.prefs.NotificationPrefs
import app.data.prefs.SessionUtils
import app.model.StudyTipsManager
import app.model.StudyTipsStorage
import app.model.UserProfileData
import app.model.SubscriptionResponseData
import app.model.StudentSubject
import app.model.SubjectListResponse
import app.model.StringResponse
import app.model.User
import app.model.Worksheet
import app.logging.Logger
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import retrofit2.Response

/**
 * Implements the callback interfaces of its fragments, SyncManager, NpsSurvey and the connectivity
 * receiver, so each of them reports back to this activity directly.
 */
class MainActivity : BaseFirebaseActivity(), StudentSubjectFragment.OnStudentSelectedListener, DismissListener,
        DataCallback, RetryListener, UpgradePremiumSubscriptionFragment.InteractionListener, com.belritec.parent.interfaces.ProvideUserSession, StatisticFragment.InteractionListener,
        NewStudyPlanFragment.StudyPlanChangeListener, SettingsProvider, ConnectivityReceiver.ConnectivityListener, AnalyticsProvider,
        AnswerResultCallback, NpsSurvey.Callback, ItemsCallback {

    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Written only through the companion's setSubjectPageOpen. While it is true,
     * showStudentSubjectPage refuses to open the picker, in addition to checking the fragment
     * container.
     */
    private var studentSubjectOpen: Boolean = false

    private var npsDialog: Dialog? = null
    private var surveyLoadingDialog: LoadingDialog2? = null
    /**
     * Delegates to surveyLoadingDialog, so reads and writes here use the same dialog that
     * onMessage, onError and onSuccess hide.
     */
    var mainActivityLoadingHelper: LoadingDialog2? by this::surveyLoadingDialog
    private var surveyErrorDialog: Dialog? = null
    private var reminderDialog: Dialog? = null
    private var upgradeDialog: Dialog? = null
    private var warningDialog: Dialog? = null

    private lateinit var coroutineJob: Job
    private lateinit var coroutineScope: CoroutineScope
    private var pendingRetry: Boolean = false
    /**
     * Delegates to pendingRetry, the flag passed as the first argument of every
     * NpsSurvey.updateStatus call made from the survey dialogs.
     */
    var reachedRetry: Boolean by this::pendingRetry

    /**
     * Created lazily by findViewCached and kept for the activity's lifetime, keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private var syncBarView: ViewGroup? = null
    /**
     * Set by the first back press at the root. A second press within 2000 ms finishes the
     * activity.
     */
    private var backPressedOnce: Boolean = false

    /**
     * Captured once in onCreate. Its userUid is what loadStudentSubjects sends, so a session
     * change after creation is not seen here.
     */
    private var sessionUser: User? = null
    /**
     * Refreshed on every onResume and lazily by settings.
     */
    private var currentUser: User? = null
    /**
     * Public and replaceable: openStatisticsWithIds swaps in a new instance for a given topic
     * before the statistics tab is selected.
     */
    var statisticFragment: StatisticFragment? = null
    private var worksheetsFragment: KotlinWorksheetsFragment? = null
    private var studentSubjectFragment: StudentSubjectFragment? = null
    private var attemptsFragment: AttemptsFragment? = null
    private var moreFragment: MoreFragment? = null
    private var studyPlanFragment: NewStudyPlanFragment? = null
    private var premiumFragment: UpgradePremiumSubscriptionFragment? = null
    /**
     * Tri-state. null means not yet resolved, and the show methods for attempts, study plan and
     * worksheets then hide fl_content. true or false chooses between the real fragment and the
     * premium prompt. Only updateActionBarInfo assigns it, and it never leaves it null.
     */
    private var hasSubscription: Boolean? = null

    private var loadingHelper: LoadingDialog2? = null
    private var loadingActionBarHelper: LoadingView? = null
    val actionBarOverlay: LoadingView? get() = loadingActionBarHelper
    private var loadingMainViewHelper: LoadingView? = null

    /**
     * Last tab chosen through the selection listener or set by openFromNotification. It starts as
     * Study Plan in onCreate, is reselected by applyStudentSubjects, and is what onStudentSelected
     * dispatches on.
     */
    private var selectedMenuId: Int = 0
    private var versionSnackbar: Snackbar? = null

    /**
     * Built in onCreate from the App's daoSession. The suspend helpers use safe calls, so before
     * that they yield null or false.
     */
    private var worksheetRepository: QuestionRepository? = null
    private var attemptRepository: SubjectQueries? = null
    private var subscriptionRepository: SubscriptionQueries? = null

    /**
     * One-shot arguments set by openFromNotification for action 4. showStudyPlanContent hands them
     * to the fragment and clears them.
     */
    private var pendingStudyPlanArgs: Bundle? = null

    /**
     * Backing list for the student-subject picker and for findSubjectItem. setSubjectItems
     * replaces its contents wholesale.
     */
    val subjectItems = ArrayList<StudentSubject>()
    /**
     * Keyed "studentId-subjectId" (student 7, subject 3 gives "7-3"). Each value is true when that
     * subject has premiumPlan 1 and an expiry still in the future.
     */
    private val attemptAvailability = HashMap<String, Boolean>()
    /**
     * Same key as attemptAvailability. Each value is true when the plan description equals "Home
     * Edition", ignoring case.
     */
    private val homeEditionCache = HashMap<String, Boolean>()
    private val disposables = CompositeDisposable()
    val surveyData: CompositeDisposable get() = disposables
    /**
     * Attached in onCreate, subscribed with the distinct student ids in setSubjectItems, and torn
     * down piece by piece in onDestroy.
     */
    private val studyTips = StudyTipsManager(StudyTipsStorage.instance)

    /**
     * Opens the student-subject picker from the title. On the Attempts tab the tap is ignored
     * while LevelHelper reports attempts loading, and only a debug line is logged.
     */
    private val titleClickListener = View.OnClickListener {
        if ((findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId == R.id.menu_attempt) {
            if (!LevelHelper.isAttemptLoading(applicationContext)) {
                Logger.debug("Debug: ##Attempts is NOT loading")
                showStudentSubjectPage()
            } else {
                Logger.debug("Debug: ##Attempts is loading")
            }
        } else {
            showStudentSubjectPage()
        }
    }

    /**
     * Central tab dispatcher: each selection updates the action bar, then shows that tab's
     * content. The account tab always shows moreFragment with no subscription check.
     */
    private val subjectSelectedListener = object : BottomNavigation.OnBottomNavigationSelectedListener {
        override fun onBottomNavigationSelected(itemId: Int) {
            // Stored first so a later onStudentSelected reloads the same tab.
            selectedMenuId = itemId
            updateActionBarForMenu(itemId)

            when (itemId) {
                R.id.menu_attempt -> showAttemptsContent()
                R.id.menu_statistic -> showStatisticsContent()
                R.id.menu_study_plan -> showStudyPlanContent()
                R.id.menu_worksheet -> openWorksheetsContent()
                R.id.menu_account -> {
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    fragmentTransaction.replace(R.id.fl_content, moreFragment!!, null)
                    fragmentTransaction.commit()
                }
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
    }

    /**
     * Reads the session user anew on each call, unlike settings, which caches it.
     */
    override fun getUserSession(): User? = SessionUtils.getUser(this)

    /**
     * setContentView has to run before the first findViewCached call, because every lookup is cast
     * to a concrete layout type, and a null result would throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        coroutineJob = Job()
        // Main-dispatcher scope with its own Job, so onDestroy can cancel every coroutine launched
        // here, such as pending database saves.
        coroutineScope = CoroutineScope(Dispatchers.Main + coroutineJob)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // An empty id is passed when no level is stored in the session.
        val level = LevelHelper.getLevelName(SessionUtils.getSelectedLevelId(this) ?: "", true, this)

        UxCamTracker.setUserProperty("Level", level)

        setContentView(R.layout.activity_main_new)

        studyTips.attach(this)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        val instanceId = FirebaseInstanceId.getInstance()
        // The listener is bound to this activity, so it stops receiving the push-token result once
        // the activity is destroyed.
        instanceId.instanceId.addOnSuccessListener(this, PushTokenSuccessListener(this))

        val activityView = findViewCached(R.id.ll_main_activity) as RelativeLayout

        // Full-screen loading dialog, shown while a notification-driven worksheet download runs
        // and hidden in onItemsLoaded.
        loadingHelper = LoadingDialog2(this, activityView)
        val loadingActionBar = findViewCached(R.id.rl_action_bar) as LinearLayout
        // Overlay on the action bar. It covers the title while subjects load and offers a refresh
        // button after a failure.
        loadingActionBarHelper = LoadingView(this, loadingActionBar, 81, R.color.new_theme_white_opac_2)

        val loadingMainView = findViewCached(R.id.rl_page_blocker) as FrameLayout
        loadingMainViewHelper = LoadingView(this, loadingMainView, 81, R.color.accent_secondary)

        val snackbarMsg = Snackbar.make(findViewCached(R.id.ll_main_activity) as RelativeLayout, getString(R.string.version_new),
                Snackbar.LENGTH_LONG)
        val snackbarView = snackbarMsg.view
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.accent_secondary))
        val textColor = ContextCompat.getColor(this, R.color.white)
        ((snackbarView as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(textColor)
        // The snackbar's update action is handled by a MainActionClickListener built with this
        // activity.
        snackbarMsg.setAction(getString(R.string.action_update), MainActionClickListener(this))
        this.versionSnackbar = snackbarMsg

        // Gives the action-bar overlay a solid dark-blue background taken from a colour resource.
        loadingActionBarHelper?.run {
            val colorId: Drawable? = ContextCompat.getDrawable(this@MainActivity, R.color.new_theme_dark_blue)
            loadingLayout?.background = colorId
        }

        (findViewCached(R.id.bottom_nav) as BottomNavigation).setOnBottomNavigationSelectedListener(subjectSelectedListener)

        (findViewCached(R.id.layout_title) as LinearLayout).setOnClickListener(titleClickListener)
        (findViewCached(R.id.iv_notification) as ImageView).setOnClickListener {
            // Opened with startForResult false, so the result comes back under request 103.
            openNotificationPage(false)
        }

        (findViewCached(R.id.tv_action_right) as TextView).setOnClickListener {
            unnamed.MainActionClickListener(1, this).onClick(it)
        }

        // Keyboard show and hide events go to BottomNavToggler.
        KeyboardVisibilityEvent.setEventListener(this, BottomNavToggler(this))

        // Pressing refresh on the overlay re-runs the full subject load, with the title hidden and
        // the overlay shown again.
        loadingActionBarHelper?.setRefreshListener(View.OnClickListener {
            loadStudentSubjects(true)
        })

        (findViewCached(R.id.bottom_nav) as BottomNavigation).setEnable(false)
        // Download flags are reset at start-up and again on every student change in
        // onStudentSelected.
        ContentPrefs.resetDownloadFlags(this)
        // The navigation stays disabled and the overlay stays up until loadStudentSubjects reports
        // success or failure.
        loadingActionBarHelper?.show()

        // First link of the start-up chain: the profile result arrives in onResult.
        SyncManager.downloadUserProfile(this, disposables, this)

        // All three repositories share the App's single daoSession.
        worksheetRepository = QuestionRepository(this, (application as App).daoSession)
        attemptRepository = SubjectQueries((application as App).daoSession)
        subscriptionRepository = SubscriptionQueries((application as App).daoSession)

        // Default tab. It is not shown yet; applyStudentSubjects selects it on the bottom
        // navigation once subjects are known.
        this.selectedMenuId = R.id.menu_study_plan

        val intent = this.intent
        // The version snackbar appears only when the launch intent carries param_version_update
        // set to true.
        if ((intent.extras != null) && this.intent.getBooleanExtra("param_version_update", false)) {
            versionSnackbar?.show()
        }

        sessionUser = SessionUtils.getUser(this)

        // Fragments are created once and reused across tab switches. Statistics starts with an
        // empty topic id.
        statisticFragment = StatisticFragment.newInstance("")
        worksheetsFragment = KotlinWorksheetsFragment.newInstance(this)
        studentSubjectFragment = StudentSubjectFragment.newInstance()
        moreFragment = MoreFragment.newInstance()
        KotlinNotificationFragment.newInstance()
        attemptsFragment = AttemptsFragment.newInstance()
        studyPlanFragment = NewStudyPlanFragment.newInstance()
        premiumFragment = UpgradePremiumSubscriptionFragment.newInstance()

        val layoutMainPage = findViewCached(R.id.rl_page_blocker) as FrameLayout
        // The page blocker covers the content while no student is chosen. applyStudentSubjects
        // hides it once the subject list is non-empty.
        if (StringHelper.isBlankText(SessionUtils.getStudentId(this))) {
            layoutMainPage.visibility = View.VISIBLE
        } else {
            layoutMainPage.visibility = View.GONE
        }
    }

    /**
     * Dialogs, Rx subscriptions and the study-tips listener and job are released before
     * super.onDestroy.
     */
    override fun onDestroy() {
        DialogFactory.dismiss(reminderDialog)
        DialogFactory.dismiss(upgradeDialog)
        DialogFactory.dismiss(warningDialog)
        disposables.clear()

        studyTips.client.removeListener(studyTips.listener)
        studyTips.mJob.cancel()
        studyTips.disposables.clear()
        studyTips.view = null
        super.onDestroy()

        // Cancelling the job stops any coroutine still running in coroutineScope, so no database
        // save resumes on a destroyed activity.
        coroutineJob.cancel()
        coroutineScope.coroutineContext.cancel()

        npsDialog?.dismiss()
        surveyLoadingDialog?.hide()
        surveyErrorDialog?.dismiss()

        // Clears the process-wide image URI holder when the activity goes away.
        ImageUriHolder.clear()
    }

    public override fun onPause() {
        // Paired with registerReceiver in onResume, so the receiver is registered only while the
        // activity is in the foreground.
        unregisterReceiver(App.getInstance().manager)
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()

        currentUser = SessionUtils.getUser(this)
        // The manager is configured with this activity before it is registered, so connectivity
        // changes reach onConnectivityChanged.
        App.getInstance().setManagerConfig(this)

        registerReceiver(App.getInstance().manager, App.getInstance().connectivityFilter)
    }

    /**
     * Back is consumed in three ways: it clears a statistics selection, gives a double-press exit
     * at the root, or pops the picker from the back stack.
     */
    public override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_content)

        if (fragment is StatisticFragment) {
            // In statistics view mode 1 or 2, back only clears the selection and refreshes the
            // action bar. The activity is not left.
            if ((statisticFragment?.viewMode == 2) || (statisticFragment?.viewMode == 1)) {
                statisticFragment?.clearSelection("")
                updateActionBarForMenu((findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId)

                return
            }
        }

        if (supportFragmentManager.backStackEntryCount == 0) {
            if (backPressedOnce) {
                super.onBackPressed()
                return
            }

            this.backPressedOnce = true
            Toast.makeText(this, getString(R.string.back_key_exit_confirmation), Toast.LENGTH_SHORT).show()

            // Handler() binds to the calling thread's looper, here the main thread, and re-arms
            // the exit confirmation after 2 seconds.
            Handler().postDelayed({ backPressedOnce = false }, 2000)
        } else {
            // The picker lives in fl_student_subject on the back stack. The title's picker action
            // is restored before the pop removes it.
            val frag = supportFragmentManager.findFragmentById(R.id.fl_student_subject)
            if (frag is StudentSubjectFragment) {
                setTitleClickAction(true)

                updateActionBarForMenu((findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId)
            }

            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 101 returns to worksheets. 103 comes from the notification page: 701 opens
        // statistics for the given ids, and 702 returns to worksheets. 211 refreshes the title.
        // 8888 comes from a notification or exam-results screen. 104 (quick-create's exam and
        // topics) reloads the study plan once they are saved.
        if (requestCode == 101) {
            (findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId = R.id.menu_worksheet
            openWorksheetsContent()
        } else if (requestCode == 103) {
            if (resultCode == 701) {
                // Missing extras become empty strings, which openStatisticsWithIds treats as
                // blank, and it then skips the session switch.
                val studentId = data?.getStringExtra("param_student_id") ?: ""
                val subjectId = data?.getStringExtra("param_subject_id") ?: ""
                val topicId = data?.getStringExtra("param_topic_id") ?: ""

                this.openStatisticsWithIds(studentId, subjectId, topicId)
            } else if (resultCode == 702) {
                if ((data != null) && data.hasExtra("param_ws_reopen")
                        && data.getBooleanExtra("param_ws_reopen", false)) {
                    val studentId = data.getStringExtra("param_student_id") ?: ""
                    val subjectId = data.getStringExtra("param_subject_id") ?: ""

                    (findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId = R.id.menu_worksheet

                    // The session switches only when both ids are present and differ from the
                    // current pair. Same ids, or ids missing from subjectItems, just reopen
                    // worksheets for the current session.
                    if (!StringHelper.isBlankText(studentId) && !StringHelper.isBlankText(subjectId)
                            && ((SessionUtils.getStudentId(this) != studentId) || (SessionUtils.getSubjectId(this) != subjectId))) {
                        val item = this.findSubjectItem(studentId, subjectId)
                        if (item != null) {
                            SessionUtils.setSession(this, item.studentId, item.studentName, item.levelId, item.subjectCode,
                                    item.subjectId, item.subjectName, item.color)

                            // false keeps the back stack intact. The call only refreshes the bar
                            // and reloads the current tab for the new pair.
                            onStudentSelected(false)
                        }
                    }

                    openWorksheetsContent()
                } else {
                    (findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId = R.id.menu_worksheet
                    openWorksheetsContent()
                }
            }
        } else if (requestCode == 104) {
            if (resultCode == RESULT_OK) studyPlanFragment?.onPlanRefreshed()
        } else if (requestCode == 211) {
            if (resultCode == 211)
                updateTitle()
        } else if (requestCode == 8888) {
            if (resultCode == 701) {
                val studentId = data?.getStringExtra("param_student_id") ?: ""
                val subjectId = data?.getStringExtra("param_subject_id") ?: ""
                val topicId = data?.getStringExtra("param_topic_id") ?: ""

                this.openStatisticsWithIds(studentId, subjectId, topicId)
            } else {
                // Any other result from request 8888 reloads the current tab for the current
                // session.
                onStudentSelected(false)
            }
        }
    }

    /**
     * Cached after the first read. The !! throws when no user is stored in the session.
     */
    override val settings: User get() {
        if (this.currentUser == null) {
            this.currentUser = SessionUtils.getUser(this)
        }
        return this.currentUser!!
    }

    override fun onRefresh() {
        this.loadStudentSubjects(true)
    }

    /**
     * Re-downloads subscriptions. The result goes through onLoaded, which rebuilds the caches and
     * reloads subjects.
     */
    override fun onRefreshRequested() {
        SyncManager.downloadSubscriptionSubjects(applicationContext, disposables, this)
    }

    /**
     * Selects statistics, then after 300 ms presses generate, but only if statistics is still
     * selected. The delay lets the transaction committed by the selection listener run first.
     */
    override fun onRetry() {
        (findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId = R.id.menu_statistic

        Handler().postDelayed({
            if ((findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId == R.id.menu_statistic) {
                statisticFragment?.clickGenerateButton()
            }
        }, 300)
    }

    override fun onStudyPlanRefresh() {
        this.loadStudentSubjects(false)
    }

    /**
     * Same switch-and-generate sequence as onRetry, triggered after a worksheet is assigned.
     */
    override fun onWorksheetAssigned() {
        (findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId = R.id.menu_statistic

        Handler().postDelayed({
            if ((findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId == R.id.menu_statistic) {
                statisticFragment?.clickGenerateButton()
            }
        }, 300)
    }

    /**
     * Shows the premium prompt directly. Passing true as the premium flag keeps the right-hand
     * action hidden.
     */
    override fun onDismiss() {
        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()

        fragmentTransaction.replace(R.id.fl_content, premiumFragment!!, null)
        fragmentTransaction.commit()

        AnalyticsHelper.logEvent(this, "Data", "Tab View", "Premium Request", 1)
        updateActionBarVisibility(false, (findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId, true)
    }

    /**
     * The sync bar's stub is inflated on the first change only and kept in syncBarView. If neither
     * exists, the event is ignored.
     */
    override fun onConnectivityChanged(isConnected: Boolean) {
        if (syncBarView != null) {
            NavigationHelper.showSyncBar(applicationContext, syncBarView, isConnected)
        } else {
            val stubView = findViewById<ViewStub>(R.id.stub_sync_bar)

            if (stubView != null) {
                syncBarView = stubView.inflate() as ViewGroup
                NavigationHelper.showSyncBar(applicationContext, syncBarView, isConnected)
            }
        }
    }

    /**
     * Offers the NPS survey when the profile asks for it. Its positive button starts the survey
     * request, whose outcome comes back through onMessage, onError or onSuccess.
     */
    override fun onResult(profile: UserProfileData?) {
        if (profile != null && profile.showNpsSurvey) {
            val positiveListener = DialogInterface.OnClickListener { _, _ ->
                NpsSurvey.updateStatus(pendingRetry, this, disposables, this)
            }
            val negativeListener = DialogInterface.OnClickListener { _, _ ->
                npsDialog?.dismiss()
            }

            val title = resources.getString(R.string.nps_survey_dialog_title)
            val content = resources.getString(R.string.nps_survey_dialog_content)
            val positiveText = resources.getString(R.string.nps_survey_dialog_positive_button)
            val negativeText = resources.getString(R.string.nps_survey_dialog_negative_button)
            npsDialog = DialogFactory.showDialog(this, title, content, positiveText, positiveListener,
                    negativeText, negativeListener, true)
        }

        // Runs on the main dispatcher. The cache step applies only when needClearCache is 1, while
        // the subscription download at the end runs for every profile, null included.
        coroutineScope.launch {
            if (profile?.needClearCache == 1) {
                val surveyQueries = SurveyQueries(App.getInstance().daoSession)
                // The pending-answer check runs on IO. The clearCache request then runs on Rx's IO
                // scheduler, and both of its handlers are empty, so its outcome is not inspected.
                withContext(Dispatchers.IO) {
                    // Send the survey answers still stored locally
                    if (surveyQueries.hasPendingAnswers()) {
                        val service = ApiClientHolder.getApiService().create(AppApi::class.java)
                        val user = SessionUtils.getUser(this@MainActivity)
                        disposables.add(service.clearCache(App.getApiKey(), user?.userUid)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ }, { }))
                    }
                }
            }

            // Next link of the start-up chain: the subscriptions result arrives in onLoaded.
            SyncManager.downloadSubscriptionSubjects(applicationContext, disposables, this@MainActivity)
        }
    }

    /**
     * A non-empty survey URL opens NpsSurveyActivity. An empty one only hides the loading dialog.
     */
    override fun onMessage(url: String) {
        surveyLoadingDialog?.hide()

        if (url.isNotEmpty()) {
            val npsIntent = Intent(this, NpsSurveyActivity::class.java).putExtra("SURVEY_URL", url)
            this.startActivity(npsIntent)
        }
    }

    /**
     * A network failure of the survey request shows a dialog whose retry button repeats
     * NpsSurvey.updateStatus.
     */
    override fun onError(e: Throwable?) {
        surveyLoadingDialog?.hide()

        val title = getString(R.string.dialog_title_survey)
        val message = getString(R.string.error_network_message)
        this.surveyErrorDialog = DialogFactory.showDialog(this, title, message, getString(R.string.action_retry),
                DialogInterface.OnClickListener { _, _ ->
                    NpsSurvey.updateStatus(pendingRetry, this, disposables, this)
                }, true)
    }

    /**
     * Builds the survey dialog text from the response's error code and message. A null response
     * leaves both empty before ErrorReporter formats them.
     */
    override fun onSuccess(error: StringResponse?) {
        surveyLoadingDialog?.hide()

        var code: String? = ""
        var message: String? = ""
        if (error != null) {
            code = error.errorCode
            message = error.errorMessage
        }

        val title = getString(R.string.dialog_title_survey)
        this.surveyErrorDialog = DialogFactory.showDialog(this, title, ErrorReporter.buildErrorMessage(code, message),
                getString(R.string.action_retry),
                DialogInterface.OnClickListener { _, _ ->
                    NpsSurvey.updateStatus(pendingRetry, this, disposables, this)
                }, true)
    }

    /**
     * Runs after the session's student-subject pair changes. It refreshes the subscription flag,
     * caches and title, then reloads or re-shows the selected tab's content.
     */
    override fun onStudentSelected(isPreviewMode: Boolean) {
        this.updateActionBarInfo()
        this.updateSubscriptionInfo()
        this.updateTitle()

        // Preview mode pops the picker through onBackPressed, which also restores the title's tap
        // action.
        if (isPreviewMode) {
            this.onBackPressed()
        }

        ContentPrefs.resetDownloadFlags(this)

        when (this.selectedMenuId) {
            R.id.menu_attempt -> {
                val frag = supportFragmentManager.findFragmentById(R.id.fl_content)
                if (frag != null) {
                    // Attempts is reloaded in place only when it is already shown and the pair is
                    // premium. Otherwise showAttemptsContent chooses between the attempts and
                    // premium fragments.
                    if (frag is AttemptsFragment && hasSubscription == true) {
                        attemptsFragment?.reloadAttempts()
                    } else {
                        showAttemptsContent()
                    }
                } else {
                    showAttemptsContent()
                }
            }
            R.id.menu_statistic -> {
                val fragment = supportFragmentManager.findFragmentById(R.id.fl_content)
                if (fragment != null) {
                    if (fragment is StatisticFragment) {
                        // Statistics has no subscription gate, so an already shown statistics
                        // fragment just refreshes.
                        statisticFragment?.refreshFromFragment()
                    } else {
                        showStatisticsContent()
                    }
                } else {
                    showStatisticsContent()
                }
            }
            R.id.menu_study_plan -> {
                val fragment = supportFragmentManager.findFragmentById(R.id.fl_content)
                if (fragment != null) {
                    if (fragment is NewStudyPlanFragment && hasSubscription == true) {
                        studyPlanFragment?.onPlanRefreshed()
                    } else {
                        showStudyPlanContent()
                    }
                } else {
                    showStudyPlanContent()
                }
            }
            R.id.menu_worksheet -> openWorksheetsContent()
        }
    }

    /**
     * Callback of the notification-driven worksheet download. It stores the worksheets, then opens
     * the one the repository returns.
     */
    override fun onItemsLoaded(worksheets: List<Worksheet>?, studentId: String?, subjectId: String?, popupMsg: String?) {
        Logger.debug("Debug: Download ws success")
        if (worksheets == null) {
            Logger.debug("Debug: Worksheet null")
        } else {
            coroutineScope.launch {
                val result = saveSubjectsToDb(worksheets, studentId, subjectId)

                Logger.debug("Debug: Save worksheets to DB success")

                // A failed or skipped save stops here, and no worksheet is opened.
                if (!result)
                    return@launch

                val worksheet = saveWorksheets(studentId, subjectId, popupMsg)
                if (worksheet != null) {
                    ToolbarHelper.openWorksheet(this@MainActivity, worksheet, studentId, "Notifications")
                }
            }
        }

        // Hidden right away, before the launched coroutine has saved or opened anything.
        loadingHelper?.hide()
    }

    /**
     * Rebuilds both per-pair caches from the subscription data. For example, with expiry epoch
     * 1000, current time 900 and premiumPlan 1, the pair maps to true, and at time 1100 to false.
     * It always ends with a full subject reload, even when subjects is null.
     */
    override fun onLoaded(isSessionExpired: Boolean, subjects: ArrayList<SubscriptionResponseData>?) {
        if (subjects != null) {
            for (subject in subjects) {
                val studentId = subject.studentId
                val subjectList = subject.subjects

                // Entries without a student id or subject list are skipped, as are subjects
                // without an id, so no key ever contains "null".
                if (studentId == null || subjectList == null)
                    continue

                for (sajo in subjectList) {
                    if (sajo.subjectId == null)
                        continue

                    val combineId = "$studentId-${sajo.subjectId}"
                    val subjectExpiry = DateUtils.parseToEpochSeconds(sajo.expiryDate, "yyyy-MM-dd HH:mm:ss", DateUtils.getDefaultTimeZone())
                    val currentTime = DateUtils.getUtcEpochSeconds()

                    attemptAvailability.put(combineId, sajo.premiumPlan == 1 && (currentTime < subjectExpiry))
                    homeEditionCache.put(combineId, sajo.planDescription.equals("Home Edition", true))
                }
            }
        }

        this.loadStudentSubjects(true)
    }

    /**
     * null leaves the current list untouched. Otherwise the list is replaced, and study tips are
     * subscribed once per distinct student id.
     */
    fun setSubjectItems(subjects: List<StudentSubject>?) {
        if (subjects == null)
            return

        subjectItems.clear()
        subjectItems.addAll(subjects)

        val studentIds = subjects.map { it.studentId }.distinct().toTypedArray()
        studyTips.subscribe(*studentIds)
    }

    /**
     * Linear search that returns the first item matching both ids, or null.
     */
    private fun findSubjectItem(studentId: String, subjectId: String): StudentSubject? {
        for (item in subjectItems) {
            if (item.studentId == studentId && item.subjectId == subjectId) {
                return item
            }
        }

        return null
    }

    /**
     * Switches the session when the ids name a different known pair, then builds a new statistics
     * fragment for the topic. Selecting the tab makes the listener show that new instance.
     */
    private fun openStatisticsWithIds(studentId: String, subjectId: String, topicId: String) {
        if (!StringHelper.isBlankText(studentId) && !StringHelper.isBlankText(subjectId)
                && ((SessionUtils.getStudentId(this) != studentId) || (SessionUtils.getSubjectId(this) != subjectId))) {
            val item = this.findSubjectItem(studentId, subjectId)
            if (item != null) {
                SessionUtils.setSession(this, item.studentId, item.studentName, item.levelId, item.subjectCode,
                        item.subjectId, item.subjectName, item.color)

                this.onStudentSelected(false)
            }
        }

        statisticFragment = StatisticFragment.newInstance(topicId)
        (findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId = R.id.menu_statistic
    }

    /**
     * The request codes must match onActivityResult: 8888 and 103 are handled there with different
     * result codes.
     */
    private fun openNotificationPage(startForResult: Boolean) {
        val intent = Intent(this, NotificationActivity::class.java)
        if (startForResult)
            startActivityForResult(intent, 8888)
        else
            startActivityForResult(intent, 103)
    }

    /**
     * Reads the premium flag from the cache filled by onLoaded, falls back to the database, and
     * defaults to false. With session student 7 and subject 3, the cache key is "7-3".
     */
    fun updateActionBarInfo() {
        val key = SessionUtils.getStudentId(this) + "-" + SessionUtils.getSubjectId(this)
        hasSubscription = if (attemptAvailability[key] != null) {
            attemptAvailability[key]
        } else {
            subscriptionRepository?.isPremium(SessionUtils.getStudentId(this), SessionUtils.getSubjectId(this))
        }

        if (hasSubscription == null) {
            hasSubscription = false
        }
    }

    /**
     * On a cache miss it queries the stored subscriptions for the session's subject and student
     * and compares the first plan description with "Home Edition". It needs
     * subscriptionRepository, which onCreate sets.
     */
    fun updateSubscriptionInfo() {
        val key = SessionUtils.getStudentId(this) + "-" + SessionUtils.getSubjectId(this)
        val cached = homeEditionCache[key]
        if (cached == null) {
            val repository = subscriptionRepository!!
            val studentId = SessionUtils.getStudentId(this)
            val subjectId = SessionUtils.getSubjectId(this)
            val subscriptions = repository.subscriptionDao.queryBuilder()
                    .where(SubscriptionEntityDao.Properties.SubjectId.eq(subjectId),
                            SubscriptionEntityDao.Properties.UserId.eq(studentId))
                    .list()
            "Home Edition".equals(if (subscriptions != null && subscriptions.size > 0) subscriptions[0].planDescription else null, true)
        }
    }

    /**
     * Shows the first word of the student name and at most 10 characters of the subject name. For
     * example, "Mathematics Advanced" becomes "Mathematic...", while a name of exactly 10
     * characters is kept whole.
     */
    fun updateTitle() {
        val studentName = SessionUtils.getSelectedStudentName(this)?.split(" ")?.getOrNull(0)
                ?: ""
        var subjectName = SessionUtils.getSelectedSubjectName(this) ?: ""
        if (subjectName.length > 10)
            subjectName = "${subjectName.substring(0, 10)}..."

        (findViewCached(R.id.tv_title) as TextView).text = "$studentName, $subjectName"
        (findViewCached(R.id.layout_title) as LinearLayout).visibility = View.VISIBLE
    }

    /**
     * Used in pin mode: the notification icon is hidden and the right action reads Cancel.
     */
    fun showCancelActionBar() {
        (findViewCached(R.id.iv_notification) as ImageView).visibility = View.GONE
        (findViewCached(R.id.tv_action_right) as TextView).text = getString(R.string.action_cancel)
    }

    /** A pin change in pin mode turns the Cancel action into Done. */
    fun refreshPinnedTopics() = showDoneActionBar()

    /**
     * The right action reads Done once a pin has changed. updateActionBarForMenu later restores
     * the Pin text on statistics.
     */
    fun showDoneActionBar() {
        (findViewCached(R.id.iv_notification) as ImageView).visibility = View.GONE
        (findViewCached(R.id.tv_action_right) as TextView).text = getString(R.string.action_done)
    }

    /**
     * With false, tapping the title acts as back, used while the picker is open. With true, it
     * opens the picker again.
     */
    private fun setTitleClickAction(isClickable: Boolean) {
        updateActionBarVisibility(false, (findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId, premiumFragment?.isVisible ?: false)

        if (isClickable)
            (findViewCached(R.id.layout_title) as LinearLayout).setOnClickListener(titleClickListener)
        else
            (findViewCached(R.id.layout_title) as LinearLayout).setOnClickListener {
                this.onBackPressed()
            }
    }

    /**
     * Resets the title, arrow and icons, then applies tab overrides: account shows its own title
     * with no arrow, and statistics labels the right action Pin. Visibility follows the bottom
     * navigation's selection, not menuId.
     */
    fun updateActionBarForMenu(menuId: Int) {
        (findViewCached(R.id.layout_title) as LinearLayout).visibility = View.VISIBLE
        (findViewCached(R.id.icon_down_arrow) as ImageView).visibility = View.VISIBLE
        updateActionBarVisibility(false, (findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId, premiumFragment?.isVisible ?: false)
        updateTitle()

        if (menuId == R.id.menu_account) {
            (findViewCached(R.id.icon_down_arrow) as ImageView).visibility = View.GONE
            (findViewCached(R.id.tv_title) as TextView).text = getString(R.string.title_account)
        } else if (menuId == R.id.menu_statistic) {
            (findViewCached(R.id.tv_action_right) as TextView).text = getString(R.string.action_pin)
        }
    }

    /**
     * changeVisibility true hides both icons while the picker is open. Otherwise the notification
     * icon shows, and the right action only on statistics when the premium prompt is not visible.
     */
    private fun updateActionBarVisibility(changeVisibility: Boolean, selectedMenuId: Int, isFragmentPremium: Boolean) {
        if (changeVisibility) {
            (findViewCached(R.id.tv_action_right) as TextView?)?.visibility = View.GONE
            (findViewCached(R.id.iv_notification) as ImageView?)?.visibility = View.GONE
        } else {
            (findViewCached(R.id.iv_notification) as ImageView?)?.visibility = View.VISIBLE
            if ((selectedMenuId == R.id.menu_statistic) && !isFragmentPremium)
                (findViewCached(R.id.tv_action_right) as TextView?)?.visibility = View.VISIBLE
            else
                (findViewCached(R.id.tv_action_right) as TextView?)?.visibility = View.GONE
        }
    }

    /**
     * Reloads worksheets in place when they are already in fl_content. Otherwise it goes through
     * showWorksheetsContent and its subscription check.
     */
    fun openWorksheetsContent() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_content)
        if (fragment != null) {
            if (fragment is KotlinWorksheetsFragment) {
                worksheetsFragment?.reloadWorksheets()
            } else {
                showWorksheetsContent()
            }
        } else {
            showWorksheetsContent()
        }
    }

    /**
     * Worksheets need only a resolved hasSubscription. Both true and false show the worksheets
     * fragment.
     */
    fun showWorksheetsContent() {
        val parentLayout = findViewCached(R.id.fl_content) as FrameLayout

        if (hasSubscription == null) {
            parentLayout.visibility = View.GONE
            return
        } else {
            parentLayout.visibility = View.VISIBLE
        }

        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()

        fragmentTransaction.replace(R.id.fl_content, worksheetsFragment!!, null)
        fragmentTransaction.commit()

        AnalyticsHelper.logEvent(this, "Data", "Tab View", "Worksheets", 1)
    }

    /**
     * No subscription check here. statisticFragment is always set, by onCreate or by
     * openStatisticsWithIds.
     */
    fun showStatisticsContent() {
        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()

        fragmentTransaction.replace(R.id.fl_content, statisticFragment!!, null)
        fragmentTransaction.commit()

        AnalyticsHelper.logEvent(this, "Data", "Tab View", "Statistics", 1)
    }

    /**
     * Study plan requires a premium pair. Otherwise the premium prompt is shown.
     */
    fun showStudyPlanContent() {
        Logger.debug("Debug: ### Show Study Plan")

        val parentLayout = findViewCached(R.id.fl_content) as FrameLayout

        if (hasSubscription == null) {
            parentLayout.visibility = View.GONE
            return
        } else {
            parentLayout.visibility = View.VISIBLE
        }

        if (hasSubscription == true) {
            // Notification arguments are applied once and then cleared, so a later plain tab
            // switch shows the plan without them.
            studyPlanFragment!!.arguments = pendingStudyPlanArgs
            pendingStudyPlanArgs = null

            val fm = supportFragmentManager
            val fragmentTransaction = fm.beginTransaction()

            fragmentTransaction.replace(R.id.fl_content, studyPlanFragment!!, null)
            fragmentTransaction.commit()

            AnalyticsHelper.logEvent(this, "Data", "Tab View", "Study Plan", 1)
        } else {
            // An already resumed premium fragment is refreshed instead of being replaced again.
            if (premiumFragment?.isResumed == true) {
                premiumFragment?.refresh()
            } else {
                val fm = supportFragmentManager
                val fragmentTransaction = fm.beginTransaction()

                fragmentTransaction.replace(R.id.fl_content, premiumFragment!!, null)
                fragmentTransaction.commit()
            }

            AnalyticsHelper.logEvent(this, "Data", "Tab View", "Premium Request", 1)
        }
    }

    /**
     * Same gating as the study plan: a premium pair gets attempts, any other pair gets the premium
     * prompt.
     */
    fun showAttemptsContent() {
        val parentLayout = findViewCached(R.id.fl_content) as FrameLayout

        if (hasSubscription == null) {
            parentLayout.visibility = View.GONE
            return
        } else {
            parentLayout.visibility = View.VISIBLE
        }

        if (hasSubscription == true) {
            val fm = supportFragmentManager
            val fragmentTransaction = fm.beginTransaction()

            fragmentTransaction.replace(R.id.fl_content, attemptsFragment!!, null)
            fragmentTransaction.commit()

            AnalyticsHelper.logEvent(this, "Data", "Tab View", "Attempts", 1)
        } else {
            if (premiumFragment?.isResumed == true) {
                premiumFragment?.refresh()
            } else {
                val fm = supportFragmentManager
                val fragmentTransaction = fm.beginTransaction()

                fragmentTransaction.replace(R.id.fl_content, premiumFragment!!, null)
                fragmentTransaction.commit()
            }

            AnalyticsHelper.logEvent(this, "Data", "Tab View", "Premium Request", 1)
        }
    }

    /**
     * Opens the picker only when it is neither in its container nor flagged open. The account tab
     * matches no branch, so there the picker never opens.
     */
    private fun showStudentSubjectPage() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_student_subject)

        if (fragment !is StudentSubjectFragment && !studentSubjectOpen) {
            Logger.debug("Debug: FUNC showStudentSubjectPage")
            setTitleClickAction(false)
            // The picker gets the current subjectItems each time it opens.
            studentSubjectFragment?.setItems(subjectItems)

            when ((findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId) {
                R.id.menu_attempt -> {
                    AnalyticsHelper.logEvent(this, "Student Subject", "Switch", "Attempts", 1)
                    openStudentSubjectFragment()
                }
                R.id.menu_statistic -> {
                    AnalyticsHelper.logEvent(this, "Student Subject", "Switch", "Statistics", 1)
                    openStudentSubjectFragment()
                }
                R.id.menu_study_plan -> {
                    AnalyticsHelper.logEvent(this, "Student Subject", "Switch", "Study Plan", 1)
                    openStudentSubjectFragment()
                }
                R.id.menu_worksheet -> {
                    AnalyticsHelper.logEvent(this, "Student Subject", "Switch", "Worksheets", 1)
                    openStudentSubjectFragment()
                }
            }
        }
    }

    /**
     * The picker is added over the content in its own container and pushed to the back stack, so
     * back removes it with the slide-up animation.
     */
    private fun openStudentSubjectFragment() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_content)
        updateActionBarVisibility(true, (findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId, premiumFragment?.isVisible ?: false)

        val fm = supportFragmentManager
        val fragmentTransaction = fm.beginTransaction()

        fragmentTransaction.setCustomAnimations(R.anim.slide_down, 0, 0, R.anim.slide_up)
        fragmentTransaction.add(R.id.fl_student_subject, studentSubjectFragment!!)
        fragmentTransaction.addToBackStack(StudentSubjectFragment::class.java.name)

        // When worksheets are showing, their lists are refreshed before the picker opens.
        if (fragment is KotlinWorksheetsFragment)
            worksheetsFragment?.refreshLists()

        fragmentTransaction.commit()
    }

    /**
     * Loads the student-subject list. With showFragment true it also drives the overlay,
     * navigation and applyStudentSubjects. With false it only saves the list and updates
     * subjectItems in the background.
     */
    fun loadStudentSubjects(showFragment: Boolean) {
        val isConnected = NetworkChecker.isNetworkAvailable(this, false)
        if (!isConnected) {
            // Offline: fall back to the subjects stored in the database
            coroutineScope.launch {
                // Offline with showFragment false, nothing happens at all. Offline with true,
                // stored subjects are loaded and applied.
                if (showFragment) {
                    loadingActionBarHelper?.hide()
                    (findViewCached(R.id.bottom_nav) as BottomNavigation).setEnable(true)
                    loadSubjectsFromDb()
                }
            }

            return
        }

        if (showFragment) {
            val layout = findViewCached(R.id.layout_title) as LinearLayout
            layout.visibility = View.GONE
            loadingActionBarHelper?.show()
        }

        val service = ApiClientHolder.getApiService().create(AppApi::class.java)
        // Uses the userUid captured in onCreate, not a fresh session read.
        val request = service.getStudentSubjects(App.getApiKey(), sessionUser?.userUid, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        val observer = object : DisposableSingleObserver<Response<SubjectListResponse>>() {
            override fun onSuccess(response: Response<SubjectListResponse>) {
                try {
                    loadingActionBarHelper?.hide()
                    (findViewCached(R.id.bottom_nav) as BottomNavigation).setEnable(true)
                    // Any exception thrown in this try block, including from validateResponse, is
                    // reported by logAndShowError in the catch below.
                    StringHelper.validateResponse(response)

                    val body = response.body()
                    if (body != null && body.isError) {
                        ErrorReporter.handleResponseError(this@MainActivity, "Download Student-Subject", response, response.body(), false)
                        if (showFragment) {
                            loadingActionBarHelper?.showRefresh()
                        }
                    } else if (showFragment) {
                        // Items are set first so the save and applyStudentSubjects both use them.
                        // The apply waits on main until the database save has finished.
                        setSubjectItems(response.body()?.data)
                        coroutineScope.launch {
                            saveStudentSubjects(subjectItems)
                            applyStudentSubjects()
                        }
                    } else {
                        val subjects = response.body()?.data
                        coroutineScope.launch {
                            // The background path saves before updating subjectItems, and it does
                            // not call applyStudentSubjects.
                            saveStudentSubjects(subjects)
                            setSubjectItems(subjects)
                        }
                    }
                } catch (ex: Exception) {
                    ErrorReporter.logAndShowError(this@MainActivity, ex.message, false)
                }
            }

            // Failures are always reported. Only a foreground load restores navigation and offers
            // refresh on the overlay.
            override fun onError(e: Throwable) {
                ErrorReporter.handleCallFailure(this@MainActivity, "Download Student-Subject", null, e, false)
                if (!showFragment) {
                    return
                }
                loadingActionBarHelper?.hide()
                (findViewCached(R.id.bottom_nav) as BottomNavigation).setEnable(true)
                loadingActionBarHelper?.showRefresh()
            }
        }

        request.subscribe(observer)
        // Kept in disposables, so onDestroy's clear disposes the pending request.
        disposables.add(observer)
    }

    /**
     * Finishes a subject load: it confirms or picks the session pair, refreshes the bar, then
     * either follows a pending app-open route or shows the selected tab. An empty list sends the
     * user to the no-student screen.
     */
    fun applyStudentSubjects() {
        if (subjectItems.size > 0) {
            (findViewCached(R.id.rl_page_blocker) as FrameLayout).visibility = View.GONE

            val studentId = SessionUtils.getStudentId(this)
            if (!StringHelper.isBlankText(studentId)) {
                // If the session's student no longer appears in the list, every stored subject of
                // the signed-in parent is deleted in the background.
                if (subjectItems.none { it.studentId == studentId }) {
                    val user = SessionUtils.getUser(this)
                    if (user != null) {
                        coroutineScope.launch {
                            removeSubjects(user.userId)
                        }
                    }
                }
            }

            val currentStudentId = SessionUtils.getStudentId(this)
            val currentSubjectId = SessionUtils.getSubjectId(this)
            // A known session pair is rewritten from fresh data, and an unknown one is left as is.
            // Without a session pair, the first item becomes the session.
            if (!currentStudentId.isNullOrEmpty() && !currentSubjectId.isNullOrEmpty()) {
                val item = subjectItems.firstOrNull { it.subjectId == currentSubjectId && it.studentId == currentStudentId }
                if (item != null) {
                    SessionUtils.setSession(this, item.studentId, item.studentName, item.levelId, item.subjectCode,
                            item.subjectId, item.subjectName, item.color)
                }
            } else {
                SessionUtils.setSession(this, subjectItems[0].studentId, subjectItems[0].studentName, subjectItems[0].levelId,
                        subjectItems[0].subjectCode, subjectItems[0].subjectId, subjectItems[0].subjectName, subjectItems[0].color)
            }

            updateActionBarInfo()
            updateSubscriptionInfo()
            updateTitle()
            SyncManager.downloadNotificationSettings(this, disposables)

            val openFrom = AppPrefs.getOpenAppFrom(this)
            val sharedPreferences = getSharedPreferences("com.belritec.parent.preferences_app_key", Context.MODE_PRIVATE)
            // The open_app_from key is removed from that preferences file right after reading, so
            // the routing below happens once.
            sharedPreferences.edit().remove("open_app_from").apply()

            // Value 1 routes through the stored notification parameters, which are read and then
            // cleared. Value 101 runs onRetry. Anything else shows the remembered tab.
            if (openFrom == 1) {
                val notificationData = NotificationPrefs.getNotificationParams(this)
                NotificationPrefs.clear(this)
                coroutineScope.launch {
                    loadSubjectsForNotification(notificationData)
                }
            } else if (openFrom == 101) {
                Logger.debug("Debug: Open app to genie")
                onRetry()
            } else {
                (findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId = selectedMenuId
            }
        } else {
            // finish removes this activity, so back from the no-student screen does not return
            // here.
            startActivity(Intent(this, KotlinNoStudentActivity::class.java))
            finish()
        }
    }

    /**
     * Routes a notification: action 4 goes to the study plan with a prepared argument bundle, 2
     * goes to statistics, and any other action goes to the study plan. Afterwards, 1 downloads a
     * worksheet, 3 opens exam results and the rest open notifications.
     */
    private fun openFromNotification(data: Map<String, String?>?, subjects: List<StudentSubject>?) {
        val worksheetId = data?.get("worksheet_id")
        val studentId = data?.get("student_id")
        val subjectId = data?.get("subject_id")
        val actionType = NumberParser.parseInt(data?.get("action"))
        val selectedItemId = (findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId

        val menuId: Int
        if (actionType == 4) {
            val bundle = Bundle()
            if (data != null) {
                bundle.putString("action", data["action"])
                bundle.putString("student_id", data["student_id"])
                bundle.putString("subject_id", data["subject_id"])
                bundle.putString("topic_id", data["topic_id"])
                bundle.putString("study_plan_id", data["study_plan_id"])
                bundle.putString("study_plan_week_id", data["study_plan_week_id"])
            }
            pendingStudyPlanArgs = bundle
            menuId = R.id.menu_study_plan
        } else if (actionType == 2) {
            menuId = R.id.menu_statistic
        } else {
            menuId = R.id.menu_study_plan
        }

        // Actions other than 2 and 4 set the tab without showing its content, because an activity
        // or download follows.
        val isOtherAction = actionType != 4 && actionType != 2

        var found = false
        // subjects must be non-null here. The loop stops at the first item matching both
        // notification ids.
        for (item in subjects!!) {
            if (item.studentId != studentId || item.subjectId != subjectId)
                continue

            SessionUtils.setSession(this, item.studentId, item.studentName, item.levelId, item.subjectCode,
                    item.subjectId, item.subjectName, item.color)

            // The listener is detached so that setting the tab does not replace content.
            // selectedMenuId is updated by hand to stay consistent.
            if (selectedItemId != menuId) {
                // Switch tab without triggering the selection listener
                (findViewCached(R.id.bottom_nav) as BottomNavigation).setOnBottomNavigationSelectedListener(null)
                (findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId = menuId
                selectedMenuId = menuId
                (findViewCached(R.id.bottom_nav) as BottomNavigation).setOnBottomNavigationSelectedListener(subjectSelectedListener)
            }

            if (!isOtherAction) {
                // For actions 2 and 4, onStudentSelected shows the tab's content for the new pair.
                onStudentSelected(false)
            }

            found = true
            break
        }

        // No match selects the tab with the listener attached, so content is shown for the current
        // session.
        if (!found) {
            (findViewCached(R.id.bottom_nav) as BottomNavigation).selectedItemId = menuId
        }

        if (actionType == 1) {
            loadingHelper?.show()
            // The result arrives in onItemsLoaded, which hides loadingHelper.
            SyncManager.requestDownloadWorksheet(this, disposables, studentId, subjectId, worksheetId, loadingMainViewHelper, null, this)
        } else if (actionType == 3) {
            // Request 8888 brings the result back to onActivityResult's 8888 branch.
            startActivityForResult(Intent(this, KotlinExamResultsActivity::class.java), 8888)
        } else if (actionType != 4 && actionType != 2) {
            startActivityForResult(Intent(this, NotificationActivity::class.java), 8888)
        }
    }

    /**
     * Runs on IO. It yields null when the repository is not yet set.
     */
    suspend fun removeSubjects(id: String): Unit? = withContext(Dispatchers.IO) {
        attemptRepository?.deleteSubjectsByParent(id)
    }

    suspend fun saveWorksheets(studentId: String?, subjectId: String?, popupMsg: String?): Worksheet? =
            withContext(Dispatchers.IO) {
                worksheetRepository?.getWorksheet(studentId, subjectId, popupMsg)
            }

    /**
     * Runs on IO. A missing repository counts as a failed save.
     */
    suspend fun saveSubjectsToDb(worksheets: List<Worksheet>, studentId: String?, subjectId: String?): Boolean =
            withContext(Dispatchers.IO) {
                worksheetRepository?.insertWorksheets(studentId, subjectId, worksheets) ?: false
            }

    /**
     * Syncs the stored subjects of the signed-in parent with the given list. For example, stored A
     * and B with list B and C updates B, inserts C and deletes A. Any exception, including a null
     * list, returns false and keeps changes already written.
     */
    suspend fun saveStudentSubjects(subjects: List<StudentSubject>?): Boolean = withContext(Dispatchers.IO) {
        val user = SessionUtils.getUser(this@MainActivity)
        val repository = attemptRepository
        var saved = false
        if (repository != null) {
            val userId = user?.userId ?: ""
            var success: Boolean
            try {
                success = true
                val entities = repository.findSubjectsByParent(userId)
                val updatedEntities = ArrayList<Subject>()

                // Update the stored subjects that still exist, insert the new ones
                for (item in subjects!!) {
                    var found = false
                    for (entity in entities) {
                        if (item.subjectId == null || item.subjectId != entity.subjectId
                                || item.studentId == null || item.studentId != entity.studentId) {
                            continue
                        }
                        entity.studentName = item.studentName
                        entity.levelId = item.levelId
                        entity.color = item.color
                        entity.gender = item.gender
                        entity.subjectName = item.subjectName
                        entity.dateCreated = item.dateCreated
                        entity.subjectCode = item.subjectCode
                        entity.schoolName = item.schoolName
                        entity.bubbleValue = item.bubbleValue
                        entity.schoolId = item.schoolId
                        repository.subjectDao.update(entity)
                        updatedEntities.add(entity)
                        found = true
                        break
                    }

                    // New rows get a null id for the DAO to assign. They are not in entities, read
                    // before the loop, so the delete pass never sees them.
                    if (!found) {
                        val entity = Subject()
                        entity.id = null
                        entity.parentId = userId
                        entity.studentId = item.studentId
                        entity.studentName = item.studentName
                        entity.subjectId = item.subjectId
                        entity.levelId = item.levelId
                        entity.color = item.color
                        entity.gender = item.gender
                        entity.subjectName = item.subjectName
                        entity.dateCreated = item.dateCreated
                        entity.subjectCode = item.subjectCode
                        entity.schoolName = item.schoolName
                        entity.bubbleValue = item.bubbleValue
                        entity.schoolId = item.schoolId
                        repository.subjectDao.insert(entity)
                    }
                }

                // Remove the stored subjects that are no longer returned
                for (entity in entities) {
                    var kept = false
                    for (updated in updatedEntities) {
                        // Rows read from the database carry ids, which the !! relies on.
                        if (entity.id!! == updated.id!!) {
                            kept = true
                            break
                        }
                    }
                    if (!kept) {
                        repository.subjectDao.delete(entity)
                    }
                }
            } catch (e: Exception) {
                success = false
            }
            saved = success
        }
        saved
    }

    /**
     * Reads on IO, then sets and applies the subjects on main, where the views are touched.
     */
    suspend fun loadSubjectsFromDb() {
        val subjects = withContext(Dispatchers.IO) {
            val user = SessionUtils.getUser(this@MainActivity)
            attemptRepository?.findSubjectDtos(user?.userId ?: "")
        }

        withContext(Dispatchers.Main) {
            setSubjectItems(subjects)
            applyStudentSubjects()
        }
    }

    /**
     * Reads subjects on IO and hands them, possibly null, to openFromNotification on main.
     */
    suspend fun loadSubjectsForNotification(data: Map<String, String?>?) {
        val subjects = withContext(Dispatchers.IO) {
            val user = SessionUtils.getUser(this@MainActivity)
            attemptRepository?.findSubjectDtos(user?.userId)
        }

        withContext(Dispatchers.Main) {
            openFromNotification(data, subjects)
        }
    }

    /**
     * Public access to the same id cache for code outside the activity.
     */
    fun findCachedViewById(viewId: Int): View? = findViewCached(viewId)

    /**
     * A null result is stored too, but a stored null is treated as a miss, so absent views are
     * looked up again on each call.
     */
    private fun findViewCached(viewId: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()

        var view = viewCache!!.get(viewId)
        if (view == null) {
            view = findViewById(viewId)
            viewCache!!.put(viewId, view)
        }

        return view
    }

    companion object {

        @JvmStatic
        fun onSubjectsLoaded(activity: MainActivity) = activity.applyStudentSubjects()

        @JvmStatic
        fun openNotificationsFor(activity: MainActivity, startForResult: Boolean) = activity.openNotificationPage(startForResult)

        @JvmStatic
        fun setSubjectPageOpen(activity: MainActivity, isOpen: Boolean) {
            // The only writer of studentSubjectOpen, which showStudentSubjectPage checks before
            // opening the picker.
            activity.studentSubjectOpen = isOpen
        }
    }
}
