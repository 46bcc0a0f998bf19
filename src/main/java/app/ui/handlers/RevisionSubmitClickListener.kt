/*
 * A click handler that gives generateWorksheets a shallow copy of the pending queue, so later
 * changes to the queue leave that list unchanged.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.RevisionWorksheetActivity

 class RevisionSubmitClickListener(private val activity: RevisionWorksheetActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val copy = ArrayList(activity.pendingQueue)
        activity.generateWorksheets(copy)
    }
}
