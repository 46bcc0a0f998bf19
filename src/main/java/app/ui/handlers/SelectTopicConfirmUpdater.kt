/*
 * Refreshes the topic picker's confirm button from the adapter's count of selected topics, setting
 * both its background and its label, which shows the count.
 */
package app.ui.handlers

import android.widget.TextView
import androidx.core.content.ContextCompat
import app.ViewIds
import app.model.StudyPlanWeekFlat
import app.ui.adapter.TopicSelectionAdapter
import com.belritec.parent.R
import com.belritec.parent.activities.SelectMultipleTopicActivity

class SelectTopicConfirmUpdater(private val activity: SelectMultipleTopicActivity) : TopicSelectionAdapter.TopicFilterListener {
    fun updateConfirmButton(topic: StudyPlanWeekFlat?) {
        // A missing adapter counts as zero selected.
        val selectedCount: Int = activity.adapter?.countSelected() ?: 0
        val isEditWeekTopicSp = activity.intent.getBooleanExtra("IS_EDIT_WEEK_TOPIC_SP_MODE", false)
        // Edit mode keeps the button orange even with no topics. For example, 0 selected outside
        // edit mode gives gray, while 3 selected gives orange and a label formatted with "3".
        if (selectedCount == 0 && !isEditWeekTopicSp) {
            activity.findViewById<TextView>(ViewIds.btn_confirm).background = ContextCompat.getDrawable(activity, R.drawable.bg_button_new_gray_light)
        } else {
            activity.findViewById<TextView>(ViewIds.btn_confirm).background = ContextCompat.getDrawable(activity, R.drawable.bg_button_new_orange)
        }
        activity.findViewById<TextView>(ViewIds.btn_confirm).text = activity.resources.getString(R.string.action_confirm_topic, selectedCount.toString())
    }
}
