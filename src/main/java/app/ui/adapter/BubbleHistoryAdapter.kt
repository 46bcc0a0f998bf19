/*
 * Shows a bubble history list under a single balance header row. The header takes position 0, and
 * each StudentRecord in items sits one position lower, so getItemCount, getItemViewType and
 * onBindViewHolder all shift by one. Callers set items and balance directly, and the adapter sends
 * no change notification for them itself.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.StudentRecord
import app.util.DateUtils
import com.belritec.parent.R

class BubbleHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<StudentRecord>? = null
    var balance: Int = 0

    /**
     * The extra 1 is the header, so a null or empty list still shows the header alone.
     */
    override fun getItemCount(): Int = (items?.size ?: 0) + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bubble_history_header, parent, false)
            BubbleHeaderHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bubble_history, parent, false)
            BubbleItemHolder(view)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The header text is the bubble_balance string, a space, then balance; for example,
        // balance 5 reads "<string> 5".
        if (position == 0) {
            (holder as? BubbleHeaderHolder)?.let {
                val s = it.itemView.context.resources.getString(R.string.bubble_balance)
                it.balanceText.text = "$s $balance"
            }
            return
        }

        // Position 1 reads items[0]; when items is null the row is left unbound.
        val dataItem = items?.get(position - 1) ?: return

        (holder as? BubbleItemHolder)?.let {
            // Reformats the string form of dateAdded from yyyy-MM-dd HH:mm:ss to dd MMM yy.
            it.date.text = DateUtils.convertDateFormat(dataItem.dateAdded.toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yy")

            // Only the exact string "1" takes the singular label. Any other value takes the
            // lower-cased title_bubble_menu text, including null, which prints as blank.
            it.bubbleNumber.text = if (dataItem.bubbleValue == "1") {
                "${dataItem.bubbleValue} ${it.itemView.context.getString(R.string.bubble_singular).toLowerCase()}"
            } else {
                "${dataItem.bubbleValue ?: ""} ${it.itemView.context.getString(R.string.title_bubble_menu).toLowerCase()}"
            }
            it.student.text = "${dataItem.firstName ?: ""} ${dataItem.lastName ?: ""}"
        }


    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_ITEM
    }

    inner class BubbleItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val date: TextView = itemView.findViewById(ViewIds.tv_date)
        val bubbleNumber: TextView = itemView.findViewById(ViewIds.tv_bubble_number)
        val student: TextView = itemView.findViewById(ViewIds.tv_student)
    }

    inner class BubbleHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val balanceText: TextView = itemView.findViewById(ViewIds.tv_bubble_balance)
    }

    /**
     * The two view type numbers are only compared with each other, so they just have to differ.
     */
    val VIEW_TYPE_HEADER = 123
    val VIEW_TYPE_ITEM = 234

}
