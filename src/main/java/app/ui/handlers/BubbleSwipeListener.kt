/*
 * Swipe listener for BubbleSwipeBar that keeps a reference to its KotlinAssignBubbleActivity.
 */
package app.ui.handlers

import com.belritec.parent.activities.KotlinAssignBubbleActivity
import com.belritec.parent.components.BubbleSwipeBar

class BubbleSwipeListener(val activity: KotlinAssignBubbleActivity) : BubbleSwipeBar.OnSwipeListener
