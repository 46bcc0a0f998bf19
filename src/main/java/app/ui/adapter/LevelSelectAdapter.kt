/*
 * Recycler adapter that lists levels as tappable rows, styles each row by its selected flag and
 * reports taps by position to an optional listener. setLevels replaces the whole list and redraws
 * every row. The adapter never changes selection itself, so a new highlight appears only after the
 * rows are bound again, for example after setLevels is called with updated Level objects.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.Level
import com.belritec.parent.R

class LevelAdapter(private val listener: LevelSelectListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<Level>? = null

    fun setLevels(items: List<Level>?) {
        this.items = items
        // Full refresh: every visible row is rebound, because the adapter cannot tell which items
        // changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LevelViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_level_select, parent, false))
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items?.get(position)?.let { level ->
            with(holder as LevelViewHolder) {
                with(level) {
                    // Bind the level data model to the view holder
                    label.text = name
                    // Selected rows get the filled background with white text. The else branch
                    // resets both, which recycled holders need because they keep the previous
                    // row's styling.
                    if (selected) {
                        container.setBackgroundResource(R.drawable.bg_level_item_selected)
                        label.setTextColor(ContextCompat.getColor(container.context, R.color.white))
                    } else {
                        container.setBackgroundResource(R.drawable.bg_level_item)
                        label.setTextColor(ContextCompat.getColor(container.context, R.color.text_primary))
                    }
                }
            }
        }
    }

    /**
     * Interface for click listener when clicked the level button
     */
    interface LevelSelectListener {
        /**
         * Receives the adapter position of the tapped row, which is an index into items.
         */
        fun onLevelSelected(position: Int)
    }

    /**
     * Inner class for view holder
     */
    inner class LevelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
        var label: TextView = itemView.findViewById(ViewIds.tv_text) as TextView
        var container: View = itemView.findViewById(ViewIds.v_container) as LinearLayout

        init {
            // The whole row is the click target, and the holder handles the click itself.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // adapterPosition is RecyclerView.NO_POSITION (-1) until the next layout after a data
            // change; such a tap is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            listener?.onLevelSelected(adapterPosition)
        }
    }
}
