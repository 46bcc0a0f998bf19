/*
 * Handles three buttons on KotlinWorksheetResultActivity. Index 0 opens KotlinQuestionsActivity
 * with the activity's questions and may log an analytics event. Index 1 finishes the screen with
 * RESULT_OK, and index 2 delegates to the static hideSkeletonAndOpenReopen.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import app.util.AnalyticsHelper
import app.util.StringHelper
import com.belritec.parent.activities.KotlinQuestionsActivity
import com.belritec.parent.activities.KotlinWorksheetResultActivity

class KotlinWorksheetResultClickListener (
    val actionIndex: Int,
    val activity: Any?
) : View.OnClickListener {
    override fun onClick (view: View?) {
        when (actionIndex) {
            0 -> {
                // The tapped view is disabled before the questions screen starts, so further taps
                // on it are ignored.
                view!!.isEnabled = false
                val qIntent = Intent(activity as KotlinWorksheetResultActivity, KotlinQuestionsActivity::class.java)
                // The Int showReopenDialog is sent as the page type extra and is also used below
                // to pick the analytics source.
                qIntent.putExtra("param_page_type", activity.showReopenDialog)
                KotlinQuestionsActivity.start(
                    activity, null, activity.reopenRequestCode,
                    activity, activity.questions,
                    activity.pendingRunnable, activity.topicQuestionMap, qIntent
                )
                // The value 101 maps to "Worksheets" and 102 maps to "Attempts". Any other value
                // gives an empty string, which makes the blank check below skip logging.
                val openAppFrom = when (activity.showReopenDialog) {
                    101 -> {
                        "Worksheets"
                    }
                    102 -> {
                        "Attempts"
                    }
                    else -> {
                        ""
                    }
                }
                if (!StringHelper.isBlankText(openAppFrom)) {
                    AnalyticsHelper.logEvent(
                        activity,
                        openAppFrom, "View All Answers", "Tap Button",
                        1
                    )
                }
            }
            1 -> {
                val data = Intent()
                // The result carries open_app_from = 101, the same value that maps to "Worksheets"
                // above.
                data.putExtra("open_app_from", 101)
                (activity as KotlinWorksheetResultActivity).setResult(Activity.RESULT_OK, data)
                activity.finish()
            }
            2 -> KotlinWorksheetResultActivity.hideSkeletonAndOpenReopen(activity as KotlinWorksheetResultActivity)

            else -> throw NullPointerException()
        }
    }
}
