/*
 * Consumes the response of an exam-topic submission. It hides the loading view, validates the
 * response and reports an error flagged in the body. Otherwise, while ToolbarHelper reports the
 * activity active, it shows a success dialog whose button returns RESULT_OK and closes the
 * activity.
 */
package app.ui.handlers

import app.model.BaseResponse
import app.ui.DialogFactory
import app.util.ErrorReporter
import app.util.ErrorLogger
import app.util.StringHelper
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.activities.ExamTopicActivity

 class ExamTopicSubmitObserver(val activity: ExamTopicActivity) :
    io.reactivex.functions.Consumer<retrofit2.Response<*>> {
    override fun accept(response: retrofit2.Response<*>) {
        try {
            val loader = ExamTopicActivity.getLoadingView(activity)
            loader?.hide()
            StringHelper.validateResponse(response)

            // A null body or one that is not a BaseResponse makes this cast throw, and the catch
            // below reports it.
            val baseResp = response.body() as BaseResponse
            if (baseResp.isError) {
                ErrorLogger.report(activity, "Submit Exam Topic", response, baseResp, true)
                return
            }

            if(ToolbarHelper.isActive(activity)){
                // The dialog is kept on the activity, and ExamResultDialogListener reaches the
                // activity through this observer.
                activity.dialog = DialogFactory.showDialog(
                        activity,
                        activity.getString(R.string.dialog_title_submit_exam_topic),
                        activity.getString(R.string.status_success),
                        activity.getString(R.string.action_ok),
                        ExamResultDialogListener(this),
                        false)

            }

        } catch (ex: Exception) {
            // Any exception in the block, including one from validation, is reported with its
            // localized message instead of leaving accept.
            ErrorLogger.report(activity, ex.localizedMessage, true)
        }
    }
}
