/*
 * Receives the result of an unpin-topic request and updates the statistics fragment. It follows
 * the same path as PinTopicCallback: dismiss the progress view, show a dismissable error dialog
 * when the BaseResponse is flagged as an error, and otherwise update the pin state. When the
 * request fails, the dialog shows the throwable's own message instead of a fixed no-connection
 * text. Its retry button starts unpinTopic again with the same index and topicName.
 */
package app.listener

import android.content.DialogInterface
import com.belritec.parent.R
import com.belritec.parent.fragments.StatisticFragment
import app.model.BaseResponse
import app.util.ErrorLogger
import app.util.StringHelper
import app.ui.DialogFactory
import io.reactivex.observers.DisposableSingleObserver
import retrofit2.Response

class UnpinTopicCallback(private val fragment: StatisticFragment, private val topicName: String, private val index: Int)
    : DisposableSingleObserver<Any>() {

    override fun onSuccess(value: Any) {
        val response = value as Response<*>
        try {
            fragment.progressHelper?.dismiss()
            // An exception from validation or from the body casts is caught below, reported, and
            // produces no dialog.
            StringHelper.validateResponse(response)
            if ((response.body() as BaseResponse).isError) {
                ErrorLogger.report(fragment.context, "Unpin Topic", response, (response.body() as BaseResponse), false)
                fragment.errorDialog = DialogFactory.showDialog(fragment.context,
                        fragment.getString(R.string.dialog_title_unpin_topic_error),
                        ErrorLogger.formatError((response.body() as BaseResponse).errorCode, (response.body() as BaseResponse).errorMessage),
                        fragment.getString(R.string.action_dismiss),
                        ErrorDismissListener,
                        true)
            } else {
                // Passes false with topicName and a null fourth argument, where the pin callback
                // passes true, subjectId and studentId.
                StatisticFragment.updatePinState(fragment, false, topicName, null)
            }
        } catch (e: Exception){
            ErrorLogger.report(fragment.context, e.message, true)
        }
    }

    override fun onError(e: Throwable) {
        ErrorLogger.report(fragment.context, "Unpin Topic", null, e, false)
        fragment.progressHelper?.dismiss()
        // Uses localizedMessage when it is present, and falls back to the throwable's toString
        // otherwise.
        fragment.errorDialog = DialogFactory.showDialog(fragment.context,
                fragment.getString(R.string.dialog_title_unpin_topic_error),
                e.localizedMessage ?: e.toString(),
                fragment.getString(R.string.action_retry),
                DialogInterface.OnClickListener { _, _ -> StatisticFragment.unpinTopic(fragment, index, topicName) },
                true)
    }
}
