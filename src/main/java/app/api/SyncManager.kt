/*
 * Wraps the app's server calls: registering and removing a push token, downloading worksheets, the
 * user profile, notification settings and subscribed subjects, and requesting generated
 * worksheets. Every call builds an AppApi service from ApiClientHolder and sends App.getApiKey()
 * along with the signed-in user's uid from SessionUtils. Some calls use Retrofit enqueue
 * callbacks; the rest are RxJava Singles run on the io scheduler and observed on the main thread.
 * Their observers are added to the caller's CompositeDisposable, so disposing it stops delivery.
 * Results go to caller callbacks, SessionUtils, shared preferences, or runnables posted 500 ms
 * later; failures are sent to ErrorLogger.
 */
package app.api

import android.content.Context
import android.os.Handler
import app.model.BaseResponse
import app.model.KotlinWorksheetGeneratedResponse
import app.model.NotificationSettingResponse
import app.model.Question
import app.model.SubjectDataResponse
import app.model.WorksheetResponse
import app.model.ItemsResponse
import app.callback.AnswerResultCallback
import app.callback.CompletionCallback
import app.callback.DataCallback
import app.callback.ItemsCallback
import app.ui.LoadingDialog
import app.ui.LoadingDialog2
import app.ui.LoadingView
import app.util.DateUtils
import app.util.ErrorLogger
import app.util.EventTracker
import app.util.LevelHelper
import app.util.NetworkChecker
import app.util.QuestionHelper
import app.util.StringHelper
import app.util.PhotoFiles.resolveImageUri
import app.data.prefs.ContentPrefs
import app.data.prefs.SessionUtils
import app.work.SaveSubscriptionsTask
import com.belritec.parent.config.App
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Stateless singleton: nothing is cached between calls, and each method creates a fresh AppApi
 * service from the shared ApiClientHolder.
 */
object SyncManager {

    /**
     * Fire-and-forget: the outcome is only logged or reported, and the caller is never told
     * whether registration succeeded.
     */
    @JvmStatic fun registerDeviceId(context: Context, newNotifToken: String) {
        Timber.d("Register device id, new token: $newNotifToken")
        // A blank token, or no signed-in user on the next line, returns before any request, so
        // nothing is sent for a logged-out session.
        if(StringHelper.isBlankText(newNotifToken)) return

        val userId = SessionUtils.getUser(context)?.userUid ?: return
        val deviceId = LevelHelper.getDeviceId(context)

        val service = ApiClientHolder.getApiService().create(AppApi::class.java)
        // The device id from LevelHelper goes with the token, so the server can link the token to
        // this device as well as the user.
        service.registerDeviceId(App.getApiKey(), userId, newNotifToken, deviceId, "google", "2.14.0")
                .enqueue(object: Callback<BaseResponse> {
                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        try {
                            StringHelper.validateResponse(response)
                            // validateResponse runs first, and the body is then asserted non-null;
                            // a null body throws, and the catch below reports it instead of
                            // crashing the callback.
                            if (response.body()!!.isError) {
                                ErrorLogger.report(context, "Register Device Id", response, response.body(), false)
                            }
                            else {
                                Timber.i("Info: register device id success")
                            }
                        }
                        catch(e: Exception) {
                            ErrorLogger.report(context, e.localizedMessage, false)
                        }
                    }

                    // Transport failures such as no connection or a timeout arrive here, not in
                    // onResponse.
                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        ErrorLogger.report(context, "Register Device Id", call, t, false)
                    }
                })
    }

    /**
     * Counterpart of registerDeviceId for a token that is being replaced or dropped; the outcome
     * is reported but not returned.
     */
    @JvmStatic fun deleteDeviceId(context: Context?, oldNotifToken: String) {
        if(StringHelper.isBlankText(oldNotifToken)) return
        // A blank token returns quietly, but a null context throws, because the user and device id
        // both need it.
        if(context == null) throw NullPointerException()

        // Unlike registration, a missing user does not stop the call: an empty uid is sent with
        // the token and device id.
        val userId = SessionUtils.getUser(context)?.userUid ?: ""
        val deviceId = LevelHelper.getDeviceId(context)

        val service = ApiClientHolder.getApiService().create(AppApi::class.java)
        service.deleteDeviceId(App.getApiKey(), userId, oldNotifToken, deviceId, "google")
                .enqueue(object: Callback<BaseResponse> {
                    override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                        try {
                            StringHelper.validateResponse(response)
                            if (response.body()!!.isError) {
                                ErrorLogger.report(context, "Delete Device Id", response, response.body(), false)
                            }
                            else {
                                Timber.i("Info: Delete device id success")
                            }
                        }
                        catch(e: Exception) {
                            ErrorLogger.report(context, e.localizedMessage, false)
                        }
                    }

                    override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                        ErrorLogger.report(context, "Delete Device Id", call, t, false)
                    }
                })
    }

    /**
     * Resolves every image a question needs up front: images in the question body, images in the
     * solution, and answer image URLs. Each resolveImageUri call is synchronous here.
     */
    fun cacheQuestionImages(context: Context?, questionList: List<Question>) {
        for(item in questionList) {
            // The question structure, its items list, each item, partId and value are asserted
            // non-null; one null throws and stops the loop, so later questions are not cached.
            val questionStructure = item.questionStructure!!
            questionStructure.items!!.forEach {
                if (it!!.type == "image") {
                    // Image values are stored encoded per part, so each one is decoded with the
                    // question's partId before being resolved; question and solution images use
                    // the same second argument.
                    resolveImageUri(context, 2, QuestionHelper.decryptQuestionValue(item.partId!!, it.value!!))
                }
            }

            val solutionStructure = item.solutionStructure!!
            solutionStructure.forEach {
                if (it.type == "image") {
                    resolveImageUri(context, 2, QuestionHelper.decryptQuestionValue(item.partId!!, it.value!!))
                }
            }

            // Answer images are optional: a null or empty list is skipped, and answers with blank
            // URLs are ignored one by one.
            if(item.imageAnswers != null) {
                if(item.imageAnswers!!.size > 0) {
                    for(answer in item.imageAnswers!!) {
                        if(!StringHelper.isBlankText(answer.imageUrl)) {
                            // Answer URLs are used as given, with no partId decoding, and a
                            // different second argument from the structure images.
                            resolveImageUri(context, 3, answer.imageUrl)
                        }
                    }
                }
            }
        }
    }

    /**
     * Retrofit-callback variant of the incremental worksheet download. It asks only for worksheets
     * changed since the newest one already stored and hands the result to the callback through
     * RequestWorksheetCallback.
     */
    fun downloadWorksheets(context: Context?, userId: String?, subjectId: String?, worksheetId: String?,
                           loadingView: LoadingView?, loadingDialog: LoadingDialog2?, callback: ItemsCallback?) {
        Timber.d("Debug: Request download worksheets from ApiClientRequest")

        // The network check runs before the null check, with a possibly null context; only if the
        // network check passes does a null context throw.
        if(!NetworkChecker.isNetworkAvailable(context, true)) return
        if(context == null) throw NullPointerException()

        val currentUserId = SessionUtils.getUser(context)?.userUid ?: ""

        // Holds the stored DATE_UPDATE value read as an int, which formatEpochDate below treats as
        // epoch time.
        var latestId = 0
        val studentId = userId

        val dao = App.getInstance().daoSession
        val worksheetDao = dao.worksheetDao
        val questionListDao = dao.questionListDao
        val questionDao = dao.fullQuestionDao

        // Newest DATE_UPDATE of the stored worksheets for this subject and student, 0 when none
        try {
            val query = "SELECT MAX(DATE_UPDATE) FROM WORKSHEET_ENTITY  WHERE SUBJECT_ID=? AND USER_ID=? "
            // subjectId and studentId are nullable, and Kotlin turns null into the text "null"
            // through toString, so a null id is bound as that literal.
            val c = worksheetDao.database.rawQuery(query, arrayOf(subjectId.toString(), studentId.toString()))
            if (c.moveToNext()) {
                latestId = c.getInt(0)
            }
            c.close()
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

        var lastUpdated: String? = null
        // 0 means nothing is stored or the query failed, so lastUpdated stays null and the server
        // is asked for the whole list. Any nonzero value is formatted and sent, so only newer
        // worksheets come back.
        if (latestId != 0) {
            lastUpdated = DateUtils.formatEpochDate(latestId, true, false)
        }

        // Only one indicator is shown: the inline view when both are given, otherwise the dialog.
        // The callback hides the same one.
        if(loadingView != null) { loadingView.show() }
        else if(loadingDialog != null) { loadingDialog.show() }

        DateUtils.resetTimeZone()

        val service = ApiClientHolder.getApiService().create(AppApi::class.java)
        // worksheetId travels inside the callback object and is not sent to the server.
        service.getWorksheetList(App.getApiKey(), currentUserId, subjectId, studentId, lastUpdated, null, true)
                .enqueue(RequestWorksheetCallback(loadingView, loadingDialog, context, callback, studentId, subjectId, worksheetId))
    }

    /**
     * Retrofit callback for downloadWorksheets. On success it passes the data plus the student,
     * subject and section ids to ItemsCallback; on any error, all four arguments are null.
     */
    class RequestWorksheetCallback(val loadingView: LoadingView?, val loadingDialog: LoadingDialog2?,
                                   val context: Context?, val callback: ItemsCallback?,
                                   val studentId: String?, val subjectId: String?, val sectionId: String?) : Callback<WorksheetResponse> {

        override fun onResponse(call: Call<WorksheetResponse>, response: Response<WorksheetResponse>) {
            // Elvis trick: when loadingView is set, hide() returns Unit (non-null), so the dialog
            // branch is skipped. The dialog is hidden only when there is no view, matching how
            // show was chosen.
            loadingView?.hide() ?: loadingDialog?.hide()
            try {
                StringHelper.validateResponse(response)
                if (response.body()!!.isError) {
                    ErrorLogger.report(context, "Request download worksheet", response, response.body(), false)
                    // Error bodies, failed validation and transport failures all give the same
                    // all-null call, so callers must treat a null list as failure, not as "no
                    // changes".
                    callback?.onItemsLoaded(null, null, null, null)
                } else {
                    callback?.onItemsLoaded(response.body()!!.data, studentId, subjectId, sectionId)
                }
            }
            catch (e: Exception) {
                Timber.e("Error: " + e.localizedMessage)
                callback?.onItemsLoaded(null, null, null, null)
            }
        }

        /**
         * Hides the indicator too, so the loading UI is cleared on every path.
         */
        override fun onFailure(call: Call<WorksheetResponse>, t: Throwable) {
            Timber.e("Error: " + t.localizedMessage)
            loadingView?.hide() ?: loadingDialog?.hide()
            callback?.onItemsLoaded(null, null, null, null)
        }
    }

    /**
     * RxJava variant of downloadWorksheets. It asks getWorksheetListWithDelete with an extra true
     * flag and ties the request to the caller's CompositeDisposable. Unlike the other variant, it
     * does not reset the time zone.
     */
    @JvmStatic fun requestDownloadWorksheet(context: Context?, mDisposable: CompositeDisposable?, userId: String?, subjectId: String?, worksheetId: String?,
                                    loadingView: LoadingView?, loadingDialog: LoadingDialog2?, callback: ItemsCallback) {
        if (!NetworkChecker.isNetworkAvailable(context, true)) return
        if(context == null) throw NullPointerException()
        val currentUserId = SessionUtils.getUser(context)?.userUid ?: ""


        var latestId = 0
        val studentId = userId

        val dao = App.getInstance().daoSession
        val worksheetDao = dao.worksheetDao
        val questionListDao = dao.questionListDao
        val questionDao = dao.fullQuestionDao

        // Newest DATE_UPDATE of the stored worksheets for this subject and student, 0 when none
        try {
            val query = "SELECT MAX(DATE_UPDATE) FROM WORKSHEET_ENTITY  WHERE SUBJECT_ID=? AND USER_ID=? "
            val c = worksheetDao.database.rawQuery(query, arrayOf(subjectId.toString(), studentId.toString()))
            if (c.moveToNext()) {
                latestId = c.getInt(0)
            }
            c.close()
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

        var lastUpdated: String? = null
        if (latestId != 0) {
            lastUpdated = DateUtils.formatEpochDate(latestId, true, false)
        }

        if(loadingView != null) { loadingView.show() }
        else if(loadingDialog != null) { loadingDialog.show() }

        // Unlike downloadWorksheets, this asserts the service is non-null with !!, so a null
        // holder throws here instead of at create.
        val service = ApiClientHolder.getApiService()!!.create(AppApi::class.java)
        // With a null disposable container, no request is made at all.
        if(mDisposable != null) {
            val observable = service.getWorksheetListWithDelete(App.getApiKey(), currentUserId, subjectId, studentId, lastUpdated, null, true, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            // onSuccess and onError run on the main thread because of observeOn, which is why they
            // can touch the loading view and dialog directly.
            val disposable = object : DisposableSingleObserver<Response<WorksheetResponse>>(){
                override fun onSuccess(response: Response<WorksheetResponse>) {
                    loadingView?.hide() ?: loadingDialog?.hide()

                    try {
                        StringHelper.validateResponse(response)
                        if (response.body()!!.isError) {
                            ErrorLogger.report(context, "Request download worksheet", response, response.body(), false)
                            callback.onItemsLoaded(null, null, null, null)
                        } else {
                            // Reports userId, not a separate student id; the two are the same
                            // value here, because studentId was assigned from userId.
                            callback.onItemsLoaded(response.body()!!.data, userId, subjectId, worksheetId)
                        }
                    }
                    catch (e: Exception) {
                        Timber.e("Error: " + e.localizedMessage)
                        callback.onItemsLoaded(null, null, null, null)
                    }
                }

                override fun onError(t: Throwable) {
                    Timber.e("Error: " + t.localizedMessage)
                    loadingView?.hide() ?: loadingDialog?.hide()
                    callback.onItemsLoaded(null, null, null, null)
                }
            }

            // Subscribing starts the request; adding the observer to the container afterwards lets
            // the caller cancel it, and then neither method runs.
            observable.subscribe(disposable)
            // Once the container is cleared or disposed, no callback fires, so the loading
            // indicator stays in whatever state it was in.
            mDisposable.add(disposable)
        }
    }

    /**
     * Fetches the signed-in user's details, saves them through SessionUtils, then tells the
     * callback and the event tracker. The three guards run in order: context, session, network.
     */
    @JvmStatic fun downloadUserProfile(context: Context?, mDisposable: CompositeDisposable, callback: AnswerResultCallback?) {
        if(context == null) throw NullPointerException()
        // With no signed-in user it returns before the network check, so no request is made and no
        // error is reported.
        if(SessionUtils.getUser(context) == null) return
        if(!NetworkChecker.isNetworkAvailable(context, false)) return

        val userId = SessionUtils.getUser(context)?.userUid ?: ""
        val service = ApiClientHolder.getApiService()!!
        val apiService = service.create(AppApi::class.java)
        val observable = apiService.getUserDetail(App.getApiKey(), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable = object : DisposableSingleObserver<Response<SubjectDataResponse>>() {
            override fun onSuccess(response: Response<SubjectDataResponse>) {
                try {
                    StringHelper.validateResponse(response)
                    if (response.body()!!.isError) {
                        ErrorLogger.report(context, "Download User Profile", response, response.body(), false)
                    }
                    else {
                        val userProfileData = response.body()!!.responseData
                        // The profile is saved before the callback runs, so code in onResult can
                        // read it back from SessionUtils.
                        SessionUtils.saveUserProfile(context, userProfileData)
                        callback?.onResult(userProfileData)

                        // The user is read again after saving. If it is null, the !! below throws,
                        // and the catch reports it after the callback has already had the profile.
                        val user = SessionUtils.getUser(context)
                        EventTracker.identify(userProfileData.userId)
                        // The tracker is identified with the server's user id from the response,
                        // not with the session uid used for the request.
                        EventTracker.setUserProfile(user!!)
                    }
                }
                catch(e: Exception) {
                    ErrorLogger.report(context, e.message, false)
                }
            }

            override fun onError(t: Throwable) {
                ErrorLogger.report(context, "Download User Profile", null, t, false)
            }
        }

        observable.subscribe(disposable)
        mDisposable.add(disposable)
    }

    /**
     * Downloads notification settings and stores them as JSON in private shared preferences; there
     * is no callback, so callers must read them from there.
     */
    @JvmStatic fun downloadNotificationSettings(context: Context?, mDisposable: CompositeDisposable) {
        if(!NetworkChecker.isNetworkAvailable(context, false)) return
        if(context == null) throw NullPointerException()
        val userId = SessionUtils.getUser(context)?.userUid ?: ""
        val service = ApiClientHolder.getApiService()!!
        val apiService = service.create(AppApi::class.java)
        val observable = apiService.getNotificationSetting(App.getApiKey(), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable = object : DisposableSingleObserver<Response<NotificationSettingResponse>>(){
            override fun onSuccess(response: Response<NotificationSettingResponse>) {
                try {
                    StringHelper.validateResponse(response)
                    // A missing body throws on !!, and the catch reports it.
                    if (response.body()?.isError!!) {
                        ErrorLogger.report(context, "Download Notification Setting", response, response.body(), false)
                    }
                    else {
                        Timber.i("Info: download notification settings success")

                        val gson = Gson()
                        // Gson serializes whatever the settings object holds; a null settings
                        // value turns into the text "null", which is what gets stored.
                        val json = gson.toJson(response.body()?.settings)

                        if(context != null) {
                            // apply writes asynchronously, so a read right after this may race
                            // with the write only across processes; in-process reads see the new
                            // value at once.
                            val sp = context.getSharedPreferences("com.belritec.parent.preferences_setting", Context.MODE_PRIVATE)
                            sp.edit().putString("notif_setting", json).apply()
                        }
                    }
                }
                catch(e: Exception) {
                    ErrorLogger.report(context, e.localizedMessage, false)
                }
            }

            override fun onError(t: Throwable) {
                ErrorLogger.report(context, "Download Notification Setting", null, t, false)
            }
        }

        observable.subscribe(disposable)
        mDisposable.add(disposable)
        
    }

    /**
     * Unlike its siblings this runs no network check, so when offline the failure comes back
     * through onError. Every failure path ends in callback.onRefresh.
     */
    @JvmStatic fun downloadSubscriptionSubjects(context: Context?, mDisposable: CompositeDisposable, callback: DataCallback?) {
        if(context == null) throw NullPointerException()
        val userId = SessionUtils.getUser(context)?.userUid ?: ""
        val service = ApiClientHolder.getApiService()!!
        val apiService = service.create(AppApi::class.java)
        val observable = apiService.getSubjectSubscription(App.getApiKey(), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        val disposable = object : DisposableSingleObserver<Response<ItemsResponse>>(){
            override fun onSuccess(response: Response<ItemsResponse>) {
                try {
                    StringHelper.validateResponse(response)
                    val body = response.body()
                    // A null body throws here, and the catch reports it and calls onRefresh.
                    if (body?.isError!!) {
                        ErrorLogger.report(context, "Download Subscription Subjects", response, response.body(), false)
                        callback?.onRefresh()
                    }
                    else {
                        // On success the items and callback are handed to SaveSubscriptionsTask,
                        // and onRefresh is not called here directly.
                        SaveSubscriptionsTask(context, body.items, callback).execute()
                    }
                }
                catch(e: Exception) {
                    ErrorLogger.report(context, e.localizedMessage, false)
                    callback?.onRefresh()
                }
            }

            override fun onError(t: Throwable) {
                ErrorLogger.report(context, "Download Subscription Subjects", null, t, false)
                callback?.onRefresh()
            }
        }

        observable.subscribe(disposable)
        mDisposable.add(disposable)
    }

    /**
     * Requests a generated worksheet for a student, subject and optional topic.
     * GenerateGenieWorksheetCallback handles the result and can call this method again to retry.
     */
    fun generateWorksheet(context: Context?, mDisposable: CompositeDisposable?,
                          loadingDialog: LoadingDialog?, includeSolutions: Boolean, studentName: String,
                          studentId: String, subjectId: String, topicId: String?) {
        if(!NetworkChecker.isNetworkAvailable(context, true)) return
        if(context == null) throw NullPointerException()
        val userId = SessionUtils.getUser(context)?.userUid ?: ""
        val service = ApiClientHolder.getApiService()
        // The dialog tip is shown before the disposable check, so it appears even when no request
        // is made.
        loadingDialog?.showTip(SessionUtils.getSubjectCode(context))

        val apiService = service.create(AppApi::class.java)
        // A null container means no request is made, so the retry path depends on the caller
        // passing the same non-null container.
        if(mDisposable != null) {
            val observable = apiService.generateGenieWs(App.getApiKey(), userId, studentId, subjectId, topicId, includeSolutions)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            // The observer keeps every argument so that onError can repeat this exact call.
            val disposable = GenerateGenieWorksheetCallback(context, loadingDialog, mDisposable, includeSolutions, studentName, studentId, subjectId, topicId)
            observable.subscribe(disposable)
            mDisposable.add(disposable)
        }
    }
    
    /**
     * Requests a revision worksheet by unit, subtopic, readiness and setting.
     * GenerateWorksheetCallback handles the result and can call this method again with the same
     * arguments to retry.
     */
    fun generateWorksheetWithTopic(unitId: String?, subTopicId: String?, context: Context?, mDisposable: CompositeDisposable?,
                                   loadingDialog: LoadingDialog?, isReady: Boolean?, includeSolutions: Boolean, topicName: String,
                                   studentFirstName: String, studentId: String, subjectId: String, setting: String?, callback: CompletionCallback?) {
        if(!NetworkChecker.isNetworkAvailable(context, true)) return
        if(context == null) throw NullPointerException()
        val userId = SessionUtils.getUser(context)?.userUid ?: ""
        val service = ApiClientHolder.getApiService()
        loadingDialog?.showTip(SessionUtils.getSubjectCode(context))

        val apiService = service.create(AppApi::class.java)
        if(mDisposable != null) {
            // topicName and studentFirstName are not sent; they are only carried into the
            // callback.
            val observable = apiService.generateRevisionWs(App.getApiKey(), userId, studentId, subjectId, unitId, subTopicId, isReady, setting, includeSolutions)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            val disposable = GenerateWorksheetCallback(context, loadingDialog, callback, unitId, subTopicId, mDisposable,
                    isReady, includeSolutions, topicName, studentFirstName, studentId, subjectId, setting)
            observable.subscribe(disposable)
            mDisposable.add(disposable)
        }
    }

    /**
     * Observer for generateWorksheetWithTopic. The fields mirror that method's parameters so a
     * failed request can be replayed unchanged.
     */
    class GenerateWorksheetCallback(val context: Context, val loadingDialog: LoadingDialog?, val callback: CompletionCallback?,
                                    val unitId: String?, val subTopicId: String?, val mDisposable: CompositeDisposable?,
                                    val isReady: Boolean?, val includeSolutions: Boolean, val topicName: String,
                                    val studentFirstName: String, val studentId: String, val subjectId: String, val setting: String?) : DisposableSingleObserver<Response<KotlinWorksheetGeneratedResponse>>() {

        /**
         * Transport errors are reported, then after 500 ms the dialog shows the message with a
         * retry action that calls generateWorksheetWithTopic again.
         */
        override fun onError(e: Throwable) {
            ErrorLogger.report(context, "Generate Worksheet", null, e, false)
            // Handler() binds to the current thread's looper; this runs on the main thread because
            // of observeOn, so the delayed UI work also runs there.
            Handler().postDelayed({
                loadingDialog?.showError(context, e.localizedMessage) {
                    generateWorksheetWithTopic(unitId, subTopicId, context, mDisposable, loadingDialog, isReady, includeSolutions, topicName, studentFirstName, studentId, subjectId, setting, callback)
                }
            }, 500)
        }

        /**
         * Three outcomes, each posted after 500 ms: an error body goes to WorksheetResultRunnable,
         * success goes to EntryViewDialogTask, and a thrown exception goes to
         * ErrorRetryRunnableAlt.
         */
        override fun onSuccess(response: Response<KotlinWorksheetGeneratedResponse>) {
            try {
                StringHelper.validateResponse(response)
                if (response.body()!!.isError) {
                    ErrorLogger.report(context, "Generate Worksheet", response, response.body(), false)
                    Handler().postDelayed(WorksheetResultRunnable(this, response), 500)
                } else {
                    callback?.onComplete()
                    // These locals shadow the fields of the same name, so tracking uses the
                    // session's current student and subject, not the ids the request was made
                    // with.
                    val studentId = SessionUtils.getStudentId(context)
                    val subjectId = SessionUtils.getSubjectId(context)

                    ContentPrefs.setDownloadWs(context, false)
                    // The event is tracked only when both session ids exist; otherwise tracking is
                    // skipped silently.
                    if(studentId != null && subjectId != null) EventTracker.trackWorksheetGenerated(3, studentId, subjectId, context)
                    // The completion callback has already fired by this point, before the result
                    // dialog task is posted.
                    Handler().postDelayed(EntryViewDialogTask(this, response), 500)
                }
            } catch (e: Exception) {
                ErrorLogger.report(context, e.toString(), false)
                // Any exception from validation, the non-null assertions, the callback or tracking
                // ends here, even if onComplete already ran.
                Handler().postDelayed(ErrorRetryRunnableAlt(this), 500)
            }
        }
    }

    /**
     * Observer for generateWorksheet. It has the same structure as GenerateWorksheetCallback but
     * different follow-up runnables, no completion callback, and its own tracking argument.
     */
    class GenerateGenieWorksheetCallback(val context: Context, val loadingDialog: LoadingDialog?, val mDisposable: CompositeDisposable?,
                                         val includeSolutions: Boolean, val studentName: String, val studentId: String,
                                         val subjectId: String, val topicId: String?) : DisposableSingleObserver<Response<KotlinWorksheetGeneratedResponse>>()
    {
        override fun onSuccess(response: Response<KotlinWorksheetGeneratedResponse>) {
            try {
                StringHelper.validateResponse(response)
                if (response.body()!!.isError) {
                    ErrorLogger.report(context, "Generate Genie Worksheet", response, response.body(), false)
                    // Error bodies are reported, and after 500 ms the body is passed on to
                    // WorksheetDetailRunnable.
                    Handler().postDelayed(WorksheetDetailRunnable(this, response), 500)
                } else {
                    val studentId = SessionUtils.getStudentId(context)
                    val subjectId = SessionUtils.getSubjectId(context)

                    ContentPrefs.setDownloadWs(context, false)
                    if(studentId != null && subjectId != null) EventTracker.trackWorksheetGenerated(2, studentId, subjectId, context)
                    // The download flag is cleared before the result dialog task is posted,
                    // matching the revision path.
                    Handler().postDelayed(ResultViewDialogTask(this, response), 500)
                }
            } catch (e: Exception) {
                ErrorLogger.report(context, e.toString(), false)
                Handler().postDelayed(ErrorRetryRunnable(this), 500)
            }
        }

        /**
         * Transport errors offer a retry through the loading dialog; with no dialog, nothing is
         * shown and no retry happens.
         */
        override fun onError(e: Throwable) {
            ErrorLogger.report(context, "Generate Genie Worksheet", null, e, false)
            Handler().postDelayed({
                loadingDialog?.showError(context, e.localizedMessage) {
                    // The retry reuses the same container, so it makes no request once the
                    // container has been disposed.
                    generateWorksheet(context, mDisposable, loadingDialog, includeSolutions, studentName, studentId, subjectId, topicId)
                }
            }, 500)
        }
    }
}
