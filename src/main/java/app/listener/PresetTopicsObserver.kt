/*
 * Handles the preset-topics response for step one of study-plan creation. It hides the loading
 * view, validates the response, and records in the fragment's arguments whether a preset exists
 * and which topic ids it holds. It then tells the listener that step one is complete. Error code
 * "010-08" is handled like an empty preset list. Other server errors, and any exception while
 * processing, show a dialog and do not complete step one.
 */
package app.listener

import com.belritec.parent.R
import com.belritec.parent.fragments.NewStudyPlanCreateStepOneFragment
import app.ui.DialogHelper
import app.util.ErrorReporter
import app.util.StringHelper
import app.model.TopicPresetResponse
import retrofit2.Response

internal class PresetTopicsObserver(
    private val fragment: NewStudyPlanCreateStepOneFragment
) : io.reactivex.functions.Consumer<Any?> {

    override fun accept(t: Any?) {
        val response = t as Response<*>
        try {
            // The loading view is hidden before validation, so it disappears on every outcome,
            // including an exception.
            fragment.loadingView?.hide()
            StringHelper.validateResponse(response)
            val topicPresetResponse = response.body() as TopicPresetResponse

            if (topicPresetResponse.isError) {
                ErrorReporter.handleResponseError(fragment.context, "Download Topics", response, topicPresetResponse, false)
                // A null code or message becomes a placeholder string, so the "010-08" check below
                // only matches a real code from the server.
                val errorCode = topicPresetResponse.errorCode ?: "No Error Code"
                val errorMessage = topicPresetResponse.errorMessage ?: "No Error Message"
                val errorString = ErrorReporter.buildErrorMessage(errorCode, errorMessage)
                // This error code means no preset exists: continue without preset topics
                if (errorCode == "010-08") {
                    // If the fragment has no arguments, these calls are skipped and
                    // onStepOneCompleted receives null.
                    fragment.arguments?.putBoolean("PRESET_EXIST", false)
                    fragment.arguments?.remove("PRESET_TOPIC_IDS")
                    fragment.listener?.onStepOneCompleted(fragment.arguments)
                } else {
                    val fragmentContext = fragment.context
                    if (fragmentContext != null) {
                        val okayText = fragment.getString(R.string.action_okay)
                        // The dialog is kept in errorDialog, replacing any earlier reference held
                        // there.
                        fragment.errorDialog = DialogHelper.showDialog(fragmentContext, "Download Topic", errorString, okayText)
                    }
                }
            } else {
                val topicPresetList = topicPresetResponse.topicPresets
                // A null list and an empty list both count as no preset; stale PRESET_TOPIC_IDS
                // are removed so the next step cannot read ids from an earlier run.
                if (topicPresetList.isNullOrEmpty()) {
                    fragment.arguments?.putBoolean("PRESET_EXIST", false)
                    fragment.arguments?.remove("PRESET_TOPIC_IDS")
                } else {
                    fragment.arguments?.putBoolean("PRESET_EXIST", true)
                    // Only the first preset's listIds are passed on; with two presets, the second
                    // one's ids are ignored.
                    fragment.arguments?.putIntegerArrayList("PRESET_TOPIC_IDS", topicPresetList[0].listIds)
                }
                fragment.listener?.onStepOneCompleted(fragment.arguments)
            }
        } catch (e: Exception) {
            // A failed validation or a body that is not a TopicPresetResponse lands here, and the
            // user sees error_process_response instead of the server's message.
            ErrorReporter.logAndShowError(fragment.context, e.localizedMessage, false)
            val fragmentContext = fragment.context
            if (fragmentContext != null) {
                val errorMessage = fragment.getString(R.string.error_process_response)
                val okayText = fragment.getString(R.string.action_okay)
                fragment.errorDialog = DialogHelper.showDialog(fragmentContext, "Download Preset Topics", errorMessage, okayText)
            }
        }
    }
}
