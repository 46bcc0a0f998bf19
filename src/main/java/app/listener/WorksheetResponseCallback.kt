/*
 * Handles the response to a worksheet generation request made from the statistics screen. On
 * success, it validates the response and reads its error flag. Error code 099-10 leads to the
 * topic selector, other errors show a snackbar, and a clean result records analytics, resets
 * download flags, requests a refresh and runs a prompt coroutine. Any exception on that path is
 * reported and shown through an error coroutine. Request failures in onError show a retry option
 * after half a second.
 */
package app.listener

import app.data.prefs.ContentPrefs
import app.data.prefs.SessionUtils
import app.model.BaseResponse
import app.model.KotlinWorksheetGeneratedResponse
import app.util.ErrorReporter
import app.util.ErrorLogger
import app.util.AnalyticsHelper
import app.util.DateUtils
import app.util.EventTracker
import app.util.StringHelper
import com.belritec.parent.fragments.StatisticFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import io.reactivex.observers.DisposableSingleObserver
import retrofit2.Response

class WorksheetResponseCallback(
    val fragment: StatisticFragment, val worksheetId: Long, val worksheetName: String
) : DisposableSingleObserver<Response<*>>() {
    override fun onSuccess(response: Response<*>) {
        try {
            // Anything this throws skips the rest and lands in the catch block below.
            StringHelper.validateResponse(response)
            // The body must be a KotlinWorksheetGeneratedResponse; a null or different body throws
            // here and is handled by the catch.
            val isError = (response.body() as KotlinWorksheetGeneratedResponse).isError

            if (isError) {
                ErrorLogger.report(
                    fragment.context, "Generate Worksheet", response, response.body() as BaseResponse, false
                )

                if ((response.body() as KotlinWorksheetGeneratedResponse).errorCode == "099-10") {
                    // The loader is dismissed at once, before the fragment processes the response
                    // and opens the topic selector.
                    fragment.loadingHelper?.dismissAfter(0L)
                    StatisticFragment.handleResponse(fragment, response)
                    fragment.openTopicSelector()
                } else {
                    StatisticFragment.getCoroutineScope(fragment).launch {
                        ShowSnackbarCoroutine(this@WorksheetResponseCallback, response)()
                    }
                }
            } else {
                // On success, the end time is read and download flags reset. The owner then
                // refreshes before the prompt is shown.
                DateUtils.getUtcMillis()
                // If the fragment is detached, activity!! throws and the catch block reports it.
                AnalyticsHelper.setUserProperty(
                    fragment.activity!!.application, "API Loading", "Statistics", "Generate Revision"
                )

                fragment.context?.let { ctx ->
                    val subjectName = SessionUtils.getSelectedSubjectName(ctx)
                    val userId = SessionUtils.getUserId(ctx)

                    // The generated event is tracked only when both the user id and the subject
                    // name are known; the download flags below are reset either way.
                    if (userId != null && subjectName != null) {
                        EventTracker.trackWorksheetGenerated(3, subjectName, userId, ctx)
                    }

                    ContentPrefs.setDownloadWs(ctx, false)
                    ContentPrefs.setDownloadStudyPlan(fragment.context, false)
                }

                // The refresh request and the prompt coroutine run even when the fragment has no
                // context.
                StatisticFragment.getListener(fragment)?.onRefreshRequested()

                StatisticFragment.getCoroutineScope(fragment).launch {
                    WorksheetPromptCoroutine(this@WorksheetResponseCallback, response).run()
                }
            }
        } catch (x: Exception) {
            // Only the exception's message is reported; with no context, no error is shown to the
            // user.
            ErrorLogger.report(fragment.context, x.message, false)
            val ctx = fragment.context

            if (ctx != null) {
                StatisticFragment.getCoroutineScope(fragment).launch {
                    ShowErrorCoroutine(this@WorksheetResponseCallback, ctx)()
                }
            }
        }
    }

    override fun onError(error: Throwable) {
        ErrorLogger.report(fragment.context, "Generate Worksheet", null, error, false)
        val context = fragment.context

        if (context != null) {
            StatisticFragment.getCoroutineScope(fragment).launch {
                // Waits 500 ms before showing the error; the retry action calls
                // StatisticFragment.retry with the same worksheet name.
                delay(500L)
                fragment.loadingHelper?.showError(
                    context, error.localizedMessage
                ) { StatisticFragment.retry(fragment, worksheetName) }
            }
        }
    }
}
