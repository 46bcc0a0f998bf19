/*
 * Shows a student's per-topic statistics for the current subject as a sortable list, and lets the
 * user pin a topic with a due date or generate a revision or genie worksheet from the topics.
 * fetchStatistics downloads the scores, and storeGroups turns them into TopicData and saves three
 * separately sorted JSON lists (default, strongest, weakest) in ContentPrefs. loadGroups reads the
 * list for the checked sort into groups with pinned topics on top, and updateContent builds a
 * fresh TopicAdapter from it or shows an empty or upgrade view. viewMode decides what the adapter
 * and the floating button do. Pin, unpin and generate requests run through RxJava into callback
 * objects that receive this fragment, and applyPinStateToAll rewrites all three cached lists after
 * a pin change. handleResponse keeps a worksheet response and starts a sync, after which
 * LoadTopicsTask lists the matching stored worksheets in a dialog.
 */
package com.belritec.parent.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinQuestionSampleActivity
import com.belritec.parent.activities.MainActivity
import com.belritec.parent.config.App
import com.belritec.parent.database.entity.SubscriptionEntityDao
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import app.ui.EmptyStateView
import app.ui.LoadingDialog
import app.ui.LoadingDialog2
import app.ui.DialogFactory
import app.ui.RetryView
import app.ui.adapter.TopicAdapter
import app.util.DateUtils
import app.util.AnalyticsHelper
import app.util.LevelHelper
import app.util.MaterialDatePickerHelper
import app.util.NetworkChecker
import app.util.NumberParser
import app.util.StringChecks
import app.util.UxCamTracker
import app.util.ToolbarHelper
import app.util.QuestionMapper
import app.util.ErrorReporter
import app.api.ApiClientHolder
import app.api.AppApi
import app.api.SyncManager
import app.listener.OpenItemClickListener
import app.listener.TopicItemClickListener
import app.listener.DialogShowListener
import app.listener.WorksheetResponseCallback
import app.listener.GenerateGenieCallback
import app.listener.StatisticRefreshClickListener
import app.listener.StatisticScrollListener
import app.listener.PinTopicCallback
import app.listener.UnpinTopicCallback
import app.data.dao.QuestionRepository
import app.database.model.WorksheetEntity
import app.callback.LifecycleListener
import app.callback.DismissListener
import app.callback.ItemsCallback
import app.model.KotlinWorksheetGeneratedResponse
import app.model.ScoreListResponse
import app.model.Topic
import app.model.User
import app.model.Concept
import app.model.TopicData
import app.model.Worksheet
import app.work.SaveWorksheetsTask
import app.data.prefs.ContentPrefs
import app.data.prefs.SessionUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Response
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Comparator
import timber.log.Timber

/**
 * Use the [StatisticFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class StatisticFragment : Fragment(), TopicAdapter.OnItemClickListener, TopicAdapter.OnConceptClickListener,
    TopicAdapter.OnStatisticClickListener, DatePickerDialog.OnDateSetListener, TopicAdapter.OnSelectionChangedListener,
    TopicAdapter.OnSelectionCountChangedListener, ItemsCallback, LifecycleListener {

    /**
     * Set in onAttach, which throws when the host does not implement InteractionListener, and
     * cleared in onDetach.
     */
    internal var listener: InteractionListener? = null
    /**
     * Optional host callback, notified through onDismiss when the statistics response carries the
     * one error code that fetchStatistics checks for.
     */
    var parentListener: DismissListener? = null

    /**
     * Starts with an empty list in onActivityCreated and is replaced by a new instance each time
     * updateContent has a non-empty groups list to show.
     */
    private var adapter: TopicAdapter? = null

    /**
     * Shown while a pin or unpin request runs, dismissed by showSkeleton, and handed to the
     * worksheet sync.
     */
    var progressHelper: LoadingDialog2? = null
    /**
     * Shows a tip for the current subject while a revision or genie worksheet is being generated.
     */
    var loadingHelper: LoadingDialog? = null
    /**
     * Created lazily by initEmptyView the first time a statistics download fails, and dropped in
     * onDestroy.
     */
    var emptyStateHelper: RetryView? = null
    /**
     * Created lazily in updateContent when the list is empty and the network is up; the ViewStub
     * is inflated only while this is null.
     */
    private var emptyMessageHelper: EmptyStateView? = null
    /**
     * Holds every Rx request this fragment starts. It is created in onActivityCreated, so
     * fetchStatistics starts nothing before that, and it is cleared in onDestroy so that no result
     * arrives after destruction.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Parent job of coroutineScope, created in onAttach and cancelled in onDestroy, which also
     * cancels the delayed auto-click in updateContent.
     */
    private lateinit var coroutineJob: Job

    /**
     * Holds one of the MODE_ constants and is passed to the adapter through setMode each time the
     * adapter is rebuilt or the mode changes.
     */
    @JvmField var viewMode: Int = 0
    /**
     * Holds the id of the checked sort radio button, not an index. loadGroups uses it to pick the
     * cached list, and updateContent uses it to decide whether a subscription is needed.
     */
    var sortOption: Int = 0

    /**
     * The four pin fields are written in onItemClick and read when the date picker returns in
     * onDateSet and then in pinTopic. A non-zero pinRequestTime marks a picker opening whose first
     * pin has not yet been logged.
     */
    internal var pinPosition: Int = 0
    internal var pinTopicId: String? = null
    internal var pinTopicName: String? = null
    internal var pinRequestTime: Long = 0

    /**
     * Topics for the current sort with pinned topics first. It is null before the first load,
     * replaced on every loadGroups call and emptied by refresh.
     */
    internal var groups: ArrayList<TopicData>? = null
    /**
     * After loadSubscription this is true only when the first matching subscription row has status
     * 1, and false otherwise.
     */
    private var hasSubscription: Boolean? = null

    /**
     * userId keys the cached statistics lists, and userUid is sent as the token in every request;
     * both fall back to an empty string when there is no profile.
     */
    var profile: User? = null

    /**
     * Topic to scroll to and click once the list is built. It comes from the fragment arguments
     * and is blanked after use when statistics were already downloaded.
     */
    private var selectedTopicId: String? = null
    /**
     * Dialog references are kept only so that onDestroy can dismiss them.
     */
    private var confirmDialog: Dialog? = null
    var errorDialog: Dialog? = null
    private var sampleDialog: Dialog? = null
    /**
     * Set by handleResponse, read by both halves of LoadTopicsTask, and cleared after the
     * worksheet dialog is shown.
     */
    internal var topicResponse: Response<KotlinWorksheetGeneratedResponse>? = null

    /**
     * Runs on the main dispatcher under coroutineJob, so UI work launched here stops when the
     * fragment is destroyed.
     */
    internal lateinit var coroutineScope: CoroutineScope
    private var topicRepository: QuestionRepository? = null

    /**
     * Only inflates the layout; all view wiring waits for onActivityCreated, when requireView is
     * available.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.d("TEST_RENDER", "start : ${System.currentTimeMillis()}")
        val view = inflater.inflate(R.layout.fragment_statistic_list, container, false)
        Timber.d("TEST_RENDER", "end : ${System.currentTimeMillis()}")
        return view
    }


    /**
     * Wires the views, creates the helpers and the Rx container, loads the profile and
     * subscription, shows cached statistics at once when there are any, and fetches from the
     * network unless the stored download flag is set.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        UxCamTracker.tagScreenName(StatisticFragment::class.java.simpleName)
        // Both loading helpers attach to the root CoordinatorLayout of this fragment's layout.
        progressHelper = LoadingDialog2(context, requireView().findViewById<CoordinatorLayout>(R.id.root))
        loadingHelper = LoadingDialog(requireContext(), requireView().findViewById<CoordinatorLayout>(R.id.root))
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_statistic).setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.accent_secondary))
        // Every start is in plain view mode with the default sort, matching the radio button that
        // the layout is expected to check.
        viewMode = MODE_VIEW
        sortOption = R.id.rb_default

        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_statistic).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_statistic).setHasFixedSize(true)
        // Starts with an empty list; the fragment is passed five times, once for each adapter
        // listener interface it implements. updateContent later replaces this adapter.
        adapter = TopicAdapter(requireView().findViewById<RecyclerView>(R.id.rv_statistic).context, ArrayList(), this, this, this, this, this)
        requireView().findViewById<RecyclerView>(R.id.rv_statistic).adapter = adapter

        requireView().findViewById<LinearLayout>(R.id.rl_container).visibility = View.VISIBLE
        requireView().findViewById<NestedScrollView>(R.id.subscribe_limitation_container).visibility = View.GONE

        // Pull-to-refresh reloads only the statistics, without re-reading the subscription as
        // refresh does.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_statistic).setOnRefreshListener {
            fetchStatistics()
        }
        // sortOption must be stored before updateContent runs, because updateContent reads it to
        // decide between the list and the upgrade view. loadGroups then reads the cached list for
        // the new sort.
        requireView().findViewById<RadioGroup>(R.id.rg_short).setOnCheckedChangeListener { _, checkedId ->
            sortOption = checkedId
            onSortChanged(checkedId)
            loadGroups(checkedId)
            updateContent()
        }
        // The generate label's visibility is what updateContent later uses to keep the button
        // hidden while generate mode is active.
        requireView().findViewById<FloatingActionButton>(R.id.fab_generate).setOnClickListener {
            enterGenerateMode()
            requireView().findViewById<TextView>(R.id.tv_generate_ws).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tv_generate_ws).setOnClickListener { onGenerateWorksheetClick() }

        requireView().findViewById<RecyclerView>(R.id.rv_statistic).addOnScrollListener(StatisticScrollListener(this))
        // Must exist before fetchStatistics below, which sends no request while this is null.
        disposables = CompositeDisposable()

        val subjectDb = (requireActivity().application as App).daoSession
        topicRepository = QuestionRepository(requireContext(), subjectDb)

        if (context != null) {
            profile = SessionUtils.getUser(requireContext())
        }

        // Runs before any updateContent call, because updateContent branches on hasSubscription.
        loadSubscription()

        if (arguments != null) {
            selectedTopicId = requireArguments().getString(ARG_PARAM_TOPIC_ID)
        }
        val profileId = profile?.userId ?: ""
        // The skeleton stays until updateContent hides it, either from the cache just below or
        // after the download.
        showSkeleton()
        // When a default list is already cached, it is shown straight away with the default sort
        // instead of waiting for the network.
        val json = ContentPrefs.getDefaultStatistics(context, profileId, SessionUtils.getSubjectId(context), SessionUtils.getStudentId(context))
        if (!StringChecks.isBlank(json)) {
            loadGroups(R.id.rb_default)
            updateContent()
        }
        val prefsContext = context
        // Reads a stored boolean from this fragment's own preferences file. When it is true, no
        // download starts here and only the cache shows, although pull-to-refresh and refresh
        // still fetch.
        val download_statistic: Boolean = if (prefsContext != null) {
            prefsContext.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE)!!
                .getBoolean(DOWNLOAD_STATISTIC, false)
        } else {
            false
        }
        if (!download_statistic) fetchStatistics()
    }


    /**
     * The job and scope are created here, before any view work, because updateContent launches on
     * coroutineScope. A host that is not an InteractionListener makes this throw RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        coroutineJob = Job()
        coroutineScope = CoroutineScope(Dispatchers.Main + coroutineJob)
        if (context is InteractionListener) {
            listener = context
        } else {
            throw RuntimeException("context must implement InteractionListener")
        }

        if (context is DismissListener) {
            parentListener = context
        }
    }

    /**
     * Clearing disposables first stops the statistics and pin callbacks from touching this
     * fragment after it is destroyed; the open dialogs are dismissed so that none outlives it.
     */
    override fun onDestroy() {
        disposables?.clear()
        coroutineJob.cancel()
        coroutineScope.coroutineContext.cancel()
        DialogFactory.dismiss(sampleDialog)
        DialogFactory.dismiss(errorDialog)
        DialogFactory.dismiss(confirmDialog)
        emptyStateHelper = null
        emptyMessageHelper = null
        super.onDestroy()
    }

    /**
     * Drops the host references so that nothing here calls into an activity that has gone.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
        parentListener = null
    }

    override fun onStart() {
        super.onStart()
        // The tab switch set the action bar while the previous tab's page still showed, which can
        // hide the pin action; it is set again now that this page shows.
        (context as? MainActivity)?.updateActionBarForMenu(R.id.menu_statistic)
        // Records the same screen name that handleActionDismiss restores when leaving pin or
        // generate mode.
        AnalyticsHelper.setScreenName(activity, "Statistics List")
    }

    /**
     * Acts only while the picker is still added. The picker's month is zero-based, so month 0 and
     * day 5 give a date ending in "-1-5"; the second reformat below turns this into a zero-padded
     * yyyy-MM-dd string.
     */
    override fun onDateSet(dialog: DatePickerDialog?, year: Int, month: Int, day: Int) {
        if (dialog?.isAdded == true) {
            val topicDueDate = "$year-${month + 1}-$day"
            var message = String.format(getString(R.string.dialog_message_pin_confirmation, pinTopicName))
            // The confirmation text is the pin message for the topic name, followed by the chosen
            // date in long form and a question mark.
            message += " ${DateUtils.reformatDate(context, topicDueDate, "yyyy-MM-dd", "EEE, d MMM yyyy")}?"
            confirmDialog =
                DialogFactory.showConfirmation(context, "", message, DialogInterface.OnClickListener { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    val dueDate = DateUtils.reformatDate(context, topicDueDate, "yyyy-MM-dd", "yyyy-MM-dd")
                    // Uses the position and topic saved by onItemClick; a null topic id is sent as
                    // an empty string.
                    pinTopic(pinPosition, pinTopicId ?: "", dueDate)
                }, DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })
        }
    }

    /**
     * Runs the floating button's click listener, entering generate mode; it does nothing when the
     * view does not exist.
     */
    fun clickGenerateButton() {
        view?.findViewById<FloatingActionButton>(R.id.fab_generate)?.performClick()
    }

    fun getViewMode(): Int {
        return viewMode
    }

    /**
     * Downloads the worksheets for the current student and subject and shows progressHelper
     * meanwhile; this fragment is passed as the listener of the download.
     */
    fun syncWorksheets() {
        SyncManager.downloadWorksheets(context, SessionUtils.getStudentId(context), SessionUtils.getSubjectId(context), "", null, progressHelper, this)
    }

    /**
     * Returns null when the fragment has no view.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    fun refreshFromFragment() = refresh()

    /**
     * Passes the label through, so only the done action's label also completes the level action.
     */
    fun clearSelection(actionLabel: String) = handleActionDismiss(actionLabel)

    /** After a revision request is refused for pending worksheets: pick topics again. */
    fun openTopicSelector() = enterGenerateMode()

    /**
     * Re-reads the subscription and sets the containers for it, then empties groups and downloads
     * fresh statistics. On the no-subscription path, updateContent shows the cached list for the
     * default sort and the upgrade view for other sorts.
     */
    fun refresh() {
        showSkeleton()
        loadSubscription()
        val storedSub = hasSubscription
        if (storedSub == null) {
            requireView().findViewById<LinearLayout>(R.id.rl_container).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.subscribe_limitation_container).visibility = View.GONE
        } else if (storedSub == true) {
            requireView().findViewById<LinearLayout>(R.id.rl_container).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.subscribe_limitation_container).visibility = View.GONE
        } else {
            updateContent()
        }

        // Stops here when the view does not contain the statistics list.
        if (view?.findViewById<RecyclerView>(R.id.rv_statistic) == null) {
            return
        }
        // The list stays hidden until the download calls updateContent, and the empty groups keeps
        // stale rows out of any rebuild made before that.
        requireView().findViewById<RecyclerView>(R.id.rv_statistic).visibility = View.GONE
        groups = ArrayList()
        fetchStatistics()
    }

    /**
     * Both sync outcomes end in LoadTopicsTask, which shows its dialog only while topicResponse is
     * set.
     */
    override fun onWorksheetsSaved() {
        LoadTopicsTask(this).execute()
    }

    override fun onWorksheetsSynced() {
        LoadTopicsTask(this).execute()
    }

    /**
     * The label doubles as the mode switch: onGenerateWorksheetClick treats the genie label as a
     * request for a genie worksheet, so this sets it back when the selection becomes empty.
     */
    override fun onSelectionCountChanged(count: Int) {
        if (count == 0) {
            requireView().findViewById<TextView>(R.id.tv_generate_ws).text = getString(R.string.worksheet_generate_genie)
        }
    }

    /**
     * Any selection switches the label to the customized worksheet text, which sends the next
     * click to the revision path.
     */
    override fun onSelectionChanged(count: Int) {
        if (count > 0) {
            requireView().findViewById<TextView>(R.id.tv_generate_ws).text = getString(R.string.action_studyplan_generate_customized_ws)
        }
    }

    /**
     * Stores the pin target for onDateSet, using groupId as the index into groups. The picker
     * opens on the topic's current due date, or 14 days ahead when it has none, and its earliest
     * date is tomorrow. Nothing opens while groups is null.
     */
    override fun onItemClick(groupId: Int, topicId: String, topicName: String) {
        pinPosition = groupId
        pinTopicId = topicId
        pinTopicName = topicName

        if (groups != null) {
            val tod = groups!![groupId]
            val cal = Calendar.getInstance()
            if (!StringChecks.isBlank(tod.topicDueDate)) {
                val date = DateUtils.parseLocalizedDate(context, tod.topicDueDate, "yyyy-MM-dd")
                cal.time = date!!
            } else {
                cal.add(Calendar.DATE, 14)
            }
            val minDate = Calendar.getInstance()
            minDate.add(Calendar.DATE, 1)

            // Stamps the opening time; pinTopic logs the first pin after this and then resets it
            // to zero.
            pinRequestTime = DateUtils.getUtcMillis()
            MaterialDatePickerHelper.showDatePicker(childFragmentManager, cal, minDate, null, this)
        }
    }

    /**
     * A non-empty download is saved through SaveWorksheetsTask with this fragment as its callback.
     * An empty or null one goes straight to LoadTopicsTask, so topicResponse is still handled.
     */
    override fun onItemsLoaded(
        topics: List<Worksheet>?, subjectId: String?, subjectName: String?, sheetTitle: String?
    ) {
        if (topics != null && topics.size > 0) {
            SaveWorksheetsTask(topicRepository, subjectId, subjectName, this).execute(topics)
        } else {
            LoadTopicsTask(this).execute()
        }
    }


    /**
     * Returns to plain view mode: the floating button comes back, the generate label is hidden,
     * the selection is emptied, and the count listener is told 0, which resets the label to the
     * genie text.
     */
    fun handleActionDismiss(actionLabel: String) {
        // Only the done action, compared ignoring case, completes the level action; updateContent
        // passes an empty label, so it never completes it.
        if (getString(R.string.action_done).equals(actionLabel, ignoreCase = true)) {
            LevelHelper.completeAction(requireContext())
        }

        viewMode = MODE_VIEW
        adapter?.setMode(viewMode)

        view?.findViewById<FloatingActionButton>(R.id.fab_generate)?.show()
        requireView().findViewById<TextView>(R.id.tv_generate_ws).visibility = View.GONE
        adapter?.let {
            it.selectedPositions = ArrayList()
            it.selectionCountListener?.onSelectionCountChanged(it.selectedPositions.size)
        }
        // Removes the 64dp bottom padding that enterGenerateMode adds.
        requireView().findViewById<RecyclerView>(R.id.rv_statistic).setPadding(0, 0, 0, 0)
        AnalyticsHelper.setScreenName(activity, "Statistics List")
    }

    /**
     * Clears any selection and hides the floating button while topics are being pinned.
     */
    fun enterPinMode() {
        AnalyticsHelper.logEvent(activity, "Statistics", "Pin Topic", "Tap Button", 1)
        viewMode = MODE_PIN_TOPIC
        adapter?.resetSelection()
        adapter?.setMode(viewMode)

        view?.findViewById<FloatingActionButton>(R.id.fab_generate)?.hide()
        requireView().findViewById<RecyclerView>(R.id.rv_statistic).setPadding(0, 0, 0, 0)
        AnalyticsHelper.setScreenName(activity, "Statistics Pin")
    }

    /**
     * Clears the selection and adds 64dp of bottom padding to the list; the floating button is
     * left as it is, and its click listener shows the generate label.
     */
    fun enterGenerateMode() {
        viewMode = MODE_GENERATE_WS
        adapter?.resetSelection()
        adapter?.setMode(viewMode)

        requireView().findViewById<RecyclerView>(R.id.rv_statistic).setPadding(0, 0, 0, ToolbarHelper.dpToPx(context, 64))
        AnalyticsHelper.setScreenName(activity, "Statistics Generate WS")
    }

    /**
     * Asks for confirmation to unpin the topic, then unpins it at the given position.
     */
    override fun onConceptClick(groupId: Int, topicId: String, topicName: String) {
        confirmDialog = DialogFactory.showConfirmation(context,
            "",
            String.format(getString(R.string.dialog_message_unpin_topic_confirmation), topicName),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                unpinTopic(groupId, topicId)
            },
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        )
    }

    /**
     * Rewrites one cached list: every topic whose id equals topicId ignoring case gets topicDate
     * as its due date when pinned, or null when unpinned. Any sort id other than weakest or
     * strongest means the default list. With no list cached for the sort, this throws
     * NullPointerException.
     */
    fun updatePinState(sort: Int, isPinned: Boolean, topicId: String, topicDate: String) {
        val profileId = profile?.userId ?: ""
        val json = when (sort) {
            R.id.rb_weakest -> {
                ContentPrefs.getWeakestStatistics(context, profileId, SessionUtils.getSubjectId(context), SessionUtils.getStudentId(context))
            }
            R.id.rb_strongest -> {
                ContentPrefs.getStrongestStatistics(context, profileId, SessionUtils.getSubjectId(context), SessionUtils.getStudentId(context))
            }
            else -> {
                ContentPrefs.getDefaultStatistics(context, profileId, SessionUtils.getSubjectId(context), SessionUtils.getStudentId(context))
            }
        } ?: throw NullPointerException()
        val gson = Gson()
        val groups = gson.fromJson<ArrayList<TopicData>>(json,
            object : TypeToken<ArrayList<TopicData>>() {

            }.type)
        for (rtd in groups) {
            if (rtd.topicId.equals(topicId, true)) {
                if (isPinned) rtd.topicDueDate = topicDate else rtd.topicDueDate = null
            }
        }
        // Saves back to the same slot it read from, so each sort's list stays in its own order.
        when (sort) {
            R.id.rb_weakest -> {
                ContentPrefs.saveWeakestStatistics(context, profileId, SessionUtils.getSubjectId(context), SessionUtils.getStudentId(context), gson.toJson(groups))
            }
            R.id.rb_strongest -> {
                ContentPrefs.saveStrongestStatistics(context, profileId, SessionUtils.getSubjectId(context), SessionUtils.getStudentId(context), gson.toJson(groups))
            }
            else -> {
                ContentPrefs.saveDefaultStatistics(context, profileId, SessionUtils.getSubjectId(context), SessionUtils.getStudentId(context), gson.toJson(groups))
            }
        }
    }

    /**
     * Replaces groups with the cached list for the sort, then moves pinned topics (those with a
     * due date) to the top. It throws NullPointerException when nothing is cached for that sort;
     * the offline branch of fetchStatistics catches and logs this.
     */
    fun loadGroups(sort: Int) {
        val profileId = profile?.userId ?: ""
        groups = ArrayList()
        val topics = Gson()
        val json = when (sort) {
            R.id.rb_strongest -> {
                ContentPrefs.getStrongestStatistics(context, profileId, SessionUtils.getSubjectId(context), SessionUtils.getStudentId(context))
            }
            R.id.rb_weakest -> {
                ContentPrefs.getWeakestStatistics(context, profileId, SessionUtils.getSubjectId(context), SessionUtils.getStudentId(context))
            }
            else -> {
                ContentPrefs.getDefaultStatistics(context, profileId, SessionUtils.getSubjectId(context), SessionUtils.getStudentId(context))
            }
        } ?: throw NullPointerException()
        groups = topics.fromJson<ArrayList<TopicData>>(json,
            object : TypeToken<ArrayList<TopicData>>() {

            }.type)
        if (groups != null) {
            // Pinned topics are taken out, sorted and put back at the top of the list
            val pinnedTopics = ArrayList<TopicData>()
            // The iterator's remove() lets pinned topics be taken out during the walk; the
            // unpinned topics keep their cached order.
            with(groups!!.iterator()) {
                while (hasNext()) {
                    val item = next()
                    if (!StringChecks.isBlank(item.topicDueDate)) {
                        pinnedTopics.add(item)
                        remove()
                    }
                }
            }

            // Weakest orders pinned topics by ascending topicScore, strongest by descending
            // topicScore, and default by due date, soonest first. Any other id leaves them in
            // cached order.
            when (sort) {
                R.id.rb_weakest -> {
                    Collections.sort(pinnedTopics, RankAscComparator())
                }
                R.id.rb_strongest -> {
                    Collections.sort(pinnedTopics, RankDescComparator())
                }
                R.id.rb_default -> {
                    Collections.sort(pinnedTopics, DateOrderComparator())
                }
            }

            // Reversing and then inserting each one at index 0 puts the sorted order back at the
            // top: sorted A, B, C becomes C, B, A, and three inserts at 0 give A, B, C followed by
            // the unpinned topics.
            Collections.reverse(pinnedTopics)
            for (rtd in pinnedTopics) {
                groups!!.add(0, rtd)
            }
        }
    }


    /**
     * Hides the content and any retry or empty view and disables the three sort buttons, so that
     * the sort cannot change while data loads; the shimmer runs until updateContent stops it.
     */
    fun showSkeleton() {
        progressHelper?.dismiss()
        emptyStateHelper?.hideRetry()
        emptyMessageHelper?.hide()
        view?.findViewById<LinearLayout>(R.id.rl_container)?.visibility = View.GONE
        view?.findViewById<FloatingActionButton>(R.id.fab_generate)?.visibility = View.GONE
        view?.findViewById<RadioButton>(R.id.rb_default)?.isEnabled = false
        view?.findViewById<RadioButton>(R.id.rb_strongest)?.isEnabled = false
        view?.findViewById<RadioButton>(R.id.rb_weakest)?.isEnabled = false
        view?.findViewById<FrameLayout>(R.id.skeleton_statistic)?.visibility =
            View.VISIBLE
        view?.findViewById<ShimmerFrameLayout>(R.id.skeleton_statistic_shimmer)?.startShimmer()
    }

    /**
     * Looks up subscription rows by subject id and the session's student id used as the user id.
     * Only the first row counts: status 1 means subscribed, anything else or no row means not
     * subscribed.
     */
    fun loadSubscription() {
        val db = (requireActivity().application as App).daoSession.subscriptionEntityDao
        val userId = SessionUtils.getStudentId(context)
        val subjectId = SessionUtils.getSubjectId(context)
        val querySub = db.queryBuilder()
        querySub.where(SubscriptionEntityDao.Properties.SubjectId.eq(subjectId), SubscriptionEntityDao.Properties.UserId.eq(userId))
        val resultSub = querySub.list()
        hasSubscription = if (resultSub != null && resultSub.isNotEmpty()) {

            resultSub[0].status == 1
        } else {
            null
        }
        if (hasSubscription == null) {
            hasSubscription = false
        }
    }

    fun updateContent() {
        // The skeleton is hidden in a coroutine on the main dispatcher, so this happens after the
        // current call returns, while the content below is set at once.
        coroutineScope.launch {
            view?.findViewById<ShimmerFrameLayout>(R.id.skeleton_statistic_shimmer)?.stopShimmer()
            view?.findViewById<FrameLayout>(R.id.skeleton_statistic)?.visibility = View.GONE
        }
        view?.findViewById<LinearLayout>(R.id.rl_container)?.visibility = View.VISIBLE
        view?.findViewById<FloatingActionButton>(R.id.fab_generate)?.isEnabled = true
        view?.findViewById<RadioButton>(R.id.rb_default)?.isEnabled = true
        view?.findViewById<RadioButton>(R.id.rb_strongest)?.isEnabled = true
        view?.findViewById<RadioButton>(R.id.rb_weakest)?.isEnabled = true

        val storedSub = hasSubscription
        if (storedSub == null) {
            requireView().findViewById<LinearLayout>(R.id.rl_container).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.subscribe_limitation_container).visibility = View.GONE
        } else {
            // The list is shown for the default sort, or for any sort when subscribed; otherwise
            // the upgrade view replaces it.
            if (sortOption == R.id.rb_default || storedSub == true) {
                if (groups != null && groups!!.isNotEmpty()) {

                    if (groups != null) {
                        emptyMessageHelper?.hide()
                        requireView().findViewById<RecyclerView>(R.id.rv_statistic).visibility = View.VISIBLE

                        val layoutManager = LinearLayoutManager(activity)
                        requireView().findViewById<RecyclerView>(R.id.rv_statistic).layoutManager = layoutManager
                        requireView().findViewById<RecyclerView>(R.id.rv_statistic).setHasFixedSize(true)
                        // A new adapter is built over the groups list itself, so a later
                        // loadGroups call replaces groups instead of changing what this adapter
                        // shows.
                        adapter = TopicAdapter(
                            requireView().findViewById<RecyclerView>(R.id.rv_statistic).context,
                            groups!!,
                            this,
                            this,
                            this,
                            this,
                            this
                        )
                        requireView().findViewById<RecyclerView>(R.id.rv_statistic).adapter = adapter

                        // The mode is restored so that a rebuild during pin or generate mode keeps
                        // that mode.
                        adapter?.setMode(viewMode)
                        if (!StringChecks.isBlank(selectedTopicId)) {
                            // Counts rows up to the first topic whose id equals selectedTopicId.
                            // When none matches, selectedIndex ends at groups.size, and no view
                            // holder exists there to click.
                            val GroupIterator = groups!!.iterator()

                            var selectedIndex: Int = 0
                            while (GroupIterator.hasNext()) {
                                val rtd = GroupIterator.next()

                                if (rtd.topicId == selectedTopicId) {
                                    break
                                }
                                selectedIndex++
                            }
                            val seletctRLayoutManager =
                                requireView().findViewById<RecyclerView>(R.id.rv_statistic).layoutManager as LinearLayoutManager
                            // Scrolls the target row to the top of the list.
                            seletctRLayoutManager.scrollToPositionWithOffset(selectedIndex, 0)
                            coroutineScope.launch() {

                                // Waits 100ms so the scrolled row has a view holder; the click
                                // then goes to that row as if the user had tapped it.
                                delay(100)
                                if (requireView().findViewById<RecyclerView>(R.id.rv_statistic)
                                        .findViewHolderForAdapterPosition(selectedIndex) != null
                                ) {
                                    val selectedView =
                                        requireView().findViewById<RecyclerView>(R.id.rv_statistic)
                                            .findViewHolderForAdapterPosition(selectedIndex)
                                    selectedView!!.itemView.performClick()

                                    val prefsContext = context
                                    val download_statistic: Boolean = if (prefsContext != null) {
                                        prefsContext.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE)!!
                                            .getBoolean(DOWNLOAD_STATISTIC, false)
                                    } else {
                                        false
                                    }
                                    // Once statistics have been downloaded, the selection is
                                    // blanked in the field and in the arguments, so later
                                    // updateContent calls do not scroll and click again.
                                    if (download_statistic) {
                                        selectedTopicId = ""
                                        val args = Bundle()
                                        args.putString(ARG_PARAM_TOPIC_ID, selectedTopicId)
                                        arguments = args
                                    }
                                }
                            }
                        }
                    }
                } else if (NetworkChecker.isNetworkAvailable(activity, false)) {
                    requireView().findViewById<RecyclerView>(R.id.rv_statistic).visibility = View.GONE
                    if (emptyMessageHelper == null) {
                        requireView().findViewById<ViewStub>(R.id.stub_empty_message).inflate()
                        emptyMessageHelper = EmptyStateView(
                            context,
                            requireView().findViewById<CoordinatorLayout>(R.id.root),
                            getString(R.string.empty_statistics_message),
                            getString(R.string.empty_statistics_detail)
                        )
                    }
                    emptyMessageHelper?.show()
                }
                // While the generate label is shown, the floating button stays hidden, so both
                // never show together.
                if (requireView().findViewById<TextView>(R.id.tv_generate_ws).visibility == View.VISIBLE) {
                    requireView().findViewById<FloatingActionButton>(R.id.fab_generate).hide()
                } else {
                    requireView().findViewById<FloatingActionButton>(R.id.fab_generate).show()
                    requireView().findViewById<LinearLayout>(R.id.rl_container).visibility = View.VISIBLE
                }
                requireView().findViewById<NestedScrollView>(R.id.subscribe_limitation_container).visibility = View.GONE
            } else {
                // Leaves any pin or generate mode with an empty label, then shows the upgrade
                // fragment. The check on the container avoids adding a second upgrade fragment on
                // repeat calls.
                handleActionDismiss("")
                (context as? MainActivity)?.updateActionBarForMenu(R.id.menu_statistic)
                if ( childFragmentManager.findFragmentById(R.id.subscribe_limitation) !is UpgradePremiumSubscriptionFragment ) {
                    val transaction = childFragmentManager.beginTransaction()
                    transaction.replace(R.id.subscribe_limitation, UpgradePremiumSubscriptionFragment.newInstance(), null)
                    transaction.commit()
                }
                requireView().findViewById<FloatingActionButton>(R.id.fab_generate).hide()
                requireView().findViewById<LinearLayout>(R.id.rl_container).visibility = View.GONE
                requireView().findViewById<NestedScrollView>(R.id.subscribe_limitation_container).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The score bucket only labels the analytics event: 75 gives "75 & Above", 60 gives "50 &
     * Above" and 10 gives "Below 25". A blank sample shows a notice; otherwise the sample value
     * and the concept name go to the sample question screen.
     */
    override fun onStatisticClick(topicPosition: Int, conceptItem: Concept) {
        var logData = when {
            conceptItem.conceptScore >= 75 -> "75 & Above"
            conceptItem.conceptScore >= 50 -> "50 & Above"
            conceptItem.conceptScore >= 25 -> "25 & Above"
            else -> "Below 25"
        }
        AnalyticsHelper.logEvent(
            activity,
            "Statistics",
            "View Sample Qn",
            logData,
            1
        )
        if (StringChecks.isBlank(conceptItem.conceptSample)) {
            sampleDialog = DialogFactory.showDialog(context,
                "",
                getString(R.string.empty_sample_question_message),
                getString(R.string.action_ok),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                true
            )
        } else {
            val intent = Intent(activity, KotlinQuestionSampleActivity::class.java)
            intent.putExtra(ARG_PART_ID, conceptItem.conceptSample)
            intent.putExtra(ARG_CONCEPT_NAME, conceptItem.conceptName)
            startActivity(intent)
        }
    }


    /**
     * Only logs the sort choice; an unknown id logs nothing.
     */
    fun onSortChanged(sort: Int) {
        val app = requireActivity().application as App
        when (sort) {
            R.id.rb_default -> AnalyticsHelper.logEvent(activity, "Statistics", "Sort", "Default", 1)
            R.id.rb_strongest -> AnalyticsHelper.logEvent(activity, "Statistics", "Sort", "Strongest", 1)
            R.id.rb_weakest -> AnalyticsHelper.logEvent(activity, "Statistics", "Sort", "Weakest", 1)
        }
    }

    /**
     * The label text chooses the path: the genie label asks to confirm a genie worksheet, and any
     * other label builds a revision request from the selected topics.
     */
    private fun onGenerateWorksheetClick() {
        if (requireView().findViewById<TextView>(R.id.tv_generate_ws).text.toString().equals(getString(R.string.worksheet_generate_genie), ignoreCase = true)) {

            confirmDialog = DialogFactory.showConfirmation(context, "", getString(R.string.worksheet_genie_generate_confirmation),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    generateGenie()
                },
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        } else {
            // Selected adapter positions are mapped back to TopicData; entries that are not
            // TopicData are dropped.
            val selectedItems = adapter?.let {
                it.selectedPositions.mapNotNull { pos -> it.groups[pos] as? TopicData }
            } ?: listOf()
            // Each id gets a trailing comma, so topics a, b and c give "a,b,c,", and an empty
            // selection leaves the string blank.
            var combinedIds = ""
            for (rtd in selectedItems) {
                combinedIds += "${rtd.topicId},"
            }
            if (!StringChecks.isBlank(combinedIds)) {
                // The name shown is the first topic's name: three selections add " (+2" and the
                // lowercased plural label, two add " (+1" and the singular label, and one adds
                // nothing.
                var topicName = selectedItems[0].topicName
                if (selectedItems.size > 2) {
                    topicName += " (+${selectedItems.size - 1} ${getString(R.string.revision_topic_label_plural).toLowerCase()})"
                } else if (selectedItems.size > 1) {
                    topicName += " (+1 ${getString(R.string.revision_topic_label_singular).toLowerCase()})"
                }

                confirmDialog = DialogFactory.showConfirmation(context, "", getString(R.string.worksheet_generate_confirmation_topic, topicName),
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        generateRevision(combinedIds)
                    },
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            } else {
                // Shown when no topic is selected.
                errorDialog = DialogFactory.showDialog(context, "", getString(R.string.worksheet_select_topics_must), getString(R.string.action_dismiss),
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, true)
            }
        }
    }

    /**
     * Sends nothing when the network check fails. The ceiling of the days from now to the due date
     * picks the week-range label for analytics. The request runs on the computation scheduler, and
     * PinTopicCallback receives the result on the main thread together with the topic, date and
     * list position.
     */
    private fun pinTopic(position: Int, topicId: String, dueDate: String) {
        val profileToken = profile?.userUid ?: ""
        if (NetworkChecker.isNetworkAvailable(activity, true)) {
            val dateTime = Math.ceil(DateUtils.getDaysBetween(Date(), DateUtils.parseLocalizedDate(context, dueDate, "yyyy-MM-dd")!!).toDouble()).toInt()
            AnalyticsHelper.logEvent(activity, "Statistics", "Pin Topic", AnalyticsHelper.weekRangeLabel(dateTime), 1)
            // The user property is set only for the first pin after the picker opened, and
            // resetting the field keeps it from being set twice.
            if (pinRequestTime != 0L) {
                DateUtils.getUtcMillis()
                AnalyticsHelper.setUserProperty(
                    requireActivity().application,
                    "Statistics",
                    "Pin",
                    "New"
                )
                pinRequestTime = 0L
            }
            val startDate = DateUtils.getUtcMillis()
            progressHelper?.show()
            val service = ApiClientHolder.getApiService().create(AppApi::class.java)
            disposables?.add(
                service.pinTopic(App.getApiKey(), profileToken, SessionUtils.getSubjectId(context), SessionUtils.getStudentId(context), topicId, dueDate)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(PinTopicCallback(this, startDate, topicId, dueDate, position))
            )
        }
    }

    /**
     * Same flow as pinTopic without a date; UnpinTopicCallback receives the topic id and position.
     */
    private fun unpinTopic(position: Int, topicId: String) {
        val profileToken = profile?.userUid ?: ""
        if (NetworkChecker.isNetworkAvailable(activity, true)) {
            AnalyticsHelper.logEvent(activity, "Statistics", "Pin Topic", "Unpin", 1)
            progressHelper?.show()
            val service = ApiClientHolder.getApiService().create(AppApi::class.java)
            disposables?.add(
                service.unpinTopic(App.getApiKey(), profileToken, SessionUtils.getSubjectId(context), SessionUtils.getStudentId(context), topicId)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(UnpinTopicCallback(this, topicId, position))
            )
        }
    }

    /**
     * Each sort keeps its own cached copy, so all three are updated before the current sort is
     * reloaded and shown; a MainActivity host is also asked to refresh its pinned topics.
     */
    internal fun applyPinStateToAll(isPinned: Boolean, topicId: String, topicDate: String) {
        updatePinState(R.id.rb_default, isPinned, topicId, topicDate)
        updatePinState(R.id.rb_weakest, isPinned, topicId, topicDate)
        updatePinState(R.id.rb_strongest, isPinned, topicId, topicDate)
        loadGroups(sortOption)
        updateContent()
        if (activity is MainActivity) {
            (activity as MainActivity).refreshPinnedTopics()
        }
    }

    /**
     * Sends the comma-joined topic ids as a revision worksheet request. WorksheetResponseCallback
     * keeps combinedIds, so the companion's retry can send the same ids again.
     */
    private fun generateRevision(combinedIds: String) {
        val profileToken = profile?.userUid ?: ""
        if (NetworkChecker.isNetworkAvailable(activity, true)) {
            AnalyticsHelper.logEvent(activity, "Statistics", "Generate Worksheet", "Revision", 1)
            val startDate = DateUtils.getUtcMillis()
            val subjectId = SessionUtils.getSubjectId(context).toString()
            loadingHelper?.showTip(subjectId)
            val service = ApiClientHolder.getApiService().create(AppApi::class.java)
            disposables?.add(
                service.generateRevisionWs(App.getApiKey(), profileToken, SessionUtils.getStudentId(context), SessionUtils.getSubjectId(context), combinedIds, "", false, null, false)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(WorksheetResponseCallback(this, startDate, combinedIds))
            )
        }
    }

    /**
     * Requests a genie worksheet for the current student and subject, with the tip showing while
     * it runs.
     */
    private fun generateGenie() {
        val profileToken = profile?.userUid ?: ""
        if (NetworkChecker.isNetworkAvailable(activity, true)) {
            AnalyticsHelper.logEvent(activity, "Statistics", "Generate Worksheet", "Genie", 1)
            val startDate = DateUtils.getUtcMillis()
            val subjectId = SessionUtils.getSubjectId(context).toString()
            loadingHelper?.showTip(subjectId)
            val service = ApiClientHolder.getApiService().create(AppApi::class.java)
            disposables?.add(
                service.generateGenieWs(App.getApiKey(), profileToken, SessionUtils.getStudentId(context), SessionUtils.getSubjectId(context), null, false)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(GenerateGenieCallback(this, startDate))
            )
        }
    }


    /**
     * Holds the fragment through a WeakReference, so a queued task does not keep it alive; both
     * steps stop early once the fragment is gone or has no context.
     */
    class LoadTopicsTask(fragment: StatisticFragment) :
        AsyncTask<Void, Void, List<WorksheetEntity>?>() {

        private var fragmentRef: WeakReference<StatisticFragment>

        init {
            fragmentRef = WeakReference(fragment)
        }

        /**
         * Collects the worksheet ids from the kept response and loads the matching stored
         * worksheets for the current student. A null body or worksheet list throws, a null id
         * becomes an empty string, and no kept response returns null, which makes onPostExecute do
         * nothing.
         */
        override fun doInBackground(vararg params: Void): List<WorksheetEntity>? {
            val fragment = fragmentRef.get() ?: return null
            val context = fragment.context ?: return null
            var worksheets: List<WorksheetEntity>? = null
            val response = fragment.topicResponse
            if (response != null) {
                val data = response.body()?.data ?: throw NullPointerException()
                val items = data.worksheets
                val worksheetIds = ArrayList<String>()
                for (item in items!!) {
                    worksheetIds.add(item.worksheetId ?: "")
                }
                if (worksheetIds.size > 0) {
                    val userId = SessionUtils.getStudentId(context)
                    worksheets = fragment.topicRepository?.getWorksheets(userId, worksheetIds)
                }
            }
            return worksheets
        }

        /**
         * Shows the response's error message above a list of the stored worksheets, only when both
         * a kept response and a worksheet list exist.
         */
        override fun onPostExecute(worksheets: List<WorksheetEntity>?) {
            val fragment = fragmentRef.get() ?: return
            val context = fragment.context ?: return
            val response = fragment.topicResponse
            if (response != null && worksheets != null) {
                val message =
                    response.body()?.errorMessage ?: ""
                val displayMessage =
                    message.replace("Hold on!\\n", " ").replace("\\n", "\n").trim { it <= ' ' }

                val layoutInflater = fragment.layoutInflater
                val dialogView = layoutInflater.inflate(R.layout.dialog_message_list, null)
                val messageView = dialogView.findViewById<TextView>(R.id.tv_message)
                messageView.text = displayMessage

                val listLayout = dialogView.findViewById<LinearLayout>(R.id.ll_list)
                if (worksheets.isNotEmpty()) {
                    val profileId = SessionUtils.getStudentId(context) ?: ""
                    // At most three worksheets are listed, each opening its own worksheet. With
                    // five, three rows appear plus "And 2 more", whose listener gets the full list
                    // and the count already shown.
                    val shownCount = if (worksheets.size > 3) 3 else worksheets.size
                    for (index in 0 until shownCount) {
                        val worksheetEntity = worksheets[index]
                        val worksheet = QuestionMapper.toWorksheet(worksheetEntity)
                        val view = layoutInflater.inflate(R.layout.item_simple_1, null)
                        val title = view.findViewById<TextView>(R.id.tv_item)
                        title.text = worksheetEntity.name
                        title.setOnClickListener(OpenItemClickListener(context, worksheet, profileId))
                        listLayout.addView(view)
                    }

                    if (worksheets.size > 3) {
                        val view = layoutInflater.inflate(R.layout.item_simple_1, null)
                        val title = view.findViewById<TextView>(R.id.tv_item)
                        title.text = "And " + (worksheets.size - shownCount) + " more"
                        view.setOnClickListener(
                            TopicItemClickListener(
                                listLayout,
                                shownCount,
                                worksheets,
                                layoutInflater,
                                context,
                                profileId
                            )
                        )
                        listLayout.addView(view)
                    }
                }

                val dialog = AlertDialog.Builder(context)
                dialog.setTitle(fragment.getString(R.string.hold_on))
                dialog.setView(dialogView)
                dialog.setNegativeButton(fragment.getString(R.string.action_dismiss), DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface.dismiss() })
                val savedDialog = dialog.create()
                savedDialog.setOnShowListener(DialogShowListener(savedDialog, context))
                savedDialog.show()
                // Clearing the kept response stops a later sync from showing this dialog again.
                fragment.topicResponse = null
                super.onPostExecute(worksheets)
            }
        }
    }

    /**
     * Converts the downloaded topics into TopicData and caches three sorted copies. The topic name
     * must be non-null; name goes to topicName, score to topicScore, averageScore to topicAverage,
     * and a missing score becomes 0.
     */
    fun storeGroups(topics: List<Topic>) {
        val topicList = ArrayList<TopicData>()

        for (inputTopic in topics) {
            val topicId = inputTopic.id
            val topicMarks = inputTopic.name
            val topicExpiry = inputTopic.dueDate
            val topicCount = inputTopic.score
            val topicScore = inputTopic.averageScore
            val topicLevel = inputTopic.level
            val topicMaxLevel = inputTopic.maxLevel
            val inputConcepts = inputTopic.concepts

            val concepts = ArrayList<Concept>()
            if (inputConcepts != null) {
                for (tc in inputConcepts) {
                    val concept = Concept()
                    concept.conceptId = tc.id
                    concept.conceptName = tc.name
                    concept.conceptSample = tc.sample
                    // Concept scores are truncated: 74.9 becomes 74, which onStatisticClick
                    // buckets as "50 & Above".
                    concept.conceptScore = tc.score.toInt()
                    concepts.add(concept)
                }
            }

            val gcd = TopicData("" + topicMarks!!, concepts)
            gcd.topicId = topicId
            gcd.topicDueDate = topicExpiry
            gcd.topicScore = (topicCount ?: 0f).toInt()
            gcd.topicAverage = (topicScore ?: 0f).toInt()
            gcd.topicLevel = topicLevel
            gcd.topicMaxLevel = topicMaxLevel
            topicList.add(gcd)
        }

        // Nothing is stored without a profile user id, because that id is part of the cache key.
        val profileId = profile?.userId ?: ""
        if (!StringChecks.isBlank(profileId)) {
            // Each sort order is stored separately
            for (tod in topicList) {
                if (tod.concepts != null) {
                    Collections.sort(tod.concepts, ConceptNameComparator())
                }
            }
            // The same list is re-sorted three times and serialized after each sort. Default
            // orders topics with TopicRankComparator and concepts by name, strongest orders both
            // by descending score, and weakest orders concepts ascending and topics with
            // SortOrderComparator.
            Collections.sort(topicList, TopicRankComparator())
            var json = Gson().toJson(topicList)
            ContentPrefs.saveDefaultStatistics(context, profileId, SessionUtils.getSubjectId(context), SessionUtils.getStudentId(context), json)
            for (tod in topicList) {
                if (tod.concepts != null) {
                    Collections.sort(tod.concepts, ConceptScoreDescComparator())
                }
            }
            Collections.sort(topicList, RankDescComparator())
            json = Gson().toJson(topicList)
            ContentPrefs.saveStrongestStatistics(context, profileId, SessionUtils.getSubjectId(context), SessionUtils.getStudentId(context), json)
            for (tod in topicList) {
                if (tod.concepts != null) {
                    Collections.sort(tod.concepts, ConceptScoreAscComparator())
                }
            }
            Collections.sort(topicList, SortOrderComparator())
            json = Gson().toJson(topicList)
            ContentPrefs.saveWeakestStatistics(context, profileId, SessionUtils.getSubjectId(context), SessionUtils.getStudentId(context), json)
        }
    }

    /**
     * Offline, it stops the refresh spinner and shows the cached list for the current sort; if
     * that throws, the error is logged and the method goes on to the request below. A request is
     * sent only with both a student and a subject id, and only after disposables exists.
     */
    fun fetchStatistics() {
        val profileToken = profile?.userUid ?: ""
        if (!NetworkChecker.isNetworkAvailable(context, false)) {
            try {
                view?.findViewById<SwipeRefreshLayout>(R.id.srl_statistic)?.isRefreshing = false
                loadGroups(sortOption)
                updateContent()
                return
            } catch (e: Exception) {
                Timber.e("Error: ${e.message}")
            }

        }
        if (StringChecks.isBlank(SessionUtils.getStudentId(context)) || StringChecks.isBlank(SessionUtils.getSubjectId(context))) {
            return
        }
        val userId = SessionUtils.getStudentId(context)
        val subjectId = SessionUtils.getSubjectId(context)

        val startTime = DateUtils.getUtcMillis()
        val service = ApiClientHolder.getApiService().create(AppApi::class.java)
        if (disposables != null) {
            disposables?.add(
                service.getStatistics(App.getApiKey(), profileToken, subjectId, userId)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<Response<ScoreListResponse>>() {
                        // On an error response, the checked code sets pass to false and notifies
                        // parentListener; any other error shows the retry view. On success, the
                        // entries are stored, the current sort is reloaded and shown, and the
                        // download flag is set. Any exception is logged and shown.
                        override fun onSuccess(response: Response<ScoreListResponse>) {
                            try {
                                view?.findViewById<SwipeRefreshLayout>(R.id.srl_statistic)?.isRefreshing = false
                                StringChecks.checkResponse(response)
                                val scoreResponse = response.body()
                                if (scoreResponse!!.isError) {
                                    var pass = true
                                    if (scoreResponse.errorCode == "300-05") {
                                        pass = false
                                        parentListener?.onDismiss()
                                    } else {
                                        if (emptyStateHelper == null) {
                                            initEmptyView()
                                        }
                                        emptyStateHelper?.showRetry()
                                    }
                                    ErrorReporter.handleResponseError(
                                        context,
                                        "Download Statistics",
                                        response,
                                        scoreResponse,
                                        pass
                                    )
                                } else {
                                    val finishTime = DateUtils.getUtcMillis()
                                    AnalyticsHelper.setUserProperty(
                                        activity!!.application,
                                        "API Loading",
                                        "Statistics",
                                        "Get Statistics"
                                    )
                                    val entries = scoreResponse.entries
                                    if (entries != null) {
                                        storeGroups(entries)
                                    }
                                    loadGroups(sortOption)
                                    updateContent()
                                    ContentPrefs.setDownloadStatistic(context, true)
                                }
                            } catch (e: Exception) {
                                ErrorReporter.logAndShowError(context, e.message, true)
                            }

                        }

                        // A failed call reports the failure, stops the spinner and shows the retry
                        // view, creating it the first time.
                        override fun onError(e: Throwable) {
                            ErrorReporter.handleCallFailure(context, "Download Statistics", null, e, false)
                            view?.findViewById<SwipeRefreshLayout>(R.id.srl_statistic)?.isRefreshing = false
                            if (emptyStateHelper == null) {
                                initEmptyView()
                            }
                            emptyStateHelper?.showRetry()
                        }
                    })
            )
        }
    }

    /**
     * Inflates the loading stub, which only works once per view; callers check emptyStateHelper
     * for null first. The retry listener receives this fragment.
     */
    private fun initEmptyView() {
        requireView().findViewById<ViewStub>(R.id.stub_loading).inflate()
        emptyStateHelper =
            RetryView(context, requireView().findViewById<CoordinatorLayout>(R.id.root))
        emptyStateHelper?.setRetryListener(StatisticRefreshClickListener(this@StatisticFragment))
    }

    /**
     * Holds the mode values and argument keys, plus entry points through which the callback and
     * listener classes reach this fragment's members.
     */
    companion object {

        // Display modes of the topic adapter
        private const val MODE_VIEW = 0
        private const val MODE_PIN_TOPIC = 1
        private const val MODE_GENERATE_WS = 2

        /**
         * Preference file and key read for the download flag in onActivityCreated and
         * updateContent.
         */
        private const val PREFERENCE_KEY = "com.belritec.parent.preferences_content_key"
        private const val DOWNLOAD_STATISTIC = "download_statistic"

        /**
         * Argument and extra keys: the topic id for this fragment, and the concept sample value
         * and concept name for the sample question screen.
         */
        private const val ARG_PARAM_TOPIC_ID = "param_topic_id"
        private const val ARG_PART_ID = "param_part_id"
        private const val ARG_CONCEPT_NAME = "param_concept_name"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param selectedTopicId Id of the initial selected item in the list
         * @return A new instance of fragment StatisticFragment.
         */
        fun reload(fragment: StatisticFragment) = fragment.refresh()

        /**
         * Same as reload: a full refresh that re-reads the subscription and downloads again.
         */
        fun refreshFromFragment(fragment: StatisticFragment) = fragment.refresh()

        /**
         * A null date becomes an empty string before it is written to all three cached lists.
         */
        fun updatePinState(fragment: StatisticFragment, isPinned: Boolean, topicId: String, topicDate: String?) =
            fragment.applyPinStateToAll(isPinned, topicId, topicDate ?: "")

        fun pinTopic(fragment: StatisticFragment, position: Int, topicId: String, dueDate: String) =
            fragment.pinTopic(position, topicId, dueDate)

        fun unpinTopic(fragment: StatisticFragment, position: Int, topicId: String) = fragment.unpinTopic(position, topicId)

        /**
         * Exposes the fragment's main-thread scope, which is cancelled in onDestroy.
         */
        fun getCoroutineScope(fragment: StatisticFragment) = fragment.coroutineScope

        fun getListener(fragment: StatisticFragment) = fragment.listener

        /** Keeps the refusal (its pending worksheets) and syncs them; LoadTopicsTask then lists them. */
        @Suppress("UNCHECKED_CAST")
        fun handleResponse(fragment: StatisticFragment, response: Response<*>) {
            // Keeps the response for LoadTopicsTask before the sync starts, because the sync's
            // callbacks start that task.
            fragment.topicResponse = response as Response<KotlinWorksheetGeneratedResponse>
            fragment.syncWorksheets()
        }

        /**
         * Sends the same comma-joined topic ids again as a new revision request.
         */
        fun retry(fragment: StatisticFragment, combinedIds: String) = fragment.generateRevision(combinedIds)

        /**
         * Runs the generate click again, so the current label and selection decide which request
         * is sent.
         */
        fun onGenerateRetry(fragment: StatisticFragment) = fragment.onGenerateWorksheetClick()

        @JvmStatic
        fun newInstance(selectedTopicId: String): StatisticFragment {
            val fragment = StatisticFragment()
            val args = Bundle()
            args.putString(ARG_PARAM_TOPIC_ID, selectedTopicId)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Every host activity must implement this, or onAttach throws.
     */
    interface InteractionListener {
        fun onRefreshRequested()
    }

    /**
     * Orders topics by the rank that LevelHelper's map gives for topicMaxLevel, higher rank first,
     * so rank 3 comes before rank 1. Unknown ranks go last, and equal ranks fall back to topic
     * name ignoring case, with null names last.
     */
    inner internal class TopicRankComparator : Comparator<TopicData> {
        override fun compare(one: TopicData?, two: TopicData?): Int {
            if (one == null) return 1
            if (two != null) {
                val score1 = LevelHelper.getLevelRanks()[one.topicMaxLevel]
                val score2 = LevelHelper.getLevelRanks()[two.topicMaxLevel]
                if (score1 == null) return if (score2 == null) 0 else 1
                if (score2 == null) return -1
                if (score1 > score2) return -1
                if (score1 <= score2) {
                    if (score2 > score1) return 1
                    if (one.topicName == null) return 1
                    return if (two.topicName != null) {
                        one.topicName!!.compareTo(two.topicName!!, ignoreCase = true)
                    } else {
                        -1
                    }
                }
            }
            // Reached when the second topic is null, which places the first one ahead of it.
            return -1
        }
    }

    /**
     * Earliest due date first; blank due dates sort after all dated topics and are equal to each
     * other.
     */
    inner internal class DateOrderComparator : Comparator<TopicData> {
        override fun compare(one: TopicData, two: TopicData): Int {
            val date1 = if (StringChecks.isBlank(one.topicDueDate))
                null
            else
                DateUtils.parseLocalizedDate(context, one.topicDueDate, "yyyy-MM-dd")
            val date2 = if (StringChecks.isBlank(two.topicDueDate))
                null
            else
                DateUtils.parseLocalizedDate(context, two.topicDueDate, "yyyy-MM-dd")
            if (date1 == null && date2 == null) return 0
            return if (date1 == null) {
                1
            } else {
                if (date2 == null) -1 else date1.compareTo(date2)
            }
        }
    }

    /**
     * Higher topicScore first.
     */
    inner internal class RankDescComparator : Comparator<TopicData> {
        override fun compare(one: TopicData, two: TopicData): Int {
            return two.topicScore.compareTo(one.topicScore)
        }
    }

    /**
     * Lower topicScore first.
     */
    inner internal class RankAscComparator : Comparator<TopicData> {
        override fun compare(one: TopicData, two: TopicData): Int {
            return one.topicScore.compareTo(two.topicScore)
        }
    }

    /**
     * Higher conceptScore first.
     */
    inner internal class ConceptScoreDescComparator : Comparator<Concept> {
        override fun compare(one: Concept, two: Concept): Int {
            return two.conceptScore.compareTo(one.conceptScore)
        }
    }

    /**
     * Lower conceptScore first.
     */
    inner internal class ConceptScoreAscComparator : Comparator<Concept> {
        override fun compare(one: Concept, two: Concept): Int {
            return one.conceptScore.compareTo(two.conceptScore)
        }
    }

    /**
     * Concept names compare ignoring case, and a null name sorts after a non-null one.
     */
    inner internal class ConceptNameComparator : Comparator<Concept> {
        override fun compare(one: Concept, two: Concept): Int {
            return if (one.conceptName == null) 1 else if (two.conceptName != null) one.conceptName!!.compareTo(two.conceptName!!, ignoreCase = true) else -1
        }
    }

    /**
     * Ascending topicScore, so scores 0, 40 and 10 sort as 10, 40, 0.
     */
    inner internal class SortOrderComparator : Comparator<TopicData> {
        override fun compare(one: TopicData, two: TopicData): Int {
            // Topics without a score go to the end
            if (one.topicScore == 0 && two.topicScore == 0) return 0
            if (one.topicScore == 0) return 1
            return if (two.topicScore == 0) -1 else one.topicScore.compareTo(two.topicScore)
        }
    }
}
