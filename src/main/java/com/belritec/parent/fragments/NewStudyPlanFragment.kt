/*
 * Hosts the study-plan tab: it shows the stored plan for the selected student and subject first,
 * then downloads the plan, saves it and shows it again. Each plan goes through showStudyPlan,
 * which swaps the child in fl_study_plan between the week detail view and the quick-create flow;
 * onFullStudyPlanClicked swaps in the full plan list instead. Loading uses RxJava subscriptions
 * held in one CompositeDisposable and coroutines on a main-thread scope, both created or used from
 * attach and ended in onDestroy. Any RESULT_OK activity result and the refresh callbacks lead to
 * onRefresh2, which reloads the plan and recounts revisions.
 */
package com.belritec.parent.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ViewIds
import app.api.ApiClientHolder
import app.api.AppApi
import app.api.RevisionSync
import app.data.dao.LoadStudyPlan
import app.data.dao.RevisionStore
import app.data.dao.StudyPlanRepository
import app.data.prefs.SessionUtils
import app.listener.NewStudyPlanClickListener
import app.listener.RevisionCountLoader
import app.listener.StudyPlanClickListener
import app.listener.StudyPlanDialogClickListener
import app.listener.StudyPlanGenerateCallback
import app.listener.StudyPlanGoalPrompt
import app.listener.StudyPlanLoadListener
import app.listener.StudyPlanRefreshListener
import app.model.StudyPlanDetailResponse
import app.model.StudyPlanWeek
import app.ui.DialogFactory
import app.ui.DialogHelper
import app.ui.ErrorPage
import app.ui.LoadingDialog
import app.util.ErrorLogger
import com.belritec.parent.R
import com.belritec.parent.activities.EditStudyPlanTopicActivity
import com.belritec.parent.activities.KotlinAssignWorksheetActivity
import com.belritec.parent.activities.RevisionWorksheetActivity
import com.belritec.parent.activities.TopicChooserGenerateWorksheetActivity
import com.belritec.parent.config.App
import com.google.android.material.snackbar.Snackbar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The Study Plan tab: loads study_plan/get_detail_sp (kept offline by StudyPlanRepository) and shows
 * the weeks (NewStudyPlanDetailWeekFragment), or the quick-create flow when the student has no plan.
 */
class NewStudyPlanFragment : Fragment(), NewStudyPlanDetailWeekFragment.Listener,
        StudyPlanInitialCreateFragment.StudyPlanInitialCreateCallback, NewStudyPlanInitialFragment.Listener {
    /**
     * Set only when the attaching context implements StudyPlanChangeListener, and cleared in
     * onDetach.
     */
    var listener: StudyPlanChangeListener? = null
    var progressHelper: LoadingDialog? = null
    lateinit var errorPageManager: ErrorPage
    lateinit var mRevisionDao: RevisionStore
    var addWorksheetDialog: Dialog? = null
    var dialog: Dialog? = null
    /**
     * The last plan shown. It stays null until the first show, and it decides whether a failed
     * download shows the error page or a snackbar.
     */
    var studyPlan: StudyPlanDetailResponse? = null
    /**
     * Used in the revision option's label; that option is enabled only when this is above zero.
     */
    private var revisionCount = 0
    /**
     * Index into plan.data of the week on screen; onWeekSelected keeps it current, and an in-place
     * update reopens that index.
     */
    private var selectedPosition = 0
    /**
     * Maps view ids to looked-up views; it is cleared with each new view, so no old view is
     * returned.
     */
    private var viewCache: HashMap<Int, View?> = HashMap()
    private val disposable = CompositeDisposable()
    private lateinit var repository: StudyPlanRepository
    private lateinit var coroutineJob: Job
    private lateinit var coroutineScope: CoroutineScope

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewCache.clear()
        return inflater.inflate(R.layout.fragment_new_study_plan, container, false)
    }

    /**
     * The application context must be App, because the repository and revision store are built
     * from its daoSession.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? StudyPlanChangeListener
        coroutineJob = Job()
        // The scope is created here, before onActivityCreated uses it, and its job is cancelled in
        // onDestroy.
        coroutineScope = CoroutineScope(Dispatchers.Main + coroutineJob)
        val daoSession = (context.applicationContext as App).daoSession
        repository = StudyPlanRepository(daoSession)
        mRevisionDao = RevisionStore(daoSession, context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The loading dialog and error page both attach to this fragment's own root view.
        val root = requireView() as ViewGroup
        progressHelper = LoadingDialog(requireActivity(), root)
        errorPageManager = ErrorPage(root, getString(R.string.title_study_plan), getString(R.string.error_failed_connection))
        errorPageManager.retryListener = StudyPlanLoadListener(this)
        errorPageManager.hidePage()
        (findCachedViewById(ViewIds.srl_study_plan) as SwipeRefreshLayout).setOnRefreshListener(StudyPlanRefreshListener(this))
        // Runs last because showStudyPlan and the error paths use errorPageManager, which is
        // lateinit and set just above.
        onPlanRefreshed()
    }

    fun findCachedViewById(id: Int): View? =
            viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }

    /** Shows the stored plan of the selected student and subject at once, then asks the server. */
    fun onPlanRefreshed() {
        val context = context ?: return
        val studentId = SessionUtils.getSelectedStudentId(context) ?: ""
        val subjectId = SessionUtils.getSelectedSubjectId(context) ?: ""
        // Both steps share one coroutine, so a stored plan is shown before the download starts;
        // without a stored plan the download starts at once.
        coroutineScope.launch {
            repository.LoadStudyPlan(studentId, subjectId)?.let { showStudyPlan(it) }
            reloadStudyPlan()
        }
        // The revision count loads in its own coroutine, so it does not wait for the plan.
        coroutineScope.launch { RevisionCountLoader(this@NewStudyPlanFragment).load() }
    }

    /**
     * Same as onPlanRefreshed without the stored-plan step; the plan on screen stays until the
     * download replaces it.
     */
    fun onRefresh2() {
        reloadStudyPlan()
        coroutineScope.launch { RevisionCountLoader(this@NewStudyPlanFragment).load() }
    }

    fun reloadStudyPlan() {
        val context = context ?: return
        val studentId = SessionUtils.getSelectedStudentId(context) ?: ""
        val subjectId = SessionUtils.getSelectedSubjectId(context) ?: ""
        val srl = findCachedViewById(ViewIds.srl_study_plan) as SwipeRefreshLayout
        // The spinner is turned on here and turned off in both the success and the failure branch
        // of the download.
        srl.isRefreshing = true
        // The revision groups are downloaded into the local table, then the pending ones are counted again.
        SessionUtils.getUser(context)?.let { user ->
            coroutineScope.launch {
                // The lambda given to RevisionSync launches a fresh revision count; the sync runs
                // alongside the plan download below.
                RevisionSync(context, subjectId, studentId, coroutineScope, disposable, user) {
                    coroutineScope.launch { RevisionCountLoader(this@NewStudyPlanFragment).load() }
                }.sync()
            }
        }
        // Uses the network on the io scheduler and handles the result on the main thread; the
        // subscription is held in disposable so onDestroy can end it.
        disposable.add(ApiClientHolder.getApiService().create(AppApi::class.java)
                .getDetailSp(App.getApiKey(), SessionUtils.getUser(context)?.userUid, studentId, subjectId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    srl.isRefreshing = false
                    val body = response.body()
                    // 010-06: the student has no active plan, so the quick-create flow shows.
                    if (body != null && body.isError && body.errorCode == "010-06") {
                        // An empty data list makes showStudyPlan open the quick-create flow
                        // instead of the week view.
                        body.data = arrayListOf()
                        showStudyPlan(body)
                        return@subscribe
                    }
                    // Any other error, or a missing body, replaces the whole tab with the error
                    // page, even if a plan is already shown.
                    if (body == null || body.isError) {
                        ErrorLogger.report(context, "Get Study Plan", response, body, false)
                        errorPageManager.setInfo(ErrorLogger.formatError(body?.errorCode, body?.errorMessage))
                        errorPageManager.showPage()
                        srl.visibility = View.GONE
                        return@subscribe
                    }
                    coroutineScope.launch {
                        // The plan is saved off the main thread before it is shown, so the next
                        // onPlanRefreshed can show it before downloading.
                        withContext(Dispatchers.IO) { repository.saveStudyPlan(studentId, subjectId, body) }
                        showStudyPlan(body)
                        // A true reset_score also launches StudyPlanGoalPrompt for this subject
                        // and student.
                        if (body.reset_score) coroutineScope.launch(block = StudyPlanGoalPrompt(this@NewStudyPlanFragment, subjectId, studentId))
                    }
                }, { e ->
                    srl.isRefreshing = false
                    ErrorLogger.report(context, "Get Study Plan", null, e, false)
                    // A network failure blanks the tab only when nothing has been shown yet;
                    // otherwise the plan stays and a snackbar offers retry.
                    if (studyPlan == null) {
                        errorPageManager.showPage()
                        srl.visibility = View.GONE
                    } else {
                        Snackbar.make(srl, R.string.error_failed_connection, Snackbar.LENGTH_LONG)
                                .setAction(R.string.action_retry, NewStudyPlanClickListener(DownloadRetryCallback(this, selectedPosition)))
                                .show()
                    }
                }))
    }

    /** A plan with weeks opens on its current week; without one the quick-create flow shows. */
    private fun showStudyPlan(plan: StudyPlanDetailResponse) {
        // Download and coroutine results can arrive after the fragment is removed, so they are
        // dropped then.
        if (!isAdded) return
        studyPlan = plan
        errorPageManager.hidePage()
        findCachedViewById(ViewIds.srl_study_plan)?.visibility = View.VISIBLE
        if (plan.data.isNullOrEmpty()) {
            // The child is only replaced when it is not the quick-create container, so a refresh
            // never throws away a quick-create flow in progress.
            if (childFragmentManager.findFragmentById(R.id.fl_study_plan) !is StudyPlanInitialContainerFragment) {
                val fragment = NewStudyPlanInitialFragment.newInstance()
                fragment.setListener(this)
                // commitAllowingStateLoss lets the swap happen even after the state is saved, at
                // the cost that it may not be restored.
                childFragmentManager.beginTransaction().replace(R.id.fl_study_plan, fragment, null).commitAllowingStateLoss()
            }
            return
        }
        val current = childFragmentManager.findFragmentById(R.id.fl_study_plan)
        // A week view that already has a view is updated in place at selectedPosition; otherwise a
        // new one opens on the current week.
        if (current is NewStudyPlanDetailWeekFragment && current.view != null) {
            current.updateStudyPlan(selectedPosition, plan, false)
        } else {
            openWeekDetail(-1, plan)
        }
    }

    /** week is the week number shown on the page (the first page is week 1); -1 opens the current week. */
    fun openWeekDetail(week: Int, plan: StudyPlanDetailResponse?) {
        if (!isAdded || plan == null) return
        val count = plan.data?.size ?: 0
        // E.g. with 10 weeks, week 3 gives index 2, while -1 or 11 fall through to
        // currentWeekPosition.
        selectedPosition = if (week in 1..count) week - 1 else currentWeekPosition(plan)
        val fragment = NewStudyPlanDetailWeekFragment.newInstance(selectedPosition, plan)
        fragment.listener = this
        childFragmentManager.beginTransaction().replace(R.id.fl_study_plan, fragment, null).commitAllowingStateLoss()
    }

    private fun currentWeekPosition(plan: StudyPlanDetailResponse): Int {
        val weekId = arguments?.getString("study_plan_week_id")
        // The study_plan_week_id argument is removed after the first read, so only the first
        // opening jumps to that week.
        arguments?.remove("study_plan_week_id")
        plan.data?.indexOfFirst { weekId != null && it.studyPlanWeekId == weekId }?.takeIf { it >= 0 }?.let { return it }
        // The current week comes from getWeekOfYearKey on the current time of a Calendar for
        // Locale.GERMANY, and weekLabel must use the same key format to match.
        val key = app.util.DateUtils.getWeekOfYearKey(java.util.Calendar.getInstance(java.util.Locale.GERMANY).time)
        // Falls back to the first week when no week matches or data is null.
        return plan.data?.indexOfFirst { it.weekLabel == key }?.takeIf { it >= 0 } ?: 0
    }

    override fun onPlanStateChanged(atTop: Boolean) {
        // Swipe-to-refresh only works while the child reports it is at its top.
        findCachedViewById(ViewIds.srl_study_plan)?.isEnabled = atTop
    }

    /** Quick-create for the coming exam term: quarter 1-4 by month, in the current year. */
    override fun onNextStep() {
        val calendar = java.util.Calendar.getInstance()
        val fragment = StudyPlanInitialContainerFragment()
        fragment.arguments = Bundle().apply {
            putInt("key_year", calendar.get(java.util.Calendar.YEAR))
            // Calendar.MONTH is zero-based, so e.g. May (4) gives 4 / 3 + 1 = 2 and December (11)
            // gives 4.
            putInt("key_quarter", calendar.get(java.util.Calendar.MONTH) / 3 + 1)
        }
        childFragmentManager.beginTransaction().replace(R.id.fl_study_plan, fragment, null).commitAllowingStateLoss()
    }

    /**
     * Stores the count shown on the revision option the next time the add-worksheet dialog is
     * built.
     */
    fun setRevisionCount(count: Int) {
        revisionCount = count
    }

    /**
     * StudyPlanGenerateCallback receives the position and week along with the server result.
     */
    fun generateGenieWorksheet(item: StudyPlanWeek, position: Int) {
        val context = context ?: return
        progressHelper?.showTip(SessionUtils.getSelectedSubjectName(context))
        disposable.add(ApiClientHolder.getApiService().create(AppApi::class.java)
                .generateGenieWs(App.getApiKey(), SessionUtils.getUser(context)?.userUid, SessionUtils.getSelectedStudentId(context),
                        SessionUtils.getSelectedSubjectId(context), item.studyPlanWeekId, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(StudyPlanGenerateCallback(this, position, item)))
    }

    /**
     * Confirming through StudyPlanClickListener is what leads to generateGenieWorksheet; the
     * dialog is kept so onDestroy can dismiss it.
     */
    fun showGenerateConfirm(item: StudyPlanWeek, position: Int) {
        val context = context ?: return
        dialog = DialogHelper.showDialog(context, getString(R.string.worksheet_genie),
                getString(R.string.worksheet_genie_generate_confirmation), getString(R.string.action_yes),
                StudyPlanClickListener(this, item, position))
    }

    fun onTopicChooserClicked(item: StudyPlanWeek, position: Int) {
        // Request codes 102, 103 and 105 are not told apart; any RESULT_OK reloads the plan.
        startActivityForResult(weekIntent(TopicChooserGenerateWorksheetActivity::class.java, item, position), 102)
    }

    fun onRevisionWorksheetClicked(item: StudyPlanWeek, position: Int) {
        startActivityForResult(weekIntent(RevisionWorksheetActivity::class.java, item, position), 103)
    }

    fun onAssignWorksheetClicked(item: StudyPlanWeek, position: Int) {
        val intent = weekIntent(KotlinAssignWorksheetActivity::class.java, item, position)
        // Topics with a null id are left out of the SP_TOPIC list.
        intent.putStringArrayListExtra("SP_TOPIC", ArrayList(item.topics?.mapNotNull { it.topicId } ?: listOf()))
        startActivityForResult(intent, 105)
    }

    private fun weekIntent(cls: Class<*>, item: StudyPlanWeek, position: Int) = Intent(context, cls).apply {
        putExtra("SP_WEEK_ID", item.studyPlanWeekId)
        // SP_WEEK_NUMBER carries the position exactly as given, which is the 1-based week when the
        // call comes from ListListener.onStageChanged.
        putExtra("SP_WEEK_NUMBER", position)
    }

    /** The add-worksheet choices for a week: topics, revision, Genie, preset. */
    private fun showAddWorksheetDialog(item: StudyPlanWeek, position: Int) {
        val context = context ?: return
        val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // The order of labels sets the index that OptionClickListener switches on: 0 topics, 1
        // revision, 2 Genie, 3 assign.
        val labels = arrayOf(getString(R.string.title_select_topics),
                getString(R.string.action_studyplan_generate_revision_ws, revisionCount.toString()),
                getString(R.string.worksheet_generate_genie), getString(R.string.worksheet_assign_title))
        labels.forEachIndexed { index, label ->
            layout.addView(TextView(context).apply {
                text = label
                // 16 dp padding converted to pixels with the screen density.
                val pad = (16 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
                // Only the revision option can be disabled, and OptionClickListener checks
                // isEnabled before acting.
                isEnabled = index != 1 || revisionCount > 0
                setOnClickListener(OptionClickListener(index, position, this@NewStudyPlanFragment, item))
            })
        }
        addWorksheetDialog = AlertDialog.Builder(context).setTitle(R.string.generate_worksheet).setView(layout).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any successful result, whatever the request code, reloads the plan and the revision
        // count.
        if (resultCode == Activity.RESULT_OK) onRefresh2()
    }

    override fun onWeekSelected(position: Int) {
        // Keeps the week on screen so the next in-place update reopens the same week.
        selectedPosition = position
    }

    override fun onWeeksChanged() = onRefresh2()

    override fun onLoadingChanged(enabled: Boolean) {
        (findCachedViewById(ViewIds.srl_study_plan) as SwipeRefreshLayout).isRefreshing = enabled
    }

    override fun onRefresh() = onRefresh2()

    /**
     * Shows the add-worksheet choices for that week and position.
     */
    override fun onWorksheetGenerated(studyPlanWeek: StudyPlanWeek, position: Int) =
            showAddWorksheetDialog(studyPlanWeek, position)

    override fun onFullStudyPlanClicked() {
        val plan = studyPlan ?: return
        // The list replaces the week view in the same container; its ListListener reopens a week
        // or the add-worksheet choices.
        val fragment = NewStudyPlanListFragment.newInstance(plan)
        fragment.listener = ListListener()
        childFragmentManager.beginTransaction().replace(R.id.fl_study_plan, fragment, null).commitAllowingStateLoss()
    }

    override fun onSPEditClicked(week: Int) {
        val intent = Intent(context, EditStudyPlanTopicActivity::class.java)
        // ListListener passes -1 as the week here.
        intent.putExtra("WEEK_EDIT", week)
        startActivityForResult(intent, 4321)
    }

    override fun onStudyPlanCreated() {
        val context = context ?: return
        // StudyPlanDialogClickListener gets a NewStudyPlanDialogOwner wrapping this fragment, not
        // the fragment itself.
        dialog = DialogFactory.showDialog(context, getString(R.string.title_studyplan_success_create),
                getString(R.string.label_studyplan_success_create), getString(R.string.action_okay),
                StudyPlanDialogClickListener(NewStudyPlanDialogOwner(this)), false)
        listener?.onStudyPlanRefresh()
    }

    /** The full plan list: a week opens its page, edit opens the plan editor, add opens the choices. */
    inner class ListListener : NewStudyPlanListFragment.Listener {
        // The list and the pages both number weeks in data order from 1.
        override fun onLessonCountChanged(week: Int) = openWeekDetail(week, studyPlan)
        override fun onPlanRefreshed() = onSPEditClicked(-1)
        /**
         * getOrNull maps the 1-based week to data, so an out-of-range week shows nothing.
         */
        override fun onStageChanged(week: Int) {
            val plan = studyPlan ?: return
            plan.data?.getOrNull(week - 1)?.let { showAddWorksheetDialog(it, week) }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Keeps the host from being called after the fragment leaves it.
        listener = null
    }

    override fun onDestroy() {
        // Subscriptions and coroutines end and both dialogs are dismissed before super.onDestroy.
        disposable.dispose()
        coroutineJob.cancel()
        addWorksheetDialog?.dismiss()
        dialog?.dismiss()
        super.onDestroy()
    }

    interface StudyPlanChangeListener {
        fun onStudyPlanRefresh()
        fun onWorksheetAssigned()
    }

    /**
     * Wraps this fragment so the dialog listener can reach it.
     */
    class NewStudyPlanDialogOwner(val owner: NewStudyPlanFragment)

    /**
     * Carries the fragment and the week index to restore when the user retries a failed download.
     */
    class DownloadRetryCallback(val fragment: NewStudyPlanFragment, val week: Int)

    companion object {
        @JvmStatic
        fun newInstance() = NewStudyPlanFragment()

        @JvmStatic
        fun getCoroutineScope(fragment: NewStudyPlanFragment) = fragment.coroutineScope

        @JvmStatic
        fun generateGenieWorksheet(fragment: NewStudyPlanFragment, item: StudyPlanWeek, position: Int) =
                fragment.generateGenieWorksheet(item, position)

        @JvmStatic
        fun reloadStudyPlan(fragment: NewStudyPlanFragment) = fragment.reloadStudyPlan()

        @JvmStatic
        fun onDownloadRetry(fragment: NewStudyPlanFragment, week: Int) {
            // Restores the week index first, so the reloaded plan updates that same week in place.
            fragment.selectedPosition = week
            fragment.reloadStudyPlan()
        }
    }

    /**
     * clickType is the label index from showAddWorksheetDialog; target and data are typed Any? and
     * cast back to the fragment and the week.
     */
    private class OptionClickListener(private val clickType: Int, private val position: Int,
                                      private val target: Any?, private val data: Any?) : View.OnClickListener {
        override fun onClick(view: View) {
            when (clickType) {
                0 -> {
                    // Each branch acts only while its option is enabled, and it dismisses the
                    // choices dialog only after starting its action.
                    if (view.isEnabled) {
                        (target as NewStudyPlanFragment).onTopicChooserClicked(data as StudyPlanWeek,
                                position)
                        target.addWorksheetDialog?.dismiss()
                    }
                }
                1 -> {
                    if (view.isEnabled) {
                        (target as NewStudyPlanFragment).onRevisionWorksheetClicked(
                                data as StudyPlanWeek, position)
                        target.addWorksheetDialog?.dismiss()
                    }
                }
                2 -> {
                    if (view.isEnabled) {
                        (target as NewStudyPlanFragment).showGenerateConfirm(data as StudyPlanWeek, position)
                        target.addWorksheetDialog?.dismiss()
                    }
                }
                3 -> {
                    if (view.isEnabled) {
                        (target as NewStudyPlanFragment).onAssignWorksheetClicked(
                                data as StudyPlanWeek, position
                        )
                        target.addWorksheetDialog?.dismiss()
                    }
                }
                else -> throw NullPointerException()
            }
        }
    }

}
