/*
 * Receives the result of one worksheet-generation request and advances the activity's sequential
 * generation queue. On success it removes the finished settings from the activity's pendingQueue
 * and requests the new head, so requests run one at a time until the queue is empty and the
 * activity finishes. An error response, an exception or a transport failure stops the chain and
 * passes a message to showGenerateFailure.
 */
package com.belritec.parent.activities

import app.data.prefs.SessionUtils
import app.model.KotlinWorksheetGeneratedResponse
import app.model.ScanSettings
import app.util.ErrorLogger
import app.util.EventTracker
import app.util.StringHelper
import com.belritec.parent.R
import io.reactivex.observers.DisposableSingleObserver
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * firstValue, secondValue and thirdValue are passed back unchanged, in that order, to
 * generateWorksheet for the next item, so they must line up with its userId, studentSubjectCode
 * and studentUid parameters.
 */
class GenerateCallback(val activity: RevisionWorksheetActivity, val settings: ScanSettings, val firstValue:String, val secondValue:String, val thirdValue: String):
    DisposableSingleObserver<Response<KotlinWorksheetGeneratedResponse>>() {


    override fun onSuccess(response: Response<KotlinWorksheetGeneratedResponse>) {
        try {
            // An exception from validateResponse or from the cast of the body goes to the catch
            // below, which reports it without a retry option.
            StringHelper.validateResponse(response)
            val resultResponse = response.body() as KotlinWorksheetGeneratedResponse
            if (resultResponse.isError) {
                ErrorLogger.report(
                    activity,
                    "Generate Personalized Revision",
                    response,
                    resultResponse,
                    false
                )
                val errorCodes = resultResponse.errorCode ?: "No Error Code"
                val errorMessage = resultResponse.errorMessage ?: "No Error Message"
                val errorPageMessage = ErrorLogger.formatError(errorCodes, errorMessage)
                // Passing false means the failure dialog offers only an okay button, not a retry.
                activity.showGenerateFailure(errorPageMessage, false)
            } else {
                EventTracker.trackWorksheetGenerated(
                        3,
                        SessionUtils.getSelectedSubjectName(activity)?:"",
                        SessionUtils.getSelectedLevelId(activity)?:"",
                        activity
                )
                // The scope is the activity's main-thread scope, so queue changes happen on the
                // main thread and stop once onDestroy cancels its job.
                activity.coroutineScope.launch {
                    // The head is removed only after a success, so a failed item stays queued and
                    // is counted in pendingQueue.size as not done.
                    activity.pendingQueue.remove(settings)
                    val nextSettings = activity.pendingQueue.peek()
                    if (nextSettings != null) {
                        activity.generateWorksheet(firstValue, secondValue, thirdValue, nextSettings)
                    } else {
                        activity.loadingManager?.hide()
                        activity.finish()
                    }
                }
            }
        } catch (ex: Exception) {
            ErrorLogger.report(activity, ex.message, false)
            activity.showGenerateFailure(ex.message ?: "", false)
        }
    }

    override fun onError(throwable: Throwable) {
        ErrorLogger.report(activity, "Generate Personalized Revision", null, throwable, false)
        val message = activity.getString(R.string.error_failed_connection)
        // Connection failures pass true, so the dialog offers a retry.
        activity.showGenerateFailure(message, true)
    }
}
