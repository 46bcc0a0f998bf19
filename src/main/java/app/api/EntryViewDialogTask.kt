/*
 * Runs after a worksheet is generated and turns the holder's loading dialog into a result dialog
 * with two actions: one opens the generated worksheet, the other only dismisses. Nothing happens
 * if the holder has no dialog.
 */
package app.api

import app.api.SyncManager.GenerateWorksheetCallback
import app.model.KotlinWorksheetGeneratedResponse
import app.util.AppNavigator.WorksheetLinkHelper
import com.belritec.parent.R
import retrofit2.Response

/**
 * Sets the "view worksheet" and "okay" actions on the worksheet dialog.
 */
class EntryViewDialogTask(
    val holder: GenerateWorksheetCallback,
    val response: Response<*>
) : Runnable {
    override fun run() {
        val queryDialog = holder.loadingDialog
        if (queryDialog != null) {
            val viewButton = holder.context.getString(R.string.action_view_worksheet)
            val dismissButton = holder.context.getString(R.string.action_okay)
            queryDialog.setActions(
                viewButton, {
                    queryDialog.dismissAfter(0)
                    // The body is read only when the view action is clicked. A body of another
                    // type, or null data, makes that click throw.
                    val data = (response.body() as KotlinWorksheetGeneratedResponse).data
                    WorksheetLinkHelper.openLessonQuestions(
                        holder.context,
                        data!!.worksheetId,
                        data.worksheetName
                    )
                },
                dismissButton,
                { queryDialog.dismissAfter(0) }
            )
            queryDialog.resetState()
        }
    }
}
