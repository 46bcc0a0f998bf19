/*
 * Pages a study plan one week per page, with one fragment per entry in weekDataSource.data. Each
 * fragment gets a WeekPageCallbacks bound to its position, and that object relays its events to
 * weekItemListener. getItemPosition always returns POSITION_NONE, so refresh rebuilds every page
 * from the current data. setPrimaryItem records the fragment being shown.
 */
package app.ui.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.model.StudyPlanDetailResponse
import app.util.DateUtils
import com.belritec.parent.fragments.NewStudyPlanDetailWeekItemFragment

class WeekPagerAdapter(
        fm: FragmentManager,
        val pager: ViewPager,
        var weekDataSource: StudyPlanDetailResponse?
) : FragmentStatePagerAdapter(fm, 1) {
    /**
     * Receives the events relayed from every week page.
     */
    var weekItemListener: NewStudyPlanDetailWeekItemFragment.WeekItemListener? = null

    /**
     * Updated only when the pager reports a different primary page; it stays null until the first
     * page is shown.
     */
    var currentFragment: NewStudyPlanDetailWeekItemFragment? = null
        private set

    /**
     * Stays -1 until markCurrentWeek is called.
     */
    var currentPosition = -1

    /**
     * No pages when the response or its week list is null, so getItem is only called when both are
     * present.
     */
    override fun getCount(): Int = weekDataSource?.data?.size ?: 0

    fun markCurrentWeek(pos: Int) {
        currentPosition = pos
    }

    fun refresh() = notifyDataSetChanged()

    /**
     * Pages follow the data order, oldest week first: week 1 is the first page, and weeks before
     * the current one get no generate button.
     */
    override fun getItem(position: Int): Fragment {
        // Relies on getCount being non-zero, so neither the response nor its list is null here.
        val source = weekDataSource!!
        val count = getCount()
        // If the week label cannot be parsed, the page gets an empty range text.
        val start = DateUtils.parseWeekStart(source.data!![position].weekLabel)
        // Page numbers are one-based; the flags passed are last page, first page, and a week
        // before the marked current week (false while currentPosition is -1).
        return NewStudyPlanDetailWeekItemFragment.newInstance(position + 1,
                if (start != null) DateUtils.formatWeekRange(pager.context, start) else "",
                source.goalScore ?: 0, source.maxGoalScore ?: 0, source.quarter ?: 0, source.data!![position],
                position == count - 1, position == 0, currentPosition != -1 && position < currentPosition)
                .apply { setWeekItemListener(WeekPageCallbacks(this@WeekPagerAdapter, position)) }
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        if (currentFragment != obj) {
            (obj as? NewStudyPlanDetailWeekItemFragment)?.let {
                currentFragment = it
            }
        }
        // The base class is still called for every position, including when the fragment has not
        // changed.
        super.setPrimaryItem(container, position, obj)
    }

    override fun getItemPosition(`object`: Any): Int {
        // Marks each existing page as changed, so notifyDataSetChanged discards and recreates them
        // with fresh data and flags.
        return PagerAdapter.POSITION_NONE
    }

}
