package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.KotlinAssignBubbleActivity

/**
 * Close (0) and OK (1) of the bubble-award success dialog: both dismiss it; OK also leaves the screen.
 */
class AwardDialogClickListener(private val index: Int, private val activity: KotlinAssignBubbleActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.confirmDialog?.dismiss()
        // OK tells the history screen (request 51) to reload, as its onActivityResult expects RESULT_OK.
        if (index == 1) activity.setResult(android.app.Activity.RESULT_OK)
        if (index == 1) activity.finish()
    }
}
