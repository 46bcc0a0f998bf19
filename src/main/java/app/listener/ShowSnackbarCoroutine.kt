package app.listener

import app.model.KotlinWorksheetGeneratedResponse
import app.util.ErrorReporter
import com.belritec.parent.R
import kotlinx.coroutines.delay
import retrofit2.Response

/**
 * Fills the still-open dialog with the worksheet result message and one dismiss button, after the
 * wait.
 */
class ShowSnackbarCoroutine(
    private val fragment: WorksheetResponseCallback,
    private val pendingResult: Response<*>
) {

    suspend operator fun invoke() {
        // Waits 500 ms before the dialog is updated
        delay(500L)
        // Does nothing if the fragment's dialog has been cleared during the wait.
        val dialog = fragment.fragment.loadingHelper ?: return
        // The cast throws if the response data is any other type.
        val data = pendingResult.body() as KotlinWorksheetGeneratedResponse

        val message = ErrorReporter.buildErrorMessage(data.errorCode, data.errorMessage)
        // No context means the fragment is detached, so the button gets no text
        val closeText: String =
            fragment.fragment.context?.getString(R.string.action_dismiss) ?: ""

        dialog.setButtons(
            message,
            null,
            null,
            closeText,
            {
                fragment.fragment.loadingHelper?.dismissAfter(0L)
            },
            null,
            null,
        )
    }
}
