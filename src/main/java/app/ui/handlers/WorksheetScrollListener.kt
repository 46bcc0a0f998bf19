/*
 * Reacts to scrolling on the worksheet result screen. When the genie FAB is enabled, the scroll
 * direction hides or shows it. When a downward scroll lands exactly on the bottom, the next page
 * of filtered questions is appended. Paging reads and updates activity state (pageIndex,
 * pageOffset, hasMorePages, isDataReady), then clears the ready flags and hands off to a runnable
 * and a skeleton-delay step.
 */
package app.ui.handlers

import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.ViewIds
import app.model.WorksheetQuestion
import app.util.QuestionHelper
import com.belritec.parent.activities.KotlinWorksheetResultActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.launch

class WorksheetScrollListener(private val activity: KotlinWorksheetResultActivity): NestedScrollView.OnScrollChangeListener {

    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // The scroll direction picks the FAB call: hide() when moving down, show() when moving up. An
        // unchanged scrollY calls neither.
        if (activity.genieFabShown) {
            if (scrollY > oldScrollY) {
                val fab = activity.findViewById<FloatingActionButton>(ViewIds.fab_genie)
                fab.hide()
            }
            if (scrollY < oldScrollY) {
                val fab = activity.findViewById<FloatingActionButton>(ViewIds.fab_genie)
                fab.show()
            }
        }

        // Loads the next page once the scroll reaches the bottom of the content
        if ((v.getChildAt(v.childCount - 1) != null)) {
            // Scroll range is the child's height minus the viewport height, e.g. 2400 - 1800 =
            // 600, so the bottom is reached when scrollY equals 600.
            val topDetector = v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight
            // Requires downward movement and a nonzero position, so the starting scrollY of 0
            // never counts.
            if ((scrollY == topDetector && scrollY > oldScrollY && scrollY != 0)) {
                val otherTopDetector = v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight
                if (otherTopDetector != 0) {
                    if (activity.hasMorePages) {
                        val questions = activity.filteredQuestions
                        // Pages only when there are more filtered questions than one page holds
                        // and the previous load has finished.
                        if (questions != null && questions.size > activity.pageSize && activity.isDataReady) {
                            activity.filteredQuestions?.also { filteredQuestions ->
                                activity.pageIndex += 1
                                activity.pageOffset += 1

                                val pagedQuestionsSize = activity.getPagedQuestions()?.size ?: 0
                                val filteredQuestionsSize = filteredQuestions.size

                                // Skips the copy once the paged list holds as many items as the
                                // filtered list.
                                val hasMoreQuestions = (pagedQuestionsSize < filteredQuestionsSize)
                                if (hasMoreQuestions) {
                                    val pagedQuestions = activity.getPagedQuestions()?.also {
                                        QuestionHelper.copyRange(it, filteredQuestions, activity.pageIndex * activity.pageSize, activity.pageOffset * activity.pageSize)
                                    }
                                    activity.setPagedQuestions(pagedQuestions as MutableList<WorksheetQuestion>?)

                                    activity.coroutineScope.launch {
                                        val loadPageTextView = activity.findViewById<TextView>(ViewIds.tv_loading_load_page_text)
                                        loadPageTextView.visibility = View.VISIBLE

                                        if (activity.questions != null) {
                                            // Clearing both flags stops further paging from this
                                            // listener until other code sets them again.
                                            activity.hasMorePages = false
                                            activity.isDataReady = false

                                            // The runnable is only stored here; the skeleton-delay
                                            // step is launched separately in the same scope.
                                            activity.pendingRunnable = WorksheetResultRunnable(activity)
                                            activity.coroutineScope.launch {
                                                SkeletonDelayLambda(activity)()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
