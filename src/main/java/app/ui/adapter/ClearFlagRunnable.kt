/*
 * Clears the toastShown flag on the given TopicViewHolder when run.
 */
package app.ui.adapter

class ClearFlagRunnable(private val target: StudyPlanTopicAdapter.TopicViewHolder) : Runnable {
    override fun run() {
        target.toastShown = false
    }
}
