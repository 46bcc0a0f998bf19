/*
 * Forwards a click to the topic holder's onExpandClick, passing the holder itself, the clicked
 * view and the group cast to TopicData.
 */
package app.ui.adapter

import android.view.View
import app.model.TopicData

class DelegatingClickListener(
        private val handler: TopicAdapter.TopicViewHolder,
        private val data: com.thoughtbot.expandablerecyclerview.models.ExpandableGroup<*>?
) : View.OnClickListener {

    override fun onClick(view: View) {
        // data must be a TopicData; anything else throws.
        handler.onExpandClick(handler, view, data as TopicData)
    }

}
