/*
 * Pages questions from the activity's full questionList into pagedQuestions as the user scrolls.
 * The activity's fields (questionList, pagedQuestions, pageIndex, pageCount, pageSize,
 * autoRefresh) hold the paging state.
 */
package app.ui.handlers

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ScrollView
import android.widget.TextView
import app.ViewIds
import app.util.QuestionHelper
import com.belritec.parent.activities.KotlinQuestionsActivity
import kotlinx.coroutines.launch

/**
 * Loads the next page of questions when the content is scrolled to its bottom.
 */
class QuestionsScrollListener(private val activity: KotlinQuestionsActivity) :
    ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        // A null questionList throws here instead of being skipped. If the list is no longer than
        // pageSize, everything fits on one page and nothing happens.
        if ((activity.questionList?.size ?: throw NullPointerException()) > activity.pageSize) {
            // Once every question is paged, the blank spacer and the loading text are hidden.
            if ((activity.pagedQuestions?.size ?: 0) >= (activity.questionList?.size
                    ?: 0)
            ) {
                activity.findViewById<View>(ViewIds.v_blank).visibility = View.GONE
                activity.findViewById<TextView>(ViewIds.tv_loading_load_page_text).visibility = View.GONE
            }
            val view = activity.findViewById<ScrollView>(ViewIds.sv_content).getChildAt(0)
            // The bottom is reached only on an exact match. For example, a child bottom of 2400
            // with a height of 1600 and a scrollY of 800 gives 0.
            if (view.bottom - (activity.findViewById<ScrollView>(ViewIds.sv_content).height + activity.findViewById<ScrollView>(ViewIds.sv_content).scrollY) == 0) {
                if (activity.autoRefresh) {
                    activity.questionList?.let {
                        //load more questions
                        activity.pageIndex++
                        activity.pageCount++
                        if ((activity.pagedQuestions?.size ?: throw NullPointerException()) < it.size) {
                            // Both counters are incremented before this point. With a pageSize of
                            // 10, a pageIndex of 2 and a pageCount of 3 give a range from 20 to
                            // 30. The block returns questions itself, so pagedQuestions keeps the
                            // same list object.
                            activity.pagedQuestions = activity.pagedQuestions?.let { questions ->
                                QuestionHelper.copyRange(
                                    questions,
                                    it,
                                    activity.pageIndex * activity.pageSize,
                                    activity.pageCount * activity.pageSize
                                )
                                questions
                            }
                            activity.coroutineScope.launch {
                                activity.findViewById<TextView>(ViewIds.tv_loading_load_page_text).visibility =
                                    View.VISIBLE
                                // Setting autoRefresh to false stops later scroll events from
                                // paging again until something sets it back to true.
                                activity.autoRefresh = false
                                activity.mathJaxReady = false
                                activity.afterMathJaxCallback = DelayedQuestionsRunnable(activity)
                                // This nested launch starts SkeletonDelayLoader as a separate
                                // coroutine in the same scope, after the fields above are set.
                                activity.coroutineScope.launch {
                                    SkeletonDelayLoader(activity).load()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
