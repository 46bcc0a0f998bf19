/*
 * Downloads a student's exam attempts for the current subject, merges them into per-day score
 * summaries in the local database, reads a page back for display, and reports each stage through
 * broadcasts. start queues an intent, and onHandleIntent reads its extras and calls
 * downloadAttempts, whose Retrofit callback hands the response body to SaveAttemptsTask. After
 * saving, SaveAttemptsTask either requests the updates with downloadAttempts(true) or records the
 * update time and runs QueryAttemptsTask. Both tasks reach back into the service's private fields
 * (ids, flags, page cursor, repository) through a weak reference, so those fields carry the state
 * from step to step and must be set before each task runs.
 */
package com.belritec.parent.backgrounds

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import app.api.ApiClientHolder
import app.api.AppApi
import app.data.dao.AttemptQuery
import app.data.prefs.ContentPrefs
import app.data.prefs.SessionUtils
import app.database.model.ScoreSummary
import app.logging.Logger
import app.model.DataListResponse
import app.model.ExamResult
import app.stats.LongToEntryMapper
import app.util.AnalyticsHelper
import app.util.DateUtils
import app.util.ErrorReporter
import app.util.ErrorLogger
import app.util.LevelHelper
import app.util.NetworkChecker
import app.util.StringHelper
import com.belritec.parent.config.App
import com.belritec.parent.database.entity.AttemptEntityDao
import com.belritec.parent.fragments.AttemptsFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.TreeMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * onHandleIntent returns as soon as the request is enqueued, so the rest of the chain runs in
 * Retrofit callbacks and AsyncTasks, which Retrofit on Android and AsyncTask run on the main
 * thread.
 */
class LoadAttemptsDataService : IntentService("LoadAttemptsDataService") {

    /**
     * Created for each accepted intent in onHandleIntent and disposed in onDestroy; it stays null
     * when the intent was rejected, which the safe call in onDestroy tolerates.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Built from the App's daoSession in onHandleIntent; the tasks reach it with safe calls, so a
     * null repository yields empty results instead of an exception.
     */
    private var attemptRepository: AttemptQuery? = null

    /**
     * Set after a successful first download; together with isUpdateDataFetched it decides in
     * SaveAttemptsTask.onPostExecute whether to fetch updates, query, or report an error.
     */
    private var isInitialDataFetched: Boolean = false

    /**
     * Set after a successful update download (isUpdate true); once both flags are true the chain
     * finishes with saveLastUpdateTime and a query.
     */
    private var isUpdateDataFetched: Boolean = false

    /**
     * Taken from the intent; for the first request it is sent as the created date, for the update
     * request as the update date, and SaveAttemptsTask also uses its date part as the start of the
     * summary range.
     */
    private var lastUpdateDate: String? = null

    /**
     * Copied from isUpdate when a request starts, so SaveAttemptsTask knows to save attempts one
     * by one instead of rebuilding the daily summaries; it is cleared after that save.
     */
    private var pendingUpdate: Boolean = false

    /**
     * True only when the first request goes out with a blank lastUpdateDate; it makes
     * SaveAttemptsTask wipe the stored rows first and skips the update request afterwards.
     */
    private var isInitialLoad: Boolean = false

    /**
     * Page number for QueryAttemptsTask, post-incremented on each query, so the first query asks
     * for page 0 and the next one for page 1.
     */
    private var pageIndex = 0

    /**
     * Cursor for the weeks-of-month query, starting at -1 and then holding the incorrect value of
     * the last row returned.
     */
    private var lastAttemptId = -1

    /**
     * Starts at -1 and is overwritten with the skipped value of the last row of a monthly query.
     */
    private var lastAttemptTime = -1

    /**
     * Chooses the query in QueryAttemptsTask: 0 daily, 1 weeks of month, 2 monthly totals; any
     * other value yields an empty list.
     */
    private var attemptType: Int = 0

    /**
     * Saved per student and subject by saveLastUpdateTime; 0 means nothing is saved.
     */
    private var attemptUpdateTime: Int = 0

    private var accountToken: String? = null
    private var studentId: String? = null
    private var subjectId: String? = null

    /**
     * The loading flag is set before any work, and every exit path below (rejected intent, missing
     * session, no network, error broadcast, finished query) clears it again.
     */
    override fun onHandleIntent(intent: Intent?) {

        if (intent != null && "action_load_attempts".equals(intent.action)) {

            ContentPrefs.setAttemptLoading(applicationContext, true)

            lastUpdateDate = intent.getStringExtra("param_last_update_date")

            attemptType = intent.getIntExtra("param_attempt_type", 0)

            attemptUpdateTime = intent.getIntExtra("param_attempt_update_time", 0)

            // The repository and disposables must exist before downloadAttempts, since the
            // callback and tasks it starts read them.
            val daoSession = (application as App).daoSession

            attemptRepository = AttemptQuery(daoSession)

            disposables = CompositeDisposable()

            downloadAttempts(false)
        } else {
            // A null intent or another action only clears the loading flag and does no work.
            ContentPrefs.setAttemptLoading(applicationContext, false)
        }
    }

    /**
     * Sends one attempts request for the session's student and subject; isUpdate false sends
     * lastUpdateDate as the created date, isUpdate true sends it as the update date, and the
     * callback passes the body on to SaveAttemptsTask.
     */
    private fun downloadAttempts(isUpdate: Boolean) {

        val sessionUser = SessionUtils.getCurrentUser(applicationContext)

        // Each early return clears the loading flag, because no later broadcast would do it.
        if (applicationContext == null || sessionUser == null) {
            Logger.debug("Debug: ##Attempts set loading status false due to null context in downloadAttempts method")
            ContentPrefs.setAttemptLoading(applicationContext, false)
            return
        }

        accountToken = sessionUser.userUid

        // The ids are stored on the service because SaveAttemptsTask parses them with toInt later.
        studentId = SessionUtils.getStudentId(applicationContext)

        subjectId = SessionUtils.getSubjectId(applicationContext)

        if (StringHelper.isBlankText(studentId) || StringHelper.isBlankText(subjectId)) {
            Logger.debug("Debug: ##Attempts set loading status false due to no student id or subject id in downloadAttempts method")
            ContentPrefs.setAttemptLoading(applicationContext, false)
            return
        }

        // Reset on every call so the update request does not inherit an initial-load flag from the
        // first request.
        pendingUpdate = isUpdate

        isInitialLoad = false

        var logicUpdateDate: String? = null

        val dateCreated: String?

        if (isUpdate) {
            // The update and initial paths call NetworkChecker with different second arguments but
            // stop in the same way when it returns false.
            if (!NetworkChecker.isNetworkAvailable(applicationContext, false)) {
                Logger.debug("Debug: ##Attempts set loading status false due to no internet connection in downloadAttempts method")
                ContentPrefs.setAttemptLoading(applicationContext, false)
                return
            }
            logicUpdateDate = lastUpdateDate
            dateCreated = null
        } else {
            // check internet connection
            if (!NetworkChecker.isNetworkAvailable(applicationContext, true)) {
                Logger.debug("Debug: ##Attempts set loading status false due to no internet connection in downloadAttempts method")
                ContentPrefs.setAttemptLoading(applicationContext, false)
                return
            }

            dateCreated = lastUpdateDate

            // A blank date means nothing has been downloaded yet, which triggers the full rebuild
            // in SaveAttemptsTask.
            if (StringHelper.isBlankText(dateCreated)) {
                isInitialLoad = true
            }
        }

        // Tells listeners a load has started, with loadingType 0xC9 and progress 0.
        broadcastResult(
                false,
                null,
                null,
                0xC9,
                0,
                "",
                null)

        // Exactly one of dateCreated and logicUpdateDate is non-null in the call below, according
        // to isUpdate.
        val apiClient = ApiClientHolder.getApiService().create(AppApi::class.java)

        val time = DateUtils.getUtcEpochSeconds()

        val data = apiClient.getStudentAttempt(
                App.getApiKey(), accountToken, studentId,
                subjectId, dateCreated, null, logicUpdateDate)

        data.enqueue(object : Callback<DataListResponse> {
            override fun onResponse(call: Call<DataListResponse>, response: Response<DataListResponse>) {
                try {

                    // Sends loadingType -1 with null data; the loading flag stays set, because
                    // broadcastResult clears it only when data is present.
                    broadcastResult(
                            false,
                            null,
                            null,
                            -1,
                            0,
                            null,
                            null)

                    StringHelper.validateResponse(response)

                    // body()!! throws when the body is null; the catch below turns that into an
                    // error broadcast.
                    if (response.body()!!.isError) {
                        ErrorLogger.report(
                                applicationContext,
                                "Download Attemps", response, response.body(), true)

                        // The server's error code goes out as the code extra so listeners can tell
                        // server errors apart from local ones.
                        broadcastResult(
                                true,
                                "Error service ${response.body()!!.errorCode} : ${
                                response.body()!!.errorMessage}",
                                response.body()!!.errorCode,
                                0xC9,
                                0,
                                null,
                                null)
                        return
                    }

                    val loggedTime = DateUtils.getUtcEpochSeconds()

                    val eventType =
                            if (isInitialLoad) "Download Attempts Init"
                            else "Download Attempts Update"

                    // A service has no activity, so the helper skips the event.
                    AnalyticsHelper.logEvent(
                            null,
                            "API Loading", "Attempts", eventType, 1)

                    // The flag matches the request that just succeeded, which
                    // SaveAttemptsTask.onPostExecute uses to choose the next step.
                    if (isUpdate) {
                        isUpdateDataFetched = true
                    } else {
                        isInitialDataFetched = true
                    }

                    // The response data goes to the background save; for example, an initial
                    // download with a non-blank date leads to a second, update request after this
                    // save completes.
                    SaveAttemptsTask(this@LoadAttemptsDataService)
                            .execute(response.body()!!.data)

                } catch (exception: Exception) {
                    ErrorLogger.report(
                            applicationContext,
                            exception.message, true)

                    // Any exception in handling, including a null body, ends the chain with an
                    // error broadcast, which also clears the loading flag.
                    broadcastResult(
                            true,
                            "Error : ${exception.message}",
                            "",
                            0,
                            0,
                            null,
                            null)
                }
            }

            override fun onFailure(call: Call<DataListResponse>, throwable: Throwable) {

                ErrorLogger.report(
                        applicationContext,
                        "Download Attemps", call, throwable, true)

                // An empty code string makes broadcastResult leave out the code extra.
                broadcastResult(
                        true,
                        throwable.localizedMessage,
                        "",
                        0xC9,
                        0,
                        null,
                        null)
            }
        })
    }

    /**
     * Marks attempts as downloaded, then records attemptUpdateTime in a JSON map under the key
     * "studentId-subjectId"; for example, ids "12" and "3" with time 500 store {"12-3":500} next
     * to the entries for other pairs.
     */
    private fun saveLastUpdateTime() {

        // This runs before the early return, so the downloaded flag is set even when no time is
        // stored.
        ContentPrefs.setDownloadAttempts(applicationContext, true)

        if (attemptUpdateTime == 0 || applicationContext == null) {
            return
        }

        val context = applicationContext
        val studentKey = studentId.toString()
        val subjectKey = subjectId.toString()
        val updateTime = attemptUpdateTime

        // keep the last update time per student and subject as JSON
        val gson = Gson()

        val savedData = context.getSharedPreferences(
                "com.belritec.parent.preferences_content_key", Context.MODE_PRIVATE)
                .getString("attempt_last_update", "")

        var updateTimes: MutableMap<String?, Int?> = HashMap()

        // A blank preference starts a new map; otherwise the stored map is read back so the
        // entries for other pairs are kept.
        if (!StringHelper.isBlankText(savedData)) {
            updateTimes = gson.fromJson(savedData, object : TypeToken<MutableMap<String?, Int?>?>() {}.type)
        }

        // An existing entry for the same pair is overwritten, so each pair keeps only its latest
        // time.
        updateTimes["$studentKey-$subjectKey"] = updateTime

        context.getSharedPreferences(
                "com.belritec.parent.preferences_content_key", Context.MODE_PRIVATE)
                .edit().putString("attempt_last_update", gson.toJson(updateTimes)).apply()
    }

    /**
     * Sends one LOAD_ATTEMPTS_RESPONSE broadcast; errors carry the message and an optional code,
     * and other calls carry the loading type, progress and optional data. Every call resets the
     * fragment's paging first.
     */
    private fun broadcastResult(
            isError: Boolean,
            message: String?,
            messageCode: String?,
            loadingType: Int,
            progressValue: Int,
            progressText: String?,
            data: ArrayList<ExamResult>?) {

        val broadcastIntent = Intent()

        AttemptsFragment.resetPaging()

        broadcastIntent.setAction("com.belritec.parent.attempts.LOAD_ATTEMPTS_RESPONSE")

        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT)

        if (isError) {

            broadcastIntent.putExtra("param_load_attempts_error", true)

            broadcastIntent.putExtra("param_load_attempts_message", message)

            // Both null and an empty code leave the code extra out.
            if (messageCode != "" && messageCode != null) {
                broadcastIntent.putExtra("param_load_attempts_code", messageCode)
            }

            // Every error broadcast clears the loading flag, which ends the load as far as
            // listeners are concerned.
            ContentPrefs.setAttemptLoading(applicationContext, false)

        } else {

            broadcastIntent.putExtra("param_loading_type", loadingType)

            broadcastIntent.putExtra("param_load_attempts_error", false)

            broadcastIntent.putExtra("param_load_attempts_progress_value", progressValue)

            broadcastIntent.putExtra("param_load_attempts_progress", progressText)

            broadcastIntent.putParcelableArrayListExtra("param_load_attempts_data", data)

            // Only a finished broadcast (-1) that carries data clears the flag, so the -1
            // broadcasts with null data leave it set.
            if (loadingType == -1 && data != null) {
                ContentPrefs.setAttemptLoading(applicationContext, false)
            }
        }

        sendBroadcast(broadcastIntent)
    }

    /**
     * Releases the disposables created in onHandleIntent before the service goes away.
     */
    override fun onDestroy() {
        disposables?.dispose()
        super.onDestroy()
    }


    /**
     *
     * Query local attempts for presentation
     *
     * */

    private class QueryAttemptsTask(caller: LoadAttemptsDataService)
        : AsyncTask<Void, Void, ArrayList<ExamResult>?>() {

        /**
         * Every callback reads the service through this reference and does nothing when it is
         * gone.
         */
        private val serviceRef = WeakReference(caller)

        // Keeps the service reachable until the task has finished.
        private val owner: LoadAttemptsDataService = caller

        /**
         * Announces the query with the "Loading ..." progress text.
         */
        override fun onPreExecute() {

            super.onPreExecute()

            val service = serviceRef.get()

            if (service != null) {
                service.broadcastResult(
                        false,
                        null,
                        null,
                        0xC9,
                        0,
                        "Loading ...",
                        null)

            }
        }

        /**
         * Reloads the ids from the session, parses them as Int, and reads one page in the shape
         * chosen by attemptType; any exception is broadcast as an error and the result stays null.
         */
        override fun doInBackground(vararg params: Void?): ArrayList<ExamResult>? {

            var attempts: ArrayList<ExamResult>? = null

            val service = serviceRef.get()

            if (service != null) {

                try {

                    val applicationContext = service.applicationContext

                    if (applicationContext != null) {
                        // The ids are written back to the service fields, so later steps use the
                        // current session values.
                        service.studentId = SessionUtils.getStudentId(applicationContext)
                        service.subjectId = SessionUtils.getSubjectId(applicationContext)
                    } else {
                        return null
                    }

                    // A non-numeric id makes toInt throw, which the catch turns into an error
                    // broadcast.
                    val studentId = service.studentId?.toInt()
                    val subjectId = service.subjectId?.toInt()

                    if (studentId == null || subjectId == null) {
                        return null
                    }

                    val results = ArrayList<ExamResult>()

                    val attemptRepo = service.attemptRepository

                    when (service.attemptType) {
                        0 -> {
                            // Daily rows come in pages of 80; the other two shapes use pages of
                            // 40.
                            results.addAll(
                                    attemptRepo?.listDaily(
                                            studentId,
                                            subjectId,
                                            service.pageIndex++,
                                            80
                                    ) ?: emptyList())
                        }
                        1 -> {
                            results.addAll(
                                    attemptRepo?.queryWeeksOfMonth(
                                            studentId,
                                            subjectId,
                                            service.pageIndex++,
                                            40,
                                            service.lastAttemptId
                                    ) ?: emptyList())

                            // Only a non-empty page moves the cursor, so an empty page keeps the
                            // previous one.
                            if (!results.isEmpty()) {
                                service.lastAttemptId = results[results.size - 1].incorrect
                            }
                        }
                        2 -> {
                            results.addAll(
                                    attemptRepo?.queryMonthlyTotals(
                                            studentId,
                                            subjectId,
                                            service.pageIndex++,
                                            40
                                    ) ?: emptyList())

                            if (!results.isEmpty()) {
                                service.lastAttemptTime = results[results.size - 1].skipped
                            }
                        }
                    }

                    attempts = results
                } catch (exception: Exception) {
                    service.broadcastResult(
                            true,
                            "Error : ${exception.message}",
                            null,
                            0,
                            0,
                            null,
                            null)
                }
            }
            return attempts
        }

        override fun onPostExecute(result: ArrayList<ExamResult>?) {

            val attempts = result

            super.onPostExecute(attempts)

            val service = serviceRef.get()

            if (service != null) {

                // The result broadcast comes first, and when attempts is null an error broadcast
                // follows it.
                service.broadcastResult(
                        false,
                        "",
                        "",
                        -1,
                        0,
                        null,
                        attempts)

                if (attempts == null) {
                    service.broadcastResult(
                            true,
                            "Error : Null attempts query data.",
                            null,
                            0,
                            0,
                            null,
                            null)
                }

                // Clears the loading flag even when neither broadcast above has done so.
                ContentPrefs.setAttemptLoading(service.applicationContext, false)
            }

        }
    }


    /**
     *
     * Save downloaded attempts into local database
     *
     * */

    private class SaveAttemptsTask(caller: LoadAttemptsDataService) : AsyncTask<ArrayList<ExamResult>, Int, Boolean>() {

        /**
         * Like QueryAttemptsTask, it does its work only while the service can still be reached.
         */
        private val serviceRef = WeakReference(caller)

        // Keeps the service reachable until the task has finished.
        private val owner: LoadAttemptsDataService = caller

        /**
         * Signals the start of the save with loadingType 0xC9 and progress 0.
         */
        override fun onPreExecute() {

            val service = serviceRef.get()

            if (service != null) {
                super.onPreExecute()
                service.broadcastResult(
                        false,
                        null,
                        null,
                        0xC9,
                        0,
                        "",
                        null)

            }
        }

        /**
         * Chooses the next step: after a failed save it reports an error; after the first download
         * it either finishes (initial load) or requests updates; after both downloads it saves the
         * update time and runs the query; any other mix of flags is an error.
         */
        override fun onPostExecute(result: Boolean) {

            val isSucceeded = result

            super.onPostExecute(isSucceeded)

            val service = serviceRef.get()

            if (service != null) {

                with(service) {

                    // Sends a completion broadcast with null data, which leaves the loading flag
                    // set for the next step.
                    broadcastResult(
                            false,
                            null,
                            null,
                            -1,
                            0,
                            null,
                            null)

                    if (!isSucceeded) {

                        broadcastResult(
                                true,
                                "Error while saving attempts to local database.",
                                "",
                                0,
                                0,
                                null,
                                null)

                        return
                    }

                    if (service.isInitialDataFetched && !service.isUpdateDataFetched) {

                        // isInitialLoad is cleared before the query so later steps do not treat
                        // the data as a fresh load.
                        if (service.isInitialLoad) {

                            service.isInitialLoad = false

                            // Recording the time before the query means it is saved even if the
                            // query fails.
                            service.saveLastUpdateTime()

                            QueryAttemptsTask(service).execute()

                        } else {
                            // the initial data is saved, now fetch the updates
                            service.downloadAttempts(true)
                        }

                    } else if (service.isInitialDataFetched && service.isUpdateDataFetched) {

                        service.saveLastUpdateTime()

                        QueryAttemptsTask(service).execute()
                    } else {
                        // Only reached when isInitialDataFetched is false, meaning no first
                        // download was recorded.
                        broadcastResult(
                                true,
                                "Error after saving attempts to local database.",
                                "",
                                0,
                                0,
                                null,
                                null)
                    }

                }
            }

        }

        /**
         * Forwards the first progress value as a 0xC9 broadcast, using 0 when it is null.
         */
        override fun onProgressUpdate(vararg progress: Int?) {
            super.onProgressUpdate(*progress)

            val service = serviceRef.get()

            if (service != null) {
                service.broadcastResult(
                        false,
                        null,
                        null,
                        0xC9,
                        progress[0] ?: 0,
                        "",
                        null)
            }

        }

        /**
         * Writes the downloaded attempts into the local database; an update saves each attempt
         * through the repository, and otherwise a full set of daily summaries is rebuilt and
         * stored. Returns true only when no exception occurs.
         */
        override fun doInBackground(vararg params: ArrayList<ExamResult>): Boolean {

            var isSucceeded = false

            val service = serviceRef.get()

            if (service != null) {

                val appContext = service.applicationContext

                // These toInt calls are outside the try, so a non-numeric id throws here instead
                // of being broadcast.
                val studentId = service.studentId?.toInt()
                val subjectId = service.subjectId?.toInt()

                if (studentId == null || subjectId == null) {
                    return false
                }

                try {

                    val attempts = params[0]

                    if (service.pendingUpdate) {

                        // save each updated attempt
                        val attemptRepo = service.attemptRepository

                        for (attempt in attempts.indices) {
                            attemptRepo?.saveAttempt(
                                    studentId, subjectId, attempts[attempt])
                        }


                        // Cleared so that a later save without an update request takes the summary
                        // path.
                        service.pendingUpdate = false

                    } else {

                        var sinceDate = ""

                        // An initial load takes its range start from the stored student creation
                        // date and first deletes every stored row for this student and subject.
                        if (service.isInitialLoad) {
                            var dateCreated: String? = ""

                            if (appContext != null) {
                                val preferences = appContext.getSharedPreferences(
                                        "com.belritec.parent.preferences_user_data_key",
                                        Context.MODE_PRIVATE)
                                dateCreated = preferences.getString("selected_std_date_created", "")
                            }

                            sinceDate = "$dateCreated"

                            // cleanup previous data

                            with(service.attemptRepository) {
                                if (this != null) {
                                    val query = attemptDao.queryBuilder()

                                    query.where(
                                            AttemptEntityDao.Properties.UserId.eq(studentId),
                                            AttemptEntityDao.Properties.SubjectId.eq(subjectId)
                                    )

                                    val deleteQuery = query.buildDelete()
                                    // Deleted rows are not detached by the delete, so detachAll
                                    // clears the DAO's cached entities as well.
                                    deleteQuery.executeDeleteWithoutDetachingEntities()
                                    attemptDao.detachAll()
                                }
                            }

                        } else if (!StringHelper.isBlankText(service.lastUpdateDate)) {

                            // Keeps the text before the first space, so a date-time value becomes
                            // just its date part.
                            sinceDate = service.lastUpdateDate?.split(" ")?.first() ?: ""
                        }

                        if (StringHelper.isBlankText(sinceDate)) {
                            // A blank start falls back to the fixed fallback date.
                            sinceDate = "2013-01-01"
                        }

                        // Split again because the value read from the user data preference may
                        // still contain a time part.
                        sinceDate = sinceDate.split(" ").first()

                        val untilDate = DateUtils.formatDate(
                                appContext, DateUtils.getNow(), "yyyy-MM-dd")

                        // Both range ends use 23:59:59 in the default time zone, so each day is
                        // keyed by the epoch seconds of its last second.
                        val untilEpoch = DateUtils.parseToEpochSeconds(
                                "$untilDate 23:59:59",
                                "yyyy-MM-dd HH:mm:ss",
                                DateUtils.getDefaultTimeZone()
                        )

                        val sinceEpoch = DateUtils.parseToEpochSeconds(
                                "$sinceDate 23:59:59",
                                "yyyy-MM-dd HH:mm:ss",
                                DateUtils.getDefaultTimeZone()
                        )

                        val summaries: MutableMap<Long, ScoreSummary>

                        // Builds the map of day keys from sinceEpoch to untilEpoch in steps of
                        // 86400 seconds, with LongToEntryMapper supplying each entry; on days
                        // without a clock change, key plus 86400 is the next day's 23:59:59.
                        summaries = DateUtils
                                .generateRangeMap(
                                        sinceEpoch.toLong(),
                                        untilEpoch.toLong(),
                                        step = 86400L,
                                        obj = LongToEntryMapper(studentId, subjectId))
                                .toMutableMap()

                        // Key 0 is left out of the bounds, so min and max cover only real days; an
                        // empty map gives 0 for both.
                        val min = summaries.keys
                                .filter { it != 0L }
                                .min() ?: 0L

                        val max = summaries.keys
                                .filter { it != 0L }
                                .max() ?: 0L

                        val previousSummaries = service.attemptRepository
                                ?.listBetween(studentId, subjectId, min, max)

                        // The row stored under day 0 is added to the others, so it is carried into
                        // the saved set too.
                        val previousSummary = service.attemptRepository
                                ?.findByDay(studentId, subjectId, 0)

                        if (previousSummary != null && previousSummaries != null) {
                            previousSummaries.add(previousSummary)
                        }

                        // Stored rows replace the generated entries on the same day, because both
                        // are keyed by fourthScore.
                        previousSummaries?.forEach {
                            summaries[it.fourthScore.toLong()] = it
                        }

                        // merge downloaded attempts into the daily summaries

                        var secondsOfDay: Int
                        var summary: ScoreSummary

                        // Each attempt is keyed by its date at 23:59:59; if that day already has a
                        // summary, it is updated in place, otherwise toEntity makes a new one. A
                        // later attempt on the same day overwrites the score fields set by an
                        // earlier one.
                        attempts.forEach {
                            secondsOfDay = DateUtils.parseToEpochSeconds(
                                    "${it.attemptDate} 23:59:59",
                                    "yyyy-MM-dd HH:mm:ss",
                                    DateUtils.getDefaultTimeZone()
                            )

                            summary = summaries[secondsOfDay.toLong()]
                                    ?: AttemptQuery.toEntity(studentId, subjectId, it)

                            summary.firstScore = studentId
                            summary.secondScore = subjectId
                            summary.fourthScore = secondsOfDay
                            summary.thirdScore = it.noQuestion
                            summary.fifthScore = it.totalMarks
                            summary.sixthScore = it.totalMarkAwarded
                            summary.seventhScore = it.score

                            summaries[secondsOfDay.toLong()] = summary
                        }

                        // TreeMap orders the summaries by ascending day key before they are paged.
                        val sortedSummaries = TreeMap(summaries).values

                        // store the sorted summaries in pages of 1000
                        var page = -1

                        // For example, 2500 summaries are inserted as pages of 1000, 1000 and 500;
                        // page 3 is empty and ends the loop.
                        while (true) {
                            page++

                            val pageItems = sortedSummaries.drop(page * 1000).take(1000)

                            if (pageItems.isEmpty()) {
                                break
                            }

                            service.attemptRepository?.let {
                                // Each page is written in one transaction with insert-or-replace,
                                // so rows that already exist are replaced rather than duplicated.
                                it.attemptDao.insertOrReplaceInTx(pageItems)
                            }
                        }

                    }

                    // Only reached when no exception was thrown; an exception broadcasts an error
                    // and returns false, and onPostExecute then sends a second error.
                    isSucceeded = true

                } catch (exception: Exception) {

                    service.broadcastResult(
                            true,
                            "Error : ${exception.message}",
                            null,
                            0,
                            0,
                            null,
                            null)
                }

            }
            return isSucceeded
        }
    }

    companion object {
        /**
         * Starts the service unless the context is null or ContentPrefs.hasDownloadAttempts or
         * LevelHelper.isAttemptLoading reports true; returns whether it was started.
         */
        @JvmStatic
        fun start(
                context: Context?,
                lastUpdateDate: String?,
                attemptType: Int,
                attemptUpdateTime: Int): Boolean {

            if (context == null) {
                return false
            }

            // While either flag is set, no new load is started.
            if (ContentPrefs.hasDownloadAttempts(context) || LevelHelper.isAttemptLoading(context)) {
                return false
            }

            // The action and extra names must match those read in onHandleIntent, or the intent is
            // rejected there.
            val intent = Intent(context, LoadAttemptsDataService::class.java).apply {
                action = "action_load_attempts"
                putExtra("param_last_update_date", lastUpdateDate)
                putExtra("param_attempt_type", attemptType)
                putExtra("param_attempt_update_time", attemptUpdateTime)
            }

            context.startService(intent)

            return true
        }
    }
}
