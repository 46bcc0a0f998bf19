/*
 * Handles a click on a KotlinAssignWorksheetActivity reached through a ConfirmDateListener owner,
 * with kind choosing the action. Both kinds put the listener's date on the selected worksheet and
 * the assign data, then finish with RESULT_OK and an intent holding the new-assign status, the
 * assign data and the study plan week number. Kind 0 first opens the worksheet's lesson questions;
 * kind 1 first dismisses the action dialog.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import app.constant.Constant
import app.util.AppNavigator.WorksheetLinkHelper
import com.belritec.parent.activities.KotlinAssignWorksheetActivity

class AssignedDialogClickListener : View.OnClickListener {

  @JvmField val kind: Int
  @JvmField val owner: Any?

  constructor(kind: Int, owner: Any?) {
    this.kind = kind
    this.owner = owner
  }

  override fun onClick(view: View?) {
    when (this.kind) {
      0 -> {
        val listener = owner as KotlinAssignWorksheetActivity.ConfirmDateListener
        val activity = listener.activity
        activity.selectedWorksheet?.dueDate = listener.date
        // The assign data takes the date with a midnight time appended, so a date D is stored as
        // "D 00:00:00"; the worksheet keeps D alone.
        activity.assignData?.dueDate = listener.date + " 00:00:00"
        WorksheetLinkHelper.openLessonQuestions(
            activity,
            activity.selectedWorksheet?.worksheetId,
            activity.selectedWorksheet?.worksheetName
        )
        val intent = Intent()
        intent.putExtra("param_ws_assign_status", Constant.CONS_WORKSHEET_ASSIGN_NEW)
        intent.putExtra("param_worksheet_selected", activity.assignData)
        intent.putExtra("SP_WEEK_NUMBER", activity.studyPlanWeekNumber)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
      }
      1 -> {
        val listener = owner as KotlinAssignWorksheetActivity.ConfirmDateListener
        val activity = listener.activity
        activity.actionDialog?.dismiss()
        activity.selectedWorksheet?.dueDate = listener.date
        activity.assignData?.dueDate = listener.date + " 00:00:00"
        val intent = Intent()
        intent.putExtra("param_ws_assign_status", Constant.CONS_WORKSHEET_ASSIGN_NEW)
        intent.putExtra("param_worksheet_selected", activity.assignData)
        intent.putExtra("SP_WEEK_NUMBER", activity.studyPlanWeekNumber)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
      }
      else -> {
        // Any kind other than 0 or 1 throws on click.
        throw NullPointerException()
      }
    }
  }

}
