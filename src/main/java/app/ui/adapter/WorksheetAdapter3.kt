/*
 * Recycler adapter that lists preset worksheets with their topic, level and total marks, and
 * reports two kinds of taps to an optional listener. In mode 1, a tap on the preview image builds
 * a WorksheetItem from the row's worksheet and passes it to onAssignClick. A tap elsewhere on the
 * row reports the row's layout position to onAssignRemove. setItems replaces the list wholesale
 * and redraws every row.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.PresetWorksheet
import app.model.WorksheetItem
import com.belritec.parent.R

class WorksheetAdapter3(context: Context?, private var listener: WorksheetSelectListener?, private val mode: Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private var items: List<PresetWorksheet>? = null

    fun setItems(items: List<PresetWorksheet>?) {
        this.items = items
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return WorksheetViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_worksheet_assign, parent, false))
    }

    override
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items?.get(position)?.let { l ->
            with(holder as WorksheetViewHolder) {
                // Bind the assignment data model to the view holder
                name.text = l.topicName
                level.text = l.level
                // markTotal must be non-null or binding throws. A total of 20 shows as 20 followed
                // by the plural mark label.
                marks.text = "${l.markTotal!!} ${itemView.context.getString(R.string.revision_mark_label_plural)}"

                // Only mode 1 attaches a preview listener. Because mode is fixed per adapter,
                // recycled holders never carry a listener left over from another mode.
                if (mode == 1) {
                    preview.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // Only the id and name come from the row. The other fields are fixed,
                            // giving a type-1 item with status 1 and "0" marks awarded.
                            val worksheetItem = WorksheetItem().also { wi ->
                                wi.worksheetId = l.worksheetId
                                wi.worksheetName = l.worksheetName
                                wi.status = 1
                                wi.dueDate = ""
                                wi.markAwarded = "0"
                                wi.type = 1
                            }
                            listener?.onAssignClick(worksheetItem)
                        }

                    })
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }


    interface WorksheetSelectListener {
        fun onAssignClick(worksheet: WorksheetItem)
        fun onAssignRemove(position: Int)
    }

    inner class WorksheetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
        var name: TextView = itemView.findViewById(ViewIds.tv_name) as TextView
        var marks: TextView = itemView.findViewById(ViewIds.tv_marks) as TextView
        var level: TextView = itemView.findViewById(ViewIds.tv_level) as TextView
        var preview: ImageView = itemView.findViewById(ViewIds.iv_ws_preview) as ImageView

        init {
            itemView.setOnClickListener(this)
        }


        override fun onClick(v: View) {
            // layoutPosition is the position as currently drawn, which can differ from the adapter
            // position while updates are pending.
            listener?.onAssignRemove(layoutPosition)
        }
    }

}
