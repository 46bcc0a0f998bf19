package app.api

import com.belritec.parent.R

/**
 * Shows the processing error on the dialog with a retry that generates the worksheet again.
 */
class ErrorRetryRunnableAlt(val holder: GenerateWorksheetCallback) : Runnable {
    override fun run() {
        val errorDialog = holder.getDialog()
        if (errorDialog != null) {
            errorDialog.showError(
                holder.getContext(),
                holder.getContext().getString(R.string.error_process_response)
            ) {
                // The retry repeats the topic request with the holder's current values and passes
                // its callback on.
                SyncManager.generateWorksheetWithTopic(
                    holder.getWorksheetName(),
                    holder.getTopicId(),
                    holder.getContext(),
                    holder.getRequest(),
                    holder.getDialog(),
                    holder.getIsGenie(),
                    holder.getForceNew(),
                    holder.getSubjectId(),
                    holder.getLevelId(),
                    holder.getSchoolId(),
                    holder.getUserId(),
                    holder.getExamType(),
                    holder.getCallback()
                )
            }
        }
    }
}
