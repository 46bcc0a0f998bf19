package app.listener

import android.content.DialogInterface
import com.belritec.parent.R
import com.belritec.parent.fragments.StatisticFragment
import app.model.BaseResponse
import app.util.ErrorLogger
import app.util.StringHelper
import app.ui.DialogFactory

/**
 * The topic name and index are kept so that the retry action can resend the same unpin.
 */
class UnpinTopicCallback(private val fragment: StatisticFragment, private val topicName: String, private val index: Int)
    : u0.b.o.a<Any>() {

    override fun a(value: Any) {
        // The cast is outside the try block, so a value of another type throws past the catch.
        val response = value as a1.n<*>
        try {
            fragment.snackbarHelper?.dismiss()
            StringHelper.checkResponse(response)
            if ((response.b as BaseResponse).isError) {
                ErrorLogger.logResponseError(fragment.context, "Unpin Topic", response, (response.b as BaseResponse), false)
                fragment.errorDialog = DialogFactory.showMessageDialog(fragment.context,
                        fragment.getString(R.string.dialog_title_unpin_topic_error),
                        ErrorLogger.format((response.b as BaseResponse).errorCode, (response.b as BaseResponse).errorMessage),
                        fragment.getString(R.string.action_dismiss),
                        ZeroDismiss,
                        true)
            } else {
                // Unpin passes the topic name where pin passes a subject id, and passes null for
                // the student.
                StatisticFragment.updatePinState(fragment, false, topicName, null)
            }
        } catch (e: Exception){
            // Failures while handling the response are only logged, with no dialog shown.
            ErrorLogger.log(fragment.context, e.message, true)
        }
    }

    /**
     * Request failure: logs it, shows the error's message and offers a retry of the same unpin.
     */
    override fun a(e: Throwable) {
        ErrorLogger.logError(fragment.context, "Unpin Topic", null, e, false)
        fragment.snackbarHelper?.dismiss()
        fragment.errorDialog = DialogFactory.showMessageDialog(fragment.context,
                fragment.getString(R.string.dialog_title_unpin_topic_error),
                e.localizedMessage!!,
                fragment.getString(R.string.action_retry),
                DialogInterface.OnClickListener { _, _ -> StatisticFragment.unpinTopic(fragment, index, topicName) },
                true)
    }
}
