/*
 * Click handler that marks the activity title as expanded and hides the loading view, if present,
 * with GONE.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.KotlinExamResultsActivity

class ExamResultsHideListener(private val activity: KotlinExamResultsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.isTitleExpanded = true
        
        activity.loadingView?.visibility = View.GONE
    }
}
