/*
 * A click handler that shows the questions status view, if there is one, and then repeats the load
 * with the three values held by the owner callback.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.KotlinWorksheetResultActivity

 class RetryClickListener(private val owner: KotlinWorksheetResultActivity.RetryCallback) : View.OnClickListener {

    override fun onClick(v: View) {
        owner.activity.questionsStatusView?.show()
        owner.activity.retryLoad(owner.first, owner.second, owner.third)
    }
}
