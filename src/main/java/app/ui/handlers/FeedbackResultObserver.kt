/*
 * Reacts to each state of the feedback send. Loading states are ignored, and a finished state
 * first dismisses the progress helper. An error installs a new ActionErrorHandler as the
 * activity's dialogHolder and passes it, the error and a FeedbackSendAction to w.a. Success stores
 * the dialog built by DialogFactory in progressDialog, with FeedbackFinishClickListener on its
 * button.
 */
package app.ui.handlers

import app.state.DataState
import app.ui.DialogFactory
import app.ui.errors.ActionErrorHandler
import com.belritec.parent.R
import com.belritec.parent.activities.FeedbackActivity
import androidx.lifecycle.Observer
import q0.x.w

/**
 * Observer for feedback send result.
 */
class FeedbackResultObserver<T>(
    val activity: FeedbackActivity
) : Observer<DataState<T>> {

    override fun onChanged(result: DataState<T>) {
        // Returning early keeps the progress helper showing until a final state arrives.
        if (result.loading) return

        activity.progressHelper?.dismiss()

        val error = result.error
        if (error != null) {
            activity.dialogHolder =
                ActionErrorHandler(
                    "Send User Feedback",
                    activity.getString(R.string.send_feedback)
                )
            activity.dialogHolder?.let { holder ->
                w.a(
                    holder,
                    activity,
                    error,
                    FeedbackSendAction(this, activity)
                )
            }
        } else {
            activity.progressDialog =
                DialogFactory.showDialog(
                    activity,
                    activity.getString(R.string.send_feedback),
                    activity.getString(R.string.message_feeback_sent),
                    activity.getString(R.string.action_okay),
                    FeedbackFinishClickListener(this, activity),
                    false
                )
        }
    }
}
