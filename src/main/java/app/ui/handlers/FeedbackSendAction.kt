/*
 * When invoked as a no-argument function, reads the message field from the observer's activity and
 * submits its current text as feedback.
 */
package app.ui.handlers

import android.widget.EditText
import app.ViewIds
import com.belritec.parent.activities.FeedbackActivity

class FeedbackSendAction(
    private val owner: FeedbackResultObserver<*>,
    activity: FeedbackActivity
): () -> Unit {

    override fun invoke() {
        val vmActivity = owner.activity
        vmActivity.submitFeedback(vmActivity.findViewById<EditText>(ViewIds.et_message).text.toString())
    }

}
