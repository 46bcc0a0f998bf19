/*
 * Shows a list of topics, each labelled with its visible level name and topic name. Selected
 * topics are highlighted, and they can show a delete button. setTopics replaces the list and the
 * delete flag together, then redraws every row. Clicks on a row or on its delete button are only
 * reported to the listener with a position. The adapter never changes selection or the list
 * itself, so the listener must update topics and call setTopics to reflect a change.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.data.prefs.SessionUtils
import app.model.Topic
import app.util.LevelHelper
import com.belritec.parent.R

class TopicSelectAdapter(private var listener: TopicSelectListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var topics: MutableList<Topic>? = ArrayList()
    private var showDelete: Boolean = false

    @SuppressLint("NotifyDataSetChanged")
    fun setTopics(topics: MutableList<Topic>?, showDelete: Boolean) {
        this.topics = topics
        this.showDelete = showDelete
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(group.context)
            .inflate(R.layout.item_topic_select, group, false)
        return TopicViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder1 = holder as TopicViewHolder
        topics?.let {
            val topic = it[position]
            val topicName = topic.name
            var level: String? = topic.level
            val isSelected = topic.selected
            val context = holder1.container.context
            // The level label depends on the student level stored in the session, read again on
            // every bind.
            val studentLevel = SessionUtils.getSelectedLevelId(holder1.itemView.context)
            // A null level or student level is passed on as an empty string.
            level = LevelHelper.getVisibleLevelsName(level ?: "", studentLevel ?: "", true)
            if (level.isNotEmpty()) {
                holder1.nameText.text = "$level - $topicName"
            } else {
                holder1.nameText.text = topicName
            }
            // Setting the TextView as selected lets a marquee ellipsize scroll the text, if the
            // layout uses one.
            holder1.nameText.isSelected = true
            // selected must not be null here; the !! throws otherwise.
            if (isSelected!!) {
                holder1.container.setBackgroundColor(
                    ContextCompat.getColor(
                        context, R.color.accent_secondary
                    )
                )
                holder1.nameText
                    .setTextColor(ContextCompat.getColor(context, R.color.white))

                // Delete shows only on selected rows, and only when setTopics enabled showDelete.
                if (showDelete) {
                    holder1.deleteButton.visibility = View.VISIBLE
                } else {
                    holder1.deleteButton.visibility = View.GONE
                }
            } else {
                holder1.container.setBackgroundColor(
                    ContextCompat.getColor(
                        context, android.R.color.transparent
                    )
                )
                holder1.nameText.setTextColor(
                    ContextCompat.getColor(
                        context, R.color.text_primary
                    )
                )
                // Unselected rows must hide delete explicitly, because a recycled holder may have
                // shown it before.
                holder1.deleteButton.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int {
        return if (topics == null) 0 else topics!!.size
    }

    interface TopicSelectListener {
        fun onItemClick(position: Int)

        fun onItemDelete(position: Int)
    }

    inner class TopicViewHolder(v: View) : RecyclerView.ViewHolder(v), View.OnClickListener {
        var container: View = v.findViewById<RelativeLayout>(ViewIds.v_container)
        var nameText: TextView = v.findViewById(ViewIds.tv_text)
        var deleteButton: ImageView = v.findViewById(ViewIds.iv_delete)

        init {
            v.setOnClickListener(this)
            // Delete reports layoutPosition, the position as currently drawn.
            deleteButton.setOnClickListener {
                listener?.onItemDelete(layoutPosition)
            }
        }

        override fun onClick(view: View) {
            // Clicks are ignored while the row has no adapter position, as for a row that is being
            // removed.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            if (listener != null) {
                listener!!.onItemClick(adapterPosition)
            }
        }
    }
}
