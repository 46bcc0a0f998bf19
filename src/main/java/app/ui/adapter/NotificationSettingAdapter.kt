/*
 * Shows notification settings as group headers (types 51 to 55) and ordinary items, reading rows
 * from visibleItems. visibleItems is a filtered copy of listData that drops the items of any group
 * whose header is off. Toggling a switch flips the model's status in place and sends the setting
 * to the activity's view model. It also marks the row pending in switchStates, which keeps that
 * switch disabled until resetItemState is called. Header toggles also rebuild the visible list and
 * redraw everything.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belritec.parent.R
import com.kyleduo.switchbutton.SwitchButton
import app.model.NotificationSetting
import app.ui.handlers.NotificationSettingListener
import app.util.ToolbarHelper
import com.belritec.parent.activities.KotlinNotificationSettingActivity

class NotificationSettingAdapter(
    val listData: ArrayList<NotificationSetting>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keys are "type_group"; true means a change was sent and the switch stays disabled until
     * resetItemState stores false. Missing keys count as enabled.
     */
    private val switchStates = HashMap<String, Boolean>()
    /**
     * Every adapter position refers to this list, not to listData.
     */
    private var visibleItems: ArrayList<NotificationSetting> = ArrayList()

    /**
     * Used only when non-null, and then cast to NotificationSettingListener, so any other
     * implementation makes the switch handlers throw.
     */
    var listener: SettingChangeListener? = null

    companion object {
        const val TYPE_HEADER = 888
        const val TYPE_ITEM = 777
    }

    init {
        // Needed before the first getItemCount, or the list would show nothing.
        rebuildVisibleItems()
    }

    override fun getItemCount(): Int = visibleItems.size

    override fun getItemViewType(position: Int): Int {
        val data = visibleItems[position]
        return if (data.type in 51..55) TYPE_HEADER else TYPE_ITEM
    }

    // Hides the items of every group whose header switch is off
    fun rebuildVisibleItems() {
        val newList = arrayListOf<NotificationSetting>()
        val disabledGroups = hashMapOf<Int, Boolean>()

        // A first full pass finds the disabled groups, so items listed before their header are
        // still hidden. For example, a header of group 3 with status false drops every group-3
        // item.
        listData.forEach {
            if (it.type in 51..55 && !it.status) {
                disabledGroups[it.group] = true
            }
        }

        listData.forEach {
            if (it.type in 51..55) {
                // Headers are always kept so a hidden group can be switched back on.
                newList.add(it)
            } else if (disabledGroups[it.group] != true) {
                newList.add(it)
            }
        }

        // Does not notify the adapter; callers must do that after rebuilding.
        visibleItems = newList
    }

    fun resetItemState(finishData: NotificationSetting) {
        // Matches on type and group only. If the row is hidden, nothing changes and its pending
        // flag stays true.
        val index = visibleItems.indexOfFirst {
            it.type == finishData.type && it.group == finishData.group
        }
        if (index != -1) {
            switchStates["${finishData.type}_${finishData.group}"] = false
            notifyItemChanged(index)
        }
    }

    interface SettingChangeListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_HEADER) {
            HeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_setting_notification_header, parent, false)
            )
        } else {
            NotificationViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_setting_notification, parent, false)
            )
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Both holders implement this, and each reads its row from visibleItems by position.
        if (holder is PositionBindable) {
            holder.bindPosition(position)
        }
    }

    inner class HeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), PositionBindable {

        private val titleView: TextView = itemView.findViewById(R.id.txt_name_setting)
        private val switchView: SwitchButton = itemView.findViewById(R.id.sb_notif)
        /**
         * Computed once per holder and used as the top margin of every header except the one at
         * position 0.
         */
        private val topMargin48dp = ToolbarHelper.dpToPx(itemView.context, 48)

        init {
            switchView.setOnCheckedChangeListener { _, _ ->
                val pos = adapterPosition
                // adapterPosition is -1 while the row is being laid out or removed; getOrNull then
                // gives null and the toggle is ignored.
                val item = visibleItems.getOrNull(pos)
                if (item != null) {
                    // The same object sits in listData, so the rebuild below sees the new status.
                    item.status = !item.status
                    switchStates["${item.type}_${item.group}"] = true
                    switchView.isEnabled = false

                    // The list is rebuilt before the full notify so counts and positions come from
                    // it. Turning a header off removes its group's items.
                    rebuildVisibleItems()
                    notifyDataSetChanged()

                    listener?.let {
                        KotlinNotificationSettingActivity.viewModelOf((it as NotificationSettingListener).activity).setNotificationSetting(item)
                    }
                }
            }
        }

        override fun bindPosition(position: Int) {
            val data = visibleItems.getOrNull(position) ?: return
            titleView.text = data.description
            // Setting the state without an event keeps binding from triggering the change handler
            // and flipping status again.
            switchView.setCheckedImmediatelyNoEvent(data.status)
            switchView.isEnabled = switchStates["${data.type}_${data.group}"] != true

            if (position != 0) {
                (itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = topMargin48dp
            } else {
                (itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            }
        }
    }

    inner class NotificationViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), PositionBindable {

        private val titleView: TextView = itemView.findViewById(R.id.txt_name_setting)
        private val switchView: SwitchButton = itemView.findViewById(R.id.sb_notif)
        private val divider: View = itemView.findViewById(R.id.line)

        init {
            switchView.setOnCheckedChangeListener { _, _ ->
                val pos = adapterPosition
                val item = visibleItems.getOrNull(pos)
                if (item != null) {
                    item.status = !item.status
                    switchStates["${item.type}_${item.group}"] = true
                    switchView.isEnabled = false

                    // Items never change which rows are visible, so no rebuild is needed here.
                    listener?.let {
                        KotlinNotificationSettingActivity.viewModelOf((it as NotificationSettingListener).activity).setNotificationSetting(item)
                    }
                }
            }
        }

        override fun bindPosition(position: Int) {
            val data = visibleItems.getOrNull(position) ?: return
            titleView.text = data.description

            switchView.setCheckedImmediatelyNoEvent(data.status)
            switchView.isEnabled = switchStates["${data.type}_${data.group}"] != true

            // The divider shows before a header and under the last row. For example, in header, a,
            // b, header, row a hides it and row b shows it.
            if (position + 1 < visibleItems.size) {
                val nextItemType = getItemViewType(position + 1)
                if (nextItemType == TYPE_HEADER) {
                    divider.visibility = View.VISIBLE
                } else {
                    divider.visibility = View.GONE
                }
            } else {
                divider.visibility = View.VISIBLE
            }
        }
    }
}
