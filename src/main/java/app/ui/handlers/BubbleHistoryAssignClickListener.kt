/*
 * Opens the assign-bubble screen from the bubble history screen on any click, asking for a result
 * back under request code 51.
 */
package app.ui.handlers

import android.content.Intent
import android.view.View
import com.belritec.parent.activities.KotlinAssignBubbleActivity
import com.belritec.parent.activities.KotlinBubbleHistoryActivity

class BubbleHistoryAssignClickListener(private val activity: KotlinBubbleHistoryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(activity, KotlinAssignBubbleActivity::class.java)
        activity.startActivityForResult(intent, 51)
    }
}
