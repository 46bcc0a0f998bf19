/*
 * Forwards each Boolean emission to the activity's updateVisibility, passing the activity itself
 * as the first argument.
 */
package app.ui.handlers

import com.belritec.parent.activities.KotlinBubbleHistoryActivity

 class BubbleHistoryToggleObserver(private val activity: KotlinBubbleHistoryActivity) :
    androidx.lifecycle.Observer<Boolean> {

    override fun onChanged(isVisible: Boolean) {
        activity.updateVisibility(activity, isVisible)
    }
}
