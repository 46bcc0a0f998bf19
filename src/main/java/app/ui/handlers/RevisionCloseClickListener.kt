/*
 * A click handler that returns RESULT_OK with the activity's own launching intent as result data,
 * then finishes the activity.
 */
package app.ui.handlers

import android.app.Activity
import android.view.View
import com.belritec.parent.activities.RevisionWorksheetActivity

 class RevisionCloseClickListener(private val activity: RevisionWorksheetActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        activity.setResult(Activity.RESULT_OK, activity.intent)
        activity.finish()
    }
}
