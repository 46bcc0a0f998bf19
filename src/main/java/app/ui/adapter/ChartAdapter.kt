/*
 * Draws one bar chart per row, each row built from a group of exam results: weekly, monthly or
 * yearly, chosen by chartType. Every bind reverses the group, picks the bar count and header text
 * for the period, clears the chart container and inflates one bar per slot. Bar labels come from
 * the records' dates, or from fixed weekday and month names for empty slots. Bar heights scale
 * against the largest value in the row. Position 0 is the current period, where slots past the
 * last record become faded placeholders. A row whose first record has attemptDate "-1" is drawn as
 * an invisible spacer.
 */
package app.ui.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.ui.ExpandAnimation
import app.model.ExamResult
import app.util.DateUtils
import app.util.NumberParser
import app.util.StringHelper
import app.util.ToolbarHelper
import com.belritec.parent.R
import timber.log.Timber
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class ChartAdapter(
    private val context: Context,
    var chartType: Int,
    private val inflater: LayoutInflater,
    recyclerView: RecyclerView,
    loadMoreCallback: LoadMoreCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val columnCount = 2
    var lastPosition = 0

    val loadMoreCallback: LoadMoreCallback?
    var groups: MutableList<List<ExamResult>>? = ArrayList()

    // Pagination
    var pageIndex = 0
    var hasMore = false

    /**
     * The layout manager is read once here, so the scroll listener keeps the manager the
     * RecyclerView had at construction; a manager that is not a LinearLayoutManager fails the
     * cast.
     */
    init {
        this.loadMoreCallback = loadMoreCallback

        // Setup scroll listener
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
        recyclerView.addOnScrollListener(InfiniteScrollListener(this, layoutManager))
    }

    /**
     * One row per group; a null groups list gives 0 rows.
     */
    override fun getItemCount(): Int {
        return if (groups == null) 0 else groups!!.size
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(group.context)
            .inflate(R.layout.item_attempted_history_chart, group, false)
        return ChartViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ChartViewHolder

        // A null groups list binds as an empty group.
        val group: List<ExamResult> = groups?.get(position) ?: ArrayList()

        // if invisible item
        if (group.isNotEmpty() && group[0].attemptDate == "-1") {
            // INVISIBLE keeps the row's space while hiding its content; the early return skips all
            // bar drawing for this row.
            vh.setContentVisibility(View.INVISIBLE)
            return
        }
        // Must be reset on every normal bind, because this holder may have been hidden by a spacer
        // row before being recycled.
        vh.setContentVisibility(View.VISIBLE)

        var dateRange = ""
        var attemptTotal = 0
        val dataCount: Int
        // Set only by the yearly branch and read only by the yearly bar labels.
        var isSemester1 = false
        var month: String? = ""

        // Alter arraylist of data to reverse list
        val revList = group.reversed()

        // Holders are reused, so bars from an earlier bind are removed before this bind adds
        // dataCount bars and their spacers.
        vh.view.findViewById<LinearLayout>(ViewIds.v_chart_container).removeAllViews()

        // Each branch sets dataCount, the number of bars, and dateRange, the header text. Position
        // 0 gets a fixed count so that empty slots can be drawn as placeholders.
        when (chartType) {
            // weekly
            0 -> {
                // for this week
                if (position == 0) {
                    dateRange = context.getString(R.string.statistics_this_week)
                    dataCount = 7
                } else {
                    if (!StringHelper.isBlankText(revList[0].attemptDate)) {
                        // Get the latest date
                        val strDate = revList[0].attemptDate
                        // Past weeks get one bar per record.
                        dataCount = revList.size

                        // Get previous date
                        val cal = Calendar.getInstance()
                        val previousDate: Date? = DateUtils.parseLocalizedDate(
                            context,
                            strDate, "yyyy-MM-dd"
                        )
                        // If the date cannot be parsed, the calendar keeps the current time, so
                        // the end of the range is counted from now.
                        if (previousDate != null) {
                            cal.setTime(previousDate)
                        }

                        // Last day of the week
                        cal.add(Calendar.DATE, 6)

                        // Calendar.MONTH counts from 0, hence the +1. The parts are not
                        // zero-padded, so a week starting on the 29th of a 31-day month ends on
                        // the 4th of the next month, written as day "4".
                        dateRange = DateUtils.formatSmartDate(
                            context, strDate,
                            "yyyy-MM-dd", DateUtils.getDefaultTimeZone(),
                            false, true
                        ) + " - " + DateUtils.formatSmartDate(
                            context, "" + cal.get(Calendar.YEAR) + "-"
                                    + (cal.get(Calendar.MONTH) + 1) + "-"
                                    + cal.get(Calendar.DAY_OF_MONTH),
                            "yyyy-MM-dd", DateUtils.getDefaultTimeZone(),
                            false, true
                        )
                    } else {
                        dateRange = ""
                        dataCount = 0
                    }
                }
            }

            // monthly
            1 -> {
                if (position == 0) {
                    val cal = Calendar.getInstance()

                    val oldDate = DateUtils.parseLocalizedDate(
                        context,
                        revList[0].attemptDate, "yyyy-MM-dd"
                    )
                    if (oldDate != null) {
                        cal.setTime(oldDate)
                    }
                    // For the current month, the bar count is what countWeekdayInMonth returns for
                    // Monday in the first record's month, passed 1-based. If parsing fails, the
                    // current month is used.
                    val weekCount = DateUtils.countWeekdayInMonth(
                        cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1),
                        Calendar.MONDAY
                    )

                    dataCount = weekCount
                } else {
                    // Past months get one bar per record.
                    dataCount = revList.size
                }
                if (position == 0) {
                    dateRange = context.getString(R.string.this_month)
                } else {
                    if (!StringHelper.isBlankText(revList[0].attemptDate)) {
                        dateRange = DateUtils.formatMonthDate(
                            context,
                            revList[0].attemptDate,
                            "yyyy-MM-dd", DateUtils.getDefaultTimeZone()
                        )
                    } else {
                        dateRange = ""
                    }
                }
            }

            // yearly
            2 -> {
                // For this year show six months
                dataCount = if (position == 0) 6 else revList.size

                // Year of the first item
                val year = if (!StringHelper.isBlankText(revList[0].attemptDate)) {
                    // Keeps the text before the first '-', which is the year of a yyyy-MM-dd date;
                    // a null date gives an empty string.
                    revList[0].attemptDate?.split("-")?.toTypedArray()?.get(0) ?: ""
                } else {
                    ""
                }

                // Check semester 1 or 2 to display correct month
                val firstRecordMonth = DateUtils.reformatDate(
                    context, revList[0].attemptDate, "yyyy-MM-dd",
                    "MMM"
                )
                // firstRecordMonth is the first record's month in "MMM" form. It is compared with
                // the translated entries shortMonths[0] through shortMonths[5]. Both header
                // variants end with a trailing space.
                val shortMonths: Array<String> = DateUtils.shortMonths
                // Semester 2 is chosen only when the first record's month is none of
                // shortMonths[0..5]; every other case is semester 1.
                if ((0..5).none { DateUtils.translateMonth(context, shortMonths[it]) == firstRecordMonth }) {
                    isSemester1 = false
                    dateRange =
                        year + " " + context.getString(R.string.statistics_semester_2) + " "
                } else {
                    isSemester1 = true
                    dateRange =
                        year + " " + context.getString(R.string.statistics_semester_1) + " "
                }
            }

            else -> {
                // Any other chartType gets seven bars and an empty header.
                dataCount = 7
            }
        }

        // Fill the bar values with the data of this item
        val inputNumList = IntArray(dataCount)
        var dataIndex = 0
        var barIndex = 0
        // Copies noQuestion of up to dataCount records into bar slots, with null as 0. With
        // dataCount 7 and three records the array is [a, b, c, 0, 0, 0, 0]. The array is used only
        // to find the tallest value.
        while (dataIndex < revList.size && barIndex < dataCount) {
            inputNumList[barIndex] = revList[dataIndex].noQuestion ?: 0
            barIndex++
            dataIndex++
            if (barIndex == dataCount) {
                break
            }
        }

        // Calculate max value to get max bar height
        val maxValue = NumberParser.max(inputNumList)

        var revListIndex = 0
        var percentHeight: Float
        var barHeight: Int
        // The tallest possible bar is 110 dp in pixels. Any bar with a value above zero gets
        // between 19% and 100% of it.
        val maxBarHeightDP: Int = ToolbarHelper.dpToPx(context, 110)
        val maxBarPercentHeight: Float = 100f
        val MinBarPercentHeight: Float = 19f
        val margin: Float = MinBarPercentHeight
        // A walking date for monthly placeholders. It stays blank until the first placeholder
        // seeds it from the last record.
        var prevOldDate: String? = ""


        for (i in 0 until dataCount) {
            // Each bar is inflated without a parent and then given explicit LinearLayout params,
            // matching the chart container.
            val chartLayout = inflater.inflate(R.layout.item_chart_bar, null)
            val v = chartLayout as ViewGroup
            val vBarRoot: RelativeLayout = v.findViewById<RelativeLayout>(R.id.v_bar_root)
            // Bars get weight 11 and spacers weight 3. With 7 bars the width splits into 7×11 +
            // 6×3 = 95 parts, and each bar takes 11 of them.
            val innerLayoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT, 11f
            )

            vBarRoot.setLayoutParams(innerLayoutParams)

            val vChartContainer: LinearLayout = vh.view
                .findViewById(ViewIds.v_chart_container)
            vChartContainer.addView(v)
            // No spacer follows the last bar.
            if (i != dataCount - 1) {
                val spaceLayout = inflater.inflate(R.layout.item_chart_space, null) as View
                val vBarSpace = spaceLayout.findViewById<View>(R.id.v_bar_space_root)
                val spaceLayoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 3f
                )
                vBarSpace.setLayoutParams(spaceLayoutParams)
                vChartContainer.addView(spaceLayout)
            }

            val txtBarName: TextView = v.findViewById<TextView>(R.id.tv_bar_name)
            val txtBarValue: TextView? = v.findViewById<TextView>(R.id.tv_bar_value)
            val vBarValue = v.findViewById<View>(R.id.v_bar_value)
            txtBarName.setTypeface(txtBarName.getTypeface(), Typeface.NORMAL)
            when (chartType) {
                0 -> {
                    // day of the week
                    if (i <= 6) {
                        // Bars for real records are labelled with the weekday of their date. Slots
                        // past the records use the fixed name at index i of
                        // DateUtils.shortWeekdays.
                        if (i < revList.size) {
                            month =
                                DateUtils.getShortWeekday(
                                    context,
                                    DateUtils.parseLocalizedDate(
                                        context,
                                        revList[i].attemptDate, "yyyy-MM-dd"
                                    )
                                )
                        } else {
                            month = DateUtils.translateWeekday(context, DateUtils.shortWeekdays[i])
                        }
                    } else {
                        month = ""
                    }

                    // last day is today
                    if (position == 0 && i == revList.size - 1) {
                        // In the current week, the last record's label is replaced by the today
                        // string.
                        month = context.getString(R.string.date_today)
                    }
                }

                1 -> {
                    if (i < revList.size) {
                        month = DateUtils.reformatDate(
                            context,
                            revList[i].attemptDate,
                            "yyyy-MM-dd", "dd MMM"
                        )
                    } else {
                        // Placeholders exist only in the current month. Each one adds 7 days to
                        // prevOldDate, labels the result with the day and the translated short
                        // month, and stores it back. If the last record falls on the 4th, the
                        // slots read the 11th, 18th and 25th.
                        if (position == 0) {
                            if (StringHelper.isBlankText(prevOldDate)) {
                                prevOldDate = revList[revList.size - 1].attemptDate
                            }

                            // Get date 1 week (7 days) after
                            val cal = Calendar.getInstance()
                            val previousDate = DateUtils.parseLocalizedDate(
                                context,
                                prevOldDate, "yyyy-MM-dd"
                            )
                            if (previousDate != null) {
                                cal.setTime(previousDate)
                            }
                            cal.add(Calendar.DATE, 7)

                            month = "${cal.get(Calendar.DAY_OF_MONTH)} ${DateUtils.translateMonth(context, DateUtils.shortMonths[cal.get(Calendar.MONTH)])}"

                            prevOldDate = "${cal.get(Calendar.YEAR)}-${(cal.get(Calendar.MONTH) + 1)}-${cal.get(Calendar.DAY_OF_MONTH)}"
                        } else {
                            month = ""
                        }
                    }
                }

                2 -> {
                    // month
                    if (i < revList.size) {
                        month = DateUtils.reformatDate(
                            context,
                            revList[i].attemptDate,
                            "yyyy-MM-dd", "MMM"
                        )
                    } else if (i <= 5) {
                        // Semester 2 shifts the index by six, so slot 4 uses shortMonths[10].
                        month = if (isSemester1) DateUtils.translateMonth(
                            context,
                            DateUtils.shortMonths[i]
                        ) else DateUtils.translateMonth(context, DateUtils.shortMonths[i + 6])
                    } else {
                        month = ""
                    }
                }

                else -> {
                    month = ""
                }
            }

            txtBarName.setText(month)

            // last item of the current period, set text to bold
            if (position == 0 && i == revList.size - 1) {
                txtBarName.setTypeface(txtBarName.getTypeface(), Typeface.BOLD)
            }

            // Bars are freshly inflated on each bind, so alpha is set per bar: 0.875 by default, 1
            // for the current period's latest record and 0.3 for its future slots.
            txtBarName.setAlpha(0.875f)
            vBarValue.setAlpha(0.875f)

            // For the current period handle animation differently
            if (position == 0) {
                // latest item fully visible
                if (i == revList.size - 1) {
                    txtBarName.setAlpha(1f)
                    vBarValue.setAlpha(1f)

                    // future item -> minimum height and faded
                } else if (i >= revList.size) {
                    barHeight = ToolbarHelper.dpToPx(context, 2)
                    val animation: ExpandAnimation =
                        ExpandAnimation(vBarValue, barHeight)
                    animation.setDuration(700)
                    vBarValue.startAnimation(animation)
                    txtBarName.setAlpha(0.3f)
                    vBarValue.setAlpha(0.3f)

                    // Future slots skip the value text and the total, so revListIndex does not
                    // advance for them. They only come after all records, so revListIndex equals i
                    // for every bar that reaches the value code below.
                    continue
                }
            }

            // Animate bar
            // Get the actual value
            var valInputF = 0f

            // Prevent crash when there is no data for this bar
            var examResultSize = 0
            // When revListIndex is past the records, the index access throws. The catch leaves
            // valInputF at 0, which gives a 2 dp bar and the text "0".
            try {
                examResultSize = revList.size
                val numQuestion = revList[revListIndex].noQuestion
                if (numQuestion == null) {
                    valInputF = 0f
                } else {
                    valInputF = numQuestion.toFloat()
                }
            } catch (e: Exception) {
                Timber.e("Error: ${e.message}")
            }

            val valInput = valInputF.toInt().toString()
            if (valInputF > 0) {
                // Convert from actual to percentage height
              val diff=  maxBarPercentHeight-MinBarPercentHeight
                // For example, value 5 with maxValue 10 gives 5/10 × 81 + 19 = 59.5%. With 110 dp
                // at 330 px, the bar is 196 px.
                percentHeight = (valInputF / maxValue) * diff+margin

                // Actual DP value to store into animation
                barHeight = ((percentHeight / 100f) * maxBarHeightDP).toInt()
            } else {
                // A zero value still gets a 2 dp stub so the slot is visible.
                barHeight = ToolbarHelper.dpToPx(context, 2)
            }

            txtBarValue?.setText(valInput)

            val animation: Animation = ExpandAnimation(vBarValue, barHeight)
                animation.setDuration(700)
                vBarValue.startAnimation(animation)

            // Add up the total number of question
            if (revListIndex < examResultSize) {
                val numQuestion = revList.get(revListIndex).noQuestion
                attemptTotal += if (numQuestion == null) 0 else numQuestion
            }

            // Increase index of this array
            revListIndex += 1
        }

        // Add date range
        val txtDateRange: TextView = vh.view.findViewById<TextView>(
            ViewIds.tv_date_range
        )
        // dateRange stays empty when the first record's date is blank or chartType has no branch.
        txtDateRange.setText(dateRange)

        // Add total number of question
        val txtTotalAttempts: TextView = vh.view
            .findViewById(ViewIds.tv_total_attempts)
        txtTotalAttempts.setText(attemptTotal.toString())
    }

    inner class ChartViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Hides or shows the title, date range, total and chart together. INVISIBLE keeps their
         * space, so spacer rows keep the row height.
         */
        fun setContentVisibility(visibility: Int) {
            val txtTitle: TextView = view.findViewById<TextView>(ViewIds.tv_title)
            txtTitle.setVisibility(visibility)
            val txtDateRange: TextView = view.findViewById<TextView>(ViewIds.tv_date_range)
            txtDateRange.setVisibility(visibility)
            val txtTotalAttempts: TextView = view.findViewById<TextView>(
                ViewIds.tv_total_attempts
            )
            txtTotalAttempts.setVisibility(visibility)
            val vChartContainer: LinearLayout = view.findViewById(
                ViewIds.v_chart_container
            )
            vChartContainer.setVisibility(visibility)
        }

    }

    /**
     * Declares no methods; the adapter only stores the instance it is given.
     */
    interface LoadMoreCallback
}
