/*
 * Sends the user's choice about showing the NPS survey to the server and reports the outcome
 * through a Callback. updateStatus() checks connectivity, turns the flag into a numeric businessId
 * and runs the request as a Single on the io scheduler with results delivered on the main thread.
 * The observer is added to the caller's CompositeDisposable, so disposing it cancels the request
 * and no callback fires.
 */
package app.ui

import android.content.Context
import app.api.ApiClientHolder
import app.api.AppApi
import app.data.prefs.SessionUtils
import app.model.StringResponse
import app.util.ErrorReporter
import app.util.ErrorLogger
import app.util.NetworkChecker
import app.util.StringChecks
import com.belritec.parent.config.App
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

object NpsSurvey {

    /**
     * onMessage() gets the payload of a good reply; onSuccess() gets the body only when it is null
     * or flagged as an error; onError() gets offline, network and parsing failures.
     */
    interface Callback {
        fun onSuccess(response: StringResponse?)
        fun onError(throwable: Throwable?)
        fun onMessage(message: String)
    }

    @JvmStatic
    fun updateStatus(shouldDisableShowing:Boolean, context: Context, disposable: CompositeDisposable, callback: Callback?) {

        val isOnline = NetworkChecker.isNetworkAvailable(context, false)

        if(!isOnline) {
            // Offline: no request is made and nothing is logged; onError receives null.
            callback?.onError(null)
            return
        }

        //businessId: 2: disable showing survey; 1: enable showing survey
        var businessId = 0
        // true sends 2 and false sends 1, so the initial 0 is never sent.
        if(shouldDisableShowing){
            businessId = 2
        } else {
            businessId = 1
        }

        // The !! throws at once in the caller's thread if no API service is available.
        val api: AppApi = ApiClientHolder.getApiService()!!.create(AppApi::class.java)
        // The user's UID is null when no user is stored and is sent as it is.
        val observable: Single<Response<StringResponse>> = api.updateNpsSurveyStatus(App.getApiKey(), SessionUtils.getUser(context)?.userUid, businessId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val subscriber = object : DisposableSingleObserver<Response<StringResponse>>() {
            override fun onError(throwable: Throwable) {
                ErrorLogger.report(context, "update nps survey status", null, throwable, true)
                callback?.onError(throwable)
            }

            override fun onSuccess(response: Response<StringResponse>) {
                try {
                    StringChecks.checkResponse(response)
                    val result = response.body()
                    // Both a null body and one marked isError are logged and passed to onSuccess,
                    // not onError.
                    if (result == null || result.isError) {
                        ErrorLogger.report(context, "update nps survey status", response, result, false)
                        callback?.onSuccess(result)
                    } else {
                        callback?.onMessage(result.payload)
                    }
                } catch (e: Exception) {
                    // Any exception from checkResponse() or the callbacks ends up here.
                    ErrorLogger.report(context, e.toString(), true)
                    // onError receives the exception's cause, or the exception itself when it has none.
                    callback?.onError(e.cause ?: e)
                }
            }
        }

        observable.subscribe(subscriber)
        // Registered right after subscribing, so disposing the composite cancels the request.
        disposable.add(subscriber)

    }


}
