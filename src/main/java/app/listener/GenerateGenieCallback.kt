/*
 * Handles the result of a worksheet-generation request made from the statistics screen. onSuccess
 * casts the emission to a Retrofit Response, validates it, and branches on the body's error flag.
 * On success it records analytics, clears the worksheet and study-plan download flags, notifies
 * the fragment's listener, and reloads the fragment after 500 ms. A server error body, an
 * exception while handling, or onError from the Single is each reported through ErrorReporter.
 * Each of these cases then shows a snackbar or loading-helper error on the fragment's coroutine
 * scope.
 */
package app.listener

import com.belritec.parent.R
import com.belritec.parent.fragments.StatisticFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Response
import app.util.AnalyticsHelper
import app.util.DateUtils
import app.util.ErrorReporter
import app.util.EventTracker
import app.util.StringHelper
import app.data.prefs.ContentPrefs
import app.data.prefs.SessionUtils
import app.model.KotlinWorksheetGeneratedResponse
import io.reactivex.observers.DisposableSingleObserver

class GenerateGenieCallback(
    val fragment: StatisticFragment,
    private val statisticId: Long
) : DisposableSingleObserver<Any?>() {

    override fun onSuccess(t: Any) {
        // The observer is typed Any?, so the emission must be cast to a Response before it can be
        // validated or read.
        val response = t as Response<*>
        try {
            // Any exception from validation or from the body cast below goes to the catch block,
            // which shows the generic request-failed error.
            StringHelper.validateResponse(response)
            val body = response.body() as KotlinWorksheetGeneratedResponse

            if (body.isError) {
                val errorTitle = fragment.context!!.getString(R.string.worksheet_genie)
                ErrorReporter.handleResponseError(fragment.context, errorTitle, response, body, false)
                // The context is captured before launching, and the coroutine also checks that the
                // view still exists, because requireView would throw once the fragment's view is
                // gone.
                val fragmentContext = fragment.context
                fragment.coroutineScope.launch {
                    if (fragmentContext != null && fragment.view != null) {
                        SnackbarUtils.showSnackbar(fragmentContext, fragment.requireView(), response)
                    }
                }
            } else {
                DateUtils.getUtcMillis()
                AnalyticsHelper.setUserProperty(
                    fragment.activity!!.application,
                    "API Loading", "Statistics", "Generate Genie"
                )

                val analyticContext = fragment.context
                analyticContext?.let {
                    val subjectName = SessionUtils.getSelectedSubjectName(analyticContext)
                    val selectedLevelId = SessionUtils.getSelectedLevelId(analyticContext)
                    ContentPrefs.setDownloadWs(analyticContext, false)
                    ContentPrefs.setDownloadStudyPlan(fragment.context, false)
                    // Tracking is skipped if the subject name or level is missing. Both download
                    // flags are cleared regardless.
                    if (subjectName != null && selectedLevelId != null) {
                        EventTracker.trackWorksheetGenerated(2, subjectName, selectedLevelId, analyticContext)
                    }
                }

                // The listener is told to refresh at once, while the fragment's own reload waits
                // 500 ms inside its coroutine scope without blocking this callback.
                fragment.listener?.onRefreshRequested()

                fragment.coroutineScope.launch {
                    delay(500)
                    StatisticFragment.refreshFromFragment(fragment)
                }
            }
        } catch (e: Exception) {
            ErrorReporter.logAndShowError(fragment.context, e.message, false)
            val fragmentContext = fragment.context
            fragmentContext?.let { ctx ->
                fragment.coroutineScope.launch {
                    // Unlike onError, this passes null as the third argument, so the
                    // request_failed message comes with no reload action.
                    fragment.loadingHelper?.showError(ctx, ctx.getString(R.string.request_failed), null)
                }
            }
        }
    }

    override fun onError(t: Throwable) {
        // With no context the method returns before anything is reported, so a failure that
        // arrives after the fragment detaches produces no report and no UI.
        val title = fragment.context?.getString(R.string.worksheet_genie) ?: return
        ErrorReporter.handleCallFailure(fragment.context, title, null, t, false)
        val fragmentContext = fragment.context
        fragmentContext?.let {
            fragment.coroutineScope.launch {
                delay(500)
                // The trailing lambda reloads the statistics through refreshFromFragment, so the
                // error display can start the request again.
                fragment.loadingHelper?.showError(fragmentContext, t.localizedMessage) {
                    StatisticFragment.refreshFromFragment(fragment)
                }
            }
        }
    }
}
