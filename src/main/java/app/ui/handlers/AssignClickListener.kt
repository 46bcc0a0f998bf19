package app.ui.handlers

import android.content.Context
import android.content.DialogInterface
import com.belritec.parent.activities.KotlinAssignWorksheetActivity

// The worksheet and week values are the ones captured by the calling callback
class AssignClickListener(
    private val handler: KotlinAssignWorksheetActivity,
    private val worksheetId: String?,
    private val weekId: String?
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        // Both the activity and its application context are passed; which is ignored, so any
        // button assigns.
        val appContext: Context = handler.applicationContext
        KotlinAssignWorksheetActivity.assignWorksheetFrom(handler, appContext, worksheetId, weekId)
    }
}
