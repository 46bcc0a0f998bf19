package q0.x

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.ui.errors.ErrorHandler
import com.belritec.parent.exception.ApiException
import com.belritec.parent.exception.NetworkErrorException
import com.belritec.parent.exception.NoInternetException
import com.belritec.parent.exception.ProcessApiResponseException

// Stands in for the app's own helpers that the build merged into this holder (q0.x.w).
object w {
    /** Hands the error to the handler's callback for its kind; a null error does nothing. */
    @JvmStatic
    fun a(handler: ErrorHandler, context: Context, error: Throwable?, onRetry: (() -> Unit)?) {
        when (error) {
            is NoInternetException -> handler.handleNoInternet(context, error, onRetry)
            is NetworkErrorException -> handler.handleNetworkError(context, error, onRetry)
            is ApiException -> handler.handleApiException(context, error, onRetry)
            is ProcessApiResponseException -> handler.handleProcessResponse(context, error, onRetry)
            is Exception -> handler.handleException(context, error, onRetry)
        }
    }

    /** Calls afterTextChanged with each change of the field's text. */
    @JvmStatic
    fun a(editText: EditText, afterTextChanged: (Editable?) -> Unit) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = afterTextChanged.invoke(s)
        })
    }

    /** Analytics names: each run of characters other than letters, digits and '_' becomes '_'. */
    @JvmStatic
    fun f(name: String): String = name.replace(Regex("[^A-Za-z0-9_]+"), "_")
}
