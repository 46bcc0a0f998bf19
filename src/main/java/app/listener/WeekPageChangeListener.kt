/*
 * Forwards ViewPager page selections to the week fragment's listener as a week index, and ignores
 * scroll callbacks.
 */
package app.listener

import androidx.viewpager.widget.ViewPager
import com.belritec.parent.fragments.NewStudyPlanDetailWeekFragment

class WeekPageChangeListener(
    val fragment: NewStudyPlanDetailWeekFragment
) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) {
    }

    /**
     * Reports the newly selected page.
     */
    override fun onPageSelected(index: Int) {
        // If the fragment has no listener set, the selection is silently dropped.
        fragment.listener?.onWeekSelected(index)
    }
}
