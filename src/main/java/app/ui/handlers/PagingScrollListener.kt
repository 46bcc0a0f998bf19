package app.ui.handlers

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.data.prefs.SessionUtils
import com.belritec.parent.activities.KotlinExamResultsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the next 20 exam results when the list is scrolled near its end and appends them to the
 * adapter.
 */
class PagingScrollListener(private val activity: KotlinExamResultsActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!activity.isRefreshing && !activity.isAppBarExpanded) {
            val rv = activity.findViewById<RecyclerView>(ViewIds.rv_exam_scores)
            val lm = rv.layoutManager as? LinearLayoutManager

            if (lm != null) {
                val itemCount = activity.examResults?.size ?: 0
                val lastVisible = lm.findLastVisibleItemPosition()
                // -1 means no row is laid out yet, so there is nothing to measure against.
                if (lastVisible == -1) return

                // Load the next page once the last visible row is within 5 rows of the end
                if (lastVisible >= itemCount - 5) {
                    // While true, later scroll events skip loading, so one scroll cannot start
                    // overlapping page requests.
                    activity.isAppBarExpanded = true
                    
                    val exams = activity.examResults
                    val lastSubject = exams?.getOrNull(itemCount - 1)
                    // Remembers the current last row's id, or "" when the list is empty, to detect
                    // list changes during the load.
                    activity.selectedSubjectId = lastSubject?.id ?: ""

                    activity.coroutineScope.launch {
                        val sid = SessionUtils.getStudentId(activity)
                        val pid = SessionUtils.getUserId(activity)
                        val resList = withContext(Dispatchers.IO) {
                            
                            val repo = activity.examResultRepository
                            if (pid != null && sid != null) {
                                // Offset is the row count taken before launch. With 40 rows it
                                // asks for rows from offset 40, page size 20.
                                repo?.loadExamScores(pid, sid, itemCount, 20)
                            } else {
                                null
                            }
                        }

                        val currentExams = activity.examResults
                        val currentCount = currentExams?.size ?: 0
                        val currentLastSubject = currentExams?.getOrNull(currentCount - 1)
                        val currentLastSubjectId = currentLastSubject?.id

                        // Drop this page if the list changed while it was loading
                        if (activity.selectedSubjectId != currentLastSubjectId) {
                            activity.isAppBarExpanded = false
                            return@launch
                        }


                        // Null when either id or the repository is missing. Nothing is appended
                        // then.
                        val responseItems = resList
                        if (responseItems != null) {
                            val receivedCount = responseItems.size
                            val expectedSize = 20
                            
                            // A page shorter than 20 sets isRefreshing, which stops all further
                            // paging from this listener.
                            if (receivedCount < expectedSize) {
                                activity.isRefreshing = true
                            }
                            
                            val adapter = activity.examAdapter
                            if (adapter != null) {
                                val items = adapter.items
                                if (items != null) {
                                    val previousSize = items.size
                                    items.addAll(responseItems)
                                    // Notifies only the appended range, starting at the old size,
                                    // so existing rows are not rebound.
                                    adapter.notifyItemRangeInserted(previousSize, responseItems.size)
                                }
                            }

                        }

                        activity.isAppBarExpanded = false
                    }
                }
            }
        }
    }
}
