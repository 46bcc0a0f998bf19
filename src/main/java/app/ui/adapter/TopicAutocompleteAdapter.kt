package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.StudyPlanWeekFlat
import app.util.ToolbarHelper
import com.belritec.parent.R

class TopicAutocompleteAdapter(var listTopic: ArrayList<StudyPlanWeekFlat>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: TopicSelectListener? = null

    override fun getItemCount(): Int {
        return listTopic.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_topic_autocomplete, parent, false)
        return TopicViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TopicViewHolder)
        val topic = listTopic[position]
        with(holder) {
            // Rows read as "name (level)".
            topicName.text = "${topic.topicName} (${topic.topicLevel})"

            // The divider is hidden under the last row only.
            if (position == listTopic.size - 1) {
                line.visibility = View.GONE
            } else {
                line.visibility = View.VISIBLE
            }
        }
    }

    /**
     * This is a marker type. Click handling casts the listener to AutocompleteItemListener, and
     * any other implementation throws ClassCastException.
     */
    interface TopicSelectListener {
    }

    inner class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val topicName: TextView = itemView.findViewById(ViewIds.txt_topic_name)
        val line: View = itemView.findViewById(ViewIds.line)

        init {
            itemView.setOnClickListener {
                val itemTopic: StudyPlanWeekFlat = listTopic[adapterPosition]
                listener?.let {
                    val index = (it as AutocompleteItemListener).host.adapterPosition
                    // -1 means the row being edited is no longer in its adapter, so the tap does
                    // nothing.
                    if (index != -1) {
                        // Replace the row being edited with an active copy of the chosen topic
                        it.host.outer.items.removeAt(index)
                        val itemStudyPlanTopic = StudyPlanWeekFlat(
                            itemTopic
                        )
                        itemStudyPlanTopic.setActive(true)
                        it.host.outer.items.add(index, itemStudyPlanTopic)
                        // Closes the popup and drops focus and keyboard so the search field stops
                        // prompting.
                        it.host.outer.autocompletePopup?.dismiss()
                        it.host.txtSearch.clearFocus()
                        ToolbarHelper.hideKeyboard(
                            it.host.txtSearch.context,
                            it.host.txtSearch
                        )
                        // Only the replaced row is refreshed. When grouping is on, the outer list
                        // is rebuilt as well.
                        it.autocomplete.notifyItemChanged(index)
                        if (it.host.outer.isGroupingEnabled()) {
                            it.host.outer.refreshOuter()
                        }
                    }
                }
            }
        }
    }
}
