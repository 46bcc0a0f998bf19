/*
 * Shows a week's worksheets with name, due date, total marks and a reward bubble, and opens a
 * worksheet when its row is tapped. Binding is delegated to the holder through PositionBindable.
 * The holder formats each due date relative to the year captured when the adapter was created.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.listener.WeekItemCallback
import app.model.StudyWorksheet
import app.util.DateUtils
import com.belritec.parent.R
import com.belritec.parent.fragments.NewStudyPlanDetailWeekItemFragment
import java.util.Calendar

class WorksheetAdapter(val listWsData: ArrayList<StudyWorksheet>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: WorksheetAdapterListener? = null
    /**
     * Read once at construction, so a list kept across a change of year still compares against the
     * earlier year.
     */
    private val currentYear: Int

    init {
        val calendar = Calendar.getInstance()
        currentYear = calendar[Calendar.YEAR]
    }

    override fun getItemCount(): Int {
        return listWsData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rowView = LayoutInflater.from(parent.context).inflate(R.layout.item_overview_sp_worksheet, parent, false)
        return WorksheetViewHolder(rowView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PositionBindable) {
            (holder as PositionBindable).bindPosition(position)
        }
    }

    /**
     * Has no members; the row click casts the listener to WeekItemCallback.
     */
    interface WorksheetAdapterListener

    inner class WorksheetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        PositionBindable {
        private val nameText: TextView = itemView.findViewById(ViewIds.txt_ws_name)
        private val dueText: TextView = itemView.findViewById(ViewIds.txt_ws_duedate)
        private val marksText: TextView = itemView.findViewById(ViewIds.txt_ws_total_marks)
        private val bubbleText: TextView = itemView.findViewById(ViewIds.txt_ws_bubble)

        init {
            itemView.setOnClickListener(View.OnClickListener {
                val position = adapterPosition
                // Taps during a layout change, when the row has no adapter position, are ignored.
                if (position != RecyclerView.NO_POSITION) {
                    val worksheet: StudyWorksheet = listWsData[position]
                    // The listener must be a WeekItemCallback; any other implementation makes this
                    // cast throw.
                    listener?.let {
                        (it as WeekItemCallback).fragment.openWorksheet(worksheet)
                    }
                }
            })
        }

        override fun bindPosition(position: Int) {
            listWsData.getOrNull(position)?.let {
                // Omit the year for due dates in the current year
                val dueDate: String = if (it.dueDate?.substring(0 until 4) == currentYear.toString()) {
                    // Both branches parse dueDate as yyyy-MM-dd HH:mm:ss, whose first four
                    // characters are the year tested above. Only the output differs: a two-digit
                    // year is added when the years differ.
                    DateUtils.reformatDate(itemView.context, it.dueDate, "yyyy-MM-dd HH:mm:ss", "dd MMM")
                } else {
                    DateUtils.reformatDate(itemView.context, it.dueDate, "yyyy-MM-dd HH:mm:ss", "dd MMM yy")
                }

                nameText.text = it.worksheetName
                dueText.text = "${itemView.context.getString(R.string.label_due)} $dueDate"
                marksText.text = "${it.totalMark} ${itemView.context.getString(R.string.label_marks)}"

                // When abused is 1, the bubble shows 0 instead of the worksheet's reward.
                bubbleText.text = if (it.abused == 1) "0" else it.bubblyReward
            }
        }
    }
}
