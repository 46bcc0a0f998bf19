/*
 * Handles failed calls by showing a dialog titled titleError and reporting API errors under
 * actionName. NoInternet, network and API errors each open a dialog through DialogHelper. API
 * error code "300-06" is reported but gets no dialog. Only the network-error dialog offers retry,
 * by wiring onRetry to its button. Processing errors and generic exceptions go to
 * ErrorDialogHelper and ErrorReporter. The class is open, so each case can be overridden.
 */
package app.ui.errors

import android.app.Dialog
import android.content.Context
import android.view.View
import com.belritec.parent.R
import com.belritec.parent.exception.ApiException
import com.belritec.parent.exception.NetworkErrorException
import com.belritec.parent.exception.NoInternetException
import com.belritec.parent.exception.ProcessApiResponseException
import app.ui.ErrorDialogHelper
import app.ui.DialogHelper
import app.util.ErrorReporter

open class ActionErrorHandler(
    var actionName: String,
    var titleError: String
) : ErrorHandler {

    /**
     * Only the three DialogHelper paths store their dialog here; the processing-error and
     * generic-exception paths leave any older reference in place.
     */
    var dialog: Dialog? = null

    override fun handleNoInternet(
        context: Context,
        exception: NoInternetException,
        onRetry: (() -> Unit)?
    ) {
        // The no-internet dialog has only an OK button, and onRetry is ignored.
        dialog = DialogHelper.showDialog(context, titleError,
            context.getString(R.string.error_no_connection),
            context.getString(R.string.action_okay), null)
    }

    override fun handleNetworkError(
        context: Context,
        exception: NetworkErrorException,
        onRetry: (() -> Unit)?
    ) {
        // The retry button runs onRetry through RetryClickListener, so retrying depends on a user
        // click.
        dialog = DialogHelper.showDialog(context,
            titleError,
            context.getString(R.string.error_failed_connection),
            context.getString(R.string.action_retry),
            RetryClickListener(onRetry))
    }

    override fun handleApiException(
        context: Context,
        exception: ApiException,
        onRetry: (() -> Unit)?
    ) {
        // Error code "300-06" is only reported, no dialog is shown for it
        if (exception.getResponseBody().errorCode == "300-06") {
            ErrorReporter.handleResponseError(context, actionName, exception.getResponse(),
                exception.getResponseBody(), false)

            return
        }

        // Every other API error is reported first, and then the user sees a message built from the
        // response body's error code and message.
        ErrorReporter.handleResponseError(context, actionName, exception.getResponse(),
            exception.getResponseBody(), false)

        dialog = DialogHelper.showDialog(context, titleError,
            ErrorReporter.buildErrorMessage(exception.getResponseBody().errorCode, exception.getResponseBody().errorMessage),
            context.getString(R.string.action_okay), null)
    }

    override fun handleProcessResponse(
        context: Context,
        exception: ProcessApiResponseException,
        onRetry: (() -> Unit)?
    ) {
        ErrorDialogHelper.showError(context, exception)
    }

    override fun handleException(
        context: Context,
        exception: Exception,
        onRetry: (() -> Unit)?
    ) {
        ErrorReporter.logAndShowError(context, exception.message, true)
    }

    /**
     * If the callback is null, clicking does nothing in this listener.
     */
    private class RetryClickListener(private val callback: (() -> Unit)?) : View.OnClickListener {
        override fun onClick(view: View?) {
            if (callback != null) {
                callback.invoke()
            }
        }
    }
}
