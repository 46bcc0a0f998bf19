package app.util

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.widget.Toast
import app.db.LogoutHelper
import app.model.BaseResponse
import app.ui.DialogFactory
import timber.log.Timber
import com.belritec.parent.R
import com.belritec.parent.exception.NetworkErrorException
import com.belritec.parent.exception.NoInternetException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import retrofit2.Call
import retrofit2.Response
import java.io.IOException

/**
 *
 * Handles exception and response errors by logging them, reporting them to Crashlytics
 * and showing error messages.
 *
 */
class ErrorReporter {
    companion object {
        fun errorCode(): String {
            return "-101"
        }

        /**
         * Handles API [Call] failure. Exceptions other than IOException, NetworkErrorException and
         * NoInternetException are forwarded to Crashlytics. The error is logged and optionally shown.
         *
         * @param context  current context
         * @param action   name of action (function) in which the error occurred
         * @param call     API call
         * @param t        exception thrown
         * @param showDialog whether to show the error message or not
         */
        @JvmStatic
        fun handleCallFailure(context: Context?, action: String, call: Call<*>?, t: Throwable?, showDialog: Boolean) {
            // Without a context, nothing is logged, reported or shown.
            if (context == null) {
                return
            }

            var api: String? = "No API"

            // API
            call?.let {
                api = call.request().url().toString()
            }

            val errorMessage: String
            // A null t is none of these types. It takes the else branch and is reported as
            // "Request failed".
            if (t is IOException || t is NetworkErrorException || t is NoInternetException) {
                errorMessage = t?.message ?: ""
            } else {
                // Non IO exceptions are sent to Crashlytics for investigation
                errorMessage = t?.toString() ?: "Request failed"
                reportToCrashlytics("API Request Failure",
                    action,
                    api,
                    null, errorMessage)
            }

            // Log
            logErrorResponse("-102", errorMessage, api)

            // Show message
            if (showDialog) {
                showErrorMessage(context, "-102", errorMessage)
            }
        }

        @JvmStatic
        fun reportResponseError(
            context: Context?, action: String, response: Response<*>?, request: BaseResponse?, showResponseErrorMessage: Boolean
        ) {
            val api = if (response == null) "Unknown API URL" else response.raw().request().url()
                .toString()

            processResponseError(context, action, response, request, showResponseErrorMessage, true)
        }

        @JvmStatic
        fun handleResponseError(
            context: Context?, action: String, response: Response<*>?, request: BaseResponse?, showResponseErrorMessage: Boolean
        ) {
            processResponseError(context, action, response, request, showResponseErrorMessage, false)
        }
        /**
         * Handles API response error by logging it, reporting it to Crashlytics and showing the server
         * error message. An expired session leads to a logout.
         *
         * @param context  current context
         * @param action   name of action (function) in which the error occurred
         * @param response API response
         * @param u        API response data holding error code and message
         * @param showDialog whether to show the error message or not
         * @param showCommonErrorMessageAndLog on an expired session, whether to log out right away
         * with a toast instead of showing a dialog
         */
        @JvmStatic
        fun processResponseError(
            context: Context?, action: String, response: Response<*>?, u: BaseResponse?, showDialog: Boolean, showCommonErrorMessageAndLog: Boolean
        ) {
            // Without a context, the error is neither logged nor reported.
            if (context == null) {
                return
            }

            // API
            val api = if (response == null) "No API" else response.raw().request().url().toString()

            // Parse error response
            val errorCode: String = u?.errorCode ?: "No Error Code"
            val errorMessage: String = u?.errorMessage
                ?: context.getString(R.string.no_error_message)

            // Log code, message, API
            logErrorResponse(errorCode, errorMessage, api)

            // Send Crashlytics report
            reportToCrashlytics("Api Response Error", action, api, errorCode, errorMessage)

            // If session expired then log out, else show error message
            if ("300-06" == errorCode) {
                // Log out
                if (showCommonErrorMessageAndLog) {
                    Toast.makeText(context, context.getString(R.string.your_session_is_expired), Toast.LENGTH_LONG)
                        .show()
                    LogoutHelper.logout(context)
                } else {
                    DialogFactory.showDialog(context,
                        context.getString(R.string.dialog_title_session_expired),
                        buildErrorMessage(errorCode, errorMessage),
                        context.getString(R.string.action_ok),
                        DialogInterface.OnClickListener { dialog, which -> LogoutHelper.logout(context) },
                        false
                    )
                }
            } else if (showDialog) {
                // Show message
                showErrorMessage(context, errorCode, errorMessage)
            }
        }

        /**
         * Logs an exception message and optionally shows it together with the common error code.
         * Nothing is forwarded to Crashlytics.
         *
         * @param context  current context
         * @param message  exception message
         * @param showDialog whether to show the error message or not
         */
        @JvmStatic
        fun logAndShowError(context: Context?, message: String?, showDialog: Boolean) {
            if (context == null) {
                return
            }

            // Error summary
            val errorSummary = message ?: context.getString(R.string.no_error_message)

            // Log
            Timber.e(
                "Error Exception:\n" + errorSummary + "\n" + "(EC:" + errorCode() + ')'
            )

            // Show message
            if (showDialog) {
                // Exceptions handled here always carry the code from errorCode().
                showErrorMessage(context, errorCode(), errorSummary)
            }
        }

        /**
         * Prepares human readable error message to be shown to the user.
         *
         * @param errorCode    error code
         * @param errorMessage error message
         * @return prepared error message
         */
        @JvmStatic
        fun buildErrorMessage(errorCode: String?, errorMessage: String?): String {
            // Blank parts are dropped. For example, ("E1", "Bad") gives "Bad\n\n(EC:E1)", ("E1",
            // null) gives "\n\n(EC:E1)", and (null, null) gives "".
            var value = ""
            if (!StringChecks.isBlank(errorMessage)) {
                value = "" + errorMessage
            }
            return if (!StringChecks.isBlank(errorCode)) value + "\n\n(EC:" + errorCode + ")" else value
        }

        /**
         * Logs response error with API URL.
         *
         * @param errorCode    error code
         * @param errorMessage error message
         * @param api          API URL
         */
        fun logErrorResponse(errorCode: String?, errorMessage: String?, api: String?) {
            // The URL is stripped before logging. A null api appears as the text "null".
            Timber.e("Error API response:\n$errorMessage"
                    + "\n(EC:" + errorCode + ")\n"
                    + api?.let { stripSensitiveParams(it) })
        }

        /**
         * Shows toast with error message.
         *
         * @param context      current context
         * @param errorCode    error code, might be null
         * @param errorMessage error message
         */
        fun showErrorMessage(context: Context?, errorCode: String?, errorMessage: String?) {
            context?.let { Toast.makeText(it, buildErrorMessage(errorCode, errorMessage), Toast.LENGTH_SHORT).show() }
        }

        /**
         * Reports non-fatal issue to the Crashlytics.
         *
         * @param type    error type
         * @param action  name of action in which the error occurred
         * @param api     API URL
         * @param code    error code, might be null
         * @param message error message
         */
        fun reportToCrashlytics(type: String, action: String, api: String?, code: String?, message: String?) {
            // Any exception from Crashlytics is caught and logged, so reporting never breaks the
            // caller.
            try {
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("Type", type)
                crashlytics.setCustomKey("Action", action)
                api?.let {
                    val apiValue = it

                    // Strip sensitive data that might be included, like password and API key
                    val apiSafe = stripSensitiveParams(apiValue)
                    crashlytics.setCustomKey("API", apiSafe)}
                if (code != null) {
                    crashlytics.setCustomKey("Error Code", code)
                }
                // Recorded as a non-fatal exception built from the message, so the stack trace
                // points here rather than at the failing call.
                val exception = Exception(message)
                crashlytics.recordException(exception)

                Timber.e("Send non-fatal issue to Crashlytics: " + message)
            } catch (e: Exception) {
                Timber.e(e.toString())
            }

        }

        /**
         * Removes sensitive data from API URL: API key, username, password, student ID, subject ID.
         *
         * @param apiUrl API URL
         * @return API URL with removed parameters
         */
        @JvmStatic
        fun stripSensitiveParams(apiUrl: String): String {
            // Each name must match exactly and is case sensitive. For example, "x?apikey=k&id=1"
            // becomes "x?id=1".
            var api = apiUrl
            api = removeQueryParam(api, "apikey")
            api = removeQueryParam(api, "username")
            api = removeQueryParam(api, "password")
            api = removeQueryParam(api, "student_id")
            api = removeQueryParam(api, "subject_id")
            return api
        }

        /**
         * Removes parameter from API URL.
         *
         * @param api   API URL
         * @param param parameter to remove
         * @return API URL with removed parameter
         */
        fun removeQueryParam(api: String, param: String): String {
            var api = api
            // This is a substring pre-check, so a match in the path or in a value also triggers a
            // rebuild. Rebuilt values are re-encoded, and the output can differ from the input
            // even when nothing is removed.
            if (api.contains(param)) {
                val uri = Uri.parse(api)
                val updatedParams = uri.queryParameterNames
                val updatedQueryBuilder = uri.buildUpon().clearQuery()

                for (updatedParam in updatedParams) {
                    // Names come from a set, so a repeated name is written once with its first
                    // value only.
                    if (updatedParam != param) {
                        updatedQueryBuilder.appendQueryParameter(updatedParam,
                            uri.getQueryParameter(updatedParam)
                        )
                    }
                }
                api = updatedQueryBuilder.build().toString()
            }
            return api
        }

    }
}
