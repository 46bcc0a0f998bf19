/*
 * Runs the worksheet screen: a two-tab pager of active and completed worksheet lists, a search box
 * whose results appear in a list inflated on first use, and the actions started from a worksheet
 * item. The tab fragments and the search adapter report item actions back here. Each action either
 * starts a detail activity for a result, or opens a date picker or rename dialog that ends in a
 * view-model call. Outcomes return through LiveData observers registered in onActivityCreated, and
 * through onActivityResult, which reloads both lists or asks the RetryListener to retry. The view
 * model is built in onAttach and also kept in a companion field that every instance shares.
 */
package com.belritec.parent.fragments

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinQuestionsActivity
import com.belritec.parent.activities.KotlinWorksheetResultActivity
import com.belritec.parent.config.App
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import app.ui.adapter.WorksheetAdapter2
import app.ui.adapter.WorksheetPagerAdapter
import app.callback.RetryListener
import app.callback.WorksheetActionListener
import app.parent.core.constants.WorksheetConstants
import app.inject.repository.AppRepositoryFactory
import app.inject.repository.RepositoryClientFactory
import app.inject.repository.RepositoryFactory
import app.parent.core.data.studyplan.StudyPlanProvider
import app.parent.core.data.studyplan.StudyPlanProviderFactory
import app.di.components.AppComponent
import app.data.providers.ApiKeyProvider
import app.data.providers.Holder
import app.data.providers.ViewModelFactory
import app.data.content2.SettingsFactory
import app.ui.errors.ActionErrorHandler
import app.homework.ws.BaseViewModel
import app.homework.ws.WsViewModel
import app.parent.core.homework.ws.WsViewModelProvider
import app.listener.DueDateObserver
import app.listener.KotlinWorksheetsLoadObserver
import app.listener.KotlinWorksheetsObserver
import app.listener.WorksheetPageListener
import app.listener.WorksheetRenameObserver
import app.listener.WorksheetSearchWatcher
import app.model.WorksheetItem
import app.data.prefs.SessionUtils
import app.ui.CharTypeInputFilter
import app.ui.DialogFactory
import app.ui.EmptyStateView
import app.ui.LoadingDialog2
import app.ui.LoadingView
import app.util.AnalyticsHelper
import app.util.AppHelperFactory
import app.parent.core.util.DateFormatter
import app.util.ToolbarHelper
import app.util.ApiPrinter
import javax.inject.Provider
import app.util.MaterialDatePickerHelper
import app.util.StringHelper
import app.util.UxCamTracker
import com.google.common.collect.ImmutableMap
import kotlinx.android.synthetic.main.fragment_worksheets.*
import kotlinx.coroutines.Job

import java.util.ArrayList
import java.util.Calendar
import kotlin.jvm.JvmStatic
import timber.log.Timber

class KotlinWorksheetsFragment : Fragment(), WorksheetActionListener, DatePickerDialog.OnDateSetListener {
    companion object {
        /**
         * Request code for both the questions screen and the result screen; onActivityResult
         * treats both the same way.
         */
        @JvmField
        val requestCodeDetail = 101
        /**
         * Matched in onActivityResult only when the result carries extras.
         */
        val requestCodeAssign = 102

        @JvmStatic
        fun newInstance(retryListener: RetryListener?): KotlinWorksheetsFragment? {
            val fragment = KotlinWorksheetsFragment()
            // The callback lives only in a field; an instance the system recreates takes its
            // host activity as the callback in onAttach.
            retryListener?.let { fragment.callback = it }
            return fragment
        }

        /**
         * Shared by all instances of this fragment. onAttach and onResume point it at this
         * instance's own model, and onDestroy clears it only if it still points there, so an older
         * instance's teardown never clears a newer instance's model.
         */
        var viewModel: BaseViewModel? = null
    }

    var searchResultContainer: ViewGroup? = null
    var searchResultList: RecyclerView? = null
    private var worksheetPagerAdapter: WorksheetPagerAdapter? = null
    /**
     * Set in onActivityCreated; refreshLists throws UninitializedPropertyAccessException if it is
     * called before then.
     */
    lateinit var mActiveWsFragment: KotlinWorksheetsActiveFragment
    lateinit var mCompletedNewWsFragment: KotlinWorksheetsCompletedNewFragment
    /**
     * dueDateItem and reopenItem hold the item waiting for a date, and isReopening tells onDateSet
     * which one to use; whichever picker opened last sets the flag.
     */
    private var dueDateItem: WorksheetItem? = null
    private var reopenItem: WorksheetItem? = null
    private var isReopening: Boolean = false
    var loadingHelper: LoadingDialog2? = null
    var searchLoader: LoadingView? = null
    var searchAdapter: WorksheetAdapter2? = null
    var emptyStateView: EmptyStateView? = null
    /**
     * Kept so onDestroy can dismiss any of these dialogs still showing; nothing in this class
     * assigns them.
     */
    var dialogFirst: ActionErrorHandler? = null
    var dialogSecond: ActionErrorHandler? = null
    var dialogThird: ActionErrorHandler? = null
    /**
     * Takes priority over the host activity: onAttach falls back to the context only while this is
     * null.
     */
    private var callback: RetryListener? = null
    var coroutineJob: Job? = null
    /**
     * Blocks double taps. It is set after a detail activity starts and reset in onResume.
     */
    @JvmField var isNavigating: Boolean = false
    lateinit var wsListViewModelFactory: ViewModelProvider.Factory
    private var ownViewModel: BaseViewModel? = null

    /**
     * Item actions from the search result list, mapped onto this fragment's
     * WorksheetActionListener methods by what those methods do. Rename opens the rename dialog,
     * change due date opens the due-date picker, view questions opens the questions screen and
     * reopen opens the reopen picker.
     */
    private val itemListener = object : WorksheetAdapter2.WorksheetListener {
        override fun onRename(wsItem: WorksheetItem) {
            onItemOpened(wsItem)
        }
        override fun onItemClick(wsItem: WorksheetItem) {
            // Status 1 or 2 opens the questions screen; any other status, null included, opens the
            // result screen.
            if (wsItem.status?.toInt() == 1 || wsItem.status?.toInt() == 2) {
                onItemSelected(wsItem)
            } else {
                onItemEdited(wsItem)
            }
        }
        override fun onChangeDueDate(wsItem: WorksheetItem) {
            onItemDeleted(wsItem)
        }
        override fun onViewQuestions(wsItem: WorksheetItem) {
            onItemRated(wsItem)
        }
        override fun onReopen(wsItem: WorksheetItem) {
            onItemShared(wsItem)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        UxCamTracker.tagScreenName(this::class.java.simpleName)

        // Resize mode lets the layout shrink above the soft keyboard while the search box has
        // focus.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        loadingHelper = LoadingDialog2(context, v_root)

        // Set Pager Margin
        vp_worksheets.pageMargin = ToolbarHelper.dpToPx(context, 8)

        // Construct Tab Adapter using Two Fragments
        mActiveWsFragment = KotlinWorksheetsActiveFragment.newInstance()
        mCompletedNewWsFragment = KotlinWorksheetsCompletedNewFragment.newInstance()
        mActiveWsFragment.listener = this
        mCompletedNewWsFragment.listener = this
        // The order of this list sets the tab order: index 0 is active and 1 is completed. The tab
        // titles below and the switch to page 0 in onActivityResult depend on that order.
        worksheetPagerAdapter = WorksheetPagerAdapter(requireContext(),
                childFragmentManager,
                listOf<Fragment>(mActiveWsFragment, mCompletedNewWsFragment))
        vp_worksheets.adapter = worksheetPagerAdapter
        tl_worksheets.setupWithViewPager(vp_worksheets)

        // Reconfig Tab Layout (Title)
        val activeTab = tl_worksheets.getTabAt(0)
        val customViewTab1 = requireActivity().layoutInflater.inflate(R.layout.tab_worksheets_new, null)
        (customViewTab1.findViewById<View>(R.id.tv_tab_title) as TextView).text = getString(R.string.worksheet_tab_active)
        activeTab?.customView = customViewTab1

        val completedTab = tl_worksheets.getTabAt(1)
        val customViewTab2 = requireActivity().layoutInflater.inflate(R.layout.tab_worksheets_new, null)
        (customViewTab2.findViewById<View>(R.id.tv_tab_title) as TextView).text = getString(R.string.worksheet_tab_completed)
        completedTab?.customView = customViewTab2

        ToolbarHelper.setupTabs(requireContext(), tl_worksheets, 100)

        fab_assign.setOnClickListener {
            onItemAssignClick()
        }

        et_search.addTextChangedListener(WorksheetSearchWatcher(this))
        iv_search_clear.setOnClickListener {
            onSearchClearClick()
        }

        vp_worksheets.addOnPageChangeListener(WorksheetPageListener(this))

        // Points the shared companion reference back at this instance's model before the observers
        // bind. The observers use viewLifecycleOwner, so they are removed when the view is
        // destroyed.
        viewModel = ownViewModel
        // Observe Due Date Change
        viewModel?.dueDateResult?.observe(viewLifecycleOwner,
                DueDateObserver(this))

        // Observe Renaming
        viewModel?.renameResult?.observe(viewLifecycleOwner,
                WorksheetRenameObserver(this))

        // Observe Worksheets
        viewModel?.worksheetsResult?.observe(viewLifecycleOwner,
                KotlinWorksheetsObserver(this))

        viewModel?.loadResult?.observe(viewLifecycleOwner,
                KotlinWorksheetsLoadObserver(this))

        // A missing student or subject id becomes an empty string rather than skipping the load.
        val studentId = SessionUtils.getStudentId(context) ?: ""
        val subjectId = SessionUtils.getSelectedSubjectId(context) ?: ""

        // Load Worksheets
        viewModel?.loadWorksheets(studentId, subjectId, false, false)
    }

    private fun onItemAssignClick() {
        unnamed.WorksheetClickListener(0, this).onClick(fab_assign)
    }

    /**
     * setText fires WorksheetSearchWatcher like any other edit, and hideKeyboard also takes focus
     * off the search box.
     */
    private fun onSearchClearClick() {
        et_search.setText("")
        hideKeyboard()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == requestCodeAssign && data?.extras != null) {
            // A missing status reads as 0, which matches neither branch unless one of the
            // constants equals 0.
            val assignStatus = data.getIntExtra("param_ws_assign_status", 0)
            // The start status switches to the active tab and reloads both lists; the end status
            // asks the RetryListener to retry instead.
            if (WorksheetConstants.REQUEST_CODE_START != null && assignStatus == WorksheetConstants.REQUEST_CODE_START) {
                vp_worksheets.currentItem = 0
                refreshLists()
            } else if (WorksheetConstants.REQUEST_CODE_END != null && assignStatus == WorksheetConstants.REQUEST_CODE_END) {
                callback?.onRetry()
            }
        } else if (requestCode == requestCodeDetail && data != null) {
            // open_app_from is checked before the three update flags. Any of the flags reloads
            // both lists, and a result carrying none of them changes nothing.
            if (data.hasExtra("open_app_from")) {
                callback?.onRetry()
            } else if (data.getBooleanExtra("param_ws_renamed", false)) {
                refreshLists()
            } else if (data.getBooleanExtra("param_ws_due_update", false)) {
                refreshLists()
            } else if (data.getBooleanExtra("param_ws_reopen", false)) {
                refreshLists()
            }
        }
    }

    override fun onAttach(context: Context) {
        // Builds the view-model factory by hand from the app's component. WsViewModel and
        // BaseViewModel both map to the same provider, so the BaseViewModel request below is
        // served by it.
        val component = (((requireActivity().application as App).repository as AppComponent)
                .profileBuilder() as AppComponent.ProfileBuilderImpl).parentComponent
        val viewModelProvider = WsViewModelProvider(
                SettingsFactory(
                        RepositoryClientFactory(AppRepositoryFactory(component.appProvider)),
                        StudyPlanProviderFactory(StudyPlanProvider(component.appProvider)),
                        RepositoryFactory(Holder.InstanceHolder.INSTANCE,
                                Provider { ApiPrinter() },
                                ApiKeyProvider.Holder.instance,
                                component.nameProvider),
                        AppHelperFactory(component.appProvider)))
        wsListViewModelFactory = ViewModelFactory(
                ImmutableMap.of(WsViewModel::class.java, viewModelProvider,
                        BaseViewModel::class.java, viewModelProvider))
        // Reading the lazy delegate on the next line creates the model in this fragment's
        // ViewModelStore, so it outlives configuration changes along with the fragment.
        val vm: BaseViewModel by viewModels { wsListViewModelFactory }
        ownViewModel = vm
        viewModel = vm
        // Keeps a callback passed to newInstance; otherwise uses the host if it implements
        // RetryListener, and null if it does not.
        callback = callback ?: context as? RetryListener
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? { // Inflate Worksheets View
        return inflater.inflate(R.layout.fragment_worksheets, container, false)
    }

    override fun onDestroyView() {
        // Cleared so that the next view inflates the search stub again in showSearchResults,
        // instead of holding views from the old layout.
        searchResultContainer = null
        searchResultList = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Dismisses any error dialogs still open before the fragment goes away.
        dialogFirst?.dialog?.dismiss()
        dialogSecond?.dialog?.dismiss()
        dialogThird?.dialog?.dismiss()
        searchResultContainer = null
        searchResultList = null
        if (viewModel === ownViewModel) viewModel = null
        super.onDestroy()
    }

    override fun onResume() {
        isNavigating = false
        // Takes the shared reference back, in case another instance took it while this one was in
        // the background.
        viewModel = ownViewModel
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHelper.setScreenName(activity, "Worksheet Active & Completed")
    }

    fun showTabs() {
        // Undoes showSearchResults: hides the results and the clear icon, and brings back the
        // tabs, the divider line, the pager and the assign button.
        searchResultContainer?.visibility = View.GONE
        iv_search_clear.visibility = View.GONE
        tl_worksheets.visibility = View.VISIBLE
        v_tab_line.visibility = View.VISIBLE
        vp_worksheets.visibility = View.VISIBLE
        fab_assign.show()
    }

    fun showSearchResults(query: String) {
        // A blank query shows the tabs again, with no loader or request.
        if (StringHelper.isBlankText(query)) {
            showTabs()
            return
        }

        // The stub is inflated once per view. view!! throws if this runs while the fragment has no
        // view.
        if (searchResultContainer == null) {
            view!!.findViewById<ViewStub>(R.id.stub_search_result).inflate()
            view?.let {
                searchResultContainer = it.findViewById<ViewGroup>(R.id.v_search_result_container)
                searchResultList = it.findViewById<RecyclerView>(R.id.rv_search_result)
                searchLoader = LoadingView(context, searchResultContainer, Gravity.BOTTOM or Gravity.LEFT, R.color.accent_secondary)
                emptyStateView = EmptyStateView(context, searchResultContainer, getString(R.string.empty_search_result_message), null)
                searchResultList?.apply {
                    layoutManager = LinearLayoutManager(this@KotlinWorksheetsFragment.context)
                    setHasFixedSize(true)
                    searchAdapter = WorksheetAdapter2(ArrayList<WorksheetItem>()).apply {
                        listener = itemListener
                    }
                    adapter = searchAdapter
                }
            }
        }

        // The loader is shown before the request; nothing in this method hides it.
        searchLoader?.show()

        // Missing ids are sent as empty strings, as in the first load.
        viewModel?.searchWorksheets(SessionUtils.getStudentId(context) ?: "",
                SessionUtils.getSelectedSubjectId(context) ?: "", query)
    }

    override fun onItemSelected(itemData: WorksheetItem) {
        // Check Double Click
        if (isNavigating) {
            return
        }

        try {
            val intent = Intent(context, KotlinQuestionsActivity::class.java)
            intent.putExtra("param_page_type", 100)
            intent.putExtra("param_worksheet_item", itemData)
            // isNavigating is set only after the start succeeds, so a failed start leaves taps
            // enabled; the exception is only logged.
            startActivityForResult(intent, requestCodeDetail)
            isNavigating = true
        } catch (e: Exception) {
            Timber.e("Error: ${e.message}")
        }
    }

    override fun onItemDeleted(itemData: WorksheetItem) {
        isReopening = false
        dueDateItem = itemData
        val defCal = Calendar.getInstance()
        // The item's current due date seeds the picker when present; otherwise the picker opens on
        // the current date.
        if (itemData.dueDate != null && itemData.dueDate != "") {
            defCal.time = DateFormatter.parseDate(context, itemData.dueDate, "yyyy-MM-dd HH:mm:ss")
        }
        // The picker allows dates from tomorrow to two years from now, the same range as the
        // reopen picker.
        val minCalendar = Calendar.getInstance()
        minCalendar.add(Calendar.DAY_OF_MONTH, 1)
        val maxCalendar = Calendar.getInstance()
        maxCalendar.add(Calendar.YEAR, 2)
        // The title is resolved but not handed to the picker
        getString(R.string.worksheet_action_change_due_date)
        MaterialDatePickerHelper.showDatePicker(parentFragmentManager, defCal, minCalendar, maxCalendar, this)
    }

    override fun onItemEdited(itemData: WorksheetItem) {
        // Check Double Click
        if (isNavigating) {
            return
        }

        try {
            val intent = Intent(context, KotlinWorksheetResultActivity::class.java)
            intent.putExtra("param_worksheet_item", itemData)
            startActivityForResult(intent, requestCodeDetail)
            isNavigating = true
        } catch (e: Exception) {
            Timber.e("Error: ${e.message}")
        }
    }

    override fun onItemShared(itemData: WorksheetItem) {
        isReopening = true
        reopenItem = itemData
        val defaultCalendar = Calendar.getInstance()
        // A reopened worksheet defaults to a due date 14 days ahead.
        defaultCalendar.add(Calendar.DAY_OF_MONTH, 14)
        val minCalendar = Calendar.getInstance()
        minCalendar.add(Calendar.DAY_OF_MONTH, 1)
        val maxCalendar = Calendar.getInstance()
        maxCalendar.add(Calendar.YEAR, 2)
        // The title is resolved but not handed to the picker
        getString(R.string.worksheet_reopen_title)
        MaterialDatePickerHelper.showDatePicker(parentFragmentManager, defaultCalendar, minCalendar, maxCalendar, this)
    }

    override fun onItemOpened(itemData: WorksheetItem) {
        val mContentView = layoutInflater.inflate(R.layout.dialog_worksheet_rename, null)
        val renameEditText = mContentView.findViewById<EditText>(R.id.et_rename)
        // The input filter applies while typing; the existing name is set afterwards.
        renameEditText.setFilters(arrayOf(CharTypeInputFilter()))
        renameEditText.setText(itemData.name)

        DialogFactory.build(
            context,
            mContentView,
            getString(R.string.worksheet_rename),
            getString(R.string.action_save),
            DialogInterface.OnClickListener { _, _ ->
                val newName = renameEditText.text.toString()

                // Save reads the edited name when it is tapped, shows the loading dialog, then
                // sends the rename request; Cancel has an empty handler.
                loadingHelper?.show()
                viewModel?.renameWorksheet(SessionUtils.getStudentId(context) ?: "",
                    SessionUtils.getSelectedSubjectId(context) ?: "", itemData, newName)
            },
            getString(R.string.action_cancel),
            DialogInterface.OnClickListener { _, _ -> }
        )
    }

    /**
     * Same navigation as onItemSelected: opens the questions screen with page type 100 under the
     * same double-tap guard.
     */
    override fun onItemRated(itemData: WorksheetItem) {
        // Check Double Click
        if (isNavigating) {
            return
        }

        try {
            val intent = Intent(context, KotlinQuestionsActivity::class.java)
            intent.putExtra("param_page_type", 100)
            intent.putExtra("param_worksheet_item", itemData)
            startActivityForResult(intent, requestCodeDetail)
            isNavigating = true
        } catch (e: Exception) {
            Timber.e("Error: ${e.message}")
        }
    }

    /* JavaDoc
     * @see DatePickerDialog.OnDateSetListener
     */
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Ignores callbacks from a picker that is no longer added.
        if (view != null && view.isAdded) {
            if (isReopening) {
                // A missing pending item drops the chosen date without a request.
                val item = reopenItem ?: return
                // monthOfYear is zero-based, and month and day are not zero-padded; the time is
                // always noon. So month index 0 with day 5 gives the year followed by -1-5
                // 12:00:00.
                val dueDate = "$year-${monthOfYear + 1}-$dayOfMonth 12:00:00"
                loadingHelper?.show()
                viewModel?.reopenWorksheet(SessionUtils.getStudentId(context) ?: "", SessionUtils.getSelectedSubjectId(context) ?: "", item, dueDate)
            } else {
                // Same date format as the reopen branch, sent as a due-date update instead.
                val item = dueDateItem ?: return
                val dueDate = "$year-${monthOfYear + 1}-$dayOfMonth 12:00:00"
                loadingHelper?.show()
                viewModel?.updateDueDate(SessionUtils.getStudentId(context) ?: "", SessionUtils.getSelectedSubjectId(context) ?: "", item, dueDate)
            }
        }
    }

    fun hideKeyboard() {
        // Hides the keyboard against the root view, then clears the search box's focus if it has
        // it.
        context?.let { ToolbarHelper.hideKeyboard(it, v_root) }

        if (et_search != null && et_search.isFocused()) {
            et_search?.clearFocus()
        }
    }

    fun reloadWorksheets() = refreshLists()

    /**
     * Reloads both tabs with the same flags, then leaves search mode so the refreshed lists are
     * visible.
     */
    fun refreshLists() {
        mActiveWsFragment.refreshWorksheets(false, false, true)
        mCompletedNewWsFragment.refreshWorksheets(false, false, true)
        // Clear Any Search If There's Update
        et_search.setText("")

        // Show Tabs
        showTabs()
        // Expands the app bar with animation so the tabs show after the reload.
        abl_ws_type.setExpanded(true, true)
        fab_assign.show()
    }
}
