/*
 * Drives a RecyclerView editor that lays out a study plan as one flat list of rows: a step header,
 * week headers, topic rows and topic search rows. The list and the row type stored in each item
 * are the single source of truth. Every holder redraws from the item at its position through
 * bindPosition. Clicks, drags, copies, inserts and autocomplete picks first change flags or
 * entries in that list, then rebind the affected rows. Each week's rows form a group that runs
 * from its header up to the next header. Actions that need the host screen cast callback to
 * StepThreeCallback and call its fragment, so callback must be null or of that type.
 */
package app.ui.adapter

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import app.ViewIds
import app.listener.StepThreeCallback
import app.model.StudyPlanWeekFlat
import app.util.ToolbarHelper

import com.belritec.parent.R
import com.belritec.parent.activities.SelectMultipleTopicActivity
import com.belritec.parent.fragments.NewStudyPlanCreateStepThreeFragment

import kotlin.math.abs

/**
 * items is the edited list that positions index into; allTopics is only read, as the pool that
 * search-row prefix matching draws from.
 */
class StudyPlanTopicAdapter(
    val items: ArrayList<StudyPlanWeekFlat>,
    private val allTopics: ArrayList<StudyPlanWeekFlat>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // ======== STATE ========
    var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Used to reach the live holder at a position so it can be rebound in place; while it is null,
     * every refresh falls back to notifyItemChanged.
     */
    var recyclerView: RecyclerView? = null
    var callback: StudyPlanCallback? = null
    /**
     * Both popups are created lazily on first use and then shared by all search rows; focus loss
     * on any search field dismisses both.
     */
    var multiSelectPopup: PopupWindow? = null
    var autocompletePopup: PopupWindow? = null
    /**
     * Only assigned when a search field gains focus, so it can still point at a holder whose field
     * has since lost focus; click and drag handlers use it to clear that field's focus and hide
     * its keyboard.
     */
    private var focusedHolder: PositionBindable? = null
    /**
     * searchText, goalAmount and goalPeriod are read only by the step header when it builds its
     * goal sentence.
     */
    var searchText: String = ""
    var goalAmount: Int = 0
    var goalPeriod: Int = 0
    /**
     * Set through setScrollState; a search field that gains focus aims it at its own week header
     * and starts it on the layout manager.
     */
    var smoothScroller: LinearSmoothScroller? = null

    fun setScrollState(scroller: LinearSmoothScroller) { smoothScroller = scroller }

    /**
     * When true, inserts, copies and autocomplete picks rerun updateGroupFlags so the duplicate
     * warnings stay current.
     */
    var groupingEnabled: Boolean = false

    /**
     * Gates only the step in a drag start that marks rows outside the dragged group as disabled.
     */
    var dragEnabled: Boolean = false

    // Tipe item: 1/999 = header step 3, 2 = header minggu, 3 = topik, 4 = pencarian topik
    override fun getItemViewType(position: Int): Int = items[position].type

    override fun getItemCount(): Int = items.size

    /**
     * Any type the when does not list, including 3, inflates a topic row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1, 999 -> Step3ViewHolder(
                inflater.inflate(R.layout.item_editor_study_plan_step3, parent, false)
            )
            2 -> HeaderViewHolder(
                inflater.inflate(R.layout.item_editor_study_plan_header, parent, false)
            )
            4 -> SearchTopicViewHolder(
                inflater.inflate(R.layout.item_editor_study_plan_searchtopic, parent, false)
            )
            else -> TopicViewHolder(
                inflater.inflate(R.layout.item_editor_study_plan_topic, parent, false)
            )
        }
    }

    /**
     * All four holder classes implement PositionBindable, so each row reads its state from
     * items[position] at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PositionBindable) {
            holder.bindPosition(position)
        }
    }

    // Tandai header yang grupnya memiliki topik duplikat
    fun updateGroupFlags() {
        // Scans the list once and judges each header's group when the next header, or the end of
        // the list, closes it. Example: header at 0, topics A, B, A, header at 4, topic C gives a
        // warning for 0 and none for 4. Only type 3 rows are compared, and rows before the first
        // header belong to no group.
        val n = items.size
        val delHeaders = mutableListOf<Int>()
        val addHeaders = mutableListOf<Int>()

        var currentHeaderPos = -1
        var groupNeedsWarning = false
        // Holds the first row seen for each topicId in the current group; it is cleared at every
        // header so duplicates are only counted within one week.
        val contentCount = HashMap<String, StudyPlanWeekFlat>() // contentId -> first item

        for (i in 0 until n) {
            val item = items[i]

            if (item.type == 2) {
                if (currentHeaderPos != -1) {
                    if (groupNeedsWarning) addHeaders.add(currentHeaderPos) else delHeaders.add(
                        currentHeaderPos
                    )
                }
                currentHeaderPos = i
                groupNeedsWarning = false
                contentCount.clear()
            }

            if (item.type == 3) {
                // A null topicId maps to the empty string, so two topics without ids in the same
                // week count as duplicates.
                val id = items[i].topicId ?: ""
                if (contentCount.containsKey(id)) {
                    groupNeedsWarning = true
                } else {
                    contentCount[(items[i].topicId ?: "")] = items[i]
                }
            }
        }

        // kelompok terakhir
        if (currentHeaderPos != -1) {
            if (groupNeedsWarning) addHeaders.add(currentHeaderPos) else delHeaders.add(
                currentHeaderPos
            )
        }

        // terapkan
        for (i in delHeaders) {
            items[i].isWarningShow = false
            val h = recyclerView?.findViewHolderForAdapterPosition(i) as? PositionBindable
            // A visible row is rebound at once; a row with no live holder is marked changed so it
            // picks up the new flag when laid out.
            if (h != null) h.bindPosition(i) else notifyItemChanged(i) // fallback
        }
        for (i in addHeaders) {
            items[i].isWarningShow = true
            val h = recyclerView?.findViewHolderForAdapterPosition(i) as? PositionBindable
            if (h != null) h.bindPosition(i) else notifyItemChanged(i) // fallback
        }
    }

    /**
     * Drops the active highlight from every row and refreshes only the rows that held it.
     */
    fun clearSelection() {
        val n = items.size
        for (i in 0 until n) {
            if (items[i].isActive) {
                items[i].isActive = false
                val h = recyclerView?.findViewHolderForAdapterPosition(i) as? PositionBindable
                if (h != null) h.bindPosition(i) else notifyItemChanged(i) // fallback
            }
        }
    }

    /**
     * Marks the whole week group that contains position as active: from the nearest header at or
     * above it to just before the next header. Example: headers at 2 and 6 with position 4
     * activates 2 through 5. With no header at or above, including position -1, where the downward
     * loop does not run, nothing changes.
     */
    fun selectGroupAt(position: Int) {
        var start = -1
        for (i in position downTo 0) {
            if (items[i].type == 2) {
                start = i
                break
            }
        }

        var end = -1
        for (i in position + 1 until items.size) {
            if (items[i].type == 2) {
                end = i
                break
            }
        }

        if (start == -1) {
            return
        }
        if (end == -1) {
            // The last group has no closing header, so it runs to the end of the list.
            end = items.size
        }

        for (i in start until end) {
            items[i].isActive = true
            val holder = recyclerView?.findViewHolderForAdapterPosition(i) as? PositionBindable
            if (holder != null) {
                holder.bindPosition(i)
            } else {
                notifyItemChanged(i)
            }
        }
    }

    /**
     * Declares no members; every use in this adapter casts callback to StepThreeCallback to reach
     * its fragment.
     */
    interface StudyPlanCallback

    /**
     * Appends arrTopic at the end of the group that contains position. Example: header at 2,
     * topics at 3 and 4, next header at 5, position 2 gives insertPos 5. The new rows copy the
     * active flag of the row above them, which is row 4 here.
     */
    fun insertTopics(position: Int, arrTopic: ArrayList<StudyPlanWeekFlat>) {
        // Tentukan posisi insert: sebelum header berikutnya, atau di akhir
        var insertPos = position + 1
        
        // Cek apakah ada header setelah ini
        while (insertPos < items.size) {
            if (items[insertPos].type == 2) {
                break
            }
            insertPos++
        }
        
        // Set isActive sesuai dengan parent
        val isParentActive = items[insertPos - 1].isActive
        arrTopic.forEach { it.isActive = isParentActive }
        
        // Insert sekaligus
        items.addAll(insertPos, arrTopic)
        // The row above the insert was the group's last row and drew a closing background; it must
        // be rebound so it switches to the side-only shape.
        notifyItemChanged(insertPos - 1)
        notifyItemRangeInserted(insertPos, arrTopic.size)
        
        if (groupingEnabled) updateGroupFlags()
    }

    // === ViewHolder List ===
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        PositionBindable {
        /**
         * The header's views are looked up once here and refreshed by bindPosition each time the
         * row is bound.
         */
        private val txtWeek: TextView = itemView.findViewById(ViewIds.txt_week_study_plan)
        private val txtDate: TextView = itemView.findViewById(ViewIds.txt_date_study_plan)
        private val txtCurrentPointer: TextView = itemView.findViewById(ViewIds.txt_current_pointer)
        private val layoutLine: View = itemView.findViewById(ViewIds.layout_line)
        private val btnPlus: ImageView = itemView.findViewById(ViewIds.btn_plus_topic)
        private val layoutHeaderContent: ConstraintLayout =
            itemView.findViewById(ViewIds.layout_header_content)
        private val txtWarningDuplicates: TextView =
            itemView.findViewById(ViewIds.txt_warning_duplicate)

        init {
            // A tap selects this header's whole week and takes focus away from any open search
            // field. The NO_POSITION guard skips selection while the row is being removed or not
            // yet laid out.
            itemView.setOnClickListener { view ->
                clearSelection()
                
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    selectGroupAt(pos)
                }
                view.requestFocus()

                //hideFocusedField
                var focused = focusedHolder as? SearchTopicViewHolder
                if (focused != null) {
                    focused.searchEdit.clearFocus()
                    ToolbarHelper.hideKeyboard(view.context, focused.searchEdit)
                }
            }

            // Stores this header's position on the fragment, then opens the multi-topic picker
            // with the fragment's item list under LIST_TOPIC through startActivityForResult.
            btnPlus.setOnClickListener {
                (callback as StepThreeCallback?)?.apply {
                    val curPos = adapterPosition
                    fragment.pendingPosition = curPos
                    val intent = Intent(
                        fragment.context, SelectMultipleTopicActivity::class.java
                    )
                    intent.putParcelableArrayListExtra(
                        "LIST_TOPIC", fragment._items
                    )
                    fragment.startActivityForResult(intent, 987)
                }
            }
        }

        /**
         * Rows 0 and 1 get no margins, the last row gets 16dp on top and 84dp below, and every
         * other header gets only 16dp on top. The 84dp bottom gap belongs to whichever row is
         * last, and topic and search rows apply the same rule.
         */
        override fun bindPosition(position: Int) {
            val item = items.getOrNull(position) ?: return
            //setHeaderMargin
            if (position <= 1) {
                (itemView.layoutParams as RecyclerView.LayoutParams).topMargin = 0
                (itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin = 0
            } else if (position == itemCount - 1) {
                (itemView.layoutParams as RecyclerView.LayoutParams).topMargin =
                    ToolbarHelper.dpToPx(itemView.context, 16)
                (itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin =
                    ToolbarHelper.dpToPx(itemView.context, 84)
            } else {
                (itemView.layoutParams as RecyclerView.LayoutParams).topMargin =
                    ToolbarHelper.dpToPx(itemView.context, 16)
                (itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin = 0
            }
            //setHeaderBg
            if (position < itemCount - 1 && getItemViewType(position + 1) != 2) {
                // If the next row is not a header, the week has content under it. The header then
                // draws a top-only card plus a connecting line, and otherwise a closed card. The
                // disabled state wins over the active state in both shapes.
                layoutLine.visibility = View.VISIBLE
                layoutHeaderContent.background = ContextCompat.getDrawable(
                    itemView.context,
                    when {
                        item.isDisabled -> R.drawable.bg_item_study_plan_top_only_disabled_new
                        item.isActive -> R.drawable.bg_item_study_plan_top_only_active_new
                        else -> R.drawable.bg_item_study_plan_top_only_new
                    })
            } else {
                layoutLine.visibility = View.GONE
                layoutHeaderContent.background = ContextCompat.getDrawable(
                    itemView.context,
                    when {
                        item.isDisabled -> R.drawable.bg_item_study_plan_disabled_new
                        item.isActive -> R.drawable.bg_item_study_plan_active_new
                        else -> {
                            R.drawable.bg_item_study_plan_new
                        }
                    })
            }
            //update warning
            txtWarningDuplicates.visibility =
                if (item.isWarningShow) View.VISIBLE else View.GONE

            // The week number is inserted as text into the label_studyplan_week format string.
            txtWeek.text = itemView.context.getString(
                R.string.label_studyplan_week, item.weekNumber.toString()
            )
            txtDate.text = item.weekRange ?: ""
            txtCurrentPointer.visibility = if (item.weekCurrent) {
                0
            } else {
                View.GONE
            }
        }
    }

    /**
     * A topic row: a tap selects its week, the move handle starts a drag, and copy and delete act
     * on the row at the holder's current adapter position.
     */
    inner class TopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        PositionBindable {
        private val txtTopicName: TextView = itemView.findViewById(ViewIds.txt_topic_name)
        private val btnDelete: ImageView = itemView.findViewById(ViewIds.btn_delete_topic)
        private val btnCopy: ImageView = itemView.findViewById(ViewIds.btn_copy_topic)
        private val btnMove: ImageView = itemView.findViewById(ViewIds.btn_move_topic)
        /**
         * The move handle must be touched at least this far from its top edge, 24dp converted to
         * pixels, before a drag starts.
         */
        private val dragThreshold = ToolbarHelper.dpToPxFloat(itemView.context, 24)
        var toastShown = false

        /**
         * Created on first use, then reused for every hint shown by this holder.
         */
        val toastHint: Toast by lazy {
            Toast.makeText(
                itemView.context,
                R.string.label_studyplan_hint_dragdrop,
                Toast.LENGTH_SHORT
            )
        }

        init {
            // Same flow as a header tap. If adapterPosition is NO_POSITION (-1), selectGroupAt
            // finds no header and leaves the selection empty.
            itemView.setOnClickListener { view ->
                clearSelection()
                selectGroupAt(adapterPosition)
                view.requestFocus()
                var focused = focusedHolder as? SearchTopicViewHolder
                if (focused != null) {
                    focused.searchEdit.clearFocus()
                    ToolbarHelper.hideKeyboard(view.context, focused.searchEdit)
                }
            }

            btnMove.setOnTouchListener { view, event ->
                if (event != null && event.actionMasked == MotionEvent.ACTION_MOVE) {
                    // event.y is measured from the top of the move handle, so this is how far the
                    // finger sits from that edge, not from where the touch began.
                    val dragDistance = abs(event.y)
                    if (dragDistance > dragThreshold) {
                        val pos = adapterPosition
                        var startSection: Int = -1
                        for (i in pos downTo 0) {
                            if (items[i].type == 2) {
                                startSection = i
                                break
                            }
                        }

                        var endSection: Int = -1
                        for (i in pos + 1 until items.size) {
                            if (items[i].type == 2) {
                                endSection = i
                                break
                            }
                        }

                        // Runs only when the row lies under a header; endSection falls back to the
                        // list size when this is the last week.
                        if (startSection != -1) {
                            if (endSection == -1) {
                                endSection = items.size
                            }

                            // Saat drag: item di luar grup ini, sebelum minggu berjalan, dinonaktifkan
                            var isCurrentFound = false
                            // needUpdate is reset on every row, so a row is rebound only if its
                            // own flags changed in this pass.
                            var needUpdate = false
                            // Clears every active highlight. Rows before the first current-week
                            // row that lie outside the dragged group are marked disabled when
                            // dragEnabled is on. Rows from the current week onward keep their
                            // flags because isCurrentFound stays true once set.
                            for (i in 0 until items.size) {
                                needUpdate = false
                                if (items[i].isActive) {
                                    items[i].isActive = false
                                    needUpdate = true
                                }

                                if (items[i].weekCurrent) {
                                    isCurrentFound = true
                                }

                                // Rows already disabled are skipped. The inner branch that clears
                                // the flag therefore never undoes an earlier disable; it only
                                // leaves enabled rows inside the group as they are.
                                if (!isCurrentFound && dragEnabled && !items[i].isDisabled) {
                                    if (startSection <= i && endSection > i) {
                                        items[i].isDisabled = false
                                    } else {
                                        items[i].isDisabled = true
                                        needUpdate = true
                                    }
                                }

                                if (needUpdate) {
                                    val h = recyclerView?.findViewHolderForAdapterPosition(i) as? PositionBindable
                                    if (h != null) h.bindPosition(i) else notifyItemChanged(i) // fallback
                                }
                            }
                        }

                        var focused = focusedHolder as? SearchTopicViewHolder
                        if (focused != null) {
                            focused.searchEdit.clearFocus()
                            ToolbarHelper.hideKeyboard(
                                view.context, focused.searchEdit
                            )
                        }
                        // The drag starts only after all flags are set, so every rebound row
                        // already shows its final state. The fragment's next button is then
                        // hidden.
                        itemTouchHelper?.startDrag(this)
                        (callback as StepThreeCallback?)?.apply {
                            fragment.hideNextButton()
                        }
                        // Returning false leaves the touch unconsumed, both when the drag starts
                        // and when it does not.
                        return@setOnTouchListener false
                    }
                }
                false
            }
            // A plain tap on the handle shows the drag hint once. toastShown blocks repeats, and
            // ClearFlagRunnable is posted with this holder 2200 ms later on the current thread's
            // looper.
            btnMove.setOnClickListener {
                if (!toastShown) {
                    toastHint.show()
                    toastShown = true
                    Handler().postDelayed(ClearFlagRunnable(this), 2200)
                }
            }

            // Inserts a copy of this topic right below it through the StudyPlanWeekFlat copy
            // constructor.
            btnCopy.setOnClickListener {
                val curPos = adapterPosition
                val copy = StudyPlanWeekFlat(items[curPos])
                items.add(curPos + 1, copy)
                notifyItemInserted(curPos + 1)
                // The original row is no longer the last row of its week, so it is rebound to
                // switch its background from bottom to side-only.
                bindPosition(curPos)
                if (groupingEnabled) updateGroupFlags()

            }

            // Only asks the fragment to confirm; removal from items happens outside this listener.
            btnDelete.setOnClickListener(View.OnClickListener {
                val curPos = adapterPosition

                var weekHeaderPos = -1
                for (i in curPos downTo 0) {
                    if (items[i].type == 2) {
                        weekHeaderPos = i
                        break
                    }
                }

                // A topic with no header above it has no week to name, so the confirmation is
                // skipped.
                if (weekHeaderPos == -1) {
                    return@OnClickListener
                }

                val weekParentPos = weekHeaderPos
                (callback as StepThreeCallback?)?.apply {
                    // The prompt names the topic as "name (level)" and takes the week number from
                    // the group's header.
                    val topic = "${items[curPos].topicName} (${items[curPos].topicLevel})"
                    val week = items[weekParentPos].weekNumber
                    fragment.showDeleteConfirm(
                        curPos, topic, week
                    )
                }
            })
        }

        /**
         * Same margin rule as the other rows: 84dp below only on the last row. The background is
         * side-only when another row of the same week follows, and a closing bottom shape
         * otherwise.
         */
        override fun bindPosition(position: Int) {
            val item = items.getOrNull(position) ?: return

            if (position == itemCount - 1) {
                (itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin =
                    ToolbarHelper.dpToPx(itemView.context, 84)
            } else {
                (itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin = 0
            }

            if (position < itemCount - 1 && getItemViewType(position + 1) != 2) {

                itemView.background = ContextCompat.getDrawable(
                    itemView.context,
                    when {
                        item.isDisabled -> R.drawable.bg_item_study_plan_side_only_disabled_new
                        item.isActive -> R.drawable.bg_item_study_plan_side_only_active_new
                        else -> R.drawable.bg_item_study_plan_side_only_new
                    })
            } else {
                itemView.background = ContextCompat.getDrawable(
                    itemView.context,
                    when {
                        item.isDisabled -> R.drawable.bg_item_study_plan_bottom_only_disabled_new
                        item.isActive -> R.drawable.bg_item_study_plan_bottom_only_active_new
                        else -> R.drawable.bg_item_study_plan_bottom_only_new
                    })

            }
            // A null topicName or topicLevel goes into the StringBuilder as the text "null".
            txtTopicName.text =
                StringBuilder().append(item.topicName).append(" (")
                    .append(item.topicLevel).append(")").toString()
        }
    }

    /**
     * A free-text row: typing either offers prefix matches from allTopics or falls back to a popup
     * that opens the multi-topic picker.
     */
    inner class SearchTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        PositionBindable {
        /**
         * Internal so header and topic holders can clear this field's focus and hide its keyboard
         * through focusedHolder.
         */
        internal val searchEdit: EditText = itemView.findViewById(ViewIds.et_topic)

        init {
            // On gaining focus, the smooth scroller is aimed at this row's week header. After 300
            // ms the selection is reset to this row's week and the scroll starts; adapterPosition
            // is read again at that point.
            searchEdit.setOnFocusChangeListener { view, b ->
                if (b) {
                    focusedHolder = this
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        // If no header lies above, the scroll target stays on this row itself.
                        var targetPos = adapterPosition
                        for (i in adapterPosition downTo 0) {
                            if (items[i].type == 2) {
                                targetPos = i
                                break
                            }
                        }
                        smoothScroller?.targetPosition = targetPos
                    }

                    Handler().postDelayed({

                        clearSelection()
                        selectGroupAt(adapterPosition)
                        recyclerView?.layoutManager?.startSmoothScroll(smoothScroller)
                    }, 300)

                } else {
                    // Losing focus closes both shared popups, whichever one is open.
                    multiSelectPopup?.dismiss()
                    autocompletePopup?.dismiss()
                }
            }
            searchEdit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?, i: Int, i2: Int, i3: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence?, start: Int, before: Int, count: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    // Ignores edits made while unfocused, such as setText in bindPosition, so
                    // rebinding neither writes back into items nor opens popups.
                    if (!searchEdit.isFocused) return

                    val curPosition = adapterPosition
                    // Every keystroke is stored in the row's topicName, so a rebind shows the text
                    // typed so far.
                    items[curPosition].topicName = editable?.toString()
                    val queryText = editable?.toString() ?: ""

                    // An empty field shows the multi-select entry point instead of matches.
                    if (queryText.isEmpty()) {
                        autocompletePopup?.dismiss()
                        showMultiSelectPopup()
                        return
                    }

                    // Matching is a case-insensitive prefix test on topicName. For example, "al"
                    // matches "Algebra" but not "Normal". Topics with a null name never match.
                    val listSearch = arrayListOf<StudyPlanWeekFlat>()
                    for (i in allTopics) {
                        if (i.topicName?.startsWith(
                                queryText, ignoreCase = true
                            ) == true
                        ) {
                            listSearch.add(i)
                        }
                    }
                    // Only one popup is open at a time: finding matches closes the multi-select
                    // popup, and finding none closes the autocomplete.
                    if (listSearch.isNotEmpty()) {
                        multiSelectPopup?.dismiss()
                        showAutocomplete(listSearch)
                    } else {
                        autocompletePopup?.dismiss()
                        showMultiSelectPopup()
                    }
                }
            })
        }

        fun showAutocomplete(listSearch: ArrayList<StudyPlanWeekFlat>) {
            // Only the holder that last gained focus may show the popup, because the popup is
            // shared.
            if (focusedHolder != this) return

            // A new listener is built on every call, so a pick always acts on this holder's
            // current position.
            var adapter = object : TopicAutocompleteAdapter.TopicSelectListener {
                override fun onClick(post: StudyPlanWeekFlat?) {
                    val index = adapterPosition
                    if (index != -1 && post != null) {
                        // Replace the row being edited with an active copy of the chosen topic
                        items[index] = StudyPlanWeekFlat().apply {
                            // The row takes the chosen topic's type, id, name and level. No other
                            // field of the picked topic is copied, and isActive is set so the row
                            // stays highlighted with its week.
                            type = post.type; topicId = post.topicId; topicName = post.topicName
                            topicLevel = post.topicLevel; isActive = true
                        }
                        // Drops focus and keyboard so the search field stops prompting.
                        searchEdit.clearFocus()
                        ToolbarHelper.hideKeyboard(searchEdit.context, searchEdit)
                        notifyItemChanged(index)
                        if (groupingEnabled) updateGroupFlags()
                    }
                    autocompletePopup?.dismiss()
                }
            }

            // The popup is built once. It is not focusable, so the search field keeps focus and
            // the keyboard. INPUT_METHOD_NEEDED keeps the popup working together with the open
            // keyboard.
            if (autocompletePopup == null) {
                val content = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.layout_popup_studyplan_create_autocomplete, null)
                autocompletePopup = PopupWindow(
                    content,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    false
                ).apply {
                    inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) autocompletePopup?.apply {
                    elevation = ToolbarHelper.dpToPxFloat(itemView.context, 3)
                }
            }

            // The list view gets a fresh layout manager and adapter on every call, so it always
            // shows the latest matches.
            autocompletePopup?.contentView
                ?.findViewById<RecyclerView>(R.id.recycler_view_topic_autocomplete)?.apply {
                    layoutManager = LinearLayoutManager(context)
                    this.adapter = TopicAutocompleteAdapter(listSearch).apply { listener = adapter }
                }
            val dropDownOffsetY =
                ToolbarHelper.dpToPxFloat(itemView.context, 4).toInt()
            // Drops down as wide as the row, 4dp below it.
            autocompletePopup?.showAsDropDown(itemView, 0, dropDownOffsetY)

            (callback as StepThreeCallback?)?.apply {
                val curPos = adapterPosition
                fragment.hideNextButton()
            }
        }

        /**
         * Like showAutocomplete, but shows a wrap-content popup offset 22dp right and 4dp down.
         * Tapping it opens the multi-topic picker for this row.
         */
        fun showMultiSelectPopup() {
            if (focusedHolder != this) return
            if (multiSelectPopup == null) {
                val content = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.layout_popup_studyplan_create_select_multiple, null)
                multiSelectPopup = PopupWindow(
                    content,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    false
                ).apply {
                    inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
                }

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) multiSelectPopup?.apply {
                    elevation = ToolbarHelper.dpToPxFloat(itemView.context, 3)
                }
            }
            // Popup dipakai bersama, jadi listener diperbarui untuk holder saat ini
            multiSelectPopup?.contentView?.setOnClickListener {
                (callback as StepThreeCallback?)?.apply {
                    val curPos = adapterPosition
                    // Records this search row's position on the fragment before launching the
                    // picker, the same way the header's plus button does with the header's
                    // position.
                    fragment.pendingPosition = curPos
                    val intent = Intent(
                        fragment.context,
                        SelectMultipleTopicActivity::class.java
                    )
                    intent.putParcelableArrayListExtra(
                        "LIST_TOPIC",
                        fragment._items
                    )
                    fragment.startActivityForResult(intent, 987)
                }
                multiSelectPopup?.dismiss()

            }

            val offsetX =
                ToolbarHelper.dpToPxFloat(itemView.context, 22).toInt()
            val offsetY =
                ToolbarHelper.dpToPxFloat(itemView.context, 4).toInt()
            multiSelectPopup?.showAsDropDown(
                itemView, offsetX, offsetY
            )

            (callback as StepThreeCallback?)?.apply {
                val curPos = adapterPosition
                fragment.hideNextButton()
            }
        }

        /**
         * Uses the same margin and background rules as a topic row.
         */
        override fun bindPosition(position: Int) {
            val item = items.getOrNull(position) ?: return
            if (position == itemCount - 1) {
                (itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin =
                    ToolbarHelper.dpToPx(itemView.context, 84)
            } else {
                (itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin = 0
            }
            if (position < itemCount - 1 && getItemViewType(position + 1) != 2) {
                itemView.background = ContextCompat.getDrawable(
                    itemView.context,
                    when {
                        item.isDisabled -> R.drawable.bg_item_study_plan_side_only_disabled_new
                        item.isActive -> R.drawable.bg_item_study_plan_side_only_active_new
                        else -> R.drawable.bg_item_study_plan_side_only_new
                    })
            } else {
                itemView.background = ContextCompat.getDrawable(
                    itemView.context,
                    when {
                        item.isDisabled -> R.drawable.bg_item_study_plan_bottom_only_disabled_new
                        item.isActive -> R.drawable.bg_item_study_plan_bottom_only_active_new
                        else -> R.drawable.bg_item_study_plan_bottom_only_new
                    })
            }
            // The field is refilled from the item, and the cursor moves to the end so typing
            // continues after the existing text.
            searchEdit.setText(item.topicName ?: "")
            searchEdit.setSelection(searchEdit.length())
        }
    }

    /**
     * The top step header shows the goal summary, title, drag hint and navigation; type 999 drops
     * the back button and step label.
     */
    inner class Step3ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        PositionBindable {
        private val btnBack: FrameLayout = itemView.findViewById(ViewIds.btn_back)
        private val txtBack: TextView = itemView.findViewById(ViewIds.txt_back)
        private val txtGoalExam: TextView = itemView.findViewById(ViewIds.txt_goal_exam)
        private val txtGoalEdit: TextView = itemView.findViewById(ViewIds.txt_goal_edit)
        private val txtStep: TextView = itemView.findViewById(ViewIds.txt_step)
        private val txtTitle: TextView = itemView.findViewById(ViewIds.txt_title)
        private val txtInfo: TextView = itemView.findViewById(ViewIds.txt_info)
        private val layoutEditDetail: RelativeLayout = itemView.findViewById(ViewIds.layout_edit_detail)

        /**
         * Indexes items directly, unlike the other holders, which return early when no item exists
         * at the position.
         */
        override fun bindPosition(position: Int) {
            val item = items[position]

            // The generic achieve string is used when searchText is empty or exactly "Other". Any
            // other value is appended through label_studyplan_achieve_for.
            txtGoalExam.text = when {
                searchText == "Other" || searchText.isEmpty() -> itemView.context.resources.getString(
                    R.string.label_studyplan_achieve,
                    goalAmount.toString(),
                    goalPeriod.toString()
                )

                else -> itemView.context.resources.getString(
                    R.string.label_studyplan_achieve_for,
                    goalAmount.toString(),
                    goalPeriod.toString(),
                    searchText
                )
            }

            // 999 = mode edit study plan
            if (item.type == 999) {
                btnBack.visibility = View.GONE
                txtStep.visibility = View.GONE
                txtTitle.text =
                    itemView.context.resources.getString(R.string.title_edit_study_plan)
            } else {
                btnBack.visibility = View.VISIBLE
                txtStep.visibility = View.VISIBLE
                txtTitle.text =
                    itemView.context.resources.getString(R.string.title_studyplan_add_topics)
            }

            // The hint is reset to plain text on every bind before the icon span is applied, so
            // spans never stack across rebinds.
            txtInfo.setText(R.string.label_studyplan_hint_add_topics)
            ToolbarHelper.run {
                ContextCompat.getDrawable(txtInfo.context, R.drawable.icon_drag_in_text)?.apply {
                    // The drag icon is sized to 16 by 18 dp, converted to pixels, before it goes
                    // into the span.
                    setBounds(
                        0, 0,
                        dpToPx(txtInfo.context, 16), dpToPx(txtInfo.context, 18)
                    )
                    val strHint = txtInfo.text
                    val spannableString = SpannableString(strHint)
                    // The icon replaces the first underscore in the hint, spanning exactly that
                    // one character.
                    val startIndex = spannableString.indexOf("_")
                    val endIndex = startIndex + 1
                    val imageSpan = ImageSpan(this, ImageSpan.ALIGN_BASELINE)
                    spannableString.setSpan(
                        imageSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    txtInfo.text = spannableString
                }
            }

        }

        init {
            // Both labels keep their existing paint flags and gain an underline.
            txtGoalEdit.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
            txtBack.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }

            // Passes the current plan data back under STUDY_PLAN_LIST in the fragment's arguments.
            // If the arguments are null, nothing is stored and null is forwarded.
            btnBack.setOnClickListener {
                (callback as StepThreeCallback?)?.apply {
                    fragment.arguments?.putParcelableArrayList(
                        "STUDY_PLAN_LIST", fragment.listData
                    )
                    fragment.listener?.onBackWithArguments(fragment.arguments)
                }
            }
            // Opens the detail editor through the fragment when the edit area is tapped.
            layoutEditDetail.setOnClickListener {
                (callback as StepThreeCallback?)?.apply {
                    fragment.openEditDetail()
                }
            }
        }
    }
}
