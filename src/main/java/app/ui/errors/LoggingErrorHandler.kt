/*
 * Handles failures much like ActionErrorHandler, except that connection problems are reported
 * through ErrorReporter.handleCallFailure with no dialog. Network and API errors also call onRetry
 * right away without waiting for the user. API errors other than "300-06" still show a dialog,
 * stored in dialog, before that retry. Processing errors and generic exceptions are handled the
 * same way as in ActionErrorHandler.
 */
package app.ui.errors

import android.app.Dialog
import android.content.Context
import com.belritec.parent.R
import com.belritec.parent.exception.ApiException
import com.belritec.parent.exception.NetworkErrorException
import com.belritec.parent.exception.NoInternetException
import com.belritec.parent.exception.ProcessApiResponseException
import app.ui.ErrorDialogHelper
import app.ui.DialogHelper
import app.util.ErrorReporter

open class LoggingErrorHandler(var actionName: String, var titleError: String) : ErrorHandler {
    var dialog: Dialog? = null

    override fun handleNoInternet(
        context: Context,
        exception: NoInternetException,
        onRetry: (() -> Unit)?
    ) {
        // No-internet failures are only reported, and onRetry is not called.
        ErrorReporter.handleCallFailure(context, actionName, null, exception, true)
    }

    override fun handleNetworkError(
        context: Context,
        exception: NetworkErrorException,
        onRetry: (() -> Unit)?
    ) {
        ErrorReporter.handleCallFailure(context, actionName, null, exception, true)
        // The retry starts automatically right after reporting, with no user action.
        onRetry?.invoke()
    }

    override fun handleApiException(
        context: Context,
        exception: ApiException,
        onRetry: (() -> Unit)?
    ) {
        // Error code "300-06" is only reported, no dialog is shown for it
        if (exception.getResponseBody().errorCode == "300-06") {
            ErrorReporter.handleResponseError(context, actionName, exception.getResponse(), exception.getResponseBody(), false)
        } else {
            ErrorReporter.handleResponseError(context, actionName, exception.getResponse(),
                exception.getResponseBody(), false)

            dialog = DialogHelper.showDialog(context, titleError,
                ErrorReporter.buildErrorMessage(exception.getResponseBody().errorCode, exception.getResponseBody().errorMessage),
                context.getString(R.string.action_okay), null)
        }

        // This runs for both branches, including "300-06", so the retry can start while the error
        // dialog is still showing.
        onRetry?.invoke()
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
}
