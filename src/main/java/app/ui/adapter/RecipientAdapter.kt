/*
 * Lists WorksheetSummary entries as bubbles labelled with their description and score, and lets
 * one of them be selected. A tap stores the tapped holder's recipient as selectedRecipient and
 * rebinds every row. Each bind then paints the selected entry blue and all others white.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.WorksheetSummary
import com.belritec.parent.R

class RecipientAdapter(var recipients: ArrayList<WorksheetSummary>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Compared with == (equals) against each bound recipient; null means no row is highlighted.
     */
    var selectedRecipient: WorksheetSummary? = null

    override fun getItemCount(): Int {
        return recipients.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_bubble_recipient, parent, false)
        return RecipientViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as RecipientViewHolder

        val recipient = recipients[position]
        // Only a score of exactly 1 takes the singular word; 0, null and larger scores take the
        // other string.
        val localizedBubble = when (recipient.score) {
            1 -> holder.itemView.context.getString(R.string.bubble_singular)
            else -> holder.itemView.context.getString(R.string.title_bubble_menu)
        }

        holder.recipient = recipient
        // A null score is shown as 0, e.g. a description with score 3 reads "description (3
        // word)".
        holder.nameView.text = "${recipient.description} (${recipient.score ?: 0} $localizedBubble)"

        // Both branches set background and text colour, because a recycled holder keeps the look
        // of its previous row.
        if (recipient == selectedRecipient) {
            holder.nameView.background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_bubble_recipient_blue)
            holder.nameView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.new_theme_white))
        } else {
            holder.nameView.background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.bg_bubble_recipient_white)
            holder.nameView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.new_theme_black_gray))
        }
    }

    inner class RecipientViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val nameView: TextView = itemView.findViewById(ViewIds.txt_name_recipient)
        /**
         * Set on each bind so the click handler knows which entry this row currently shows.
         */
        var recipient: WorksheetSummary? = null

        init {
            itemView.setOnClickListener {
                selectedRecipient = recipient
                // A full rebind is needed so that the previously selected row also returns to
                // white.
                notifyDataSetChanged()
            }
        }
    }

}
