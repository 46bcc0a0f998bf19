/*
 * Pages exam results into the results list as the user scrolls. Near the end of the list it
 * fetches a batch of up to 20 scores off the main thread and appends them to the adapter. The
 * activity's isLoadingPage flag keeps requests from overlapping. lastResultId records the list's
 * last row at request time so that a stale response can be thrown away. isLastPageLoaded ends
 * paging after a short page.
 */
package app.ui.handlers

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.data.prefs.SessionUtils
import com.belritec.parent.activities.KotlinExamResultsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PagingScrollListener(private val activity: KotlinExamResultsActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // onScrolled fires many times per gesture, so both flags must be clear before a request
        // starts; this keeps at most one request in flight.
        if (!activity.isLastPageLoaded && !activity.isLoadingPage) {
            val rv = activity.findViewById<RecyclerView>(ViewIds.rv_exam_scores)
            val lm = rv.layoutManager as? LinearLayoutManager

            if (lm != null) {
                val itemCount = activity.examResults?.size ?: 0
                val lastVisible = lm.findLastVisibleItemPosition()
                // NO_POSITION means no row is laid out yet, so nothing is requested.
                if (lastVisible == RecyclerView.NO_POSITION) return

                // Load the next page once the last visible row is within 5 rows of the end
                if (lastVisible >= itemCount - 5) {
                    // Set before the coroutine launches, so scroll callbacks that arrive during
                    // the fetch stop at the flag check above.
                    activity.isLoadingPage = true
                    
                    val exams = activity.examResults
                    val lastResult = exams?.getOrNull(itemCount - 1)
                    // Records the current last row's id; an empty list or a null id stores an
                    // empty string.
                    activity.lastResultId = lastResult?.id ?: ""

                    activity.coroutineScope.launch {
                        val studentId = SessionUtils.getStudentId(activity)
                        val userId = SessionUtils.getUserId(activity)
                        val responseItems = withContext(Dispatchers.IO) {
                            
                            val repo = activity.examResultRepository
                            // If either id or the repository is missing, responseItems is null and
                            // no rows are added, but the loading flag is still cleared below.
                            if (userId != null && studentId != null) {
                                // itemCount, the size seen at scroll time, and a batch size of 20
                                // are passed; for example, with 40 rows loaded the call receives
                                // 40 and 20.
                                repo?.loadExamScores(userId, studentId, itemCount, 20)
                            } else {
                                null
                            }
                        }

                        val currentExams = activity.examResults
                        val currentCount = currentExams?.size ?: 0
                        val currentLastResult = currentExams?.getOrNull(currentCount - 1)
                        val currentLastResultId = currentLastResult?.id

                        // Drop this page if the list changed while it was loading
                        if (activity.lastResultId != currentLastResultId) {
                            // Clearing the flag here lets a later scroll issue a fresh request.
                            activity.isLoadingPage = false
                            return@launch
                        }


                        if (responseItems != null) {
                            val receivedCount = responseItems.size
                            val expectedSize = 20
                            
                            // A page shorter than 20 sets isLastPageLoaded, which stops all further
                            // paging from this listener.
                            if (receivedCount < expectedSize) {
                                activity.isLastPageLoaded = true
                            }
                            
                            val adapter = activity.examAdapter
                            if (adapter != null) {
                                val items = adapter.items
                                if (items != null) {
                                    val previousSize = items.size
                                    items.addAll(responseItems)
                                    // previousSize is the index of the first new row; for example,
                                    // 20 existing items plus 20 received notifies positions 20 to
                                    // 39.
                                    adapter.notifyItemRangeInserted(previousSize, responseItems.size)
                                }
                            }

                        }

                        // Reached whether or not items arrived, so paging resumes on the next
                        // scroll unless isLastPageLoaded was set.
                        activity.isLoadingPage = false
                    }
                }
            }
        }
    }
}
