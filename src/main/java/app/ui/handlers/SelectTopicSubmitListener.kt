/*
 * Submits the topics chosen in the topic picker. In edit mode it joins the chosen topic ids into a
 * bracketed list and passes it, with the week and plan ids from the intent, to the activity's
 * submitUpdate. Otherwise it returns the chosen topics as the activity result and closes the
 * screen.
 */
package app.ui.handlers

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.ui.adapter.TopicSelectionAdapter
import com.belritec.parent.activities.SelectMultipleTopicActivity

class SelectTopicSubmitListener(private val activity: SelectMultipleTopicActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The selection comes from the isActive flag on activity.listTopic. If the list's adapter
        // is not a TopicSelectionAdapter, the selection is empty.
        val selectedTopicList = (activity.findViewById<RecyclerView>(ViewIds.rv_topics).adapter as? TopicSelectionAdapter)?.let { activity.listTopic.filter{ f -> f.isActive }.toMutableList() } ?: mutableListOf()
        // Outside edit mode an empty selection does nothing, while edit mode may still submit an
        // empty list.
        if (selectedTopicList.isEmpty() && !activity.intent.getBooleanExtra("IS_EDIT_WEEK_TOPIC_SP_MODE", false)) return
        if (activity.intent.getBooleanExtra("IS_EDIT_WEEK_TOPIC_SP_MODE", false)) {
            // Missing extras become empty strings.
            val selectedWeek   = activity.intent.getStringExtra("WEEK_ID_EDIT")   ?: ""
            val selectedSpStr  = activity.intent.getStringExtra("SP_ID_EDIT")     ?: ""

            var topicIdStr = ""
            selectedTopicList.forEach{ t -> topicIdStr += "${t.topicId}," }
            // Removes the trailing comma: ids 4 and 9 give "4,9," then "4,9" and finally "[4,9]".
            // No topics give "[]".
            topicIdStr = if (topicIdStr.isNotEmpty()) topicIdStr.substring(0, topicIdStr.length - 1) else topicIdStr
            topicIdStr = "[$topicIdStr]"

            activity.submitUpdate(topicIdStr, selectedWeek, selectedSpStr)
        } else {
            activity.setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("SELECTED_TOPIC", java.util.ArrayList(selectedTopicList)))
            activity.finish()
        }
    }
}
