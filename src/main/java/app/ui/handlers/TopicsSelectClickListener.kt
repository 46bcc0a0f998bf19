/*
 * View click listener that hands every click to the topics activity's static done-click handler.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.KotlinTopicsSelectActivity

class TopicsSelectClickListener(
    private val activity: KotlinTopicsSelectActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        KotlinTopicsSelectActivity.handleDoneClick(activity)
    }
}
