package app.api

import com.belritec.parent.R

/**
 * Shows the processing error on the dialog with a retry that generates the worksheet again.
 */
class ErrorRetryRunnable(val holder: GenerateGenieWorksheetCallback) : Runnable {
    override fun run() {
        val errorDialog = holder.getDialog()
        if (errorDialog != null) {
            errorDialog.showError(
                holder.getContext(),
                holder.getContext().getString(R.string.error_process_response)
            ) {
                // The retry reads every value from the holder again at click time, including the
                // current dialog.
                SyncManager.generateWorksheet(
                    holder.getContext(),
                    holder.getRequest(),
                    holder.getDialog(),
                    holder.getForceNew(),
                    holder.getSubjectId(),
                    holder.getLevelId(),
                    holder.getSchoolId(),
                    holder.getUserId()
                )
            }
        }
    }
}
