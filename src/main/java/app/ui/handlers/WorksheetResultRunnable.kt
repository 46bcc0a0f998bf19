/*
 * When run, launches a coroutine in the worksheet result activity's scope. It waits 100 ms and
 * loads the page count, and only then sets the data-ready and rendered flags and clears the
 * pending runnable.
 */
package app.ui.handlers

import com.belritec.parent.activities.KotlinWorksheetResultActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WorksheetResultRunnable(private val activity: KotlinWorksheetResultActivity) : Runnable {
    override fun run() {
        activity.coroutineScope.launch {
            delay(100)
            activity.loadPageCount()
            activity.isDataReady = true
            activity.pendingRunnable = null
            activity.isRendered = true
        }
    }
}
