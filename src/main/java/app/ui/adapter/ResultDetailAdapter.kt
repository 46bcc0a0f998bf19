/*
 * Shows a list of key/value pairs, one row each, and a null list shows no rows. Every row shows
 * its key in the label. The row at position 6 moves its value into a lower text view, while all
 * other rows use the normal value view. Each branch sets the visibility of both value views,
 * because recycled holders keep whatever state their previous row left.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.KeyValuePair
import app.util.StringHelper
import com.belritec.parent.R

class ResultDetailAdapter(val items: List<KeyValuePair>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder is never reached with a null list.
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ResultDetailViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_result_detaill, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ResultDetailViewHolder
        val item: KeyValuePair? = items?.get(position)
        holder.itemView.findViewById<TextView>(ViewIds.tv_label).text = item?.key
        // Position 6 is laid out differently from every other row.
        if (position == 6) {
            if (StringHelper.isBlankText(item?.value)) {
                // The top value view is made INVISIBLE rather than GONE, so it still takes up its
                // space; a blank value also hides the lower view.
                holder.itemView.findViewById<TextView>(ViewIds.tv_value).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(ViewIds.tv_value_bottom).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(ViewIds.tv_value).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(ViewIds.tv_value_bottom).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(ViewIds.tv_value_bottom).text = item?.value
            }
        } else {
            // Resets the lower view, which a holder reused from position 6 may have left visible.
            holder.itemView.findViewById<TextView>(ViewIds.tv_value_bottom).visibility = View.GONE
            holder.itemView.findViewById<TextView>(ViewIds.tv_value).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(ViewIds.tv_value).text = item?.value
        }

    }

    inner class ResultDetailViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
