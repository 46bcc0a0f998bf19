/*
 * Tracks each scroll in the shared ChartAdapter state: item count and last visible position. Once
 * the end comes within columnCount rows and no load is pending, it starts a LoadHistoryTask
 * through the ChartHolder stored as loadMoreCallback. For example, 20 items, last visible 16 and
 * columnCount 4 give 20 <= 20, so loading starts.
 */
package app.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class InfiniteScrollListener(
    private val loadState: ChartAdapter,
    private val layoutManager: LinearLayoutManager?,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        loadState.lastPosition = layoutManager?.itemCount ?: 0
        loadState.pageIndex = layoutManager?.findLastVisibleItemPosition() ?: 0
        loadState.run {
            // Start loading the next page once the end of the list comes within the threshold
            if (!hasMore && lastPosition <= pageIndex + columnCount) {
                // Set before the task starts, so later scrolls start no second task while hasMore
                // stays true.
                hasMore = true
                val holder = loadMoreCallback as AttemptHistoryAdapter.ChartHolder
                if (!holder.reachedEnd) {
                    AttemptHistoryAdapter.LoadHistoryTask(holder.outer, holder).execute()
                }
            }
        }
    }
}
