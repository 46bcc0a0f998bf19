/*
 * Runs a password-change form whose three fields feed PasswordViewModel, whose LiveData results
 * drive per-field error observers and a change-state observer. The old-password field is checked
 * inline on each edit, while the new and confirm fields use watcher classes that receive this
 * activity. The toolbar's right-hand action triggers PasswordChangeClickListener, and the
 * companion functions let such outside handlers reach the view model and submit. Dagger must
 * inject the factory before the view model is first touched.
 */
package com.belritec.parent.activities

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.belritec.parent.R
import com.belritec.parent.config.App
import app.ui.errors.ActionErrorHandler
import app.ui.handlers.ConfirmPasswordTextWatcher
import app.ui.handlers.PasswordChangeClickListener
import app.ui.handlers.PasswordChangeObserver
import app.ui.handlers.PasswordNewTextWatcher
import app.ui.DialogFactory
import app.ui.LoadingDialog2
import app.util.ToolbarHelper
import app.password.PasswordViewModel
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import javax.inject.Inject
import unnamed.PasswordErrorObserver

/**
 * Form state and validation live in PasswordViewModel; the activity wires fields and
 * observers to it.
 */
class PasswordChangeActivity : AppCompatActivity() {
    var progressHelper: LoadingDialog2? = null
    var dialog: Dialog? = null

    /**
     * When set, its dialog is closed in onDestroy along with the progress overlay and dialog.
     */
    var dialogHolder: ActionErrorHandler? = null

    @Inject
    lateinit var changePasswordViewModelFactory: ViewModelProvider.Factory

    /**
     * The delegate is lazy, so the factory lambda runs on first access. Reading the view model
     * before the inject call in onCreate would hit an uninitialised lateinit factory.
     */
    val changePasswordViewModel by viewModels<PasswordViewModel> { changePasswordViewModelFactory }

    override fun attachBaseContext(newBase: Context?) {
        // With a null context the superclass is not attached at all.
        newBase?.let {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_password)

        // Fills changePasswordViewModelFactory
        (application as App).appComponent.activityComponent().inject(this)

        ToolbarHelper.setupToolbar(this, getString(R.string.change_password), true, false)

        progressHelper = LoadingDialog2(this, findViewById<LinearLayout>(R.id.v_root))
        val oldPass = findViewById<EditText>(R.id.et_old_pass)
        val newPass = findViewById<EditText>(R.id.et_new_pass)
        val confirmPass = findViewById<EditText>(R.id.et_confirm_pass)
        findViewById<TextView>(R.id.tv_action_right).text = getString(R.string.action_save)
        oldPass.addTextChangedListener(object : TextWatcher {
            // Re-validates the whole field text after every edit.
            override fun afterTextChanged(s: Editable?) = changePasswordViewModel.validateOldPassword(s.toString())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        newPass.addTextChangedListener(PasswordNewTextWatcher(this))
        confirmPass.addTextChangedListener(ConfirmPasswordTextWatcher(this))
        with(changePasswordViewModel) {
            // The indices 0, 1 and 2 go to the old, new and confirm observers, in that order.
            oldPasswordValidation.observe(this@PasswordChangeActivity, PasswordErrorObserver(0, this@PasswordChangeActivity))
            newPasswordValidation.observe(this@PasswordChangeActivity, PasswordErrorObserver(1, this@PasswordChangeActivity))
            confirmPasswordValidation.observe(this@PasswordChangeActivity, PasswordErrorObserver(2, this@PasswordChangeActivity))
        }
        findViewById<TextView>(R.id.tv_action_right).setOnClickListener(PasswordChangeClickListener(this))

        changePasswordViewModel.changeState.observe(this, PasswordChangeObserver(this))
    }


    /**
     * Non-home items return false, so the framework keeps dispatching them.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            else -> return false
        }
        return true
    }

    override fun onDestroy() {
        progressHelper?.dismiss()
        dialogHolder?.let {
            it.dialog?.let { dialog ->
                dialog.dismiss()
            }
        }
        DialogFactory.dismiss(dialog)
        super.onDestroy()
    }

    /**
     * Nothing is cached; each call is a fresh lookup.
     */
    fun findCachedViewById(id: Int): View? = findViewById(id)

    companion object {

        @JvmStatic
        fun viewModelOf(activity: PasswordChangeActivity) = activity.changePasswordViewModel

        @JvmStatic
        fun submitPasswordChange(activity: PasswordChangeActivity) {
            val tempOldPass = activity.findViewById<EditText>(R.id.et_old_pass).text.toString()
            val tempNewPass = activity.findViewById<EditText>(R.id.et_new_pass).text.toString()
            val tempConfirmPass = activity.findViewById<EditText>(R.id.et_confirm_pass).text.toString()

            // Validation gates the request. The confirm text is only checked, and only the old and
            // new passwords are sent. The progress overlay shown here is not hidden again in this
            // method.
            if (activity.changePasswordViewModel.validateInputs(tempOldPass, tempNewPass, tempConfirmPass)) {
                activity.progressHelper?.show()
                activity.changePasswordViewModel.changePassword(tempOldPass, tempNewPass)
            }
        }
    }
}
