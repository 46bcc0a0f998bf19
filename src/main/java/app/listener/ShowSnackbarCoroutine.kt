package app.listener

import api.ApiResponse
import app.model.KotlinWorksheetGeneratedResponse
import app.util.ErrorReporter
import com.belritec.parent.R
import kotlinx.coroutines.delay

/**
 * Fills the still-open dialog with the worksheet result message and one dismiss button, after the
 * wait.
 */
class ShowSnackbarCoroutine(
    private val fragment: GenerateGenieCallback,
    private val pendingResult: ApiResponse
) {

    suspend operator fun invoke() {
        // Waits 500 ms before the dialog is updated
        delay(500L)
        // Does nothing if the fragment's dialog has been cleared during the wait.
        val dialog = fragment.fragment.dialog ?: return
        // The cast throws if the response data is any other type.
        val data = pendingResult.data as KotlinWorksheetGeneratedResponse

        val message = ErrorReporter.buildMessage(data.code(), data.message())
        // No context means the fragment is detached, so the button gets no text
        val closeText: String =
            fragment.fragment.context?.getString(R.string.action_dismiss) ?: ""

        dialog.setButtons(
            message = message,
            positiveName = null,
            neutralName = null,
            negativeName = closeText,
            listener = {
                fragment.fragment.dialog?.dismissAfter(0L)
            },
            neutralListener = null,
            negativeListener = null,
        )
    }
}
