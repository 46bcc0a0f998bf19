package app.listener

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import com.belritec.parent.fragments.StatisticFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton

class StatisticScrollListener (val fragment : StatisticFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Scrolling down with the button visible calls hide(). Scrolling up with it not visible calls
        // show(), but only when viewMode is 0. A dy of 0 changes nothing.
        if (dy > 0 && (fragment.findCachedViewById(ViewIds.fab_generate) as FloatingActionButton).getVisibility() == View.VISIBLE) {
            (fragment.findCachedViewById(ViewIds.fab_generate) as FloatingActionButton).hide()
        } else if (dy < 0 && (fragment.findCachedViewById(ViewIds.fab_generate) as FloatingActionButton).getVisibility() != View.VISIBLE) {
            if(fragment.viewMode == 0) {
                (fragment.findCachedViewById(ViewIds.fab_generate) as FloatingActionButton).show()
            }
        }
    }
}
