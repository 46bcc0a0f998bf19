package app.ui.handlers

import com.belritec.parent.activities.KotlinBubbleHistoryActivity

 class BubbleHistoryToggleObserver(private val activity: KotlinBubbleHistoryActivity) :
    q0.p.u<Boolean> {

    /**
     * Each emitted flag goes straight to the activity's visibility update.
     */
    override fun a(isVisible: Boolean) {
        KotlinBubbleHistoryActivity.updateVisibility(activity, isVisible)
    }
}
