/*
 * Lists Topic items as rows showing name and level; a tap toggles the row's selection. Selections
 * are kept in selectedPositions, which maps the row position to the topic id. Each toggle reports
 * to mSelectItemListener and then redraws every row. When items is null, the list shows no rows.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.Topic
import com.belritec.parent.R

class TopicExamScoreAdapter(val mContext: Context, val mSelectItemListener: SelectItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<Topic>? = null
    /**
     * Keys are adapter positions rather than topics. Assigning new items does not clear this map,
     * so old selections stay attached to the same positions.
     */
    var selectedPositions = mutableMapOf<Int, String>()

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_topic_exam_score, null)
        return ExamScoreViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ExamScoreViewHolder
        // When items is null, nothing is bound and the holder keeps whatever it showed before.
        items?.let { viewHolder.bind(position, it[position]) }
    }

    inner class ExamScoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * A null topic leaves the row's views unchanged.
         */
        fun bind(position: Int, topic: Topic?) {
            topic?.let {
                val nameTextView = itemView.findViewById<TextView>(ViewIds.tv_name)
                nameTextView.text = topic.name
                val levelTextView = itemView.findViewById<TextView>(ViewIds.tv_level)
                levelTextView.text = topic.level

                // A selected row gets the accent background with white text. Any other row gets a
                // transparent background with secondary text color.
                if (selectedPositions.containsKey(position)) {
                    itemView.findViewById<RelativeLayout>(ViewIds.rl_root).setBackgroundColor(ContextCompat.getColor(mContext, R.color.accent_secondary))
                    itemView.findViewById<TextView>(ViewIds.tv_name).setTextColor(ContextCompat.getColor(mContext, R.color.white))
                    itemView.findViewById<TextView>(ViewIds.tv_level).setTextColor(ContextCompat.getColor(mContext, R.color.white))
                } else {
                    itemView.findViewById<RelativeLayout>(ViewIds.rl_root).setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent))
                    itemView.findViewById<TextView>(ViewIds.tv_name).setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary))
                    itemView.findViewById<TextView>(ViewIds.tv_level).setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary))
                }
            }
        }

        override fun onClick(v: View?) {
            val position = adapterPosition
            // A holder that has no adapter position at the moment of the click ignores the click.
            if (position == RecyclerView.NO_POSITION) return
            val isSelected = selectedPositions.containsKey(position)
            // Toggle selection state when item is clicked
            if (isSelected) {
                selectedPositions.remove(position) // Unselect the item
                mSelectItemListener.onItemSelected(position, items?.get(position), false)
                // This redraws the whole list, not just this row, so the colors of every row are
                // refreshed.
                notifyDataSetChanged() // Notify the adapter to refresh the view
            } else {
                // Selecting requires items to be non-null and the topic to have an id. Otherwise
                // the !! operators throw.
                selectedPositions[position] = items!![position].id!! // Select the item
                mSelectItemListener.onItemSelected(position, items?.get(position), true)
                notifyDataSetChanged() // Notify the adapter to refresh the view
            }
        }
    }

    interface SelectItemListener {
        /**
         * selectState is true when the row becomes selected and false when it is unselected.
         * selectedItem is read from items at that position.
         */
        fun onItemSelected(position: Int, selectedItem: Topic?, selectState: Boolean)
    }
}
