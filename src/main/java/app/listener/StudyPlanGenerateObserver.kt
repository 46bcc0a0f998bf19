/*
 * Consumes the server response for study plan generation. It closes the loading view, validates
 * the response, then shows an error dialog or a success dialog. Error bodies are reported to
 * ErrorLogger before any dialog is shown. The success dialog's button calls back through
 * StudyPlanCreateDialogListener. Any exception, including one from a null response, is reported
 * instead of shown.
 */
package app.listener

import app.model.BaseResponse
import app.ui.DialogFactory
import app.util.ErrorReporter
import app.util.ErrorLogger
import app.util.StringHelper
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.fragments.StudyPlanInitialCreateFragment
import io.reactivex.functions.Consumer
import retrofit2.Response

class StudyPlanGenerateObserver(val fragment: StudyPlanInitialCreateFragment) : Consumer<Response<*>>
{
    override fun accept(serverResponse: Response<*>?)
    {
        try
        {
            // The loading view is closed first, so it is gone on every path, including when
            // validation throws below.
            StudyPlanInitialCreateFragment.getLoadingView(fragment)?.dismiss()
            // A null response throws here and ends up in the catch block.
            StringHelper.validateResponse(serverResponse!!)
            if ((serverResponse.body() as BaseResponse).isError)
            {
                // Log the error and let user know the generation failed
                ErrorLogger.report(fragment.context, "Generate Study Plan", serverResponse, (serverResponse.body() as
                        BaseResponse), false)
                // The error dialog is shown only while ToolbarHelper reports the activity as
                // active, but the error is reported either way.
                if (ToolbarHelper.isActive(fragment.activity))
                {
                    StudyPlanInitialCreateFragment.setDialog(fragment, DialogFactory.showDialog(fragment.activity,
                            fragment.getString(R.string.dialog_title_generate_study_plan), ErrorLogger.formatError(((serverResponse.body()
                            as BaseResponse).errorCode), ((serverResponse.body() as BaseResponse).errorMessage)), fragment.getString(R.string
                            .action_dismiss), DismissDialogListener, true
                    ))
                }
            }
            else
            {
                // Let user know the generation is success
                if (ToolbarHelper.isActive(fragment.activity))
                {
                    // The success dialog is kept in dialogAlt rather than set through setDialog,
                    // and it gets false where the error dialog gets true.
                    fragment.dialogAlt = DialogFactory.showDialog(fragment.activity,
                            fragment.getString(R.string.dialog_title_generate_study_plan), fragment.getString(R.string.status_success),
                            fragment.getString(R.string.action_ok), StudyPlanCreateDialogListener(this), false
                    )
                }
            }
        } catch (e: Exception)
        {
            // Reports only the exception's message, passing true where the error-body report
            // passes false.
            ErrorLogger.report(fragment.context, e.localizedMessage, true)
        }
    }
}
