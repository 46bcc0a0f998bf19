/*
 * Shows a study plan as one flat RecyclerView list in which each StudyPlanWeekFlat row picks its
 * layout by its type: 1 is the plan summary, 2 is a week header, and any other value is a topic
 * under the nearest header above it. Headers and topics each draw part of one card per week,
 * choosing top, side, bottom or full backgrounds from the view types of the neighbouring rows, so
 * the order of listData decides how the cards join. The summary row reads the mutable counters on
 * the adapter when it binds. Every click becomes a week number, or a refresh request, passed to
 * the fragment listener reached through the ActionListener, which must be a StudyPlanListCallback.
 */
package app.ui.adapter

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.StudyPlanListCallback
import app.model.StudyPlanWeekFlat
import app.util.ToolbarHelper
import com.belritec.parent.R

class StudyPlanAdapter(
    private var listData: ArrayList<StudyPlanWeekFlat>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Carries no methods; each click handler casts it to StudyPlanListCallback, so assigning any
     * other implementation throws ClassCastException on the first click that reaches a cast.
     */
    interface ActionListener

    var listener: ActionListener? = null

    /**
     * These four values are read only when the summary row binds, and planStarted also when its
     * button is clicked, so changing them shows nothing until that row is bound again.
     */
    var achievedCount: Int = 0
    var totalCount: Int = 0
    var planStarted: Boolean = false
    var examGoal: String = ""

    /**
     * Handles the two summary links: action 0 is the edit label and action 1 is the current-week
     * button, as wired in InfoHolder's init.
     */
    private inner class InfoClickListener(
        private val action: Int
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            when(action) {
                1 -> {
                    if (planStarted) {
                        // Sends the week number of the first row flagged weekCurrent; if no row
                        // carries the flag, nothing is sent.
                        listData.find { it.weekCurrent }?.also {
                            listener?.let { l ->
                                val fragment = (l as StudyPlanListCallback).fragment
                                fragment.listener?.onLessonCountChanged(it.weekNumber)
                            }
                        }
                    } else {
                        // Before the plan starts, the button always jumps to week 1, but only when
                        // the list holds at least one row.
                        if (listData.isNotEmpty()) {
                            listener?.let { l ->
                                val fragment = (l as StudyPlanListCallback).fragment
                                fragment.listener?.onLessonCountChanged(1)
                            }
                        }
                    }
                }
                // The edit link asks the fragment listener for a plan refresh, whatever the value
                // of planStarted.
                0 -> listener?.let {
                    val fragment = (it as StudyPlanListCallback).fragment
                    fragment.listener?.onPlanRefreshed()
                }
            }
        }
    }

    /**
     * Reads the holder's adapter position on each click instead of capturing it at creation, so
     * the week sent follows the row after items move; action 1 is the add link, action 0 the whole
     * header.
     */
    private inner class HeaderClickListener(
        private val action: Int,
        private val holder: RecyclerView.ViewHolder
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val pos = holder.adapterPosition
            when(action) {
                1 -> listener?.let {
                    val num = listData[pos].weekNumber
                    val fragment = (it as StudyPlanListCallback).fragment
                    fragment.listener?.onStageChanged(num)
                }
                0 -> {
                    listener?.let {
                        val num = listData[pos].weekNumber
                        val fragment = (it as StudyPlanListCallback).fragment
                        fragment.listener?.onLessonCountChanged(num)
                    }
                }
            }
        }
    }

    private inner class TopicClickListener(
        private val action: Int,
        private val holder: RecyclerView.ViewHolder
    ) : View.OnClickListener {
        /**
         * Action 1 sends the topic row's own weekNumber; action 0 sends the weekNumber of the week
         * header that owns the topic.
         */
        override fun onClick(v: View?) {
            when(action) {
                1 -> {
                    val pos = holder.adapterPosition
                    listener?.let { l ->
                        val num = listData[pos].weekNumber
                        val fragment = (l as StudyPlanListCallback).fragment
                        fragment.listener?.onStageChanged(num)
                    }
                }
                0 -> {
                    // click on the topic name goes to it's week root
                    var pos = holder.adapterPosition
                    // Walks upward to the nearest type 2 row. For example, a click on position 3
                    // in [summary, header week 1, topic, topic] checks 3 and 2, then finds the
                    // header at 1 and sends week 1. If no header lies above, or the position is
                    // negative, nothing is sent.
                    while (pos >= 0) {
                        if (listData[pos].type == 2) {
                            listener?.let { l ->
                                val num = listData[pos].weekNumber
                                val fragment = (l as StudyPlanListCallback).fragment
                                fragment.listener?.onLessonCountChanged(num)
                            }
                            break
                        }
                        pos -= 1
                    }
                }
            }
        }
    }

    /**
     * Summary row; its click listeners are attached once when the holder is created, so binding
     * only updates text and visibility.
     */
    private inner class InfoHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView), PositionBindable {

        val editLabel: TextView = itemView.findViewById(app.ViewIds.txt_edit)
        val goalText: TextView = itemView.findViewById(app.ViewIds.txt_goal_exam)

        val currentWeekButton: TextView = itemView.findViewById(app.ViewIds.btn_current_week)
        val startOnText: TextView = itemView.findViewById(app.ViewIds.txt_info_will_start)

        init {
            // Underlines both links by adding the underline bit to the paint flags, keeping
            // whatever flags the layout already set.
            editLabel.paintFlags = editLabel.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            currentWeekButton.paintFlags = currentWeekButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            editLabel.setOnClickListener(InfoClickListener(0))
            currentWeekButton.setOnClickListener(InfoClickListener(1))
        }

        override fun bindPosition(position: Int) {
            // The summary row's own weekRange is shown as the plan start date before the plan
            // begins.
            val data = listData[position]

            // An empty examGoal picks the string without a goal; otherwise the goal is passed as a
            // third format argument after the achieved and total counts.
            if (examGoal.isEmpty()) {
                goalText.text = itemView.context.resources.getString(
                    R.string.label_studyplan_achieve_type2, "${achievedCount}", "${totalCount}")
            } else {
                goalText.text = itemView.context.resources.getString(
                    R.string.label_studyplan_achieve_for_type2, "${achievedCount}", "${totalCount}", examGoal)
            }

            // Once started, the start-date line is removed from layout with GONE and the button
            // switches to the current-week label; before that, it shows the first-week label.
            if (planStarted) {
                startOnText.visibility = View.GONE
                currentWeekButton.text =
                    itemView.context.resources.getString(R.string.action_studyplan_view_current_week)
            } else {
                startOnText.visibility = View.VISIBLE
                startOnText.text = itemView.context.resources.getString(
                    R.string.label_studyplan_starts_on, data.weekRange)
                currentWeekButton.text =
                    itemView.context.resources.getString(R.string.action_studyplan_view_first_week)
            }
        }
    }

    /**
     * Week header; clicking the whole row sends the week's lesson-count change and the add link
     * sends the stage change for that week.
     */
    private inner class HeaderHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView), PositionBindable {

        val weekText: TextView = itemView.findViewById(app.ViewIds.txt_week_study_plan)
        val dateText: TextView = itemView.findViewById(app.ViewIds.txt_date_study_plan)
        val currentText: TextView = itemView.findViewById(app.ViewIds.txt_current_pointer)
        val lineView: View = itemView.findViewById(app.ViewIds.layout_line)
        val addWsText: TextView = itemView.findViewById(app.ViewIds.txt_add_ws_header)
        val headerContent: ConstraintLayout = itemView.findViewById(app.ViewIds.layout_header_content)

        init {
            // Action 0 for the whole row and 1 for the add link; HeaderClickListener maps these to
            // the lesson-count and stage callbacks.
            itemView.setOnClickListener(HeaderClickListener(0, this))
            addWsText.setOnClickListener(HeaderClickListener(1, this))
        }

        override fun bindPosition(position: Int) {
            // A position outside listData returns without touching the views.
            val data = listData.getOrNull(position) ?: return

            // margins
            if (position <= 1) {
                (itemView.layoutParams as RecyclerView.LayoutParams).topMargin = 0
                (itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin = 0
            } else {
                // Rows at position 0 or 1 get no vertical margin; the last row gets 16dp above and
                // below so the list ends with space, and other headers get 16dp above only because
                // the topics beneath supply the bottom spacing.
                if (position == itemCount - 1) {
                    // list last item, M16 for top and bottom
                    (itemView.layoutParams as RecyclerView.LayoutParams).topMargin =
                        ToolbarHelper.dpToPxFloat(itemView.context, 16).toInt()
                    (itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin =
                        ToolbarHelper.dpToPxFloat(itemView.context, 16).toInt()
                } else {
                    // top margin parent, bottom combined by child padding
                    (itemView.layoutParams as RecyclerView.LayoutParams).topMargin =
                        ToolbarHelper.dpToPxFloat(itemView.context, 16).toInt()
                    (itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin = 0
                }
            }

            // The next row's type decides the card shape: if another header follows, this week has
            // no topics and the header draws a complete card, with the add link when active; if a
            // topic follows, it draws only the card top and shows the connector line.
            if (position < itemCount - 1) {
                val type = getItemViewType(position + 1)
                if (type == 2) {
                    // render complete container
                    lineView.visibility = View.GONE
                    headerContent.background = ContextCompat.getDrawable(
                        itemView.context,
                        if (data.isActive) {
                            R.drawable.bg_item_study_plan_active2_withaddws_new
                        } else {
                            R.drawable.bg_item_study_plan_new
                        }
                    )

                    if (data.isActive) {
                        addWsText.visibility = View.VISIBLE
                    } else {
                        addWsText.visibility = View.GONE
                    }

                } else {
                    // render top only container
                    lineView.visibility = View.VISIBLE
                    headerContent.background = ContextCompat.getDrawable(itemView.context,
                        if (data.isActive) {
                            R.drawable.bg_item_study_plan_top_only_active2_new
                        } else {
                            R.drawable.bg_item_study_plan_top_only_new
                        }
                    )
                    // Passing a color resource to getDrawable yields a plain color drawable, so
                    // the connector is tinted by the active state.
                    lineView.background = ContextCompat.getDrawable(itemView.context,
                        if (data.isActive) {
                            R.color.new_theme_blueberry
                        } else {
                            R.color.new_theme_gray_light
                        }
                    )
                    addWsText.visibility = View.GONE
                }
            } else {
                // list last item, render complete container
                lineView.visibility = View.GONE

                // The last row has no follower, so it is drawn as a complete card, the same as a
                // header followed by another header.
                headerContent.background = ContextCompat.getDrawable(itemView.context,
                    if (data.isActive) {
                        R.drawable.bg_item_study_plan_active2_withaddws_new
                    } else {
                        R.drawable.bg_item_study_plan_new
                    }
                )

                if (data.isActive) {
                    addWsText.visibility = View.VISIBLE
                } else {
                    addWsText.visibility = View.GONE
                }
            }

            // text stuff
            weekText.text = itemView.context.getString(
                R.string.label_studyplan_week, "${data.weekNumber}")
            // A null weekRange shows as empty text.
            dateText.text = data.weekRange ?: ""
            if (data.weekCurrent) {
                currentText.visibility = View.VISIBLE
            } else {
                currentText.visibility = View.GONE
            }
            // Typefaces are loaded from assets on every bind; active weeks use the bold face, dark
            // blue text and 3dp elevation, inactive weeks the medium face, gray text and no
            // elevation.
            if (data.isActive) {
                val font = Typeface.createFromAsset(itemView.context.assets,"fonts/DMSans-Bold.ttf")
                weekText.typeface = font
                dateText.typeface = font
                weekText.setTextColor(ContextCompat.getColor(itemView.context, R.color.new_theme_dark_blue))
                dateText.setTextColor(ContextCompat.getColor(itemView.context, R.color.new_theme_dark_blue))
                // Elevation exists only from API 21, hence the version check.
                if (Build.VERSION.SDK_INT >= 21) itemView.elevation = ToolbarHelper.dpToPxFloat(itemView.context, 3)
            } else {
                val font = Typeface.createFromAsset(itemView.context.assets,"fonts/DMSans-Medium.ttf")
                weekText.typeface = font
                dateText.typeface = font
                weekText.setTextColor(ContextCompat.getColor(itemView.context, R.color.new_theme_gray))
                dateText.setTextColor(ContextCompat.getColor(itemView.context, R.color.new_theme_gray))
                if (Build.VERSION.SDK_INT >= 21) itemView.elevation = 0F
            }
        }
    }

    /**
     * Topic row inside a week card; its background and padding depend on both neighbours, so
     * consecutive topics form the card's sides and the last topic closes it.
     */
    private inner class TopicHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), PositionBindable {

        val topicNameText: TextView = itemView.findViewById(app.ViewIds.txt_topic_name)
        val addWsButton: TextView = itemView.findViewById(app.ViewIds.txt_add_ws)

        init {
            topicNameText.setOnClickListener(TopicClickListener(0, this))
            addWsButton.setOnClickListener(TopicClickListener(1, this))
        }

        override fun bindPosition(position: Int) {
            // Same out-of-range guard as the header; below it, only the last row in the list gets
            // a 16dp bottom margin.
            val data = listData.getOrNull(position) ?: return

            // margins and paddings
            if (position == itemCount - 1) {
                (itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin =
                    ToolbarHelper.dpToPxFloat(itemView.context, 16).toInt()
            } else {
                (itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin = 0
            }

            val paddingH = ToolbarHelper.dpToPxFloat(itemView.context, 16).toInt()
            val paddingB: Int
            // Worked case for [summary, header, topic A, topic B, header]: topic A is followed by
            // a topic, so it gets the side background and 8dp bottom padding; topic B is followed
            // by a header, so it gets the bottom background, 14dp bottom padding and, when active,
            // the add button.
            if (position < itemCount - 1) {
                val type = getItemViewType(position + 1)
                if (type != 2) {
                    // render side only container
                    topicNameText.background = ContextCompat.getDrawable(itemView.context,
                        if (data.isActive) {
                            R.drawable.bg_item_study_plan_side_only_active2_new
                        } else {
                            R.drawable.bg_item_study_plan_side_only_new
                        }
                    )
                    paddingB = ToolbarHelper.dpToPxFloat(itemView.context, 8).toInt()
                    addWsButton.visibility = View.GONE

                } else {
                    // render bottom only container with extra padding
                    topicNameText.background = ContextCompat.getDrawable(itemView.context,
                        if (data.isActive) {
                            R.drawable.bg_item_study_plan_bottom_only_withaddws_new
                        } else {
                            R.drawable.bg_item_study_plan_bottom_only_new
                        }
                    )

                    paddingB = ToolbarHelper.dpToPxFloat(itemView.context, 14).toInt()
                    if (data.isActive) {
                        addWsButton.visibility = View.VISIBLE
                    } else {
                        addWsButton.visibility = View.GONE
                    }
                }
            } else {
                // render bottom only container with extra padding
                topicNameText.background = ContextCompat.getDrawable(itemView.context,
                    if (data.isActive) {
                        R.drawable.bg_item_study_plan_bottom_only_withaddws_new
                    } else {
                        R.drawable.bg_item_study_plan_bottom_only_new
                    }
                )
                // A topic at the end of the list closes its card in the same way as one followed
                // by a header.
                paddingB = ToolbarHelper.dpToPxFloat(itemView.context, 14).toInt()

                if (data.isActive) {
                    addWsButton.visibility = View.VISIBLE
                } else {
                    addWsButton.visibility = View.GONE
                }
            }

            // The first topic under a header, or a topic at position 0, gets 14dp top padding to
            // clear the card top; later topics get none, so the text runs on as one card. In the
            // example above, topic A gets 14dp and topic B 0.
            val paddingT = if (position == 0 || getItemViewType(position - 1) == 2) {
                ToolbarHelper.dpToPxFloat(itemView.context, 14).toInt()
            } else {
                ToolbarHelper.dpToPxFloat(itemView.context, 0).toInt()
            }
            // Horizontal padding is always 16dp; the vertical values come from the two neighbour
            // checks above.
            topicNameText.setPadding(paddingH, paddingT, paddingH, paddingB)

            // text stuff
            topicNameText.text = StringBuilder()
                .append(data.topicName).append(" (").append(data.topicLevel).append(")")
                .toString()

            // Active topics use the bold face and 3dp elevation, others the regular face and none;
            // unlike the header, the text colour is not changed here.
            if (data.isActive) {
                val font = Typeface.createFromAsset(itemView.context.assets,"fonts/DMSans-Bold.ttf")
                topicNameText.typeface = font
                if (Build.VERSION.SDK_INT >= 21) itemView.elevation = ToolbarHelper.dpToPxFloat(itemView.context, 3)
            } else {
                val font = Typeface.createFromAsset(itemView.context.assets,"fonts/DMSans-Regular.ttf")
                topicNameText.typeface = font
                if (Build.VERSION.SDK_INT >= 21) itemView.elevation = 0F
            }
        }
    }

    /**
     * The row's own type drives both the holder choice and the neighbour checks in the bind
     * methods.
     */
    override fun getItemViewType(position: Int): Int = listData[position].type

    override fun getItemCount(): Int = listData.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = LayoutInflater.from(parent.context).run {
        // Type 1 builds the summary, 2 a header, and every other type, including unknown values, a
        // topic.
        when (viewType) {
            1 -> InfoHolder(inflate(R.layout.item_overview_study_plan_info, parent, false))
            2 -> HeaderHolder(inflate(R.layout.item_overview_study_plan_header, parent, false))
            else -> TopicHolder(inflate(R.layout.item_overview_study_plan_topic, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // bind viewHolder
        (holder as? PositionBindable)?.apply {
            // All three holders implement PositionBindable, so each is bound here by position; a
            // holder without that interface would be left unbound.
            bindPosition(position)
        }
    }
}
