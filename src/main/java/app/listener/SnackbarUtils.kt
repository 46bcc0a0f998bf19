package app.listener

import android.content.Context
import android.view.View
import app.model.BaseResponse
import app.util.ErrorReporter
import com.google.android.material.snackbar.Snackbar
import retrofit2.Response

/** Shows the error code and message of a failed server reply in a snackbar on the given view. */
object SnackbarUtils {
    @JvmStatic
    fun showSnackbar(context: Context, view: View, response: Response<*>) {
        val body = response.body() as BaseResponse
        Snackbar.make(view, ErrorReporter.buildErrorMessage(body.errorCode, body.errorMessage), Snackbar.LENGTH_LONG).show()
    }
}
