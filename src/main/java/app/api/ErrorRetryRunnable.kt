/*
 * Turns the holder's loading dialog into an error state whose retry calls
 * SyncManager.generateWorksheet with the holder's saved request values and the same dialog.
 */
package app.api

import app.api.SyncManager.GenerateGenieWorksheetCallback
import com.belritec.parent.R

/**
 * Shows the processing error on the dialog with a retry that generates the worksheet again.
 */
class ErrorRetryRunnable(val holder: GenerateGenieWorksheetCallback) : Runnable {
    override fun run() {
        val errorDialog = holder.loadingDialog
        if (errorDialog != null) {
            errorDialog.showError(
                holder.context,
                holder.context.getString(R.string.error_process_response)
            ) {
                // Values are read from the holder when retry is clicked, not when this runnable
                // was built.
                SyncManager.generateWorksheet(
                    holder.context,
                    holder.mDisposable,
                    holder.loadingDialog,
                    holder.includeSolutions,
                    holder.studentName,
                    holder.studentId,
                    holder.subjectId,
                    holder.topicId
                )
            }
        }
    }
}
