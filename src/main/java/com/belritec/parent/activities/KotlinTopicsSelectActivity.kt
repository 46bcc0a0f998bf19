/*
 * Lets the user pick topics from a list taken from the launching intent or downloaded from the
 * API, toggling single topics or every topic of a level, then either returns the picks to the
 * caller or posts them to the server. onCreate reads the extras, fills the topic list (or starts a
 * download) and builds the level strip from the topics' comma separated level fields. The done
 * action leads to saveSelectedTopics, which chooses between returning a result and calling
 * saveTopics according to type. Both network calls are held in disposables and cleared in
 * onDestroy. Retry dialogs reach the activity again through the small holder classes and the
 * companion's confirmSelection overloads.
 */
package com.belritec.parent.activities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.api.ApiClientHolder
import app.api.AppApi
import app.data.prefs.SessionUtils
import app.model.Level
import app.model.Topic
import app.ui.DialogFactory
import app.ui.LoadingDialog2
import app.ui.adapter.LevelAdapter
import app.ui.adapter.LevelAdapter.LevelSelectListener
import app.ui.adapter.TopicSelectAdapter
import app.ui.adapter.TopicSelectAdapter.TopicSelectListener
import app.ui.handlers.TopicsDialogClickListener
import app.ui.handlers.TopicsSelectClickListener
import app.ui.handlers.TopicsSelectConfirmListener
import app.util.ErrorReporter
import app.util.ErrorLogger
import app.util.LevelHelper
import app.util.NetworkChecker
import app.util.StringHelper
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.config.App
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import androidx.appcompat.app.AppCompatActivity

class KotlinTopicsSelectActivity : AppCompatActivity(),
    TopicSelectListener,
    LevelSelectListener {

    /**
     * Working list shown by topicAdapter; each Topic's selected flag is the selection state that
     * saveSelectedTopics later reads.
     */
    var topics: MutableList<Topic>? = null

    /**
     * Ids already chosen by the caller; markSelectedTopics uses them to preset the selected flags.
     */
    var selectedTopics: List<Topic>? = null

    var levelItems: MutableList<Level>? = null

    var topicAdapter: TopicSelectAdapter? = null

    var levelAdapter: LevelAdapter? = null

    var disposables: CompositeDisposable? = null

    var loadingView: LoadingDialog2? = null

    var downloadDialog: Dialog? = null

    var saveErrorDialog: Dialog? = null

    /**
     * When this equals 1, saveSelectedTopics saves to the server; any other value returns the
     * selection as the activity result.
     */
    var type: Int = defaultType

    /**
     * Sent unchanged as a parameter of updateTopic; stays "0" when the extra is missing.
     */
    var spId: String = "0"

    override fun attachBaseContext(newBase: Context) {

        // Wrapping the base context with ViewPump lets its interceptors act on the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_kotlin_topics_select)

        findViewById<TextView>(ViewIds.tv_action_right).setText(getString(R.string.action_done))

        ToolbarHelper.setupToolbar(this, getString(R.string.title_select_topics),
            true, false)

        loadingView = LoadingDialog2(this, findViewById<LinearLayout>(ViewIds.v_root))

        val topicsLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(ViewIds.rv_data).layoutManager = topicsLayoutManager
        findViewById<RecyclerView>(ViewIds.rv_data).setHasFixedSize(true)
        topicAdapter = TopicSelectAdapter(this)
        findViewById<RecyclerView>(ViewIds.rv_data).adapter = topicAdapter

        // The third argument reverses the layout, so the level items appear starting from the end
        // of the horizontal strip.
        val levelsLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, true)
        findViewById<RecyclerView>(ViewIds.rv_levels).layoutManager = levelsLayoutManager
        findViewById<RecyclerView>(ViewIds.rv_levels).setHasFixedSize(true)
        levelAdapter = LevelAdapter(this)
        findViewById<RecyclerView>(ViewIds.rv_levels).adapter = levelAdapter

        findViewById<TextView>(ViewIds.tv_action_right).setOnClickListener(
            TopicsSelectClickListener(this))

        disposables = CompositeDisposable()

        if (intent.extras != null) {
            topics = intent.extras!!.getParcelableArrayList("param_topics")
            selectedTopics = intent.extras!!.getParcelableArrayList("param_topics_selected")
            type = intent.extras!!.getInt("param_type", defaultType)
            spId = intent.extras!!.getString("param_sp_id", "0")
        }

        // A missing list and an empty list both lead to a download; only a non-empty list from the
        // extras is shown directly.
        if (topics == null) {
            downloadTopics()
        } else if (topics!!.size > 0) {
            refreshTopicList()
            markSelectedTopics()
        } else {
            downloadTopics()
        }

        // Collect the distinct level ids listed (comma separated) by the topics
        levelItems = ArrayList()
        // Using map keys removes duplicates, e.g. topics with levels "1,2" and "2,3" give the keys
        // 1, 2 and 3. The split does not trim, so "2" and " 2" stay distinct keys. Only topics
        // present at this point are scanned, and a list fetched later by downloadTopics does not
        // pass through this loop.
        val topicLevels = HashMap<String, Boolean>()
        if (topics != null) {
            for (t in topics!!) {
                if (t.level != null) {
                    val levels = t.level!!.split(',')
                    for (l in levels) {
                        topicLevels.put(l, true)
                    }
                }
            }
        }
        val distinctLevels = topicLevels.keys
        for (level in distinctLevels.toMutableList().sortedWith(LevelHelper.Companion.LevelComparator())) {
            val levelItem = Level()
            levelItem.id = level
            // When LevelHelper has no label for an id, the level gets an empty name.
            levelItem.name = LevelHelper.getLevelLabels().get(level) ?: ""
            levelItems?.add(levelItem)
        }

        levelAdapter?.setLevels(levelItems)

    }

    override fun onDestroy() {

        if (loadingView != null) {
            loadingView?.dismiss()
        }

        // Disposing before super stops pending responses from reaching callbacks that would touch
        // this activity's views after destruction.
        disposables?.dispose()

        super.onDestroy()

        // Dialogs are dismissed here so a retry or error dialog left open does not outlive the
        // activity.
        DialogFactory.dismiss(downloadDialog)

        DialogFactory.dismiss(saveErrorDialog)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The toolbar's up button behaves exactly like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return false

    }

    fun downloadTopics() {

        // When NetworkChecker reports no network, nothing is requested and the loading view is not
        // shown.
        if (!NetworkChecker.isNetworkAvailable(this, false)) {
            return
        }

        loadingView?.show()

        val apiService = ApiClientHolder.getApiService()!!
            .create(AppApi::class.java)

        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // both callbacks may update views.
        disposables?.add(apiService.getTopicList(App.getApiKey(),
            SessionUtils.getUser(this)?.userUid,
            SessionUtils.getSelectedSubjectId(this), SessionUtils.getSelectedStudentId(this), 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    loadingView?.dismiss()
                    // A null body makes the !! calls throw, and that exception, like any other
                    // thrown in this block, is reported by the catch below instead of crashing.
                    StringHelper.validateResponse(it)
                    if (it.body()!!.isError) {
                        ErrorLogger.report(this, "Download Topics", it,
                            it.body()!!, true)
                    } else {
                        // The server list replaces topics completely, and selections from the
                        // caller are applied to it again.
                        topics = it.body()!!.topics
                        refreshTopicList()
                        markSelectedTopics()
                    }
                } catch (t: Exception) {
                    ErrorLogger.report(this, t.localizedMessage, true)
                }
            }, {
                ErrorLogger.report(this, "Download Topics", null, it, true)
                loadingView?.dismiss()
                // The retry dialog appears only when ToolbarHelper.isActive allows it;
                // otherwise the failure is only logged.
                if (ToolbarHelper.isActive(this)) {
                    // Choosing retry goes through TopicsSelectConfirmListener, which gets this
                    // activity from ConfirmDialogCallback so the download can be started again.
                    downloadDialog = DialogFactory.showDialog(this,
                        getString(R.string.dialog_title_download_topics),
                        it.localizedMessage, getString(R.string.action_retry),
                        TopicsSelectConfirmListener(ConfirmDialogCallback(this)), true, true)
                }
            }))

    }

    fun saveSelectedTopics() {

        val selectedTopic = ArrayList<Topic>()

        if (topics != null) {

            for (topic in topics!!) {
                // A topic whose selected flag is null makes the !! throw here.
                if (topic.selected!!) {
                    selectedTopic.add(topic)
                }
            }

            if (selectedTopic.size > 0) {
                // Type 1 posts the selection and finishes only when the server accepts it; every
                // other type finishes at once with the picked topics.
                if (type == 1) {
                    saveTopics(selectedTopic)
                } else {
                    val resultIntent = Intent()
                    // The result uses the same key the activity reads its initial selection from,
                    // so a caller can pass the list straight back on its next launch.
                    resultIntent.putParcelableArrayListExtra("param_topics_selected",
                        selectedTopic)
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }
            } else {
                // Saving with nothing selected only shows this error dialog; the activity stays
                // open.
                saveErrorDialog = DialogFactory.showDialog(this,
                    getString(R.string.dialog_title_save_select_topic_error),
                    getString(R.string.dialog_message_saving_selected_topic_error))
            }
        }

    }

    fun refreshTopicList() {
        // Either the list or the empty-state text is visible, never both.
        if ((topics != null) && (topics!!.size > 0)) {
            findViewById<TextView>(ViewIds.tv_empty).visibility = View.GONE
            findViewById<RecyclerView>(ViewIds.rv_data).visibility = View.VISIBLE
            topicAdapter?.setTopics(topics, false)
        } else {
            findViewById<TextView>(ViewIds.tv_empty).visibility = View.VISIBLE
            findViewById<RecyclerView>(ViewIds.rv_data).visibility = View.GONE
        }
    }

    /**
     * For each topic, checks every id in selectedTopics and only ever sets the flag to true;
     * topics not in selectedTopics keep their current flag.
     */
    fun markSelectedTopics() {
        if (selectedTopics != null) {
            if (topics != null) {
                for (it in topics!!) {
                    for (topic in selectedTopics!!) {
                        if (it.id == topic.id) {
                            it.selected = true
                        }
                    }
                }
            }
        }
    }

    override fun onLevelSelected(position: Int) {

        val item = levelItems?.get(position)

        // A level acts as a toggle: each tap flips its flag and rebinds the whole strip.
        item?.selected = !item?.selected!!

        levelAdapter?.let {
            it.items = levelItems
            it.notifyDataSetChanged()
        }

        val level = item?.name
        val selected = item?.selected!!

        if (topics != null) {
            for (topic in topics!!) {
                // The level name is turned back into an id through LevelHelper, and every topic
                // whose level text contains that id is set to the level's new state, so turning a
                // level off also clears topics the user picked one by one.
                if (topic.level?.contains(LevelHelper.getLevelId(level ?: "")) == true) {
                    topic.selected = selected
                }
            }
            topicAdapter?.setTopics(topics, false)
        }

    }

    fun saveTopics(selected: ArrayList<Topic>) {

        if (!NetworkChecker.isNetworkAvailable(this, false)) {
            return
        }

        // Ids are joined into a bracketed list, e.g. ids 4 and 9 give "4,9," and then, after the
        // trailing comma is trimmed, "[4,9]".
        var topicIds = ""

        for (it in selected) {
            topicIds += "${it.id},"
        }

        if (!StringHelper.isBlankText(topicIds)) {
            topicIds = StringHelper.trimTrailingComma(topicIds)
            topicIds = "[${topicIds}]"
        }

        loadingView?.show()

        val apiService = ApiClientHolder.getApiService()!!
            .create(AppApi::class.java)

        disposables?.add(apiService.updateTopic(App.getApiKey(),
            SessionUtils.getUser(this)?.userUid,
            SessionUtils.getSelectedStudentId(this), spId, topicIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    loadingView?.dismiss()
                    StringHelper.validateResponse(it)
                    if (it.body()!!.isError) {
                        ErrorLogger.report(this, "Save Selected Topics", it, it.body()!!,
                            true)
                    } else {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                } catch (t: Exception) {
                    ErrorLogger.report(this, t.localizedMessage, true)
                }
            }, {
                ErrorLogger.report(this, "Save Selected Topics", null, it, true)
                loadingView?.dismiss()
                if (ToolbarHelper.isActive(this)) {
                    // Stored in downloadDialog so onDestroy dismisses this dialog as well; retry
                    // passes the same selection back to saveTopics through SelectionObserver.
                    downloadDialog = DialogFactory.showDialog(this,
                        getString(R.string.dialog_title_save_select_topics),
                        it.localizedMessage, getString(R.string.action_retry),
                        TopicsDialogClickListener(SelectionObserver(this, selected)), true, true)
                }
            }))

    }

    override fun onItemDelete(position: Int) {

    }

    /**
     * Clicking a row flips that topic's flag and hands the whole list to the adapter again.
     */
    override fun onItemClick(position: Int) {

        val item = topics?.get(position)

        item?.selected = !item?.selected!!

        topicAdapter?.setTopics(topics, false)

    }

    /**
     * Carries the activity to TopicsSelectConfirmListener so a download retry can be started from
     * the dialog.
     */
    class ConfirmDialogCallback(private val activity: KotlinTopicsSelectActivity) { fun getActivity() = activity }

    /**
     * Carries the activity and the pending selection so a failed save can be retried with the same
     * topics.
     */
    class SelectionObserver(val activity: KotlinTopicsSelectActivity, val selected: ArrayList<Topic>)

    companion object {

        /**
         * Exposed as a plain static field for Java callers; it is also the fallback when the
         * intent has no param_type.
         */
        @JvmField
        val defaultType = 0

        /**
         * Forwards the done action to saveSelectedTopics on the given activity.
         */
        fun handleDoneClick(activity: KotlinTopicsSelectActivity) = activity.saveSelectedTopics()

        /** Retries the topic download. */
        fun confirmSelection(activity: KotlinTopicsSelectActivity) = activity.downloadTopics()

        /** Retries saving the selected topics. */
        fun confirmSelection(activity: KotlinTopicsSelectActivity, selected: ArrayList<Topic>) = activity.saveTopics(selected)

    }

}
