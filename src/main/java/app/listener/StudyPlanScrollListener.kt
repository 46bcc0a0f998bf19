/*
 * Tells the initial fragment's listener whether the scroll view is at its top, on every scroll
 * change.
 */
package app.listener

import androidx.core.widget.NestedScrollView
import com.belritec.parent.fragments.NewStudyPlanInitialFragment

class StudyPlanScrollListener(private val fragment: NewStudyPlanInitialFragment) : NestedScrollView.OnScrollChangeListener {

    override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Reads the view's own scrollY rather than the scrollY argument. A null view counts as not
        // at the top, so it reports false.
        if (v != null && v.scrollY == 0) {
            fragment.getListener()?.onPlanStateChanged(true)
        } else {
            fragment.getListener()?.onPlanStateChanged(false)
        }
    }

}
