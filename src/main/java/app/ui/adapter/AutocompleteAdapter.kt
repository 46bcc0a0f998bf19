/*
 * Shows a list of filter strings as tappable rows, each with a text and a divider line. Binding
 * writes the string at the row's position and hides the divider only on the final row. A click
 * reads the string at the holder's current adapter position and hands it to the `listener` field,
 * which callers may set or replace at any time after construction.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import com.belritec.parent.R
import java.util.ArrayList

class AutocompleteAdapter(val filters: ArrayList<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read at click time, not when rows are bound, so a listener set after rows are shown still
     * receives clicks.
     */
    var listener: FilterClickListener? = null

    /** Receives the chosen level filter. */
    interface FilterClickListener {
        fun onLevelSelect(level: String)
    }

    override fun getItemCount(): Int {
        return filters.size
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(group.context).inflate(R.layout.item_topic_autocomplete, group, false)
        return AutocompleteViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val holder = viewHolder as AutocompleteViewHolder
        holder.filterText.setText(filters[i])

        // If last item no need to show divider
        if (i == filters.size - 1) {
            holder.divider.visibility = View.GONE
        } else {
            // Holders are recycled, so the divider must be turned back on here; otherwise a row
            // that was once last would keep its divider hidden at another position.
            holder.divider.visibility = View.VISIBLE
        }
    }

    inner class AutocompleteViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val divider: View = v.findViewById(ViewIds.line)
        val filterText: TextView

        init {
            filterText = v.findViewById(ViewIds.txt_topic_name)
            // With no listener a click does nothing. Otherwise the listener applies the chosen
            // filter and closes the popup.
            v.setOnClickListener {
                // The string is looked up when the click happens, so a recycled row reports the
                // string at its current position.
                val selectedFilter: String = filters.get(adapterPosition)
                listener?.onLevelSelect(selectedFilter)
            }
        }
    }
}
