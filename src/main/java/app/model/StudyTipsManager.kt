/*
 * Fetches study tips per subject from the API and keeps the first tip of each subject in the
 * client's map. It also records per-subject tip counts and the update time in preferences and
 * saves all tips through the repository. attach must run first: it sets the activity, repository
 * and coroutine scope. Until then, subscribe and listener do nothing because view is null.
 * Requests run on the io scheduler and deliver on the main thread. Processing then moves back onto
 * the manager's Default-dispatcher scope.
 */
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

class StudyTipsManager(val client: StudyTipsStorage) {
    /**
     * Collects the subscriber of every request so they can be disposed together.
     */
    val disposables = CompositeDisposable()

    private lateinit var scope: CoroutineScope

    /**
     * Parent job of scope; cancelling it cancels every coroutine this manager launched.
     */
    lateinit var mJob: Job
    internal lateinit var studyTipsDao: StudyTipsRepository

    var view: AppCompatActivity? = null
    /**
     * Called when a subject's tip is shown: with stored tips for that subject, DelayedCacheFetch
     * puts a randomly chosen stored tip in the cache for the next time.
     */
    val listener: (String) -> Unit = { subjectId: String ->
        view?.let { currentActivity ->
            val time = StudyTipsPrefs.instance.getSubjectTime(currentActivity, subjectId)
            if (time > 0) {
                scope.launch {
                    // Inside launch, this is the coroutine scope, so the fetch receives that scope
                    // along with the manager.
                    DelayedCacheFetch(this, time, this@StudyTipsManager, subjectId).fetch()
                }
            }
        }
    }

    // INTERFACE

    fun attach(activity: AppCompatActivity) {
        this.view = activity
        this.view?.let {
            // Assumes the application object is an App; any other application class throws
            // ClassCastException here.
            this.studyTipsDao = StudyTipsRepository(it, (it.application as App).daoSession)
        }

        this.mJob = Job()
        this.scope = CoroutineScope(Dispatchers.Default + mJob)

        this.client.addListener(listener)
        this.view?.let {
            scope.launch {
                loadStudyTips(this@StudyTipsManager)
            }
        }
    }

    /**
     * Returns null when no activity is attached, otherwise the launched job. Requests start only
     * if the prefs report the data as stale at the current time.
     */
    fun subscribe(vararg subjectIds: String?): Job? {
        return view?.let { currentActivity ->
            scope.launch {
                val now = Date().time
                val isStale = StudyTipsPrefs.instance.isStale(currentActivity, now)
                if (isStale) {
                    fetchStudyTipsSequentially(*subjectIds)
                }
            }
        }
    }

    // Requests the tips one subject at a time, waiting before the first request and between requests.
    suspend fun fetchStudyTipsSequentially(vararg subjectIds: String?): Unit? {
        val currentActivity = this.view ?: return null
        // For three subjects, the third request starts at least 9 seconds after the call.
        delay(5000)
        for (subjectId in subjectIds) {
            delay(2000)
            // A subject skipped for lack of network is not retried in this pass.
            if (NetworkChecker.isNetworkAvailable(currentActivity, true)) {
                val api = ApiClientHolder.getApiService()!!.create(AppApi::class.java)
                val currentUser = SessionUtils.getUser(currentActivity)
                // A missing session user sends a null user id.
                val result = api.getStudyTips(
                    App.getApiKey(),
                    currentUser?.userUid,
                    subjectId
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

                // The response is cast to StudyTipsResponse; any other type throws
                // ClassCastException.
                val subscriber = StudyTipsObserver(currentActivity) { onStudyTipsFetched(it as StudyTipsResponse) }
                // Subscribing does not wait for the reply, so the loop moves on after the delay
                // only.
                result.subscribe(subscriber)
                disposables.add(subscriber)
            }
        }
        // Unit signals the loop ran, while null signals that no activity was attached.
        return Unit
    }

    // INTERNAL

    private fun onStudyTipsFetched(response: StudyTipsResponse) {
        scope.launch {
            // Tips without a subject id are dropped, and each group keeps the server's order.
            val studyTipsBySubject: Map<String, List<StudyTipResponse>> =
                response.tips.filter { studyTipDto ->
                    studyTipDto.subjectId != null
                }
                    .groupBy { studyTip -> studyTip.subjectId!! }

            for ((subjectId, tips) in studyTipsBySubject) {
                // Only the first tip of each subject is cached, e.g. tips [a, b, c] cache a.
                tips.getOrNull(0)?.let { tip -> client.tipsById[subjectId] = tip }
            }

            // The stored value is the tip count, e.g. 3 tips give 3, and listener acts
            // only on values above 0.
            val prefTipsBySubject: Map<String, Long> =
                studyTipsBySubject.mapValues { (_, v) -> v.size.toLong() }

            // Prefs are written only while an activity is attached, but the repository save below
            // runs either way.
            view?.let { currentActivity ->
                val now = Date().time
                StudyTipsPrefs.instance.setSubjectTimes(currentActivity, prefTipsBySubject)
                StudyTipsPrefs.instance.setLastUpdate(currentActivity, now)
            }

            StudyTipsRepository.saveStructures(studyTipsDao, studyTipsBySubject)
        }
    }
}
