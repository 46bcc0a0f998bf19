package app.shared.core.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinAssignWorksheetActivity

/** Confirms the chosen due date: assigns the worksheet with it. */
class AssignDueDateConfirmListener(
    private val activity: KotlinAssignWorksheetActivity,
    private val worksheetId: String,
    private val dueDate: String
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.assignWorksheet(activity, worksheetId, dueDate)
    }
}
