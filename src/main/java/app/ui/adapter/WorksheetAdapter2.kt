/*
 * Shows a list of worksheets in a RecyclerView. Each row is either an active worksheet, a
 * completed worksheet or a trailing loading row. getItemViewType picks the row kind from the
 * worksheet's status and position, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder passes the position to any holder that implements PositionBindable, and that
 * holder reads the current entry from items. Row taps and popup-menu choices are passed to the
 * optional WorksheetListener; nothing happens when no listener is set.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.Worksheet
import app.util.DateUtils
import app.util.StringHelper
import com.belritec.parent.R

/**
 * The adapter holds only the list reference and the loading flag. Holders look items up at bind or
 * click time, so any change to items or showLoadingRow must be followed by the matching notify
 * call from the owner.
 */
class WorksheetAdapter2(listData: ArrayList<Worksheet>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only the ordinals of these constants are used, as the integer view types. Reordering the
     * constants changes those integers, but the two methods that use them stay consistent with
     * each other.
     */
    enum class ViewType {
        TYPE_ACTIVE_WS, TYPE_COMPLETE_WS, TYPE_LOADING
    }

    /**
     * Can be replaced as a whole. Holders always read this property, never a copy taken at
     * creation.
     */
    var items = listData
    /**
     * When true, getItemCount reports one extra row after the last worksheet, and that row is
     * rendered by LoadingViewHolder.
     */
    var showLoadingRow: Boolean = false
    var listener: WorksheetListener? = null

    /**
     * Binds rows for worksheets whose status is 1 or 2. It shows the title, the date or due text,
     * the mark and bubble labels, a two-part progress bar, the preset background and an optional
     * popup menu.
     */
    inner class ActiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, PositionBindable {

        var rootView: View? = null
        var genieImage: ImageView? = null
        var nameText: TextView? = null
        var markText: TextView? = null
        var bubbleText: TextView? = null
        var dueDateText: TextView? = null
        var moreButton: ImageView? = null
        var progressValueView: View? = null
        var progressRemainsView: View? = null
        var lineView: View? = null

        /**
         * Each view is looked up once, when the holder is created. A view missing from the layout
         * stays null, and every later use goes through a safe call, so that view is simply not
         * updated.
         */
        init {
            rootView = itemView.findViewById(R.id.root)
            genieImage = itemView.findViewById(R.id.iv_genie)
            nameText = itemView.findViewById(R.id.tv_name)
            markText = itemView.findViewById(R.id.tv_mark)
            bubbleText = itemView.findViewById(R.id.tv_bubble)
            dueDateText = itemView.findViewById(R.id.tv_due_date)
            moreButton = itemView.findViewById(R.id.iv_more)
            var parentImage = itemView.findViewById<ImageView>(R.id.iv_parent)
            var progressBar = itemView.findViewById<View>(R.id.v_progress_bar)
            progressValueView = itemView.findViewById(R.id.v_progress_value)
            progressRemainsView = itemView.findViewById(R.id.v_progress_remains)
            lineView = itemView.findViewById(R.id.v_line)

            // The holder itself receives taps on the whole row. See onClick.
            itemView.setOnClickListener(this)
        }

        /**
         * A position outside items returns early, leaving the row showing whatever it last
         * displayed.
         */
        override fun bindPosition(position: Int) {
            val context = itemView.context
            val item = items.getOrNull(position) ?: return

            nameText?.apply {
                text = item.title
            }

            // The start-end range is used only when both timestamps parse to a non-zero epoch
            // value. Otherwise the due date is tried, and then the empty-due text.
            if(DateUtils.parseToEpochSeconds(item.startDate, "yyyy-MM-dd HH:mm:ss", DateUtils.getDefaultTimeZone()) != 0
                    && DateUtils.parseToEpochSeconds(item.endDate, "yyyy-MM-dd HH:mm:ss", DateUtils.getDefaultTimeZone()) != 0) {

                dueDateText?.apply {
                    // Each end of the range is rendered as relative-day text plus the 24-hour
                    // time, and the two ends are joined with " - ".
                    val startText = DateUtils.formatRelativeTime(context, item.startDate, "yyyy-MM-dd HH:mm:ss", DateUtils.getDefaultTimeZone(), false, true) + " " + DateUtils.reformatDate(context, item.startDate, "yyyy-MM-dd HH:mm:ss", "HH:mm")
                    val endText = DateUtils.formatRelativeTime(context, item.endDate, "yyyy-MM-dd HH:mm:ss", DateUtils.getDefaultTimeZone(), false, true) + " " + DateUtils.reformatDate(context, item.endDate, "yyyy-MM-dd HH:mm:ss", "HH:mm")
                    text = "$startText - $endText"
                }
            } else if(!StringHelper.isBlankText(item.dueDate)) {
                dueDateText?.apply {
                    var dueDate = DateUtils.formatRelativeTime(context, item.dueDate, "yyyy-MM-dd HH:mm:ss", DateUtils.getDefaultTimeZone(), false, false)
                    // The check looks for English unit words in the formatted relative text. When
                    // one is found, the localized "due in" prefix is added; otherwise the relative
                    // text is shown as it is.
                    if(dueDate.contains("day") || dueDate.contains("hour") || dueDate.contains("minute") || dueDate.contains("tomorrow")) {
                        text = context.getString(R.string.worksheet_due_in) + " " + dueDate
                    } else {
                        text = dueDate
                    }
                }
            } else {
                dueDateText?.apply {
                    text = context.getString(R.string.worksheet_due_date_empty)
                }
            }

            markText?.apply {
                // A null markLabel becomes an empty string, so the text then begins with a space
                // before the singular mark label.
                text = StringBuilder().append(item.markLabel?: "").append(' ').append(context.getString(R.string.revision_mark_label_singular)).toString()
            }

            bubbleText?.apply {
                // A question count of exactly 1 shows "0" instead of bubbleLabel.
                text = if(item.questionCount == 1) "0" else item.bubbleLabel
            }

            // The two values are layout weights, not pixels. Status 1 gives weights 0 and 1, so
            // the bar is empty. Status 2 with totalQuestions 10 and answeredCount 4 gives weights
            // 4 and 6, so the bar is 40% filled. Any other status keeps totalQuestions against 0,
            // so the bar is full.
            var progressValue = item.totalQuestions ?: 0
            var progressRemains = 0
            when (item.status) {
                1 -> {
                    progressValue = 0
                    progressRemains = 1
                }
                2 -> {
                    progressValue = item.answeredCount ?: 0
                    progressRemains = (item.totalQuestions ?: 0) - progressValue
                }
            }

            // Width 0 with a weight lets the LinearLayout split the bar between the two views in
            // proportion to the weights. New params are set on every bind so that a recycled row
            // drops the old weights.
            progressValueView?.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, progressValue.toFloat())
            progressRemainsView?.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, progressRemains.toFloat())

            // The genie image is reset before the kind check because holders are reused. Without
            // the reset, a row that once showed kind 2 would keep the image.
            genieImage?.visibility = View.GONE
            // Both branches set colours, so the background is always rewritten for the item being
            // bound.
            if (item.preset == 1) {
                enableRevisionFlag()
            } else {
                disableRevisionFlag()
            }

            if(item.kind == 2) {
                genieImage?.visibility = View.VISIBLE
            }

            // A new popup and new click listeners are created on every bind. Menu actions
            // therefore always refer to the item bound last, never to an earlier item from a
            // recycled row.
            moreButton?.apply {
                var popup = PopupMenu(context, this)
                val menuLayoutId = R.menu.worksheet_active
                popup.inflate(menuLayoutId)

                //Rename is only offered for worksheet kinds 2 and 3
                val renameVisibilityCheck = !(item.kind == 2 || item.kind == 3)

                //Change due date is offered for kinds 2, 3 and 4, and for kind 1 when editable
                val dueDateVisibilityCheck = item.kind == 2 || item.kind == 3 || item.kind == 4 || (item.kind == 1 && item.editFlag == 1)

                // Rename is hidden for every kind except 2 and 3. Change due date is set visible
                // or hidden explicitly in both cases below.
                if(renameVisibilityCheck) {
                    popup.menu.findItem(R.id.mn_rename).isVisible = false
                }

                if(dueDateVisibilityCheck) {
                    popup.menu.findItem(R.id.mn_change_due_date).isVisible = true
                } else {
                    popup.menu.findItem(R.id.mn_change_due_date).isVisible = false
                }

                //Hide the more button if no menu option is available
                if(renameVisibilityCheck && !dueDateVisibilityCheck) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE

                    // The listener returns false after calling the matching listener method.
                    popup.setOnMenuItemClickListener {
                        when(it.itemId) {
                            R.id.mn_rename -> {
                                listener?.onRename(item)
                            }
                            R.id.mn_change_due_date -> {
                                listener?.onChangeDueDate(item)
                            }
                        }
                        return@setOnMenuItemClickListener false
                    }

                    setOnClickListener {
                        popup.show()
                    }
                }
            }

        }

        /**
         * The position is read at tap time rather than the position captured at bind. When there
         * is no position, getOrNull gives null and the tap is ignored.
         */
        override fun onClick(view: View) {
            val item = items.getOrNull(adapterPosition) ?: return
            listener?.onItemClick(item)
        }

        /**
         * Sets both the root background and the separator line colour. disableRevisionFlag also
         * sets both, so a reused row never mixes preset and non-preset colours.
         */
        private fun enableRevisionFlag() {
            rootView?.apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.worksheet_preset_bg))
            }

            lineView?.apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.grey_light))
            }
        }

        private fun disableRevisionFlag() {
            rootView?.apply {
                setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            }

            lineView?.apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.grey_light_extra))
            }
        }
    }

    /**
     * Binds rows for every status other than 1 and 2. It shows the completion date, either a score
     * breakdown or a marking state, a three-part progress bar and a popup menu.
     */
    inner class CompletedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, PositionBindable {

        var rootView: View? = null
        var genieImage: ImageView? = null
        var nameText: TextView? = null
        var comDateText: TextView? = null
        var moreButton: ImageView? = null

        var correctText: TextView? = null
        var wrongText: TextView? = null
        var unattemptedText: TextView? = null
        var markPercentText: TextView? = null
        var markingText: TextView? = null
        var markingUnattemptedText: TextView? = null
        var progressCorrectView: View? = null
        var progressWrongView: View? = null
        var progressUnattemptedView: View? = null


        init {
            rootView = itemView.findViewById(R.id.root)
            genieImage = itemView.findViewById(R.id.iv_genie)
            nameText = itemView.findViewById(R.id.tv_name)
            comDateText = itemView.findViewById(R.id.tv_com_date)
            moreButton = itemView.findViewById(R.id.iv_more)
            val parentImage = itemView.findViewById<ImageView>(R.id.iv_parent)
            var scoreLayout = itemView.findViewById<View>(R.id.v_score)
            correctText = itemView.findViewById(R.id.tv_correct)
            wrongText = itemView.findViewById(R.id.tv_wrong)
            unattemptedText = itemView.findViewById(R.id.tv_unattempted)
            markPercentText = itemView.findViewById(R.id.tv_mark_percent)
            markingText = itemView.findViewById(R.id.tv_marking)
            markingUnattemptedText = itemView.findViewById(R.id.tv_marking_unattempted)
            var progressBar = itemView.findViewById<View>(R.id.v_progress_bar)
            progressCorrectView = itemView.findViewById(R.id.v_progress_correct)
            progressWrongView = itemView.findViewById(R.id.v_progress_wrong)
            progressUnattemptedView = itemView.findViewById(R.id.v_progress_unattempted)

            itemView.setOnClickListener(this)
        }

        override fun bindPosition(position: Int) {
            val context = itemView.context
            val item = items.getOrNull(position) ?: return

            nameText?.apply {
                text = item.title
            }

            // A blank completedDate leaves only the localized "completed" label, without a
            // relative date.
            if (!StringHelper.isBlankText(item.completedDate)) {
                comDateText?.apply {
                    text = context.getString(R.string.worksheet_tab_completed) + " " + DateUtils.formatRelativeTime(context, item.completedDate, "yyyy-MM-dd HH:mm:ss", DateUtils.getDefaultTimeZone(), true, false)
                }
            } else {
                comDateText?.apply {
                    text = context.getString(R.string.worksheet_tab_completed)
                }
            }

            var progressCorrect = 0
            var progressWrong = 0
            var progressUnattempted = 0
            // Any status other than 4 shows the marking texts and hides the three count texts. The
            // unattempted marking line appears only when its count is above 0, and the bar becomes
            // fully unattempted.
            if(item.status != 4) {
                markPercentText?.visibility = View.INVISIBLE
                markingText?.visibility = View.VISIBLE
                markingUnattemptedText?.visibility = View.VISIBLE
                if((item.unattemptedCount ?: 0) > 0) {
                    markingUnattemptedText?.apply {
                        text = StringBuilder().append(item.unattemptedCount ?: 0).append(' ').append(context.getString(R.string.answer_unattempted)).toString()
                    }
                } else {
                    markingUnattemptedText?.visibility = View.INVISIBLE
                }
                correctText?.visibility = View.GONE
                wrongText?.visibility = View.GONE
                unattemptedText?.visibility = View.GONE

                progressUnattempted = 1
            } else {
                //Hide mark % if nothing attempted
                if(item.answeredCount == 0) {
                    markPercentText?.visibility = View.INVISIBLE
                } else {
                    markPercentText?.apply {
                        visibility = View.VISIBLE
                        // A null obtainedMarks counts as 0 and a null totalMarks as 1. For
                        // example, 7 of 8 gives 87.5, which Math.round turns into "88%".
                        text = StringBuilder("").append(Math.round((item.obtainedMarks ?: 0).toFloat() / (item.totalMarks ?: 1).toFloat() * 100)).append("%").toString()
                    }
                }

                markingText?.visibility = View.GONE
                markingUnattemptedText?.visibility = View.GONE
                correctText?.visibility = View.VISIBLE
                wrongText?.visibility = View.VISIBLE
                unattemptedText?.visibility = View.VISIBLE

                unattemptedText?.apply {
                    text = StringBuilder().append(item.unattemptedCount ?: 0).append(' ').append(context.getString(R.string.answer_unattempted)).toString()
                }

                correctText?.apply {
                    text = StringBuilder().append(item.correctCount ?: 0).append(' ').append(context.getString(R.string.answer_correct)).toString()
                }

                wrongText?.apply {
                    text = StringBuilder().append(item.wrongCount ?: 0).append(' ').append(context.getString(R.string.answer_wrong)).toString()
                }

                progressCorrect = item.correctCount ?: 0
                progressWrong = item.wrongCount ?: 0
                progressUnattempted = item.unattemptedCount ?: 0
            }

            // If all three weights were 0, none of the bar views would get any width. Forcing the
            // unattempted weight to 1 makes the bar show as fully unattempted instead.
            if(progressCorrect == 0 && progressWrong == 0 && progressUnattempted == 0) {
                progressUnattempted = 1
            }

            //Set weights
            progressCorrectView?.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, progressCorrect.toFloat())
            progressWrongView?.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, progressWrong.toFloat())
            progressUnattemptedView?.layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, progressUnattempted.toFloat())

            genieImage?.visibility = View.GONE
            if (item.preset == 1) {
                enableRevisionFlag()
            } else {
                disableRevisionFlag()
            }

            if(item.kind == 2) {
                genieImage?.visibility = View.VISIBLE
            }

            moreButton?.apply {
                var popup = PopupMenu(context, this)
                val menuLayoutId = R.menu.worksheet_completed
                popup.inflate(menuLayoutId)

                //Rename is only offered for worksheet kinds 2 and 3
                val renameVisibilityCheck = !(item.kind == 2 || item.kind == 3)
                if(renameVisibilityCheck) {
                    popup.menu.findItem(R.id.mn_rename).isVisible = false
                }
                // Reopen appears only when the kind qualifies (2, 3 or 4, or kind 1 with editFlag
                // 1), reviewStatus is 2, at least one question is unattempted and status is not 3.
                popup.menu.findItem(R.id.mn_reopen).isVisible = (item.kind == 2 || item.kind == 3 || item.kind == 4 || (item.kind == 1 && item.editFlag == 1)) && (item.reviewStatus == 2 && (item.unattemptedCount ?: 0) > 0 && item.status != 3)

                // View questions has no visibility rule here, so the menu resource alone decides
                // whether it shows.
                popup.setOnMenuItemClickListener {
                    when(it.itemId) {
                        R.id.mn_rename -> {
                            listener?.onRename(item)
                        }
                        R.id.mn_reopen -> {
                            listener?.onReopen(item)
                        }
                        R.id.mn_view_questions -> {
                            listener?.onViewQuestions(item)
                        }
                    }
                    return@setOnMenuItemClickListener false
                }

                setOnClickListener {
                    popup.show()
                }
            }
        }

        override fun onClick(view: View) {
            val item = items.getOrNull(adapterPosition) ?: return
            listener?.onItemClick(item)
        }

        /**
         * Only the root background changes for completed rows, because this holder has no
         * separator line.
         */
        private fun enableRevisionFlag() {
            rootView?.apply {
                setBackgroundColor(ContextCompat.getColor(context, R.color.worksheet_preset_bg))
            }
        }

        private fun disableRevisionFlag() {
            rootView?.apply {
                setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            }
        }
    }

    /**
     * This holder does not implement PositionBindable, so onBindViewHolder leaves the loading row
     * untouched.
     */
    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    /**
     * Every callback receives the Worksheet object from items, not a position.
     */
    interface WorksheetListener {
        fun onItemClick(item: Worksheet)
        fun onChangeDueDate(item: Worksheet)
        fun onRename(item: Worksheet)
        fun onReopen(item: Worksheet)
        fun onViewQuestions(item: Worksheet)
    }

    /**
     * For example, 5 worksheets with showLoadingRow true give 6 rows, and position 5 is the
     * loader.
     */
    override fun getItemCount(): Int {
        var itemCount: Int = items.size
        if (showLoadingRow) itemCount++ //extra row for loading
        return itemCount
    }

    /**
     * The size check must come first. The loading row's position is equal to items.size, so
     * indexing items there would throw.
     */
    override fun getItemViewType(position: Int): Int {
        //Check if loader position
        if(position >= items.size) {
            return ViewType.TYPE_LOADING.ordinal
        }

        val item = items[position]

        if(item.status == 1 || item.status == 2) {
            return ViewType.TYPE_ACTIVE_WS.ordinal
        }

        return ViewType.TYPE_COMPLETE_WS.ordinal
    }

    /**
     * Any view type other than the two worksheet ordinals inflates the loading layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        if(viewType == ViewType.TYPE_ACTIVE_WS.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_worksheet_active, parent, false)
            holder = ActiveViewHolder(view)
        } else if(viewType == ViewType.TYPE_COMPLETE_WS.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_worksheet_completed, parent, false)
            holder = CompletedViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
            holder = LoadingViewHolder(view)
        }

        return holder
    }

    /**
     * Holders that do not implement PositionBindable are skipped by the safe cast instead of
     * causing a ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? PositionBindable)?.bindPosition(position)
    }
}
