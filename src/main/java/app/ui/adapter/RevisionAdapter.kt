/*
 * Lists revision worksheet settings, each row showing a checkbox, expiry date, topic names and
 * count lines from one ScanSettings entry. Binding goes through PositionBindable, and toggling a
 * row's checkbox writes allowMultiple back into listData. With a listener set, each toggle
 * recounts checked entries and enables, recolours and relabels the activity's generate button; the
 * listener must then be a RevisionWorksheetCallback, or the cast fails.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.ScanSettings
import app.ui.handlers.RevisionWorksheetCallback
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.components.CheckboxNewTheme

/**
 * Entries are mutated in place when checkboxes change, so the caller's list sees the new
 * allowMultiple values.
 */
class RevisionAdapter(val listData: ArrayList<ScanSettings>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: RevisionListener? = null

    /**
     * Declares no methods; it only serves as the listener's type.
     */
    interface RevisionListener

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_revision_worksheet, parent, false)
        return RevisionViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders not implementing PositionBindable stay unbound; every holder created here is a
        // RevisionViewHolder.
        if (holder is PositionBindable) {
            holder.bindPosition(position)
        }
    }

    inner class RevisionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), PositionBindable {
        val txtExpDate: TextView = itemView.findViewById(ViewIds.txt_revision_expired_date)
        val txtName: TextView = itemView.findViewById(ViewIds.txt_revision_name)
        val txtBaseOn: TextView = itemView.findViewById(ViewIds.txt_revision_based_on)
        val txtQuestInfo: TextView = itemView.findViewById(ViewIds.txt_revision_question_info)
        val checkbox: CheckboxNewTheme = itemView.findViewById(ViewIds.checkbox_revision)
        override fun bindPosition(position: Int) {
            val item = listData[position]
            // Set from stored state on every bind, so a recycled row does not keep the previous
            // row's tick.
            checkbox.setChecked(item.allowMultiple)
            txtExpDate.text = itemView.context.resources.getString(R.string.label_studyplan_revision_expires, item.expiryDate)
            txtName.text = item.topicNames
            // Question count, total marks and topic count are passed as strings, in that order, to
            // the format resource.
            txtBaseOn.text = itemView.context.resources.getString(R.string.label_studyplan_revision_marks, item.questionCount.toString() + "", item.totalMarks.toString() + "", item.topicCount.toString() + "")
            txtQuestInfo.text = itemView.context.resources.getString(R.string.label_studyplan_revision_bubbles, item.bubbles.toString() + "")
            // The last row gets an 84 dp bottom margin and all others zero; both branches are
            // needed because a holder can move between the last and other positions when recycled.
            if (position == listData.size - 1) {
                val params = itemView.layoutParams as RecyclerView.LayoutParams
                params.bottomMargin = ToolbarHelper.dpToPx(itemView.context, 84)
            } else {
                val params = itemView.layoutParams as RecyclerView.LayoutParams
                params.bottomMargin = 0
            }
        }

        init {
            checkbox.onCheckedChange = (object : CheckboxNewTheme.OnCheckedChangeListener {
                override fun onCheckedChanged(checked: Boolean) {
                    // The holder's layoutPosition at toggle time selects the entry to update.
                    val currentPosition = layoutPosition
                    listData[currentPosition].allowMultiple = checked
                    if (listener != null) {
                        // The count is taken over the activity's adapter list, which need
                        // not be this instance's listData.
                        val revisionWorksheetCallback = listener as RevisionWorksheetCallback?
                        val adapter = revisionWorksheetCallback!!.activity.adapter
                        // Example: three entries with two ticked gives count 2, enabling the
                        // orange button labelled with 2; unticking both gives 0, which disables it
                        // and turns it grey.
                        var count = 0
                        if (adapter != null) {
                            for (item1 in adapter.listData) {
                                if (item1.allowMultiple) {
                                    count++
                                }
                            }
                        }
                        val btnGenerateWS = revisionWorksheetCallback.activity.findViewById<TextView>(ViewIds.btn_generate_ws)
                        if (count == 0) {
                            btnGenerateWS.isEnabled = false
                            btnGenerateWS.background = ContextCompat.getDrawable(revisionWorksheetCallback.activity, R.drawable.bg_button_new_gray_light)
                        } else {
                            btnGenerateWS.isEnabled = true
                            btnGenerateWS.background = ContextCompat.getDrawable(revisionWorksheetCallback.activity, R.drawable.bg_button_new_orange)
                        }
                        btnGenerateWS.text = revisionWorksheetCallback.activity.resources.getString(R.string.action_studyplan_generate_revision_ws, count.toString() + "")
                    }
                }
            })
            // A tap anywhere on the row is routed to the checkbox's toggle.
            itemView.setOnClickListener { v: View? -> checkbox.toggle() }
        }
    }
}
