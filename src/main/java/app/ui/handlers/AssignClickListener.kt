package app.ui.handlers

import android.content.Context
import android.view.View
import com.belritec.parent.activities.KotlinAssignWorksheetActivity

// The worksheet and week values are the ones captured by the calling callback
class AssignClickListener(
    private val handler: KotlinAssignWorksheetActivity,
    private val worksheetId: String? = null,
    private val weekId: String? = null
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Both the activity and its application context are passed; which is ignored, so any
        // button assigns.
        val appContext: Context = handler.applicationContext
        KotlinAssignWorksheetActivity.assignWorksheetFrom(handler, appContext, worksheetId, weekId)
    }
}
