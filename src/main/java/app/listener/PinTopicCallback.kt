/*
 * Receives the result of a pin-topic request for one topic and updates the statistics fragment. On
 * success it first dismisses the progress view. If the response body is a BaseResponse flagged as
 * an error, it logs the failure and shows an error dialog with a dismiss button. Otherwise it
 * records an analytics user property and marks the pin state on the fragment. A failed request
 * logs the throwable and shows a no-connection dialog whose retry button starts pinTopic again
 * with the same index, subject and student.
 */
package app.listener

import android.content.DialogInterface
import com.belritec.parent.R
import com.belritec.parent.fragments.StatisticFragment
import app.model.BaseResponse
import app.util.AnalyticsHelper
import app.util.DateUtils
import app.util.ErrorLogger
import app.util.StringHelper
import app.ui.DialogFactory
import io.reactivex.observers.DisposableSingleObserver
import retrofit2.Response

class PinTopicCallback(private val fragment: StatisticFragment, private val topicId: Long, private val subjectId: String, private val studentId: String, private val index: Int)
    : DisposableSingleObserver<Any>() {

    override fun onSuccess(value: Any) {
        val response = value as Response<*>
        try {
            // The progress view is dismissed first, so it is gone on both the error and success paths.
            fragment.progressHelper?.dismiss()
            // Any exception thrown from here on, including a failed cast of the body to
            // BaseResponse, is caught below and only reported.
            StringHelper.validateResponse(response)
            if ((response.body() as BaseResponse).isError) {
                ErrorLogger.report(fragment.context, "Pin Topic", response, (response.body() as BaseResponse), false)
                fragment.errorDialog = DialogFactory.showDialog(fragment.context,
                        fragment.getString(R.string.dialog_title_pin_topic_error),
                        ErrorLogger.formatError((response.body() as BaseResponse).errorCode, (response.body() as BaseResponse).errorMessage),
                        fragment.getString(R.string.action_dismiss),
                        ErrorDismissListener,
                        true)
            } else {
                DateUtils.getUtcMillis()
                AnalyticsHelper.setUserProperty(fragment.activity!!.application,
                        "API Loading",
                        "Statistics",
                        "Pin Topic")
                // Passes true here, where UnpinTopicCallback passes false.
                StatisticFragment.updatePinState(fragment, true, subjectId, studentId)
            }
        } catch (e: Exception){
            // The progress view has already been dismissed at this point, and no dialog is shown.
            ErrorLogger.report(fragment.context, e.message, true)
        }
    }

    override fun onError(e: Throwable) {
        ErrorLogger.report(fragment.context, "Pin Topic", null, e, false)
        fragment.progressHelper?.dismiss()
        // The retry listener keeps the original index, subjectId and studentId, so a retry repeats
        // the same request and reports back through a new callback.
        fragment.errorDialog = DialogFactory.showDialog(fragment.context,
                fragment.getString(R.string.dialog_title_pin_topic_error),
                fragment.getString(R.string.no_internet_connection),
                fragment.getString(R.string.action_retry),
                DialogInterface.OnClickListener { _, _ -> StatisticFragment.pinTopic(fragment, index, subjectId, studentId) },
                true)
    }

}
