package app.ui.adapter

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.model.StudyPlanDetailResponse
import com.belritec.parent.fragments.NewStudyPlanDetailWeekItemFragment

class WeekPagerAdapter(
        fm: FragmentManager,
        val pager: ViewPager,
        var weekDataSource: StudyPlanDetailResponse?
) : FragmentStatePagerAdapter(fm, 1) {
    var weekItemListener: NewStudyPlanDetailWeekItemFragment.WeekItemListener? = null

    var currentFragment: NewStudyPlanDetailWeekItemFragment? = null
        private set

    /**
     * Stays -1 until setCurrentPosition is called.
     */
    var currentPosition = -1
        private set

    /**
     * A null source or null data gives zero pages.
     */
    override fun getCount(): Int = weekDataSource?.data?.size ?: 0

    fun setCurrentPosition(pos: Int) {
        currentPosition = pos
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        // Objects that are not week fragments leave currentFragment unchanged.
        if (currentFragment != obj) {
            (obj as? NewStudyPlanDetailWeekItemFragment)?.let {
                currentFragment = it
            }
        }
        super.setPrimaryItem(container, position, obj)
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so changed
        // week data is shown.
        return PagerAdapter.POSITION_NONE
    }

}
