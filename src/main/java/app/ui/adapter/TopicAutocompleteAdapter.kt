/*
 * Lists topic suggestions, each labelled with its name and level, and hands the tapped suggestion
 * to whatever listener has been assigned.
 */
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
    /**
     * Stays null until a caller sets it, and taps are ignored until then.
     */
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
            // A topic named Fractions at level 3 reads "Fractions (3)".
            topicName.text = "${topic.topicName} (${topic.topicLevel})"

            // The divider is hidden under the last row only, and is shown again when a recycled
            // view is bound to another position.
            if (position == listTopic.size - 1) {
                line.visibility = View.GONE
            } else {
                line.visibility = View.VISIBLE
            }
        }
    }

    /** Receives the tapped suggestion; StudyPlanTopicAdapter puts it into the row being edited. */
    interface TopicSelectListener {
        fun onClick(post: StudyPlanWeekFlat?)
    }

    inner class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val topicName: TextView = itemView.findViewById(ViewIds.txt_topic_name)
        val line: View = itemView.findViewById(ViewIds.line)

        init {
            itemView.setOnClickListener {
                // Reads the topic from listTopic at tap time, so the result reflects the list's
                // current contents rather than what was bound.
                val itemTopic: StudyPlanWeekFlat = listTopic[adapterPosition]
                listener?.onClick(itemTopic)
            }
        }
    }
}
