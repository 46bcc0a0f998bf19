/*
 * Click listener that retries one study plan week download by passing the callback's fragment and
 * week to the fragment's static retry method.
 */
package app.listener

import android.view.View
import com.belritec.parent.fragments.NewStudyPlanFragment

class NewStudyPlanClickListener(
    private val listener: NewStudyPlanFragment.DownloadRetryCallback
) : View.OnClickListener {

    override fun onClick(view: View?) {
        NewStudyPlanFragment.onDownloadRetry(listener.fragment, listener.week)
    }
}
