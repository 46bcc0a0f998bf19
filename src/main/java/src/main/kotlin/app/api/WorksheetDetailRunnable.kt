package app.api

import app.model.KotlinWorksheetGeneratedResponse
import app.util.ErrorReporter
import com.belritec.parent.R

/**
 * Shows the worksheet error from the response on the dialog with a dismiss action.
 */
class WorksheetDetailRunnable(
    val holder: GenerateGenieWorksheetCallback,
    val response: a1.n<*>
) : Runnable {
    override fun run() {
        val worksheetDialog = holder.getDialog()
        if (worksheetDialog != null) {
            // The cast is unchecked, so a body of another type throws ClassCastException.
            val worksheetResponse = response.b as KotlinWorksheetGeneratedResponse
            // Only the message, the dismiss label and its action are given, and every other
            // argument is null.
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
