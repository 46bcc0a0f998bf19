/*
 * A month-paged calendar: setupCalendar builds a CalendarPagerAdapter for a month range, puts it
 * on a ViewPager, keeps a month title in step with scrolling, and wires previous and next buttons.
 * The selected date and range flag live in the adapter. Because of that, clearSelection,
 * scrollToMonth, selectDate and getSelectedDate do nothing or return null until setupCalendar has
 * run. Page indexes are months counted from the adapter's start month and year. A date picked in
 * the adapter unchecks the host activity's checkbox_exam when a DatePickerCalendarListener is
 * attached.
 */
package com.belritec.parent.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.ViewIds
import app.ui.adapter.CalendarPagerAdapter
import app.ui.handlers.DatePickerCalendarListener
import com.belritec.parent.R
import java.util.HashMap

class CalendarPickerWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    /**
     * When set, this must be a DatePickerCalendarListener, because the adapter and page callbacks
     * cast it to that type.
     */
    var onCalendarWidgetActionListener: CalendarActionListener? = null
    private var viewCache: HashMap<Int, View?>? = null

    init {
        // The white theme colour resource is loaded as a drawable and used as the background.
        this.background = (ContextCompat.getDrawable(context, R.color.new_theme_white))
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_calendar_picker, this)
    }

    /**
     * Each call installs a fresh adapter and adds one more page-change listener;
     * addOnPageChangeListener does not remove earlier ones.
     */
    fun setupCalendar(monthStart: Int, yearStart: Int, monthEnd: Int, yearEnd: Int) {
        val adapter = CalendarPagerAdapter(context, monthStart, yearStart, monthEnd, yearEnd)
        adapter.selectionListener = object : CalendarView.OnCalendarActionListener {
            override fun onDateSelected(selectedDate: CalendarView.CalendarDay) {
                onCalendarWidgetActionListener?.let {
                    (it as DatePickerCalendarListener).activity.findViewById<CheckboxNewTheme>(ViewIds.checkbox_exam).setChecked(false)
                }
            }
        }

        (this.findCachedView(ViewIds.vp_calendar) as ViewPager).adapter = adapter
        (this.findCachedView(ViewIds.vp_calendar) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Runs on every scroll frame with the leftmost visible page, so the title changes as a
            // drag crosses pages. It falls back to an empty string when there is no adapter or no
            // title.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val calPager = this@CalendarPickerWidget.findCachedView(ViewIds.vp_calendar) as ViewPager
                val adapter = calPager.adapter

                val currentMonth = adapter?.let { adapter -> adapter.getPageTitle(position) } ?: ""
                (this@CalendarPickerWidget.findCachedView(ViewIds.txt_month) as TextView).text = currentMonth
            }

            override fun onPageSelected(position: Int) {
                onCalendarWidgetActionListener?.let {
                    it as DatePickerCalendarListener
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        (this.findCachedView(ViewIds.btn_prev_month) as ImageView).setOnClickListener(NavButtonClickListener(NAV_PREV, this))
        (this.findCachedView(ViewIds.btn_next_month) as ImageView).setOnClickListener(NavButtonClickListener(NAV_NEXT, this))
    }

    fun clearSelection() {
        val pager = (this.findCachedView(ViewIds.vp_calendar) as ViewPager)
        val adapter = pager.adapter as? CalendarPagerAdapter
        adapter?.apply {
            this.selectedDate = null
            this.refreshViews()
        }
    }

    fun scrollToMonth(month: Int, year: Int, smooth: Boolean) {
        val pager = (this.findCachedView(ViewIds.vp_calendar) as ViewPager)
        val adapter = pager.adapter as? CalendarPagerAdapter
        adapter?.apply {
            // Example: with the adapter starting at month 3 of 2020, month 1 of 2021 gives
            // (2021-2020)*12 + 1 - 3 = 10.
            val pos = (year - this.yearStart) * 12 + month - this.monthStart
            (this@CalendarPickerWidget.findCachedView(ViewIds.vp_calendar) as ViewPager).setCurrentItem(pos, smooth)
        }
    }

    /**
     * Replaces the adapter's selection, redraws its pages, then jumps to the date's month without
     * animation.
     */
    fun selectDate(dy: Int, month: Int, year: Int, rangeSelection: Boolean = true) {
        val pager = (this.findCachedView(ViewIds.vp_calendar) as ViewPager)
        val adapter = pager.adapter as? CalendarPagerAdapter
        adapter?.apply {
            this.rangeSelected = rangeSelection
            val date = CalendarView.CalendarDay().apply {
                day = dy
                this.month = month
                this.year = year
            }
            this.selectedDate = date
            this.refreshViews()

            // Pages are months counted from the adapter's first month
            val pos = (year - this.yearStart) * 12 + month - this.monthStart
            (this@CalendarPickerWidget.findCachedView(ViewIds.vp_calendar) as ViewPager).setCurrentItem(pos, false)
        }
    }

    /**
     * Null before setupCalendar has run or after clearSelection.
     */
    fun getSelectedDate(): CalendarView.CalendarDay? {
        val pager = (this.findCachedView(ViewIds.vp_calendar) as ViewPager)
        val adapter = pager.adapter as? CalendarPagerAdapter
        return adapter?.selectedDate
    }

    // Looks up a child view by id and caches the result
    fun findCachedView(viewId: Int): View {
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![viewId]
        if (view == null) {
            view = this.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view!!
    }

    interface CalendarActionListener

    /**
     * The widget is typed Any and cast on each click, so it must be a CalendarPickerWidget.
     */
    class NavButtonClickListener(private val mode: Int, private val widget: Any) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (mode) {
                NAV_PREV -> {
                    val pager = (widget as CalendarPickerWidget).findCachedView(ViewIds.vp_calendar) as ViewPager
                    val adapter = pager.adapter
                    adapter?.let {
                        val count = it.count
                        val pos = ((widget as CalendarPickerWidget).findCachedView(ViewIds.vp_calendar) as ViewPager).currentItem
                        // Going back stops at the first page.
                        if (pos != 0)
                            ((widget as CalendarPickerWidget).findCachedView(ViewIds.vp_calendar) as ViewPager).setCurrentItem(pos - 1, true)
                    }
                }
                NAV_NEXT -> {
                    val pager = (widget as CalendarPickerWidget).findCachedView(ViewIds.vp_calendar) as ViewPager
                    val adapter = pager.adapter

                    adapter?.let {
                        val count = it.count
                        val pos = ((widget as CalendarPickerWidget).findCachedView(ViewIds.vp_calendar) as ViewPager).currentItem
                        // Going forward stops at the last page, count - 1.
                        if (pos != count - 1)
                            ((widget as CalendarPickerWidget).findCachedView(ViewIds.vp_calendar) as ViewPager).setCurrentItem(pos + 1, true)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Values of the mode passed to NavButtonClickListener.
         */
        const val NAV_PREV = 0
        const val NAV_NEXT = 1
    }
}
