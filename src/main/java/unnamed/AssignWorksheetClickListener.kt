/*
 * Handles clicks for the worksheet assignment screen, with the behaviour picked by the kind given
 * at construction. The owner is cast to the activity on each click, so a wrong owner throws
 * ClassCastException.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import app.constant.Constant
import app.util.AnalyticsHelper
import com.belritec.parent.activities.KotlinAssignWorksheetActivity

// Click handlers of KotlinAssignWorksheetActivity:
// kind 0 retries loading, kind 1 returns the "assign to Genie" result.
class AssignWorksheetClickListener(val kind: Int, val owner: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val activity = owner as KotlinAssignWorksheetActivity
                // The retry view is reset only if it exists, and the reload runs either way.
                activity.retryView?.retry()
                activity.loadPresetWorksheets()
            }
            1 -> {
                val result = Intent().apply {
                    putExtra("param_ws_assign_status", Constant.CONS_WORKSHEET_ASSIGN_GENIE)
                }
                val activity = owner as KotlinAssignWorksheetActivity
                // The result is set before finish so the caller receives RESULT_OK with the assign
                // status extra.
                activity.setResult(Activity.RESULT_OK, result)
                AnalyticsHelper.logEvent(activity, "Worksheets", "Assign Worksheet", "Tap Genie", 1)
                activity.finish()
            }
            else -> throw NullPointerException()
        }
    }
}
