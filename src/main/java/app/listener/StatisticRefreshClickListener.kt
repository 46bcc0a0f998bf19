package app.listener

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ViewIds
import com.belritec.parent.fragments.StatisticFragment

class StatisticRefreshClickListener(private val fragment: StatisticFragment) : View.OnClickListener {
    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View?) {
        fragment.emptyStateHelper?.hide()
        val swipe = fragment.requireView().findViewById<SwipeRefreshLayout>(ViewIds.srl_statistic)

        // A click does not start the spinner the way a swipe does, so it is turned on here.
        swipe.isRefreshing = true

        fragment.fetchStatistics()
    }

}
