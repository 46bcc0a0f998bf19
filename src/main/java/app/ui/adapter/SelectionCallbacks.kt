/*
 * Shows a list of TopicData as rows, each with a "name (level)" label, a percentage, a two-part
 * weighted bar and a checkbox that mirrors the item's highlighted flag. A checkbox change updates
 * listData, redraws the row through bindPosition and reports the new highlighted count to the
 * listener. At most three items can be highlighted at once. A fourth check is undone by redrawing
 * the row, and a limit dialog cached on the listener's activity is built or shown instead. Tapping
 * anywhere on the row toggles the checkbox, so taps go through the same limit check.
 */
package app.ui.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.TopicData
import app.ui.handlers.GenerateButtonStateListener
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.components.CheckboxNewTheme
import app.ui.DialogFactory
import unnamed.DialogButtonClickListener

/**
 * The checkbox callback changes the highlighted flags in listData directly, so selection state
 * belongs to the items and is kept when row views are reused.
 */
class SelectionCallbacks(val listData: ArrayList<TopicData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A listener set here must also be a GenerateButtonStateListener, because the callback casts
     * it. When it is null, no count is reported and no limit dialog appears.
     */
    var listener: SelectionListener? = null

    override fun getItemCount(): Int = listData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflator: LayoutInflater = LayoutInflater.from(parent.context)
        val view: View = inflator.inflate(R.layout.item_new_topic_statistic, parent, false)
        return TopicViewHolder(view)
    }

    /**
     * The holder builds everything it shows from listData at the given position, using the
     * PositionBindable interface.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //set data
        (holder as? PositionBindable)?.bindPosition(position)
    }

    inner class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), PositionBindable {

        private var percentText: TextView = itemView.findViewById(ViewIds.txt_topic_percentage)
        private var nameText: TextView = itemView.findViewById(ViewIds.txt_topic_name)
        private var progressBar: View
        private var remainderBar: View
        private var checkbox: CheckboxNewTheme

        init {
            progressBar = itemView.findViewById(ViewIds.pg_topic_progress)
            remainderBar = itemView.findViewById(ViewIds.pg_topic_remainder)
            checkbox = itemView.findViewById(ViewIds.checkbox_topic)
            checkbox.onCheckedChange = (object : CheckboxNewTheme.OnCheckedChangeListener{
                override fun onCheckedChanged(isChecked: Boolean) {
                    val position = adapterPosition
                    // The count is taken before the change. For example, with two items already
                    // highlighted, checking a third gives checked = 2, which passes the limit, and
                    // the listener receives 3.
                    val checked: Int = listData.count { it.highlighted }

                    // If the item already has the requested state, nothing is changed and nothing
                    // is reported.
                    if (listData[position].highlighted == isChecked) return

                    if (isChecked) {
                        if (checked < 3) {
                            listData[position].highlighted = isChecked
                            bindPosition(position)
                            listener?.let { (it as GenerateButtonStateListener).onSelectionChanged(position, checked + 1) }
                        } else {
                            // Redrawing resets the checkbox from the item's flag, which is still
                            // false, so the user's tick is undone.
                            bindPosition(position)
                            listener?.let {
                                val activity = (it as GenerateButtonStateListener).activity
                                // The first refusal inflates the dialog, builds it and stores it
                                // on the activity. Later refusals show the stored dialog again.
                                if (activity.limitDialog == null) {
                                    val layout: View = activity.layoutInflater.inflate(R.layout.layout_dialog_limit_select_topic, null)
                                    activity.limitDialog = DialogFactory.build(activity, layout, "", null, null, null, null, true)
                                    activity.limitDialog?.let { dialog ->
                                        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(dialog.context, R.color.transparent))
                                    }
                                } else activity.limitDialog!!.show()

                                // The close icon and the OK button are wired again on every
                                // refusal, with codes 0 and 1, each bound to this dialog.
                                activity.limitDialog?.let { dialog ->
                                    val imgClose: View = dialog.findViewById(R.id.img_close)
                                    val btnCancel: View = dialog.findViewById(R.id.txt_ok)
                                    imgClose.setOnClickListener(DialogButtonClickListener(0, null, dialog))
                                    btnCancel.setOnClickListener(DialogButtonClickListener(1, null, dialog))
                                }
                            }
                        }
                    } else {
                        // Unchecking is always allowed, and the reported count drops by one. For
                        // example, unchecking with 3 highlighted reports 2.
                        listData[position].highlighted = isChecked
                        bindPosition(position)
                        listener?.let { (it as GenerateButtonStateListener).onSelectionChanged(position, checked - 1) }
                    }
                }

            })
            // A tap on the row only toggles the checkbox, so the limit rule in the callback above
            // applies to it as well.
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    checkbox.toggle()
                }

            })
        }

        override fun bindPosition(position: Int) {
            val topic = listData[position]

            // For example, a topic named "Algebra" with level 2 is shown as "Algebra (2)".
            nameText.text = buildString {
                append(topic.topicName)
                append(" (")
                append(topic.topicLevel)
                append(')')
            }
            // The percentage is shown as the score followed by "%". The two weights after it split
            // the bar: progressBar gets 100 minus the score and remainderBar gets the score, so a
            // score of 70 gives 30 and 70.
            percentText.text = buildString {
                append(topic.topicScore)
                append('%')
            }
            (progressBar.layoutParams as LinearLayout.LayoutParams).weight = (100 - topic.topicScore).toFloat()
            (remainderBar.layoutParams as LinearLayout.LayoutParams).weight = topic.topicScore.toFloat()
            checkbox.setChecked(topic.highlighted)
            // Highlighted rows use the medium font, a different progress drawable and a darker
            // text color. The font is loaded from assets on every bind.
            if (topic.highlighted) {
                Typeface.createFromAsset(itemView.context.assets, "fonts/DMSans-Medium.ttf").let { font ->
                    percentText.typeface = font
                    nameText.typeface = font
                }
                progressBar.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_button_new_blueberry_light)
                percentText.setTextColor(ContextCompat.getColor(itemView.context, R.color.new_theme_black_gray))
                nameText.setTextColor(ContextCompat.getColor(itemView.context, R.color.new_theme_black_gray))

            } else {
                Typeface.createFromAsset(itemView.context.assets, "fonts/DMSans-Regular.ttf").let { font ->
                    percentText.typeface = font
                    nameText.typeface = font
                }
                progressBar.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_button_new_blueberry_light_extra_2)
                percentText.setTextColor(ContextCompat.getColor(itemView.context, R.color.new_theme_gray))
                nameText.setTextColor(ContextCompat.getColor(itemView.context, R.color.new_theme_gray))
            }

            // The first row gets a 16dp top margin. The last row gets an 84dp bottom margin, and
            // every other row gets 16dp. A list with a single row gets both the top and the 84dp
            // bottom margin.
            if (position == 0) {
                (itemView.layoutParams as RecyclerView.LayoutParams).topMargin = ToolbarHelper.dpToPx(itemView.context, 16)
            } else {
                (itemView.layoutParams as RecyclerView.LayoutParams).topMargin = 0
            }

            if (position == itemCount - 1) {
                (itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin = ToolbarHelper.dpToPx(itemView.context, 84)
            } else {
                (itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin = ToolbarHelper.dpToPx(itemView.context, 16)
            }
        }
    }

    /**
     * This interface has no members and only serves as the declared type of listener.
     */
    interface SelectionListener
}
