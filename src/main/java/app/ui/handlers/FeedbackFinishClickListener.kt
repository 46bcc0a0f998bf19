/*
 * Any button click finishes the activity reached through the host observer, without dismissing the
 * dialog itself.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.FeedbackActivity

class FeedbackFinishClickListener(
    private val host: FeedbackResultObserver<*>,
    activity: FeedbackActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        host.activity.finish()
    }
}
