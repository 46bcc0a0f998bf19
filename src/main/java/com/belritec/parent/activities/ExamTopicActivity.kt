/*
 * An Android screen where the user picks an exam type, a term, a school and a set of topics,
 * checks them, and sends them to the createStudyPlan endpoint. In onCreate the screen builds its
 * views and a Main-dispatcher coroutine scope. Offline, it prefills the session from subjects
 * stored in the local database; online, it fetches student subjects over RxJava and passes the
 * result to callback handler classes. Schools and topics are then loaded through requests kept in
 * one CompositeDisposable, which onDestroy clears. Topic picking goes through a separate activity
 * whose result replaces selectedTopics. The companion functions take the activity as a parameter,
 * which lets them reach its private members.
 */
package com.belritec.parent.activities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belritec.parent.R
import com.belritec.parent.components.SearchSpinner
import com.belritec.parent.config.App
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.adapter.TopicSelectAdapter
import app.api.ApiClientHolder
import app.api.AppApi
import app.data.prefs.SessionUtils
import app.data.dao.SubjectQueries
import app.ui.handlers.ExamDownloadCallback
import app.ui.handlers.ExamDownloadErrorHandler
import app.ui.handlers.ExamSchoolSelectedListener
import app.ui.handlers.ExamTopicSubmitErrorHandler
import app.ui.handlers.ExamTopicSubmitObserver
import app.model.BaseResponse
import app.model.School
import app.model.StudentSubject
import app.model.Topic
import app.work.FetchCoroutine
import app.work.LoadListCoroutine
import app.util.ErrorLogger
import app.util.NetworkChecker
import app.util.NumberParser
import app.util.StringHelper
import app.util.ToolbarHelper
import app.ui.DialogFactory
import app.ui.LoadingDialog2
import app.ui.LoadingView
import timber.log.Timber
import java.util.ArrayList
import java.util.Calendar

class ExamTopicActivity : AppCompatActivity(), TopicSelectAdapter.TopicSelectListener {
    /**
     * Request code for the topic picker, matched in onActivityResult; it stays 0 because nothing
     * in this class assigns it.
     */
    var topicRequestCode: Int = 0
    private var topicAdapter: TopicSelectAdapter? = null
    /**
     * Set only in onExamTermClicked, before the term itself is recorded, so any selectedTerm other
     * than -1 means a year has been set.
     */
    private var examYear: Int = 0
    var selectedSchool: School? = null
    /**
     * Replaced whole on each successful school load; populateSchoolSpinner then inserts a
     * placeholder at index 0.
     */
    var schools: ArrayList<School> = ArrayList()
    /**
     * Filled in the same order as schools, so a spinner position is also an index into schools.
     */
    private val schoolNames = ArrayList<String?>()
    var topics: ArrayList<Topic> = ArrayList()
    /**
     * Replaced by the picker result and shrunk by onItemDelete; submitData builds its id list from
     * it.
     */
    var selectedTopics: ArrayList<Topic> = ArrayList()
    private var disposables = CompositeDisposable()
    /**
     * -1 means no type is chosen yet; onExamTypeClicked sets 1 or 2.
     */
    private var selectedType = -1
    /**
     * -1 means no term is chosen yet; onExamTermClicked sets a value from 1 to 4.
     */
    private var selectedTerm = -1
    /**
     * Captured once per activity instance, so every month and year check in this screen reads that
     * same moment.
     */
    private var calendar: Calendar = Calendar.getInstance()
    private var subjectQueries: SubjectQueries? = null
    private var loadingView: LoadingDialog2? = null
    @JvmField var schoolLoader: LoadingView? = null
    @JvmField var topicLoader: LoadingView? = null
    /**
     * Parent job of coroutineScope; cancelling it in onDestroy also cancels every coroutine
     * launched in that scope.
     */
    private lateinit var coroutineJob: Job
    lateinit var coroutineScope: CoroutineScope
    var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_topic)

        // The job must exist before the scope is built from it, and both must exist before the
        // offline branch below launches into the scope.
        coroutineJob = Job()
        coroutineScope = CoroutineScope(Dispatchers.Main + coroutineJob)

        ToolbarHelper.setupToolbar(this, getString(R.string.title_exam_topic_add), true, false)
        findViewById<TextView>(R.id.tv_action_right).text = getString(R.string.action_save)

        // Overlay on v_root, shown while the study plan is being submitted.
        this.loadingView = LoadingDialog2(this, findViewById<View>(R.id.v_root) as ViewGroup)
        this.schoolLoader = LoadingView(this, findViewById<RelativeLayout>(R.id.rl_school), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, R.color.accent_secondary)
        // A failed load can be retried from the loader itself, which re-runs the whole request.
        schoolLoader?.setOnRetryListener { loadSchools() }
        this.topicLoader = LoadingView(this, findViewById<FrameLayout>(R.id.layout_topic), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, R.color.accent_secondary)
        topicLoader?.setOnRetryListener { loadTopics() }

        this.topicAdapter = TopicSelectAdapter(this)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_topics_selected).also {
            it.layoutManager = layoutManager
            it.setHasFixedSize(true)
            it.adapter = topicAdapter
        }

        findViewById<TextView>(R.id.tv_type_ca).setOnClickListener { onExamTypeClicked(this, it) }
        findViewById<TextView>(R.id.tv_type_sa).setOnClickListener { onExamTypeClicked(this, it) }
        findViewById<TextView>(R.id.tv_time_term_1).setOnClickListener { onExamTermClicked(this, it) }
        findViewById<TextView>(R.id.tv_time_term_2).setOnClickListener { onExamTermClicked(this, it) }
        findViewById<TextView>(R.id.tv_time_term_3).setOnClickListener { onExamTermClicked(this, it) }
        findViewById<TextView>(R.id.tv_time_term_4).setOnClickListener { onExamTermClicked(this, it) }
        // The picker receives both the full topic list and the current selection; its result comes
        // back through onActivityResult.
        findViewById<TextView>(R.id.tv_select_topic).setOnClickListener {
            val intent = Intent(application, KotlinTopicsSelectActivity::class.java)
            intent.putExtra("param_topics", topics)
            intent.putExtra("param_topics_selected", selectedTopics)
            startActivityForResult(intent, topicRequestCode)
        }
        findViewById<TextView>(R.id.tv_action_right).setOnClickListener { submitExamAction(this) }

        // The cast assumes the application class is App; subjectQueries reads from its daoSession.
        val app = application as App
        subjectQueries = SubjectQueries(app.daoSession)

        // Offline path: cached subjects are read and applied on the Main dispatcher; with no
        // stored user, the user id passed is an empty string.
        if (!NetworkChecker.isNetworkAvailable(this, false)) {
            val queries = subjectQueries
            if (queries != null) {
                val userId = SessionUtils.getUser(this)?.userId ?: ""
                coroutineScope.launch {
                    prefillFromTopics(queries.findSubjectDtos(userId))
                }
            }
        } else {
            // Online path: success and failure go to the ExamDownloadCallback and
            // ExamDownloadErrorHandler classes, not to code in this class.
            disposables.add(ApiClientHolder.getApiService()
                    .create(AppApi::class.java)
                    .getStudentSubjects(App.getApiKey(), SessionUtils.getUser(this)?.userUid, true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ExamDownloadCallback(this), ExamDownloadErrorHandler(this)))
        }
        // Both loads run whichever branch was taken; each one checks the network itself and
        // returns early when offline.
        loadSchools()
        loadTopics()
    }

    /**
     * The context is wrapped with ViewPump; when newBase is null, super.attachBaseContext is not
     * called at all.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (newBase != null) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
        }
    }

    /**
     * Needs a logged-in user, because the !! below throws if SessionUtils.getUser returns null.
     * The observeOn is written before subscribeOn, but RxJava still subscribes on the io scheduler
     * and delivers results on the main thread.
     */
    fun loadSchools() {
        when {
            !NetworkChecker.isNetworkAvailable(this, true) -> return
            else -> schoolLoader?.showLoading()
        }
        disposables.add(ApiClientHolder.getApiService()
                .create(AppApi::class.java)
                .getSchoolList(App.getApiKey(), SessionUtils.getUser(this)!!.userUid, true, 0, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer { response ->
                    try {
                        // Hiding the loader first means each branch below starts from a hidden
                        // loader and only the error cases show it again.
                        schoolLoader?.hide()

                        // Anything thrown here or further down this block is caught below and ends
                        // in showError.
                        StringHelper.validateResponse(response)
                        when {
                            // If the body or its isError flag is null, the !! throws and the catch
                            // block handles it.
                            response.body()?.isError!! -> {
                                ErrorLogger.report(this, "Download School List", response, response.body() as BaseResponse, false)
                                schoolLoader?.showError()
                            }
                            else -> {
                                // The labelled this is needed because a bare this inside the
                                // lambda would not name the activity for the assignment.
                                this@ExamTopicActivity.schools = response.body()!!.data
                                populateSchoolSpinner(this)
                            }
                        }
                    } catch (ex: Exception) {
                        ErrorLogger.report(this, ex.toString(), true)
                        schoolLoader?.showError()
                    }
                }, Consumer { throwable ->
                    ErrorLogger.report(this, "Download School List", null, throwable, false)
                    // A transport failure takes the same visible path as a server error: the
                    // loader is hidden, then shows its error state.
                    schoolLoader?.hide()
                    schoolLoader?.showError()
                }))
    }

    /**
     * The topics are scoped by the subject and student ids stored in the session, so a change to
     * the session changes what is listed here.
     */
    fun loadTopics() {
        when {
            !NetworkChecker.isNetworkAvailable(this, false) -> return
            else -> topicLoader?.showLoading()
        }

        disposables.add(ApiClientHolder.getApiService()
                .create(AppApi::class.java)
                .getTopicList(App.getApiKey(), SessionUtils.getUser(this)?.userUid, SessionUtils.getSubjectId(this), SessionUtils.getStudentId(this), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    try {
                        topicLoader?.hide()

                        StringHelper.validateResponse(response)
                        when {
                            response.body()!!.isError -> {
                                ErrorLogger.report(this, "Download Topics", response, response.body() as BaseResponse, true)
                                topicLoader?.showError()
                            }
                            else -> {
                                // A null topic list becomes an empty list, so topics is never null
                                // after a successful response.
                                this@ExamTopicActivity.topics = response.body()!!.topics ?: ArrayList()
                                // The select-topic button appears only after a successful load, so
                                // the picker always receives a loaded list.
                                findViewById<TextView>(R.id.tv_select_topic).visibility = View.VISIBLE
                            }
                        }
                    } catch (ex: Exception) {
                        ErrorLogger.report(this, ex.localizedMessage, true)
                        topicLoader?.showError()
                    }
                }, Consumer { throwable ->
                    ErrorLogger.report(this, "Download Topics", null, throwable, true)
                    topicLoader?.hide()
                    topicLoader?.showError()
                }))
    }


    /**
     * Every check runs before the result is looked at, so all missing fields show their errors at
     * the same time rather than one per tap.
     */
    private fun submitData() {
        val validator = ArrayList<Boolean>()

        var topicsId = ""

        // Each id is followed by a comma, so ids 4 and 9 build "4,9," before the trim and the
        // brackets below.
        selectedTopics.forEach {
            topicsId += "${it.id},"
        }
        when {
            !StringHelper.isBlankText(topicsId) -> topicsId = "[${StringHelper.trimTrailingComma(topicsId)}]"
            else -> {
                // The error label is hidden again by updateSelectedTopicsView once at least one
                // topic is selected.
                findViewById<TextView>(R.id.tv_error_topics).visibility = View.VISIBLE
                validator += false
            }
        }

        when (selectedType) {
            -1 -> {
                findViewById<TextView>(R.id.tv_error_type).visibility = View.VISIBLE
                validator += false
            }
        }

        when (selectedTerm) {
            -1 -> {
                findViewById<TextView>(R.id.tv_error_term).visibility = View.VISIBLE
                validator += false
            }
        }

        // With a school chosen, a missing id falls back to an empty string rather than failing
        // validation.
        val schoolId = when (selectedSchool) {
            null -> {
                findViewById<TextView>(R.id.tv_error_school).visibility = View.VISIBLE
                validator += false
                ""
            }
            else -> selectedSchool?.id ?: ""
        }

        when {
            // A validation failure returns after logging, and going offline returns silently, so
            // neither case shows the loading overlay.
            validator.contains(false) -> {
                Timber.d("Can't submit data")
                return
            }
            !NetworkChecker.isNetworkAvailable(this, false) -> return
        }

        val studentId = SessionUtils.getStudentId(this)
        val subjectId = SessionUtils.getSubjectId(this)


        // The selections are copied into locals before the request is built.
        val examType = selectedType
        val term: Int = selectedTerm
        val examYear = examYear

        // Nothing in this class hides the overlay after this call; that is left to the submit
        // observer and error handler.
        loadingView?.showLoading()


        // The topic ids go to the server as the bracketed string built above, not as a list.
        disposables.add(ApiClientHolder.getApiService()
                .create(AppApi::class.java)
                .createStudyPlan(App.getApiKey(), SessionUtils.getUser(this)?.userUid, studentId, subjectId, schoolId, examType, term, examYear, topicsId, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ExamTopicSubmitObserver(this), ExamTopicSubmitErrorHandler(this)))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves like the back button.
            android.R.id.home -> {
                this.onBackPressed()
                true
            }
            else -> false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Results from other requests, and cancelled picks, are ignored.
            resultCode == Activity.RESULT_OK && requestCode == topicRequestCode -> {
                // If a result comes back without the selected-topics extra, the !! throws here.
                selectedTopics = data?.getParcelableArrayListExtra<Topic>("param_topics_selected")!!
                updateSelectedTopicsView()
            }
        }
    }

    override fun onDestroy() {
        // Clearing the disposables stops pending callbacks from touching views after the activity
        // is destroyed; the container can still be reused.
        disposables.clear()
        coroutineJob.cancel()
        // The overlay and any dialog are dismissed before super.onDestroy.
        loadingView?.dismiss()

        DialogFactory.dismiss(dialog)

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume so the term options follow the level stored in the session,
        // which may have changed while the screen was paused.
        updateTermOptions()
    }


    fun updateSelectedTopicsView() {
        when {
            selectedTopics.size > 0 -> {
                findViewById<RecyclerView>(R.id.rv_topics_selected).visibility = View.VISIBLE
                // The true flag is passed on to the adapter together with the current selection.
                topicAdapter?.setTopics(selectedTopics, true)
                findViewById<TextView>(R.id.tv_error_topics).visibility = View.GONE
                // Once topics are selected, the button label changes to ask for more topics
                // instead of the first one.
                findViewById<TextView>(R.id.tv_select_topic).text = getString(R.string.action_add_more_topics)
            }
            else -> {
                findViewById<RecyclerView>(R.id.rv_topics_selected).visibility = View.GONE
                findViewById<TextView>(R.id.tv_select_topic).text = getString(R.string.action_select_topic_tested)
            }
        }
    }

    /**
     * Levels of 6 and above get three terms, and the third one is labelled as the final term. The
     * month only ever disables options and never enables them again. For example, April (MONTH 3)
     * disables term 1; October (MONTH 9) at level 4 disables terms 1 to 3, while at level 6 the
     * final term stays available.
     */
    private fun updateTermOptions() {
        val level = NumberParser.parseInt(SessionUtils.getSelectedLevelId(this))
        Timber.d("Selected student level: $level")

        when {
            level >= 6 -> {
                findViewById<TextView>(R.id.tv_time_term_4).visibility = View.GONE
                findViewById<TextView>(R.id.tv_time_term_3).text = getString(R.string.title_final_term)
            }
        }

        // Calendar.MONTH is zero-based; December to February leave every term enabled
        when (calendar.get(Calendar.MONTH)) {
            in 2..4 -> {
                findViewById<TextView>(R.id.tv_time_term_1).isEnabled = false
            }
            in 5..7 -> {
                findViewById<TextView>(R.id.tv_time_term_1).isEnabled = false
                findViewById<TextView>(R.id.tv_time_term_2).isEnabled = false
            }
            in 8..10 -> {
                findViewById<TextView>(R.id.tv_time_term_1).isEnabled = false
                findViewById<TextView>(R.id.tv_time_term_2).isEnabled = false
                if (level < 6) {
                    findViewById<TextView>(R.id.tv_time_term_3).isEnabled = false
                }
            }
        }
    }

    /**
     * The position comes from the adapter, whose list is selectedTopics, so the two stay in step
     * as long as setTopics is called after each change.
     */
    override fun onItemDelete(position: Int) {
        selectedTopics.removeAt(position)
        updateSelectedTopicsView()
    }

    /**
     * Clicking a topic does nothing; only deleting one does.
     */
    override fun onItemClick(position: Int) = Unit

    override fun onPause() {
        super.onPause()
        // The school spinner's dialog is closed on both pause and stop so it does not stay open
        // over a screen that is leaving.
        findViewById<SearchSpinner>(R.id.sp_school).dismissDialog()
    }

    override fun onStop() {
        findViewById<SearchSpinner>(R.id.sp_school).dismissDialog()
        super.onStop()
    }

    companion object {

        /**
         * Gives code outside this class access to the private loading overlay.
         */
        fun getLoadingView(activity: ExamTopicActivity): LoadingDialog2? {
            return activity.loadingView
        }

        fun submitExamAction(activity: ExamTopicActivity) {
            activity.submitData()
        }

        /**
         * Passes subject lists loaded elsewhere into the private prefill logic.
         */
        fun onTopicsLoaded(activity: ExamTopicActivity, topics: List<StudentSubject>) {
            activity.prefillFromTopics(topics)
        }

        /**
         * Any view that is not tv_type_ca counts as the second type, so only these two views
         * should be wired to this handler. Picking the first type sets 1 and the second sets 2,
         * and each choice swaps the highlight between the two views.
         */
        fun onExamTypeClicked(activity: ExamTopicActivity, view: View) {
            activity.findViewById<TextView>(R.id.tv_error_type).visibility = View.GONE
            when (view.id) {
                activity.findViewById<TextView>(R.id.tv_type_ca).id -> {
                    activity.findViewById<TextView>(R.id.tv_type_ca).setBackgroundResource(R.drawable.bg_exam_item_blue)
                    activity.findViewById<TextView>(R.id.tv_type_ca).setTextColor(ContextCompat.getColor(activity, R.color.white))
                    activity.findViewById<TextView>(R.id.tv_type_sa).setBackgroundResource(R.drawable.bg_exam_item)
                    activity.findViewById<TextView>(R.id.tv_type_sa).setTextColor(ContextCompat.getColor(activity, R.color.text_secondary))
                    activity.selectedType = 1
                }
                else -> {
                    activity.findViewById<TextView>(R.id.tv_type_sa).setBackgroundResource(R.drawable.bg_exam_item_blue)
                    activity.findViewById<TextView>(R.id.tv_type_sa).setTextColor(ContextCompat.getColor(activity, R.color.white))
                    activity.findViewById<TextView>(R.id.tv_type_ca).setBackgroundResource(R.drawable.bg_exam_item)
                    activity.findViewById<TextView>(R.id.tv_type_ca).setTextColor(ContextCompat.getColor(activity, R.color.text_secondary))
                    activity.selectedType = 2
                }
            }
        }

        /**
         * Does nothing when the list is empty, so the school container keeps its current
         * visibility. Otherwise it inserts a placeholder with id "-1" at index 0 before building
         * the names, so spinner position p refers to schools[p].
         */
        fun populateSchoolSpinner(activity: ExamTopicActivity) {
            when {
                activity.schools.size > 0 -> {
                    activity.schools.add(0, School().also {
                        it.id = "-1"
                        it.name = "School"
                    })
                    activity.schools.forEach {
                        activity.schoolNames += it.name
                    }

                    val adapter = ArrayAdapter(activity, R.layout.item_spinner_exam, activity.schoolNames)
                    adapter.setDropDownViewResource(R.layout.item_spinner_dropdown_simple)
                    with(activity.findViewById<SearchSpinner>(R.id.sp_school)) {
                        this.setTitle("Select School")
                        this.adapter = adapter
                        this.onItemSelectedListener = ExamSchoolSelectedListener(activity)
                    }

                    activity.findViewById<RelativeLayout>(R.id.v_school_container).visibility = View.VISIBLE
                }
            }
        }

        /**
         * Every term view is reset to the unselected style first, then only the clicked one is
         * highlighted. A view that matches no term still updates examYear and still clears the
         * term error.
         */
        fun onExamTermClicked(activity: ExamTopicActivity, view: View) {
            activity.findViewById<TextView>(R.id.tv_error_term).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tv_time_term_1).setBackgroundResource(R.drawable.bg_exam_item)
            activity.findViewById<TextView>(R.id.tv_time_term_2).setBackgroundResource(R.drawable.bg_exam_item)
            activity.findViewById<TextView>(R.id.tv_time_term_3).setBackgroundResource(R.drawable.bg_exam_item)
            activity.findViewById<TextView>(R.id.tv_time_term_4).setBackgroundResource(R.drawable.bg_exam_item)
            activity.findViewById<TextView>(R.id.tv_time_term_1).setTextColor(ContextCompat.getColor(activity, R.color.text_secondary))
            activity.findViewById<TextView>(R.id.tv_time_term_2).setTextColor(ContextCompat.getColor(activity, R.color.text_secondary))
            activity.findViewById<TextView>(R.id.tv_time_term_3).setTextColor(ContextCompat.getColor(activity, R.color.text_secondary))
            activity.findViewById<TextView>(R.id.tv_time_term_4).setTextColor(ContextCompat.getColor(activity, R.color.text_secondary))

            activity.examYear = when {
                // MONTH 11 is December, so a term picked in December counts toward next year; a
                // fresh Calendar is used for the addition so the shared calendar is not changed.
                activity.calendar.get(Calendar.MONTH) >= 11 -> Calendar.getInstance().also { it.add(Calendar.YEAR, 1) }.get(Calendar.YEAR)
                else -> activity.calendar.get(Calendar.YEAR)
            }

            when (view.id) {
                activity.findViewById<TextView>(R.id.tv_time_term_1).id -> {
                    activity.findViewById<TextView>(R.id.tv_time_term_1).setBackgroundResource(R.drawable.bg_exam_item_blue)
                    activity.findViewById<TextView>(R.id.tv_time_term_1).setTextColor(ContextCompat.getColor(activity, R.color.white))
                    activity.selectedTerm = 1
                }
                activity.findViewById<TextView>(R.id.tv_time_term_2).id -> {
                    activity.findViewById<TextView>(R.id.tv_time_term_2).setBackgroundResource(R.drawable.bg_exam_item_blue)
                    activity.findViewById<TextView>(R.id.tv_time_term_2).setTextColor(ContextCompat.getColor(activity, R.color.white))
                    activity.selectedTerm = 2
                }
                activity.findViewById<TextView>(R.id.tv_time_term_3).id -> {
                    activity.findViewById<TextView>(R.id.tv_time_term_3).setBackgroundResource(R.drawable.bg_exam_item_blue)
                    activity.findViewById<TextView>(R.id.tv_time_term_3).setTextColor(ContextCompat.getColor(activity, R.color.white))
                    activity.selectedTerm = 3
                }
                activity.findViewById<TextView>(R.id.tv_time_term_4).id -> {
                    activity.findViewById<TextView>(R.id.tv_time_term_4).setBackgroundResource(R.drawable.bg_exam_item_blue)
                    activity.findViewById<TextView>(R.id.tv_time_term_4).setTextColor(ContextCompat.getColor(activity, R.color.white))
                    activity.selectedTerm = 4
                }
            }
        }
    }

    /**
     * Fills the session's student and subject from a list of StudentSubject entries.
     */
    private fun prefillFromTopics(topics: List<StudentSubject>) {
        val currentStudentId = SessionUtils.getStudentId(this)
        if (StringHelper.isBlankText(currentStudentId)) {
            // No student is stored yet, so the first entry becomes the session's student and
            // subject. An empty list leaves the session unchanged.
            topics.firstOrNull()?.apply {
                SessionUtils.saveStudentSubject(this@ExamTopicActivity, studentId, studentName,
                        schoolId, schoolName, subjectId, subjectName, dateCreated)
            }
        } else {
            val subjectId = SessionUtils.getSubjectId(this@ExamTopicActivity)
            // With a student already stored, only an entry that matches both the stored student
            // and the stored subject is saved again; if none matches, the session stays unchanged.
            topics.find {
                currentStudentId == it.studentId && subjectId == it.subjectId
            }?.apply {
                SessionUtils.saveStudentSubject(this@ExamTopicActivity, studentId, studentName,
                        schoolId, schoolName, subjectId, subjectName, dateCreated)
            }
        }
        // Runs even when nothing was saved, so the term options reflect whatever level the session
        // holds at this point.
        updateTermOptions()
    }

    /**
     * Does nothing when subjects is null or the local queries are missing. Otherwise
     * LoadListCoroutine runs on IO with onLoaded as its callback.
     */
    suspend fun updateStudentSubjects(subjects: List<StudentSubject>?) {
        if (subjects != null) {
            val queries = subjectQueries
            if (queries != null) {
                val userId = SessionUtils.getUser(this)?.userId ?: ""
                // The callback ignores its argument and works with the subjects passed into
                // updateStudentSubjects. If the stored student is missing from those subjects, it
                // first runs FetchCoroutine on IO, then switches to Main to prefill the session.
                val onLoaded: suspend (List<StudentSubject>?) -> Unit = { _ ->
                    val studentId = SessionUtils.getStudentId(this@ExamTopicActivity)
                    // Fetch again when the selected student is missing from the received subjects
                    if (!StringHelper.isBlankText(studentId) && subjects.none { it.studentId == studentId }) {
                        withContext(Dispatchers.IO) {
                            FetchCoroutine(queries, userId).run()
                        }
                    }
                    withContext(Dispatchers.Main) {
                        onTopicsLoaded(this@ExamTopicActivity, subjects)
                    }
                }
                withContext(Dispatchers.IO) {
                    LoadListCoroutine(queries, userId, onLoaded).run()
                }
            }
        }
    }
}
