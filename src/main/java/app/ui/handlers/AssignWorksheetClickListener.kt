/*
 * Dialog button listener that starts assigning a worksheet whichever button is pressed. It passes
 * the activity, the activity's application context, and the stored worksheet id and title to the
 * activity's static assignWorksheetFrom.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinAssignWorksheetActivity

class AssignWorksheetClickListener(
    private val activity: KotlinAssignWorksheetActivity,
    private val worksheetId: String,
    private val worksheetTitle: String
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val appContext = activity.applicationContext
        KotlinAssignWorksheetActivity.assignWorksheetFrom(
            activity,
            appContext,
            worksheetId,
            worksheetTitle
        )
    }
}
