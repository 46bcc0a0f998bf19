package app.ui.adapter

import android.view.View
import app.model.TopicData

class DelegatingClickListener(
        private val handler: ItemActionHandler,
        private val data: com.thoughtbot.expandablerecyclerview.models.ExpandableGroup<*>?
) : View.OnClickListener {

    override fun onClick(view: View) {
        // data must be a TopicData or null; anything else throws ClassCastException.
        handler.onItemAction(view, data as TopicData?)
    }

}
