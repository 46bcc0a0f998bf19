/*
 * Both handlers cast owner to the activity and read its topicAdapter. Kind 0 joins the ids of the
 * highlighted topics into one string for generateWorksheet. Kind 1 marks the clicked view as the
 * only selected tab among three, restyles all three tabs and redraws the title and the list.
 */
package unnamed

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import app.ViewIds
import app.ui.handlers.TabStyleFunction
import app.model.TopicData
import com.belritec.parent.activities.TopicChooserGenerateWorksheetActivity

// Click handlers of TopicChooserGenerateWorksheetActivity:
// kind 0 generates a worksheet from the selected topics, kind 1 switches the filter tab.
class TopicChooserClickListener(val kind: Int, val owner: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Clicks on a disabled button are ignored.
                if (view.isEnabled) {
                    val activity = owner as TopicChooserGenerateWorksheetActivity
                    val adapter = activity.topicAdapter
                    // Without an adapter, nothing is generated.
                    if (adapter != null) {
                        val selected = ArrayList<TopicData>()
                        // Topics are collected in list order.
                        for (topic in adapter.listData) {
                            if (topic.highlighted) {
                                selected.add(topic)
                            }
                        }
                        var ids = ""
                        for (topic in selected) {
                            // For topics 4 and 7, ids grows to "4,7," and is then cut to "4,7".
                            // With nothing highlighted, an empty string is passed on.
                            ids = ids + topic.topicId + ","
                        }
                        // drop the trailing comma
                        if (ids.length > 0) {
                            ids = ids.substring(0, ids.length - 1)
                        }
                        activity.generateWorksheet(ids)
                    }
                }
            }
            1 -> {
                val activity = owner as TopicChooserGenerateWorksheetActivity
                (activity.findCachedViewById(ViewIds.btn_all) as TextView).setSelected(false)
                (activity.findCachedViewById(ViewIds.btn_strongest) as TextView).setSelected(false)
                (activity.findCachedViewById(ViewIds.btn_weakest) as TextView).setSelected(false)
                // Every tab is cleared first, so only the clicked view ends up selected.
                view.setSelected(true)
                // Both fonts are loaded from assets again on every tab click.
                val regular = Typeface.createFromAsset(activity.getAssets(), "fonts/DMSans-Regular.ttf")
                val medium = Typeface.createFromAsset(activity.getAssets(), "fonts/DMSans-Medium.ttf")
                val styler = TabStyleFunction(activity, medium, regular)
                // Styling runs after the selection flags are set, so each tab is styled against
                // its new state.
                styler.applyTabStyle(activity.findCachedViewById(ViewIds.btn_all) as TextView)
                styler.applyTabStyle(activity.findCachedViewById(ViewIds.btn_strongest) as TextView)
                styler.applyTabStyle(activity.findCachedViewById(ViewIds.btn_weakest) as TextView)
                activity.refreshTitle()
                val adapter2 = activity.topicAdapter
                // The list is redrawn so that it reflects the new tab.
                adapter2?.notifyDataSetChanged()
            }
            else -> throw NullPointerException()
        }
    }
}
