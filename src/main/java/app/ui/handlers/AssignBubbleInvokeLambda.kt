/*
 * Function object that, when invoked, submits the bubble through the owner observer's activity.
 */
package app.ui.handlers

import com.belritec.parent.activities.KotlinAssignBubbleActivity

class AssignBubbleInvokeLambda(private val owner: BubbleAwardObserver, activity: KotlinAssignBubbleActivity) :
    () -> Unit {

    override fun invoke() {
        owner.activity.submitBubble()
    }
}
