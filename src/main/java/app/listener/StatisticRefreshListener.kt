/*
 * Pull-to-refresh handler for the statistics screen that logs an analytics event, hides the empty
 * state, clears the shared topic selection, deletes the cached image files and then fetches
 * statistics again.
 */
package app.listener

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.adapter.TopicAdapter
import app.util.AnalyticsHelper
import app.util.PhotoFiles
import timber.log.Timber
import com.belritec.parent.fragments.StatisticFragment

class StatisticRefreshListener(private val fragment: StatisticFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        AnalyticsHelper.logEvent(fragment.activity, "Data", "Pull to Refresh", "Statistics", 1)

        fragment.emptyStateHelper?.hide()
        // selectedList is reached through the adapter class itself, so clearing it resets the
        // selection for every user of that list.
        TopicAdapter.selectedList.clear()

        // delete all images for reset
        val storageDir = fragment.context?.getExternalFilesDir("Images/" + PhotoFiles.imageTypeFolder(5))
        // A failed deletion is only logged, so it never stops the fetch below.
        try {
            storageDir?.listFiles()
                ?.forEach {
                    it.delete()
                }
        } catch (e: Exception) {
            Timber.d("CONCEPT_NAME", "failed to delete cache file")
        }

        fragment.fetchStatistics()
    }
}
