package app.model

import app.api.ApiClientHolder
import app.api.AppApi
import app.api.StudyTipsObserver
import app.data.dao.StudyTipsRepository
import app.data.prefs.SessionUtils
import app.data.prefs.StudyTipsPrefs
import app.util.NetworkChecker
import androidx.appcompat.app.AppCompatActivity
import com.belritec.parent.config.App
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StudyTipsManager(private val storage: StudyTipsStorage) {
    private val disposables = CompositeDisposable()

    private lateinit var scope: CoroutineScope

    private lateinit var job: Job
    private lateinit var studyTipsDao: StudyTipsRepository

    private var activity: AppCompatActivity? = null
    /**
     * Hands itself to DelayedCacheFetch, so each subject with a stored time above 0 keeps passing
     * the same callback along.
     */
    private val onSubjectChanged: (String) -> Unit = { subjectId: String ->
        activity?.let { currentActivity ->
            val time = StudyTipsPrefs.getInstance().getSubjectTime(currentActivity, subjectId)
            if (time > 0) {
                scope.launch {
                    DelayedCacheFetch(time, null, onSubjectChanged, subjectId)
                }
            }
        }
    }

    // INTERFACE

    fun attach(activity: AppCompatActivity) {
        this.activity = activity
        this.activity?.let {
            // Set only here, so onStudyTipsFetched needs a prior attach with an activity.
            this.studyTipsDao = StudyTipsRepository(it, (it.application as App).daoSession)
        }

        // Each attach makes a fresh Job, and the scope's coroutines are tied to it.
        this.job = Job()
        this.scope = CoroutineScope(Dispatchers.Default + job)

        this.storage.addListener(onSubjectChanged)
        this.activity?.let {
            scope.launch {
                loadInitialTips(null, this@StudyTipsManager)
            }
        }
    }

    fun fetchStudyTips(vararg subjectIds: String): Job? {
        return activity?.let { currentActivity ->
            scope.launch {
                val now = Date().time
                // Requests go out only when the prefs report stale data at this moment.
                val isStale = StudyTipsPrefs.getInstance().isStale(currentActivity, now)
                if (isStale) {
                    fetchStudyTipsSequentially(*subjectIds)
                }
            }
        }
    }

    // Requests the tips one subject at a time, waiting before the first request and between requests.
    suspend fun fetchStudyTipsSequentially(vararg subjectIds: String): Unit? {
        // A null result means no activity is attached and nothing was requested.
        val currentActivity = this.activity ?: return null
        // Waits 5 s, then 2 s before each subject. Three subjects mean at least 11 s before the
        // last request.
        delay(5000)
        for (subjectId in subjectIds) {
            delay(2000)
            // Subjects met while offline are skipped, not retried.
            if (NetworkChecker.isOnline(currentActivity, true)) {
                val api = ApiClientHolder.getApiService()!!.create(AppApi::class.java)
                val currentUser = SessionUtils.getUser(currentActivity)
                val result = api.getStudyTips(
                    App.getApiKey(),
                    currentUser?.userUid,
                    subjectId
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

                val subscriber = StudyTipsObserver(currentActivity, this::onStudyTipsFetched)
                result.subscribe(subscriber)
                // Keeps the subscriber so it can be disposed with the rest.
                disposables.add(subscriber)
            }
        }
        return Unit
    }

    // INTERNAL

    private fun onStudyTipsFetched(response: StudyTipsResponse) {
        scope.launch {
            // Tips with no subject id are dropped. groupBy keeps response order within each
            // subject.
            val studyTipsBySubject: Map<String, List<StudyTip>> =
                response.tips.filter { studyTipDto ->
                    studyTipDto.get_subject_id() != null
                }
                    .groupBy { studyTip -> studyTip.get_subject_id()!! }

            for ((subjectId, tips) in studyTipsBySubject) {
                // Only the first tip of each subject is kept in storage.
                tips.getOrNull(0)?.let { tip -> storage.tipsById[subjectId] = tip }
            }

            // The stored value is the tip count, e.g. 3 tips give 3, and onSubjectChanged acts
            // only on values above 0.
            val prefTipsBySubject: Map<String, Long> =
                studyTipsBySubject.mapValues { (_, v) -> v.size.toLong() }

            activity?.let { currentActivity ->
                val now = Date().time
                StudyTipsPrefs.getInstance().setSubjectTimes(currentActivity, prefTipsBySubject)
                StudyTipsPrefs.getInstance().setLastUpdate(currentActivity, now)
            }

            // Saved even when no activity is attached and the prefs were not updated.
            StudyTipsRepository.saveStructures(studyTipsDao, studyTipsBySubject)
        }
    }
}
