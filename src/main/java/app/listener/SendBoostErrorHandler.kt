/*
 * Error handler for sending a boost that treats one API error code specially. For 012-05 it shows
 * a dialog with a single okay button saying the boost already exists. Every other API exception
 * goes to ActionErrorHandler's default handling with the same function.
 */
package app.listener

import android.content.Context
import app.state.DataState
import app.ui.DialogHelper
import app.ui.errors.ActionErrorHandler
import com.belritec.parent.R
import com.belritec.parent.exception.ApiException

class SendBoostErrorHandler(
    actionName: String,
    titleError: String,
    observer: NotificationObserver2<*>,
    context: Context,
    state: DataState<*>
) : ActionErrorHandler(actionName, titleError) {

    override fun handleApiException(context: Context, exception: ApiException, function: (() -> Unit)?) {
        if (exception.responseBody.errorCode == "012-05") {
            val title = context.getString(R.string.genieask_failed_send_message_title)
            val message = context.getString(R.string.parent_encouragement_boost_exists)
            val action = context.getString(R.string.action_okay)

            // The dialog is kept in the inherited dialog field, and no retry is offered for this
            // code.
            dialog = DialogHelper.showDialog(context, title, message, action, null)
        } else {
            super.handleApiException(context, exception, function)
        }
    }
}
