/*
 * Handles a click on the exam results screen by flagging an initial load and hiding the
 * placeholder view, if one exists.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.KotlinExamResultsActivity

class ExamResultsClickListener(private val activity: KotlinExamResultsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.isInitialLoad = true
        activity.placeholderView?.visibility = View.GONE
    }
}
