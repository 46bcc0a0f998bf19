/*
 * Click handler that opens the exam result form for a result and logs an analytics event for the
 * tap.
 */
package app.ui.handlers

import android.content.Intent
import android.view.View
import app.util.AnalyticsHelper
import com.belritec.parent.activities.KotlinExamResultFormActivity
import com.belritec.parent.activities.KotlinExamResultsActivity

class ExamResultsAddClickListener(private val activity: KotlinExamResultsActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        val intent = Intent(activity, KotlinExamResultFormActivity::class.java)
        // The form starts under request code 54, and the analytics event is logged only after the
        // launch call.
        activity.startActivityForResult(intent, 54)
        AnalyticsHelper.logEvent(activity, "Results", "Add Result", "Tap Button", 1)
    }
}
