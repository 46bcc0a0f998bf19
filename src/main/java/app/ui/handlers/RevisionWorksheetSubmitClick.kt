/*
 * On click, collects the adapter's revisions whose allowMultiple flag is set and asks the activity
 * to generate worksheets for them.
 */
package app.ui.handlers

import android.view.View
import app.model.RevisionEntity
import app.ui.adapter.RevisionAdapter
import com.belritec.parent.activities.RevisionWorksheetActivity

class RevisionWorksheetSubmitClick(private val activity: RevisionWorksheetActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // A click that reaches a disabled view is ignored.
        if (!view.isEnabled) return
        val adapter: RevisionAdapter? = activity.adapter
        if (adapter != null) {
            val list = ArrayList<RevisionEntity>()
            for (item in adapter.listData) {
                if (item.allowMultiple) {
                    list.add(item)
                }
            }
            // With no adapter, or with no flagged rows such as three rows all unflagged, nothing
            // is generated.
            if (list.isEmpty()) return
            activity.generateWorksheets(list)
        }
    }
}
