/*
 * Suspending task that waits half a second and then shows a processing error through the study
 * plan fragment's progress helper, whose callback calls generateGenieWorksheet again with the
 * holder's plan and index.
 */
package app.listener

import android.content.Context
import com.belritec.parent.R
import com.belritec.parent.fragments.NewStudyPlanFragment
import kotlinx.coroutines.delay

class ErrorDisplayTask(private val holder: StudyPlanGenerateCallback, private val context: Context) {

    suspend fun run() {

        delay(500L)

        holder.fragment.progressHelper?.showError(context, context.getString(R.string.error_process_response)) {
            NewStudyPlanFragment.generateGenieWorksheet(holder.fragment, holder.plan, holder.index)
        }
    }

}
