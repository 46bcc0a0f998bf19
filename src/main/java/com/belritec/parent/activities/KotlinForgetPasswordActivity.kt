/*
 * Lets a user request a password reset by email address. The submit button gets a
 * ForgetPasswordClickListener2 bound to this activity. onSubmitClicked checks the address and
 * calls requestPasswordReset. That method sends forgotPassword on an IO thread, handles the reply
 * on the main thread, and shows a dialog for an error reply, a success message, or a failure with
 * a retry button. Subscriptions collect in one CompositeDisposable, and onDestroy clears the
 * loading view and both dialogs.
 */
package com.belritec.parent.activities

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View

import com.belritec.parent.R
import com.belritec.parent.config.App

import app.api.ApiClientHolder
import app.api.AppApi
import app.model.BaseResponse
import app.model.MessageResponse
import app.ui.DialogFactory
import app.ui.LoadingDialog2
import app.ui.handlers.DismissAlertListener3
import app.ui.handlers.ForgetPasswordClickListener
import app.ui.handlers.ForgetPasswordClickListener2
import app.util.ErrorLogger
import app.util.NetworkChecker
import app.util.StringHelper
import app.util.ToolbarHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_kotlin_forget_password.*
import androidx.appcompat.app.AppCompatActivity
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import retrofit2.Response

class KotlinForgetPasswordActivity : AppCompatActivity() {
    /**
     * Holds each reset request's subscription so onDestroy can cancel all of them at once; after
     * dispose, no pending reply reaches the consumers below.
     */
    private val disposables = CompositeDisposable()

    private var loadingController: LoadingDialog2? = null

    /**
     * successDialog is given the error-reply and failure dialogs, and errorDialog the success
     * message; onDestroy dismisses both either way.
     */
    private var successDialog: Dialog? = null
    private var errorDialog: Dialog? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kotlin_forget_password)

        bt_forget_submit.setOnClickListener(ForgetPasswordClickListener2(this))

        // Built after setContentView because it takes rl_forget_page from the inflated layout.
        loadingController = LoadingDialog2(this, rl_forget_page)
    }

    override fun onDestroy() {
        // Disposing keeps a still-pending reply from opening a dialog on a destroyed activity; any
        // dialogs already open are dismissed so they do not outlive it.
        loadingController?.hide()
        super.onDestroy()
        disposables.dispose()

        DialogFactory.dismiss(successDialog)
        DialogFactory.dismiss(errorDialog)
    }

    fun onSubmitClicked() {
        // True whenever StringHelper.isValidEmail rejects the typed text; the inline error then
        // shows and no request is sent.
        val isEmailBlank = !StringHelper.isValidEmail(et_forget_email.text.toString())

        if (isEmailBlank) {
            tv_forget_email_error.visibility = View.VISIBLE
        } else {
            tv_forget_email_error.visibility = View.GONE
            requestPasswordReset(et_forget_email.text.toString())
        }
    }

    fun requestPasswordReset(email: String) {
        // Returns before the loading view is shown, so nothing is left to hide when the check
        // fails.
        if (!NetworkChecker.isNetworkAvailable(this, true)) {
            return
        }

        loadingController?.show()

        val apiService = ApiClientHolder.getApiService()!!
        // Each call builds its AppApi proxy from the holder's service.
        val apiHandler = apiService.create(AppApi::class.java)

        disposables.add(apiHandler.forgotPassword(App.getApiKey(),
                email,
                3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Any> {
                    override fun accept(value: Any) {
                        val response = value as Response<*>
                        try {
                            // Hidden first, so the loading view goes away even when validation or
                            // a cast below throws.
                            loadingController?.hide()

                            // Runs before the body is cast; any exception from here on goes to the
                            // catch, is reported, and opens no dialog.
                            StringHelper.validateResponse(response)

                            // A reply with isError set is logged and shown with its formatted code
                            // and message; the email field is left as typed.
                            if ((response.body() as MessageResponse).isError) {
                                ErrorLogger.report(this@KotlinForgetPasswordActivity, "Forgot Password", response, response.body() as BaseResponse?, false)

                                if (ToolbarHelper.isActive(this@KotlinForgetPasswordActivity)) {
                                    successDialog = DialogFactory.showDialog(this@KotlinForgetPasswordActivity,
                                            getString(R.string.dialog_title_forgot_password),
                                            ErrorLogger.formatError((response.body() as MessageResponse).errorCode, (response.body() as MessageResponse).errorMessage),
                                            getString(R.string.action_dismiss),
                                            DismissAlertListener3, cancelable = true)
                                }
                            } else {
                                // Dialogs open only while ToolbarHelper.isActive reports true for
                                // this activity; the field is cleared on success either way.
                                if (ToolbarHelper.isActive(this@KotlinForgetPasswordActivity)) {
                                    errorDialog = DialogFactory.showDialog(this@KotlinForgetPasswordActivity,
                                            getString(R.string.dialog_title_forgot_password),
                                            (response.body() as MessageResponse).message)
                                }

                                et_forget_email.setText("")
                            }
                        } catch (e: Exception) {
                            ErrorLogger.report(this@KotlinForgetPasswordActivity, e.message, true)
                        }
                    }
                },
                        object : Consumer<Throwable> {
                            // Transport failures are logged and show the throwable's message with
                            // a retry button. The button's ForgetPasswordClickListener gets a
                            // ResetRequestObserver holding this activity and the same email.
                            override fun accept(throwable: Throwable) {
                                ErrorLogger.report(this@KotlinForgetPasswordActivity, "Forgot Passsword", null, throwable, false)
                                loadingController?.hide()

                                if (ToolbarHelper.isActive(this@KotlinForgetPasswordActivity)) {
                                    successDialog = DialogFactory.showDialog(this@KotlinForgetPasswordActivity,
                                            getString(R.string.dialog_title_forgot_password),
                                            throwable.localizedMessage,
                                            getString(R.string.action_retry), ForgetPasswordClickListener(ResetRequestObserver(this@KotlinForgetPasswordActivity, email)),
                                            cancelable = true, forwardClick = true)
                                }
                            }
                        }))
    }

    /** The address of a reset request, kept for its retry button. */
    class ResetRequestObserver(@JvmField val activity: KotlinForgetPasswordActivity, @JvmField val email: String)

    /**
     * Gives Java callers a static way to resend a reset for an address through that activity's
     * requestPasswordReset, including its network check and loading view.
     */
    companion object {
        @JvmStatic
        fun requestResetFromActivity(activity: KotlinForgetPasswordActivity, email: String) = activity.requestPasswordReset(email)
    }
}
