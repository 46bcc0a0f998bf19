/*
 * Runs after a generated worksheet response arrives and turns the holder's loading dialog into a
 * result dialog. One action opens the worksheet and the other only dismisses. Nothing happens if
 * the holder has no dialog.
 */
package app.api

import app.api.SyncManager.GenerateGenieWorksheetCallback
import app.model.KotlinWorksheetGeneratedResponse
import app.util.AppNavigator.WorksheetLinkHelper
import com.belritec.parent.R
import retrofit2.Response

/**
 * Sets the "view worksheet" and "okay" actions on the worksheet dialog.
 */
class ResultViewDialogTask(
    val holder: GenerateGenieWorksheetCallback,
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
