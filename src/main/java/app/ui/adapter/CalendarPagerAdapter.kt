/*
 * Shows one month per page over an inclusive span from monthStart/yearStart to monthEnd/yearEnd,
 * with each page inflated around a CalendarView. Every attached page view is kept in pageViews,
 * and all pages share one listener. A tap on any page therefore stores selectedDate in the
 * adapter, and refreshViews pushes that selection to every page still attached. Pages created
 * later read the same selectedDate and rangeSelected when they are instantiated, so the selection
 * carries over while paging.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.util.DateUtils
import com.belritec.parent.R
import com.belritec.parent.components.CalendarView
import java.util.Calendar

class CalendarPagerAdapter(
        private val context: Context,
        val monthStart: Int,
        val yearStart: Int,
        private val monthEnd: Int,
        private val yearEnd: Int
) : PagerAdapter() {

    /**
     * Outer listener, told of a tap only after the adapter has stored the date and repainted the
     * live pages.
     */
    var selectionListener: CalendarView.OnCalendarActionListener? = null
    var selectedDate: CalendarView.CalendarDay? = null
    var rangeSelected = false

    /**
     * Views added by instantiateItem and not yet removed by destroyItem; refreshViews walks only
     * these.
     */
    private val pageViews = ArrayList<View>()

    /**
     * One handler shared by every page; each tap clears rangeSelected before the repaint.
     */
    private val dateSelectionHandler: CalendarView.OnCalendarActionListener = object : CalendarView.OnCalendarActionListener {
        override fun onDateSelected(selectedDate: CalendarView.CalendarDay) {
            this@CalendarPagerAdapter.selectedDate = selectedDate
            rangeSelected = false
            refreshViews()
            selectionListener?.onDateSelected(selectedDate)
        }
    }

    /**
     * The page key returned by instantiateItem is the view itself, so plain equality identifies
     * it.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    /**
     * Counts the months between the bounds, inclusive; e.g. monthStart 3 and monthEnd 2 with
     * yearEnd one above yearStart gives 12 + 2 - 3 + 1 = 12 pages.
     */
    override fun getCount(): Int = (yearEnd - yearStart) * 12 + monthEnd - monthStart + 1

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageView = LayoutInflater.from(container.context).inflate(R.layout.item_calendar_view, container, false)
        // PagerAdapter expects the page to be attached to the container here, before it is
        // returned.
        container.addView(pageView)
        pageViews.add(pageView)

        // Maps the page to a month counted from monthStart; e.g. with monthStart 11, position 1
        // gives 12, a year offset of 11 / 12 = 0 and month 12, while position 2 gives 13, offset 1
        // and month 13 % 12 = 1.
        val requestedMonth = position + monthStart
        var currentYear = ((requestedMonth - 1) / 12) + yearStart
        val currentMonth = if (requestedMonth % 12 == 0) 12 else requestedMonth % 12

        val calendarView = pageView.findViewById<CalendarView>(R.id.cal_view)
        calendarView.populateMonth(currentMonth, currentYear)
        calendarView.onCalendarActionListener = dateSelectionHandler
        // Restores the adapter's current selection on the new page, using the same branches as
        // refreshViews.
        selectedDate.let {
            if (it == null) calendarView.resetSelection()
            else if (rangeSelected) calendarView.selectDate(it.day, it.month, it.year)
            else calendarView.highlightRange(it.day, it.month, it.year)
        }
        return pageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (obj as? View)?.let {
            // Dropped from pageViews so refreshViews no longer touches a detached page.
            pageViews.remove(it)
            container.removeView(it)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val requestedMonth = position + monthStart
        var currentYear = ((requestedMonth - 1) / 12) + yearStart
        val currentMonth = if (requestedMonth % 12 == 0) 12 else requestedMonth % 12

        // Starts from the current time; only its day and month are changed, and its year is read
        // as the current year.
        val calendar = Calendar.getInstance()
        val today = calendar.get(Calendar.YEAR)

        // first day of the month, so a shorter month does not roll over into the next one
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // Calendar months are zero-based, so month 12 becomes index 11.
        calendar.set(Calendar.MONTH, currentMonth - 1)
        val month = DateUtils.formatDate(context, calendar.time, "MMMM")

        // Pages in the current year show only the month name; other pages also show their year.
        if (currentYear != today) {
            return "$month $currentYear"
        }

        return month
    }

    /**
     * Public, so callers that set selectedDate or rangeSelected directly can repaint every
     * attached page.
     */
    fun refreshViews() {
        pageViews.forEach {
            val cv = it.findViewById<CalendarView>(R.id.cal_view)
            selectedDate.let { d ->
                if (d == null) cv.resetSelection()
                else if (rangeSelected) cv.selectDate(d.day, d.month, d.year)
                else cv.highlightRange(d.day, d.month, d.year)
            }
        }
    }

}
