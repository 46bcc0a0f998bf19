/*
 * Lists study plan rows for picking topics: header rows of type 2 show the current level filter,
 * and tapping a topic row toggles its isActive. The filter decides which list backs the view.
 * While filterText is empty, every count, view type, bind and click reads listData; otherwise they
 * all read filteredList, so these checks must change together. Picking a level in the header's
 * popup runs applyFilter, which clears all selections, rebuilds filteredList and redraws the list.
 * Changes are reported through listener, and when listener is not null the casts need it to be a
 * SelectTopicConfirmUpdater.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.StudyPlanWeekFlat
import app.ui.handlers.SelectTopicConfirmUpdater
import app.util.ToolbarHelper
import app.util.LevelHelper
import com.belritec.parent.R

class TopicSelectionAdapter(private val listData: ArrayList<StudyPlanWeekFlat>, context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Empty means no filter, so listData is shown as it is.
     */
    private var filterText = ""
    private var allLabel = ""
    /**
     * Levels offered in the popup, in the reverse of LevelHelper's label order, holding only those
     * that some row uses.
     */
    private val filterList = arrayListOf<String>()
    /**
     * Nothing shown here sets this to false, so every filter change clears every selection.
     */
    private var resetOnFilter = true
    private var filteredList = arrayListOf<StudyPlanWeekFlat>()
    var listener: TopicFilterListener? = null
    var isEditable = true

    init {
        allLabel = context.getString(R.string.label_all_level)
        // A level is kept when it occurs as a substring of any row's topicLevel.
        var refLevels = LevelHelper.getLevelLabels().values.reversed()
        for (level in refLevels) {
            listData.find { d -> d.topicLevel?.contains(level) == true }?.let {
                filterList.add(level)
            }
        }
        // With zero or several levels, the all label goes first and the full list shows. With
        // exactly one level, that level is applied at once and offered alone, so filteredList gets
        // the rows for it plus every header row.
        if (filterList.size != 1) {
            filterList.add(0, allLabel)
        } else {
            filterText = filterList[0]
            // type 2 is the filter header row
            for (flat in listData) {
                if (flat.topicLevel?.contains(filterText) == true || flat.type == 2)
                    filteredList.add(flat)
            }
        }
    }

    var popupWindow: PopupWindow? = null

    override fun getItemCount(): Int {
        return if (filterText.isEmpty()) listData.size else filteredList.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (filterText.isEmpty()) listData[position].type else filteredList[position].type
    }

    /**
     * Counts over listData, so selected rows hidden by the filter still count.
     */
    fun countSelected(): Int {
        var count = 0
        listData.forEach {
            if (it.isActive) count++
        }
        return count
    }

    fun applyFilter(levelText: String) {
        if (resetOnFilter) {
            listData.forEach { it.isActive = false }
        }

        // Choosing the all label empties filterText so listData is shown. filteredList then keeps
        // only the first header row and is not read until another level is chosen.
        if (levelText == allLabel) {
            filterText = ""
            filteredList.clear()
            listData.find { f -> f.type == 2 }?.let {
                filteredList.add(it)
            }
        } else {
            filterText = levelText
            filteredList.clear()
            for (flat in listData) {
                if (flat.topicLevel?.contains(filterText) == true || flat.type == 2)
                    filteredList.add(flat)
            }
        }
        // A full refresh is needed because both the backing list and the row count may change. The
        // updater is then called with null, not with a topic.
        notifyDataSetChanged()
        (listener as SelectTopicConfirmUpdater?)?.updateConfirmButton(null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewInflater = LayoutInflater.from(parent.context)
        // Type 2 inflates the header layout, and every other type becomes a topic row.
        return when (viewType) {
            2 -> {
                val view = viewInflater.inflate(R.layout.item_new_topic_selection_header, parent, false)
                FilterHeaderHolder(view)
            }
            else -> {
                val view = viewInflater.inflate(R.layout.item_new_topic_selection, parent, false)
                TopicItemHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FilterHeaderHolder) {
            if (filterText.isEmpty()) {
                holder.txtFilter.text = allLabel
            } else {
                holder.txtFilter.text = filterText
            }
        } else if (holder is TopicItemHolder) {
            holder.bindData(position)
        }
    }

    interface TopicFilterListener {
    }

    inner class FilterHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtFilter = itemView.findViewById<TextView>(ViewIds.txt_filter)
        val layoutFilter = itemView.findViewById<LinearLayout>(ViewIds.layout_filter)

        init {
            val imgFilter = itemView.findViewById<ImageView>(ViewIds.img_filter)
            txtFilter.paintFlags = txtFilter.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            layoutFilter.setOnClickListener {
                // The popup is built on the first tap and kept on the adapter, so every header row
                // shares it. It is 150dp wide and focusable.
                if (popupWindow == null) {
                    val filterView = LayoutInflater.from(itemView.context).inflate(R.layout.layout_popup_topic_level_filter, null)
                    val width = ToolbarHelper.dpToPx(itemView.context, 150).toInt()
                    popupWindow = PopupWindow(filterView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                    // Elevation is set only on API 21 and above.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        popupWindow?.setElevation(ToolbarHelper.dpToPxFloat(itemView.context, 3))
                    }
                }

                // Each tap sets a new layout manager and a new AutocompleteAdapter over
                // filterList. Picking a level closes the popup before applyFilter redraws the
                // list.
                popupWindow?.contentView?.let {
                    val rvFilter = it.findViewById<RecyclerView>(R.id.rv_filter_level)
                    rvFilter.layoutManager = LinearLayoutManager(rvFilter.context)
                    with(AutocompleteAdapter(filterList)) {
                        this.listener = (object : AutocompleteAdapter.FilterClickListener {
                            override fun onLevelSelect(level: String) {
                                popupWindow?.dismiss()
                                applyFilter(level)
                            }
                        })
                        rvFilter.adapter = this
                    }

                }
                // Opens 4dp below the filter text.
                popupWindow?.showAsDropDown(txtFilter, 0, ToolbarHelper.dpToPx(itemView.context, 4).toInt())
            }
        }
    }

    inner class TopicItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtLevel = itemView.findViewById<TextView>(ViewIds.txt_topic_level)
        val txtName = itemView.findViewById<TextView>(ViewIds.txt_topic_name)
        val imgChecked = itemView.findViewById<ImageView>(ViewIds.img_checked)
        val vContent = itemView.findViewById<LinearLayout>(ViewIds.view_content)

        init {
            itemView.setOnClickListener {
                val pos = adapterPosition
                // A row with no known adapter position ignores the tap, so pos is never used as an
                // index while it is unset.
                if (pos == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                // Picks the list the same way getItemCount does, so pos indexes the rows being
                // shown.
                var selectedTopic: StudyPlanWeekFlat = if (filterText.isEmpty()) listData[pos] else filteredList[pos]
                selectedTopic.isActive = !selectedTopic.isActive

                // Only this row is redrawn and the adapter is not notified; the updater then gets
                // the toggled topic.
                bindData(pos)
                (listener as SelectTopicConfirmUpdater?)?.updateConfirmButton(selectedTopic)
            }
        }

        fun bindData(pos: Int) {
            val data = if (filterText.isEmpty()) listData[pos] else filteredList[pos]
            txtLevel.text = data.topicLevel
            txtName.text = data.topicName

            // Background, checkbox and tint are set in both branches because holders are reused
            // across rows with different states.
            if (data.isActive) {
                vContent.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_item_study_plan_active_new)
                imgChecked.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_checkbox_topic_selected)
                imgChecked.setColorFilter(ContextCompat.getColor(itemView.context, R.color.new_theme_white))
            } else {
                vContent.background = ContextCompat.getDrawable(vContent.context, R.drawable.bg_rounded_new_white)
                imgChecked.background = ContextCompat.getDrawable(vContent.context, R.drawable.bg_checkbox_topic)
                imgChecked.setColorFilter(ContextCompat.getColor(itemView.context, R.color.new_theme_gray_light_extra_2))
            }

            // The last row gets a 76dp bottom margin and every other row gets 8dp. Both cases set
            // it, since a recycled holder keeps its old margin.
            if (pos == itemCount - 1) {
                (itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin = ToolbarHelper.dpToPx(itemView.context, 76).toInt()
            } else {
                (itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin = ToolbarHelper.dpToPx(itemView.context, 8).toInt()
            }
        }
    }
}
