/*
 * Toggles the topic list of the worksheet result between a three-item preview and the full list,
 * and animates the container's height. The label of the more/less text view picks the direction
 * and is flipped on each click. Expanding records the collapsed height first and measures the
 * expanded height afterwards, so the collapse animation reuses the heights from the last expand.
 */
package app.ui.handlers

import android.view.View
import android.widget.TextView
import app.ViewIds
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinWorksheetResultActivity
import java.util.ArrayList

class ShowMoreTopicsListener(private val activity: KotlinWorksheetResultActivity): View.OnClickListener {

    override fun onClick(v: View?) {
        val textMore = activity.findViewById<TextView>(ViewIds.tv_topics_more)
        val label = textMore.text.toString()
        // The comparison with the show-more string ignores case; any other label is treated as
        // collapse.
        val isShowMore = label.equals(activity.getString(R.string.action_show_more), true)

        if (isShowMore) {
            // The height before adding items becomes the collapse target; it is 0 if the container
            // is null.
            activity.collapsedHeight = activity.topicsContainerView?.height ?: 0

            activity.topicAdapter?.apply {
                setItems(activity.worksheetResult?.topics)
            }

            val textMoreUpdate = activity.findViewById<TextView>(ViewIds.tv_topics_more)
            textMoreUpdate.text = activity.getString(R.string.action_show_less)

            // Unspecified specs put no limit on the measured height, so measuredHeight is not
            // capped by the current layout.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            activity.topicsContainerView?.measure(widthSpec, heightSpec)
            // The expanded height is kept in defaultTimeoutMs, and the collapse branch reads it
            // back as its starting height.
            activity.defaultTimeoutMs = activity.topicsContainerView?.measuredHeight ?: 0

            val expandAnimation = activity.animateTopicsHeight(
                from = activity.collapsedHeight,
                to = activity.defaultTimeoutMs
            )

            expandAnimation.start()
        }
        else {
            activity.topicAdapter?.also {
                // Trims the list to the first three topics; this throws if topics is null or has
                // fewer than three items.
                it.setItems(ArrayList(activity.worksheetResult?.topics!!.subList(0, 3)))
                it.notifyDataSetChanged()
            }

            val textMoreUpdate = activity.findViewById<TextView>(ViewIds.tv_topics_more)
            textMoreUpdate.text = activity.getString(R.string.action_show_more)

            // Runs from the last measured expanded height back to the recorded collapsed height,
            // e.g. 900 to 300.
            val collapseAnimation = activity.animateTopicsHeight(
                from = activity.defaultTimeoutMs,
                to = activity.collapsedHeight
            )
            collapseAnimation.start()
        }
    }
}
