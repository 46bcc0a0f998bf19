/*
 * Click handler that passes control to the feedback activity's validate-and-submit routine.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.FeedbackActivity

class FeedbackSubmitListener(private val activity: FeedbackActivity): View.OnClickListener {
    override fun onClick(v: View) {
        activity.validateAndSubmit()
    }
}
