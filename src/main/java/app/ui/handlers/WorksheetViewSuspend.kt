/*
 * Waits 500 ms after a worksheet is generated, then configures the loading dialog (if one exists)
 * with two actions. One opens the new worksheet and the other goes back. Both actions dismiss the
 * dialog at once, return RESULT_OK with the original intent and finish the activity. The download
 * flag is cleared in every case.
 */
package app.ui.handlers

import android.app.Activity
import app.data.prefs.ContentPrefs
import app.model.KotlinWorksheetGeneratedResponse
import app.util.AppNavigator.WorksheetLinkHelper
import com.belritec.parent.R
import com.belritec.parent.activities.TopicChooserGenerateWorksheetActivity.GenerateWorksheetObserver
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

class WorksheetViewSuspend(
    private val owner: GenerateWorksheetObserver,
    private val presenter: Ref.ObjectRef<KotlinWorksheetGeneratedResponse>
) {

    suspend fun run() {
        delay(500)

        val activity = owner.activity

        activity.loadingDialog?.let { dialog ->

            val viewText = activity.getString(R.string.action_view_worksheet)

            val viewAction: () -> Unit = {
                owner.activity.loadingDialog?.dismissAfter(0L)

                WorksheetLinkHelper.openLessonQuestions(
                    context = activity,
                    worksheetId = presenter.element.data!!.worksheetId,
                    worksheetName = presenter.element.data!!.worksheetName
                )

                activity.setResult(Activity.RESULT_OK, activity.intent)

                activity.finish()
            }

            // A week number of -1 selects the generic back label. Any other week is formatted into
            // the label; for example, week 3 passes "3".
            val backText =
                if (activity.studyPlanWeekNumber == -1) {
                    activity.getString(R.string.action_back_study_plan)
                } else {
                    activity.getString(R.string.action_view_week_sp, activity.studyPlanWeekNumber.toString())
                }

            val backAction: () -> Unit = {
                owner.activity.loadingDialog?.dismissAfter(0L)
                activity.setResult(Activity.RESULT_OK, activity.intent)
                activity.finish()
            }

            dialog.setActions(
                viewText,
                viewAction,
                backText,
                backAction
            )

            // The state is reset only after both actions are set, so the dialog shows with its
            // buttons ready.
            dialog.resetState()
        }

        // This runs even when there is no loading dialog, so the download flag is always cleared.
        ContentPrefs.setDownloadWs(owner.activity, false)
    }
}
