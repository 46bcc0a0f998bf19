/*
 * Receives the result of a worksheet generation request for one study plan week and reports the
 * outcome through the fragment's progress helper. An error flagged in the body is logged and shown
 * with an OK button. A successful body is tracked, clears the download flag and leads to the study
 * plan prompt. Exceptions run an ErrorDisplayTask, and network failures show a retry that
 * regenerates the same plan at the same index. All UI work is launched in the fragment's coroutine
 * scope.
 */
package app.listener

import android.content.Context
import app.data.prefs.ContentPrefs
import app.data.prefs.SessionUtils
import app.model.BaseResponse
import app.model.KotlinWorksheetGeneratedResponse
import app.model.StudyPlanWeek
import app.util.ErrorLogger
import app.util.EventTracker
import app.util.StringHelper
import com.belritec.parent.R
import com.belritec.parent.fragments.NewStudyPlanFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import io.reactivex.observers.DisposableSingleObserver
import retrofit2.Response

/**
 * Callback for study plan generation
 * Handles success and error responses
 */
class StudyPlanGenerateCallback(
    val fragment: NewStudyPlanFragment,
    val index: Int,
    val plan: StudyPlanWeek
) : DisposableSingleObserver<Any>() {

    override fun onSuccess(obj: Any) {
        // This cast happens before the try block, so only failures after it reach the catch below.
        val response = obj as Response<*>
        try {
            StringHelper.validateResponse(response)

            // The body is read as BaseResponse for the flag but as
            // KotlinWorksheetGeneratedResponse for the report; a body of another type throws here
            // and ends in the catch block.
            if ((response.body() as BaseResponse).isError) {
                ErrorLogger.report(
                    fragment.context,
                    "Generate Genie Worksheet",
                    response,
                    response.body() as KotlinWorksheetGeneratedResponse,
                    false
                )
                NewStudyPlanFragment.getCoroutineScope(fragment).launch {
                    // The dialog appears 500 ms later, and its only action dismisses the progress
                    // helper at once through dismissAfter(0).
                    delay(500)
                    fragment.progressHelper?.setButtons(
                        ErrorLogger.formatError(
                            (response.body() as BaseResponse).errorCode,
                            (response.body() as BaseResponse).errorMessage
                        ), null, null,
                        if (fragment.context == null) "" else fragment.context!!.getString(R.string.action_okay),
                        { fragment.progressHelper?.dismissAfter(0) }, null, null
                    )
                }
            } else {
                // Tracking and the preference update need a context, so they are skipped for a
                // detached fragment while the prompt is still launched.
                val context: Context? = fragment.context
                if (context != null) {
                    EventTracker.trackWorksheetGenerated(
                        2, SessionUtils.getSelectedSubjectName(context) ?: "",
                        SessionUtils.getStudentId(context) ?: "", context
                    )
                    ContentPrefs.setDownloadWs(context, false)
                }
                NewStudyPlanFragment.getCoroutineScope(fragment).launch {
                    this@StudyPlanGenerateCallback.showStudyPlanPrompt(response)
                }
            }
        } catch (e: Exception) {
            // Failures from validation, the casts or either branch land here; only with a context
            // is an ErrorDisplayTask run for this callback.
            ErrorLogger.report(fragment.context, e.message, false)
            val context: Context? = fragment.context
            if (context != null) {
                NewStudyPlanFragment.getCoroutineScope(fragment).launch {
                    ErrorDisplayTask(this@StudyPlanGenerateCallback, context).run()
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        ErrorLogger.report(fragment.context, "Generate Genie Worksheet", null, e, false)
        val context: Context? = fragment.context
        if (context != null) {
            NewStudyPlanFragment.getCoroutineScope(fragment).launch {
                delay(500)
                // After a 500 ms pause a connection error is shown whose retry action calls
                // generateGenieWorksheet again with the same plan and index.
                fragment.progressHelper?.showError(context, context.getString(R.string.error_failed_connection)) {
                    NewStudyPlanFragment.generateGenieWorksheet(fragment, plan, index)
                }
            }
        }
    }
}
