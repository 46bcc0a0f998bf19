/*
 * Runs a mandatory password change, with a greeting that uses the saved user's name. Field
 * watchers and the save button's ForceChangeClickListener are separate classes. The companion
 * validateAndSubmit checks the fields and then calls the private changePassword through
 * submitPassword. That method sends the request with RxJava on an IO thread and handles the reply
 * on the main thread. On success it clears the force-change flag and restarts at MainActivity in a
 * fresh task. Requests are tracked in disposables so onDestroy can cancel them, and any error
 * dialog is stored in dialog so it can be dismissed.
 */
package com.belritec.parent.activities

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.belritec.parent.R
import app.api.ApiClientHolder
import app.api.AppApi
import com.belritec.parent.config.App
import app.data.prefs.SessionUtils
import app.ui.handlers.ConfirmPasswordWatcher
import app.ui.handlers.ForceChangeClickListener
import app.ui.handlers.OldPasswordWatcher
import app.ui.handlers.NewPasswordWatcher
import app.ui.DialogFactory
import app.ui.LoadingDialog2
import app.util.ErrorLogger
import app.util.NetworkChecker
import app.util.StringHelper
import app.util.ToolbarHelper
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class PasswordForceChangeActivity : AppCompatActivity() {
    var progressHelper: LoadingDialog2? = null
    /**
     * Written by the request callbacks and by setDialog; onDestroy passes it to
     * DialogFactory.dismiss.
     */
    private var dialog: Dialog? = null

    /**
     * Collects the request subscriptions so they stop when the activity is destroyed.
     */
    private val disposables = CompositeDisposable()

    override fun attachBaseContext(newBase: Context?) {
        newBase?.let {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_password_force_change)

        progressHelper = LoadingDialog2(this, findViewById<FrameLayout>(R.id.contentView))
        val oldPass = findViewById<EditText>(R.id.et_old_pass)
        val newPass = findViewById<EditText>(R.id.et_new_pass)
        val confirmPass = findViewById<EditText>(R.id.et_confirm_pass)
        oldPass.addTextChangedListener(OldPasswordWatcher(this))
        newPass.addTextChangedListener(NewPasswordWatcher(this))
        confirmPass.addTextChangedListener(ConfirmPasswordWatcher(this))

        findViewById<Button>(R.id.bt_save).setOnClickListener(ForceChangeClickListener(this))

        val user = SessionUtils.getUser(this)

        // lastName is used only when firstName is null. An empty firstName is kept and fails the
        // blank check, so the greeting has no name rather than trying lastName.
        val tempName: String? = user?.firstName ?: user?.lastName
        var greeting = getString(R.string.hi) + ","

        if (!StringHelper.isBlankText(tempName)) {
            greeting = getString(R.string.hi) + " $tempName,"
        }

        findViewById<TextView>(R.id.tv_greeting).text = greeting

    }

    override fun onDestroy() {
        // clear() drops pending request callbacks so none of them runs against a destroyed
        // activity. The overlay and dialog are closed after that.
        disposables.clear()
        progressHelper?.dismiss()
        DialogFactory.dismiss(dialog)
        super.onDestroy()
    }

    private fun changePassword(oldPassword: String, newPassword: String) {
        // Returns before showing the overlay when there is no network; a retry goes through this
        // check again.
        if (!NetworkChecker.isNetworkAvailable(this, true)) return
        progressHelper?.show()
        val retrofit = ApiClientHolder.getApiService()
        // The !! throws if the holder has no service.
        val appApi = retrofit!!.create(AppApi::class.java)
        val apiKey = App.getApiKey()
        val user = SessionUtils.getUser(this)
        disposables.add(appApi.changePassword(apiKey, user?.userUid, oldPassword, newPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    try {
                        // A throw from this check, or a null body or isError at the !! below,
                        // lands in the catch and shows the generic processing error.
                        StringHelper.validateResponse(it)
                        progressHelper?.dismiss()
                        if (it.body()?.isError!!) {
                            ErrorLogger.report(this, "Change Password", it, it.body(), false)
                            // Dialogs are shown only while ToolbarHelper reports this activity as
                            // active.
                            if (ToolbarHelper.isActive(this)) {
                                dialog = DialogFactory.showDialog(this@PasswordForceChangeActivity, getString(R.string.change_password), ErrorLogger.formatError(it.body()!!.errorCode, it.body()!!.errorMessage))
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.password_change_success), Toast.LENGTH_LONG).show()
                            // Resets the saved force-change flag to 0 before leaving.
                            SessionUtils.setForceChangePassword(this, 0)
                            val i = Intent(this, MainActivity::class.java)
                            // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back
                            // from MainActivity cannot return to this screen.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(i)
                        }
                    } catch (e: Exception) {
                        ErrorLogger.report(this, e.toString(), true)
                        progressHelper?.dismiss()
                        if (ToolbarHelper.isActive(this)) {
                            dialog = DialogFactory.showDialog(this@PasswordForceChangeActivity, getString(R.string.change_password), getString(R.string.error_process_response))
                        }
                    }
                }, {
                    ErrorLogger.report(this, "Change Password", null, it, false)
                    progressHelper?.dismiss()
                    if (ToolbarHelper.isActive(this)) {
                        // Retry sends the same passwords again
                        dialog = DialogFactory.showDialog(this, getString(R.string.change_password), it.localizedMessage, getString(R.string.action_retry), DialogInterface.OnClickListener { _, _ -> changePassword(oldPassword, newPassword) }, true, true)
                    }
                }))
    }

    /**
     * Instance form of the companion check, for callers holding the activity.
     */
    fun validateAndSubmit() = validateAndSubmit(this)

    /** The passwords of a change request, kept for its retry button. */
    class PasswordObserver(@JvmField val activity: PasswordForceChangeActivity, @JvmField val currentPassword: String, @JvmField val newPassword: String)

    companion object {

        @JvmStatic
        fun validateAndSubmit(activity: PasswordForceChangeActivity) {

            val oldPass = activity.findViewById<EditText>(R.id.et_old_pass).text.toString()
            val newPass = activity.findViewById<EditText>(R.id.et_new_pass).text.toString()
            val confirmPass = activity.findViewById<EditText>(R.id.et_confirm_pass).text.toString()
            // Each failed check adds true, and any entry blocks submission. One error is enough to
            // stop the request, while every failing field still shows its label.
            val conditions = ArrayList<Boolean>()

            // Blank and invalid old passwords get different messages on the same label.
            if (StringHelper.isBlankText(oldPass)) {
                activity.findViewById<TextView>(R.id.tv_invalid_old_pass).text = activity.getString(R.string.password_old_empty)
                activity.findViewById<TextView>(R.id.tv_invalid_old_pass).visibility = View.VISIBLE
                conditions.add(true)
            } else if (!StringHelper.isValidPassword(oldPass)) {
                activity.findViewById<TextView>(R.id.tv_invalid_old_pass).text = activity.getString(R.string.password_old_invalid)
                activity.findViewById<TextView>(R.id.tv_invalid_old_pass).visibility = View.VISIBLE
                conditions.add(true)
            }

            // The new-password label keeps its layout text; only its visibility changes.
            if (StringHelper.isBlankText(newPass) || !StringHelper.isValidPassword(newPass)) {
                activity.findViewById<TextView>(R.id.tv_invalid_new_pass).visibility = View.VISIBLE
                conditions.add(true)
            }

            // The comparison is exact: for example "abc1" against "abc1 " fails on the trailing
            // space.
            if (newPass != confirmPass) {
                activity.findViewById<TextView>(R.id.tv_invalid_confirm_pass).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_invalid_confirm_pass).text = activity.getString(R.string.password_confirm_invalid)
                conditions.add(true)
            }

            if (conditions.contains(true)) {
                Timber.d("Debug: invalid inputs")
            } else {
                submitPassword(activity, oldPass, newPass)
            }
        }

        @JvmStatic
        fun submitPassword(activity: PasswordForceChangeActivity, oldPass: String, newPass: String) {
            // Companion bridge into the private changePassword.
            activity.changePassword(oldPass, newPass)
        }

        @JvmStatic
        fun setDialog(activity: PasswordForceChangeActivity, dialog: Dialog?) {
            // Lets outside handlers store a dialog so that onDestroy closes it.
            activity.dialog = dialog
        }
    }
}
