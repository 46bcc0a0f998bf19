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
import kotlinx.android.synthetic.main.activity_kotlin_forget_password.*
import q0.b.k.m
import u0.a.a.a.g

class KotlinForgetPasswordActivity : m() {
    private val disposables = u0.b.l.a()

    private var loadingController: LoadingDialog2? = null

    private var successDialog: Dialog? = null
    private var errorDialog: Dialog? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(g.c.a(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kotlin_forget_password)

        bt_forget_submit.setOnClickListener(ForgetPasswordClickListener2(this))

        loadingController = LoadingDialog2(this, rl_forget_page)
    }

    override fun onDestroy() {
        // The loading view is hidden before teardown, so a request still in flight cannot leave it
        // showing.
        loadingController?.hide()
        super.onDestroy()
        disposables.a()

        // Open dialogs are dismissed so they do not outlive this activity's window.
        DialogFactory.dismiss(successDialog)
        DialogFactory.dismiss(errorDialog)
    }

    fun validateEmailAndSubmit() {
        // True means the typed address failed the check; the error text is shown and no request is
        // sent.
        val isEmailBlank = StringHelper.isEmailInvalid(et_forget_email.text.toString())

        if (isEmailBlank) {
            tv_forget_email_error.visibility = View.VISIBLE
        } else {
            tv_forget_email_error.visibility = View.GONE
            requestPasswordReset(et_forget_email.text.toString())
        }
    }

    fun requestPasswordReset(email: String) {
        // With no network the method returns before the loading view is shown, so nothing needs
        // hiding.
        if (!NetworkChecker.isNetworkAvailable(this, true)) {
            return
        }

        loadingController?.show()

        val apiService = ApiClientHolder.getApiService()!!
        val apiHandler = apiService.a(AppApi::class.java)

        disposables.c(apiHandler.forgotPassword(App.getApiKey(),
                email,
                3)
                .b(u0.b.p.b.a())
                .a(u0.b.k.a.a.a())
                .a(object : u0.b.m.b<Any> {
                    override fun a(value: Any) {
                        val response = value as a1.n<*>
                        // Any exception while handling the response, including one thrown by
                        // checkResponse, is shown as a message. The loading view is already hidden
                        // at that point.
                        try {
                            loadingController?.hide()

                            StringHelper.checkResponse(response)

                            // A response can arrive on this success path and still be flagged as
                            // an error; its code and message are then shown.
                            if ((response.b as MessageResponse).isError) {
                                ErrorLogger.logApiError(this@KotlinForgetPasswordActivity, "Forgot Password", response, response.b as BaseResponse?, false)

                                // A dialog is only shown while the activity is still active;
                                // showing one on a finishing activity fails.
                                if (ToolbarHelper.isActivityActive(this@KotlinForgetPasswordActivity)) {
                                    successDialog = DialogFactory.showAlert(this@KotlinForgetPasswordActivity,
                                            getString(R.string.dialog_title_forgot_password),
                                            ErrorLogger.formatErrorMessage((response.b as MessageResponse).errorCode, (response.b as MessageResponse).errorMessage),
                                            getString(R.string.action_dismiss),
                                            DismissAlertListener3.INSTANCE, cancelable = true)
                                }
                            } else {
                                if (ToolbarHelper.isActivityActive(this@KotlinForgetPasswordActivity)) {
                                    errorDialog = DialogFactory.showMessage(this@KotlinForgetPasswordActivity,
                                            getString(R.string.dialog_title_forgot_password),
                                            (response.b as MessageResponse).message)
                                }

                                // The field is cleared only after a successful request, so a
                                // failed attempt keeps the typed address.
                                et_forget_email.setText("")
                            }
                        } catch (e: Exception) {
                            ErrorLogger.showErrorMessage(this@KotlinForgetPasswordActivity, e.message, true)
                        }
                    }
                },
                        object : u0.b.m.b<Throwable> {
                            override fun a(throwable: Throwable) {
                                ErrorLogger.logApiFailure(this@KotlinForgetPasswordActivity, "Forgot Passsword", null, throwable, false)
                                loadingController?.hide()

                                // On a transport failure the alert offers a retry action through
                                // ForgetPasswordClickListener.
                                if (ToolbarHelper.isActivityActive(this@KotlinForgetPasswordActivity)) {
                                    successDialog = DialogFactory.showAlert(this@KotlinForgetPasswordActivity,
                                            getString(R.string.dialog_title_forgot_password),
                                            throwable.localizedMessage,
                                            getString(R.string.action_retry), ForgetPasswordClickListener(this),
                                            cancelable = true, forwardClick = true)
                                }
                            }
                        }))
    }
}
