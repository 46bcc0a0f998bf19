package app.api

import app.model.KotlinWorksheetGeneratedResponse
import app.util.ErrorReporter
import com.belritec.parent.R

/**
 * Shows the worksheet error from the response on the dialog with a dismiss action.
 */
class WorksheetResultRunnable(
    val holder: GenerateWorksheetCallback,
    val response: a1.n<*>
) : Runnable {
    override fun run() {
        val worksheetDialog = holder.getDialog()
        if (worksheetDialog != null) {
            // The body must be a KotlinWorksheetGeneratedResponse, or this cast throws.
            val worksheetResponse = response.b as KotlinWorksheetGeneratedResponse
            // Only the dismiss label and action are set alongside the message.
            worksheetDialog.setButtons(
                ErrorReporter.ErrorLogger.formatError(worksheetResponse.getErrorCode(), worksheetResponse.getErrorMessage()),
                null,
                null,
                holder.getContext().getString(R.string.action_dismiss),
                { worksheetDialog.dismissAfter(0) },
                null,
                null
            )
        }
    }
}
