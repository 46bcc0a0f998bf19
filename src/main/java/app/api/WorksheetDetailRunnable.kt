/*
 * Shows the error code and message of a worksheet response as the dialog text, with a single
 * dismiss action, when the holder has a dialog.
 */
package app.api

import app.api.SyncManager.GenerateGenieWorksheetCallback
import app.model.KotlinWorksheetGeneratedResponse
import app.util.ErrorReporter
import app.util.ErrorLogger
import com.belritec.parent.R
import retrofit2.Response

/**
 * Shows the worksheet error from the response on the dialog with a dismiss action.
 */
class WorksheetDetailRunnable(
    val holder: GenerateGenieWorksheetCallback,
    val response: Response<*>
) : Runnable {
    override fun run() {
        val worksheetDialog = holder.loadingDialog
        if (worksheetDialog != null) {
            // The body is cast eagerly here, so a null or differently typed body throws when the
            // runnable runs.
            val worksheetResponse = response.body() as KotlinWorksheetGeneratedResponse
            worksheetDialog.setButtons(
                ErrorLogger.formatError(worksheetResponse.errorCode, worksheetResponse.errorMessage),
                null,
                null,
                holder.context.getString(R.string.action_dismiss),
                { worksheetDialog.dismissAfter(0) },
                null,
                null
            )
        }
    }
}
