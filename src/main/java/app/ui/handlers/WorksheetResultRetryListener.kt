/*
 * On click, hides and then shows the result screen's loading view again, and asks the activity to
 * reload.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.KotlinWorksheetResultActivity

class WorksheetResultRetryListener(private val owner: KotlinWorksheetResultActivity.RetryHelper) : View.OnClickListener {
    override fun onClick(view: View?) {
        owner.activity.loadingView?.hide()
        owner.activity.loadingView?.show()
        owner.activity.reload()
    }
}
