/*
 * Turns the holder's loading dialog into an error state whose retry repeats the topic-based
 * request through SyncManager.generateWorksheetWithTopic. It passes the holder's stored request
 * values, its callback and the same dialog.
 */
package app.api

import app.api.SyncManager.GenerateWorksheetCallback
import com.belritec.parent.R

/**
 * Shows the processing error on the dialog with a retry that generates the worksheet again.
 */
class ErrorRetryRunnableAlt(val holder: GenerateWorksheetCallback) : Runnable {
    override fun run() {
        val errorDialog = holder.loadingDialog
        if (errorDialog != null) {
            errorDialog.showError(
                holder.context,
                holder.context.getString(R.string.error_process_response)
            ) {
                // Arguments are read from the holder at click time, and the holder's own dialog is
                // handed to the repeated request.
                SyncManager.generateWorksheetWithTopic(
                    holder.unitId,
                    holder.subTopicId,
                    holder.context,
                    holder.mDisposable,
                    holder.loadingDialog,
                    holder.isReady,
                    holder.includeSolutions,
                    holder.topicName,
                    holder.studentFirstName,
                    holder.studentId,
                    holder.subjectId,
                    holder.setting,
                    holder.callback
                )
            }
        }
    }
}
