/*
 * Asks the owner for more items once the list scrolls near its end. On each scroll it stores the
 * total item count and the last visible position on the owner. Loading starts when the count is at
 * most that position plus chartBarCount; e.g. with 40 items, last visible 35 and chartBarCount 5,
 * the threshold is 40, so loading starts.
 */
package app.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoadMoreScrollListener(
        private val owner: AttemptHistoryAdapter,
        private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        owner.firstVisible = layoutManager.itemCount
        owner.selectedIndex = layoutManager.findLastVisibleItemPosition()
        val loadThreshold = owner.selectedIndex + owner.chartBarCount

        if (!owner.loadingMore && owner.firstVisible <= loadThreshold) {
            // Set before the callback, so later scroll events skip loading while loadingMore stays
            // true.
            owner.loadingMore = true
            owner.mLoadMoreListener.onLoadMore()
        }
    }
}
