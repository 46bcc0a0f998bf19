/*
 * Draws a month as a Monday-first grid of 6 rows by 7 columns under a half-height row of weekday
 * initials, and lets the user pick a day by tapping. populateMonth fills the shared dayCells array
 * with CalendarDay objects and disables dates before today. selectDate, highlightRange and the
 * touch listener then set flags on those objects and mark the chosen day's whole row. onDraw reads
 * only those flags to choose fills, text style and outlines. populateMonth has to run before any
 * selection call, since it rebuilds every cell and so drops any earlier selection.
 */
package com.belritec.parent.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import com.belritec.parent.R
import app.util.DateUtils
import app.util.ToolbarHelper
import java.util.Calendar
import java.util.GregorianCalendar
import kotlin.math.abs
import kotlin.math.min

class CalendarView  @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /**
     * Fired only from a user tap; selectDate and highlightRange change the grid without calling
     * it.
     */
    var onCalendarActionListener: OnCalendarActionListener? = null

    /**
     * calendarWidth is 7 cells of 48 dp; calendarHeight is 6 rows of 48 dp plus the 24 dp weekday
     * header (6 × 48 + 24 = 312).
     */
    private val calendarWidth = ToolbarHelper.dpToPx(context, 336)
    private val calendarHeight = ToolbarHelper.dpToPx(context, 312)
    private val cellSize = ToolbarHelper.dpToPx(context, 48)
    private val cellPadding = ToolbarHelper.dpToPx(context, 8)
    /**
     * Twice the system slop, so a finger may drift a little further than usual and still count as
     * a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop * 2
    private val strokeWidth = ToolbarHelper.dpToPx(context, 1)

    /**
     * Slot index is row * 7 + column; slots before the month's first day and after its last stay
     * null and are drawn empty.
     */
    private val dayCells = arrayOfNulls<CalendarDay>(42)
    /**
     * Placeholders; init overwrites each entry with the DateUtils-formatted name of that weekday,
     * keeping the Monday-first order the grid uses.
     */
    private val weekdayLabels = arrayOf("M", "T", "W", "TH", "F", "S", "S")

    private val regularTypeface: Typeface
    private val boldTypeface : Typeface

    private val textPaint: Paint
    private val fillPaint: Paint
    private val strokePaint: Paint
    private val textBounds = Rect()

    /**
     * When false the touch listener returns false at once, so taps are neither handled nor
     * consumed.
     */
    var selectedEnable = true

    init {
        val cal = Calendar.getInstance()

        // Setting DAY_OF_WEEK moves within the current week; only the weekday of cal.time matters
        // for the label.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        weekdayLabels[0] = DateUtils.formatDate(context, cal.time, "EEEEE")

        cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY)
        weekdayLabels[1] = DateUtils.formatDate(context, cal.time, "EEEEE")

        cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY)
        weekdayLabels[2] = DateUtils.formatDate(context, cal.time, "EEEEE")

        cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY)
        weekdayLabels[3] = DateUtils.formatDate(context, cal.time, "EEEEE")

        cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY)
        weekdayLabels[4] = DateUtils.formatDate(context, cal.time, "EEEEE")

        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY)
        weekdayLabels[5] = DateUtils.formatDate(context, cal.time, "EEEEE")

        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        weekdayLabels[6] = DateUtils.formatDate(context, cal.time, "EEEEE")

        setOnTouchListener(object : OnTouchListener {
            var downX = 0f
            var downY = 0f
            var downTime = 0L

            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (!selectedEnable) return false

                if (event != null) {
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // Start tracking finger movement to detect a TAP action
                        downX = event.x
                        downY = event.y
                        downTime = event.eventTime
                    } else if (event.action == MotionEvent.ACTION_UP) {

                        // Check that time elapsed is below 100 ms
                        if (event.eventTime - downTime > 100)
                            // A slow press is still consumed but selects nothing; the same holds
                            // for each early return below.
                            return true

                        // Check that finger dragged less than value of touchSlop
                        if (abs(event.x - downX) > touchSlop) return true
                        if (abs(event.y - downY) > touchSlop) return true

                        // Check that the tap happened inside the grid of cells
                        val x = downX
                        val y = downY
                        val minX = paddingLeft.toFloat()
                        val maxX = minX + 7 * cellSize
                        // Rows start half a cell below the top padding, after the weekday header,
                        // matching fixTop in onDraw.
                        val minY = paddingTop.toFloat() + cellSize / 2f
                        val maxY = minY + 6 * cellSize
                        if (x < minX || x > maxX) return true
                        if (y < minY || y > maxY) return true

                        // Find selected cell
                        val row = ((y - minY) / cellSize).toInt()
                        val col = ((x - minX) / cellSize).toInt()
                        val position = row * 7 + col
                        val selected = dayCells[position]
                        // Null slots and disabled (past) days ignore the tap.
                        if (selected == null || !selected.enabled) return true

                        // Clean any previous selection
                        resetSelection(false)

                        // Set current selection
                        selected.tapped = true

                        // Highlight the whole row
                        val dayOfWeek = position / 7
                        // position / 7 is the row index, so start is the first slot of the tapped
                        // day's row.
                        val start = dayOfWeek * 7
                        for (i in start..(start + 6))
                            dayCells[i]?.inRange = true

                        // Fire event to listener (if defined)
                        onCalendarActionListener?.onDateSelected(selected)

                        // Redraw to highlight cells
                        invalidate()
                    }
                }
                // Consuming every event, ACTION_DOWN included, is what makes the later ACTION_UP
                // arrive at this listener.
                return true
            }
        })

        // onDraw switches textPaint between these two fonts cell by cell.
        regularTypeface = Typeface.createFromAsset(context.assets, "fonts/DMSans-Regular.ttf")
        boldTypeface = Typeface.createFromAsset(context.assets, "fonts/DMSans-Bold.ttf")

        // Its typeface and colour are changed during each onDraw, so these are only starting
        // values.
        textPaint = Paint().apply {
            typeface = regularTypeface
            color = ContextCompat.getColor(context, R.color.new_theme_black_gray)
            textSize = ToolbarHelper.dpToPxFloat(context, 14)
        }

        fillPaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.new_theme_orange_duff)
            style = Paint.Style.FILL
        }

        strokePaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.new_theme_black_gray)
            style = Paint.Style.STROKE
            // this@CalendarView is needed because inside apply a bare strokeWidth would resolve to
            // the Paint's own property.
            strokeWidth = this@CalendarView.strokeWidth.toFloat()
        }
    }

    /**
     * Draws the header row first, then every non-null cell column by column, then the outlines
     * last so no later fill covers them.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()

        // textPaint still holds the style of the last cell drawn in the previous pass, so it is
        // reset before the header is drawn.
        textPaint.typeface = regularTypeface
        textPaint.color = ContextCompat.getColor(context, R.color.new_theme_black_gray)

        // Draw DAYS of WEEK at top
        for (day in 0..6) {
            val label = weekdayLabels[day]
            textPaint.getTextBounds(label, 0, label.length, textBounds)

            // Centres the label in the half-cell header: with cellSize 96 and a text height of 20,
            // offset = (48 − 20) / 2 = 14 and the baseline sits at top + 34, leaving 14 px above
            // and below.
            val offset = (cellSize / 2f - textBounds.height()) / 2f
            val yPos = top + cellSize / 2f - offset
            canvas?.drawText(label, left + day * cellSize + cellPadding, yPos, textPaint)
        }

        // Draw calendar DAYS
        val fixTop = top + cellSize / 2f
        // Keep track of some important calendar days
        var selectedRow = -1
        // Only the last selected and tapped cells found are kept for outlining; every selection
        // path clears all flags first and then marks a single cell.
        var selectedCol = -1
        var tappedRow = -1
        var tappedCol = -1
        for (wd in 0..6) {
            for (ry in 0..5) {
                val pos = ry * 7 + wd
                val day = dayCells[pos]
                if (day == null)
                    continue

                // Cell background (disabled days, selected row, tapped row)
                if (!day.enabled) {
                    // Fills take priority in this order: disabled, inSelectedRange, inRange; an
                    // enabled cell with none of them gets no fill, and a past day inside a marked
                    // row stays grey.
                    fillPaint.color = ContextCompat.getColor(context, R.color.new_theme_gray_light_extra)
                    canvas?.drawRect(wd * cellSize + left, ry * cellSize + fixTop, (wd + 1) * cellSize + left,
                        (ry + 1) * cellSize + fixTop, fillPaint)
                } else if (day.inSelectedRange) {
                    fillPaint.color = ContextCompat.getColor(context, R.color.new_theme_blueberry_light_extra)
                    canvas?.drawRect(wd * cellSize + left, ry * cellSize + fixTop, (wd + 1) * cellSize + left,
                        (ry + 1) * cellSize + fixTop, fillPaint)
                }
                else if (day.inRange) {
                    fillPaint.color = ContextCompat.getColor(context, R.color.new_theme_orange_light)
                    canvas?.drawRect(wd * cellSize + left, ry * cellSize + fixTop, (wd + 1) * cellSize + left,
                        (ry + 1) * cellSize + fixTop, fillPaint)
                }

                // Day NUMBER, text color and font
                if (day.selected) {
                    // The selected flag outranks tapped for the text style; each branch also
                    // records the cell for its outline.
                    selectedRow = ry
                    selectedCol = wd

                    textPaint.typeface = boldTypeface
                    textPaint.color = ContextCompat.getColor(context, R.color.new_theme_blueberry)
                }
                else if (day.tapped) {
                    tappedRow = ry
                    tappedCol = wd

                    textPaint.typeface = boldTypeface
                    textPaint.color = ContextCompat.getColor(context, R.color.new_theme_orange)
                }
                else {
                    // Every cell sets the paint explicitly, since the previous cell may have left
                    // it bold and coloured.
                    textPaint.typeface = regularTypeface
                    textPaint.color = ContextCompat.getColor(context, R.color.new_theme_black_gray)
                }

                val label = day.day.toString()
                textPaint.getTextBounds(label, 0, label.length, textBounds)

                // The number sits at the cell's top-left corner, inset by cellPadding, with its
                // baseline one text height below that inset.
                canvas?.drawText(label, wd * cellSize + left + cellPadding,
                    ry * cellSize + fixTop + cellPadding + textBounds.height(), textPaint)
            }
        }

        // Outline the selected day
        if (selectedRow != -1 && selectedCol != -1) {
            // Drawn after all fills, so a neighbouring cell's background cannot paint over half of
            // the outline.
            strokePaint.color = ContextCompat.getColor(context, R.color.new_theme_blueberry)
            canvas?.drawRect(selectedCol * cellSize + left, selectedRow * cellSize + fixTop,
                (selectedCol + 1) * cellSize + left, (selectedRow + 1) * cellSize + fixTop,
                strokePaint)
        }

        // Outline the day tapped by user
        if (tappedRow != -1 && tappedCol != -1) {
            strokePaint.color = ContextCompat.getColor(context, R.color.new_theme_orange)
            canvas?.drawRect(tappedCol * cellSize + left, tappedRow * cellSize + fixTop,
                (tappedCol + 1) * cellSize + left, (tappedRow + 1) * cellSize + fixTop,
                strokePaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Requests the fixed grid size plus padding; measureDimension then fits it to the parent's
        // constraint.
        val desiredWidth = calendarWidth + paddingLeft + paddingRight
        val desiredHeight = calendarHeight + paddingTop + paddingBottom

        val w = measureDimension(desiredWidth.toInt(), widthMeasureSpec)
        val h = measureDimension(desiredHeight.toInt(), heightMeasureSpec)

        setMeasuredDimension(w, h)
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the desired size (desired 700 under AT_MOST
     * 600 gives 600) and any other mode takes the desired size.
     */
    private fun measureDimension(desiredSize: Int, measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)

        return when (mode) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> min(desiredSize, size)
            else -> desiredSize     // UNSPECIFIED
        }
    }

    // Marks the given date as selected and highlights its week
    fun selectDate(day: Int, month: Int, year: Int) {
        // Clears every flag first without redrawing, since invalidate runs once at the end; a
        // disabled match or no match leaves nothing selected, and the listener is not called.
        resetSelection(false)
        for (i in 0..41) {
            val calDay = dayCells[i]
            if (calDay != null)
                if (calDay.day == day && calDay.month == month && calDay.year == year) {
                    if (calDay.enabled) {
                        calDay.selected = true

                        // (i / 7) * 7 rounds down to the first slot of the row: i = 17 gives start
                        // 14, so slots 14 to 20 are marked.
                        val start = (i / 7) * 7
                        for (pos in start..(start + 6))
                            dayCells[pos]?.inSelectedRange = true

                        break
                    }
                }
        }
        invalidate()
    }

    /**
     * Clears all four flags on every cell; callers that redraw on their own pass false to avoid an
     * extra invalidate.
     */
    fun resetSelection(redraw: Boolean = true) {
        for (day in dayCells) {
            day?.tapped = false
            day?.selected = false
            day?.inRange = false
            day?.inSelectedRange = false
        }

        if (redraw)
            invalidate()
    }

    // Marks the given date as tapped and highlights its week
    fun highlightRange(day: Int, month: Int, year: Int) {
        // Sets the same state a user tap does (tapped day, inRange row) but does not call the
        // listener.
        resetSelection(false)
        for (i in 0..41) {
            val calDay = dayCells[i]
            if (calDay != null)
                if (calDay.day == day && calDay.month == month && calDay.year == year) {
                    if (calDay.enabled) {
                        calDay.tapped = true

                        val start = (i / 7) * 7
                        for (pos in start..(start + 6))
                            dayCells[pos]?.inRange = true

                        break
                    }
                }
        }
        invalidate()
    }

    // Fills the grid with the days of the given month; days before today are disabled
    fun populateMonth(m: Int, y: Int) {
        // m is 1-based (m − 1 is passed to GregorianCalendar); every slot is cleared first, so any
        // existing selection is lost.
        for (i in 0..41)
            dayCells[i] = null

        val today = Calendar.getInstance()
        val cal = GregorianCalendar(y, m - 1, 1)

        // Create today date
        val todayDate = CalendarDay().apply {
            day = today[Calendar.DAY_OF_MONTH]
            // Calendar.MONTH is 0-based, hence + 1 to match the 1-based months stored in cells.
            month = today[Calendar.MONTH] + 1
            year = today[Calendar.YEAR]
        }

        val daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        val calFirstDayDate = cal[Calendar.DAY_OF_WEEK]

        // Calculate the week day for the first day in month
        var dayNumber = 1
        // Calendar numbers Sunday 1 through Saturday 7, so Monday maps to column 0 and Saturday to
        // 5, while Sunday gives −1 and is moved to column 6.
        var calWeekDayNumber = calFirstDayDate - Calendar.MONDAY     // Weeks start on Monday
        if (calWeekDayNumber < 0)
            calWeekDayNumber = 6

        // Populate all dates
        for (i in calWeekDayNumber until daysInMonth + calWeekDayNumber) {
            // Slots run from the first weekday column for daysInMonth cells: a 31-day month
            // starting on Sunday fills slots 6 to 36, which fits in the 42 slots.
            val cell = CalendarDay().apply {
                day = dayNumber
                month = m
                year = y
                // Today and later days are enabled; earlier ones are greyed and reject both taps
                // and programmatic selection.
                enabled = compareDate(todayDate) >= 0
                compareDate(todayDate)
            }

            dayCells[i] = cell
            dayNumber++
        }
        invalidate()
    }

    /**
     * Holds one grid date, with month 1-based as populateMonth stores it, plus the flags that
     * drive drawing.
     */
    class CalendarDay {
        var day = 1
        var month = 1
        var year = 2020
        var enabled = false
        /**
         * tapped comes from a tap or highlightRange, selected from selectDate; inRange and
         * inSelectedRange mark their rows.
         */
        var tapped = false
        var selected = false
        var inRange = false
        var inSelectedRange = false

        /**
         * Compares year, then month, then day, returning −1, 0 or 1: 5 March against 28 February
         * of the same year returns 1 at the month step.
         */
        fun compareDate(dateCal: CalendarDay): Int {
            if (this.year > dateCal.year) return 1
            if (this.year < dateCal.year) return -1
            if (this.month > dateCal.month) return 1
            if (this.month < dateCal.month) return -1
            if (this.day > dateCal.day) return 1
            if (this.day < dateCal.day) return -1
            return 0
        }
    }

    interface OnCalendarActionListener {
        /**
         * Receives the CalendarDay object held in the grid, with its tapped flag already set.
         */
        fun onDateSelected(day: CalendarDay)
    }
}
