/*
 * Resets the worksheet screen's chrome each time a new page is selected in the pager. Scroll and
 * scroll-state events are ignored.
 */
package app.listener

import androidx.viewpager.widget.ViewPager
import com.belritec.parent.R
import com.belritec.parent.fragments.KotlinWorksheetsFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

class WorksheetPageListener(private val fragment: KotlinWorksheetsFragment) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * requireView throws if the fragment has no view at this point. The app bar expands with
     * animation and the assign button is shown.
     */
    override fun onPageSelected(position: Int) {
        fragment.requireView().findViewById<AppBarLayout>(R.id.abl_ws_type).setExpanded(true, true)
        fragment.requireView().findViewById<FloatingActionButton>(R.id.fab_assign).show()
    }

}
