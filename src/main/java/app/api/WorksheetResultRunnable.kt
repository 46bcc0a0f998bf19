/*
 * Puts the formatted error code and message from a worksheet response on the holder's dialog,
 * leaving only a dismiss action. It does nothing without a dialog.
 */
package app.api

import app.api.SyncManager.GenerateWorksheetCallback
import app.model.KotlinWorksheetGeneratedResponse
import app.util.ErrorReporter
import app.util.ErrorLogger
import com.belritec.parent.R
import retrofit2.Response

/**
 * Shows the worksheet error from the response on the dialog with a dismiss action.
 */
class WorksheetResultRunnable(
    val holder: GenerateWorksheetCallback,
    val response: Response<*>
) : Runnable {
    override fun run() {
        val worksheetDialog = holder.loadingDialog
        if (worksheetDialog != null) {
            // The body is cast when the runnable runs, so a null or differently typed body throws
            // here.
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
