/*
 * Lists schools and narrows the list by a typed query. The isSearch flag chooses whether positions
 * index into listData or into filteredData. getItemCount, binding and click handling all read that
 * flag, so each must see the same list. filter rebuilds filteredData, switches the flag and
 * rebinds everything.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.School
import com.belritec.parent.R

class SchoolListAdapter(val listData: ArrayList<School>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnSchoolSelectedListener {
        fun onSchoolSelected(school: School)
    }

    /**
     * Receives the school behind a tapped row, taken from whichever list is active.
     */
    var listener: OnSchoolSelectedListener? = null
    private var isSearch = false

    /**
     * Filled only by filter; while isSearch is false it is kept empty.
     */
    private val filteredData = arrayListOf<School>()

    override fun getItemCount(): Int {
        return if (isSearch) filteredData.size else listData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_dropdown_school_list, parent, false)
        return SchoolViewHolder(v)
    }

    inner class SchoolViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), PositionBindable {

        val nameView: TextView = itemView.findViewById(ViewIds.txt_school_name)

        override fun bindPosition(position: Int) {
            val item = if (isSearch) filteredData[position] else listData[position]
            nameView.text = item.name
        }

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Guards the window where a row is tapped while its position is unknown, e.g.
                    // during a pending data change.
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    val selected = if (isSearch) filteredData[adapterPosition] else listData[adapterPosition]
                    listener?.onSchoolSelected(selected)
                }

            })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? PositionBindable)?.bindPosition(position)
    }

    fun filter(query: String) {
        // An empty query leaves search mode and shows the full list again.
        if (query.length == 0) {
            isSearch = false
            filteredData.clear()
            notifyDataSetChanged()
        } else {
            filteredData.clear()
            listData.forEach { school ->
                if (school.name.contains(query, true)) {
                    filteredData.add(school)
                }
            }

            isSearch = true
            // With no match, the first school is shown as a single fallback row; with an empty
            // listData, the filtered list stays empty and no rows show.
            if (filteredData.isEmpty()) {
                if (!listData.isEmpty()) {
                    filteredData.add(listData[0])
                }
            }
            notifyDataSetChanged()
        }
    }
}
