/*
 * Defines how a failed call is handled, with one method per failure kind and handleException
 * taking any Exception. Each method gets a Context for showing UI and an optional onRetry that an
 * implementation may call, attach to a button, or ignore.
 */
package app.ui.errors

import android.content.Context
import com.belritec.parent.exception.ApiException
import com.belritec.parent.exception.NetworkErrorException
import com.belritec.parent.exception.NoInternetException
import com.belritec.parent.exception.ProcessApiResponseException

interface ErrorHandler {
    fun handleNoInternet(
        context: Context,
        exception: NoInternetException,
        onRetry: (() -> Unit)?
    )
    fun handleNetworkError(
        context: Context,
        exception: NetworkErrorException,
        onRetry: (() -> Unit)?
    )
    fun handleApiException(
        context: Context,
        exception: ApiException,
        onRetry: (() -> Unit)?
    )
    fun handleProcessResponse(
        context: Context,
        exception: ProcessApiResponseException,
        onRetry: (() -> Unit)?
    )
    fun handleException(
        context: Context,
        exception: Exception,
        onRetry: (() -> Unit)?
    )
}
