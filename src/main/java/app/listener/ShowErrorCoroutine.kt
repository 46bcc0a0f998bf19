/*
 * Suspend action that waits 500 ms and then shows a process-response error on the callback
 * fragment's loading helper. The error's action reloads the StatisticFragment, and nothing is
 * shown if the helper is already null.
 */
package app.listener

import android.content.Context
import com.belritec.parent.R
import com.belritec.parent.fragments.StatisticFragment
import kotlinx.coroutines.delay

class ShowErrorCoroutine(
    private val fragment: WorksheetResponseCallback,
    private val context: Context
) {

    suspend operator fun invoke() {
        // Waits 500 ms before the error is shown
        delay(500L)
        val dialog = fragment.fragment.loadingHelper ?: return
        dialog.showError(context, context.getString(R.string.error_process_response)) {
            StatisticFragment.reload(fragment.fragment)
        }
    }

}
