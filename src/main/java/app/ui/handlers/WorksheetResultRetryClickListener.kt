/*
 * On click, hides the loading view if there is one and retries the fetch with the worksheet id,
 * week id and type held by the RetryHandler.
 */
package app.ui.handlers

import android.view.View
import app.ui.LoadingView
import com.belritec.parent.activities.KotlinWorksheetResultActivity

class WorksheetResultRetryClickListener(private val owner: KotlinWorksheetResultActivity.RetryHandler) : View.OnClickListener {
    override fun onClick(v: View) {
        val loader: LoadingView? = owner.activity.loadingView
        loader?.hide()
        owner.activity
            .retryFetch(owner.worksheetId, owner.weekId, owner.type)
    }
}
