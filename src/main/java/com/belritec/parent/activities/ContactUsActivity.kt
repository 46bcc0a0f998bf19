/*
 * A contact form screen that checks the entered email and message, asks the user to confirm, then
 * mails the message to a fixed support address off the main thread. Control runs from the submit
 * button through validateAndSubmit, then the confirmation dialog's positive button, then
 * submitContactForm and sendEmail, whose coroutine reports the outcome back on the main thread.
 * The dialog fields are shared by every step, and onDestroy dismisses them and cancels the
 * coroutine job. sendEmail relies on the scope built in onCreate, so it can only run after
 * onCreate.
 */
package com.belritec.parent.activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import app.data.prefs.SessionUtils
import app.ui.DialogFactory
import app.util.MailSender
import app.util.StringHelper
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.config.App
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ContactUsActivity : AppCompatActivity() {
    /**
     * Holds only the confirmation dialog, kept apart from activeDialog so onDestroy can still
     * dismiss it after activeDialog has been replaced.
     */
    private var submitDialog: Dialog? = null
    /**
     * Overwritten by each later dialog (validation error, progress, result), so onDestroy
     * dismisses only the most recent one.
     */
    private var activeDialog: Dialog? = null
    private lateinit var coroutineJob: Job
    private lateinit var coroutineScope: CoroutineScope

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us);

        coroutineJob = Job()
        // Coroutines launched here start on the main thread and are cancelled together with
        // coroutineJob.
        coroutineScope = CoroutineScope(Dispatchers.Main + coroutineJob)

        ToolbarHelper.setupToolbar(this, getString(R.string.title_contact_us), showBackNav = true,
                isToolbarTransparent = false)

        (findViewById<View>(R.id.et_contact_message) as EditText).setHint(getString(R.string.contact_us_instruction))

        findViewById<Button>(R.id.bt_contact_submit)
                .setOnClickListener { validateAndSubmit(this) }
    }

    override fun onDestroy() {
        DialogFactory.dismiss(submitDialog)
        DialogFactory.dismiss(activeDialog)
        // Cancelling the job means the main-thread dialog step after a send is not resumed once
        // the activity is gone.
        coroutineJob.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only home is handled, but true is returned for every item, so none falls through to the
        // superclass.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }

    companion object {

        @JvmStatic
        fun submitContactForm(activity: ContactUsActivity) {
            activity.sendEmail()
        }

        /**
         * Validates contact us form then shows a dialog to confirm submit
         *
         * @param activity instance of [ContactUsActivity].
         */
        @JvmStatic
        fun validateAndSubmit(activity: ContactUsActivity) {
            // Email is checked before the message, so when both are invalid only the email error
            // is shown.
            val contactEmail = activity.findViewById<EditText>(R.id.et_contact_email).text.toString()

            if (!StringHelper.isValidEmail(contactEmail) && ToolbarHelper.isActive(activity)) {
                // alert that user has entered invalid email id
                val invalidEmailTitle = activity.getString(R.string.invalid_email)
                val invalidEmailMessage = activity.getString(R.string.dialog_message_invalid_email_address)
                activity.activeDialog = DialogFactory.showDialog(activity, invalidEmailTitle, invalidEmailMessage)
                return
            }

            val contactMessage = activity.findViewById<EditText>(R.id.et_contact_message).text.toString()

            // A blank message stops submission with its own error dialog, stored as activeDialog.
            if (StringHelper.isBlankText(contactMessage)){
                val invalidMessage = activity.getString(R.string.dialog_title_send_email_message_error)
                val invalidMessageError = activity.getString(R.string.dialog_message_invalid_message)
                activity.activeDialog = DialogFactory.showDialog(activity, invalidMessage, invalidMessageError)
                return
            }

            val message = activity.getString(R.string.message_submit_confirmation)
            // The positive button leads to sendEmail, and the negative listener does nothing
            // beyond letting the dialog close.
            val contactUsDialogClickListener = DialogInterface.OnClickListener { _, _ -> submitContactForm(activity) }

            // An empty title is passed, so the confirmation shows only the message.
            activity.submitDialog = DialogFactory.showConfirmation(
                    activity, "", message,
                    contactUsDialogClickListener,
                    DialogInterface.OnClickListener { _, _ -> })
        }
    }

    private fun sendEmail() {

        val currentUser = SessionUtils.getCurrentUser(this@ContactUsActivity)
        // With no current user, both id and type fall back to empty strings and are still written
        // into the body.
        val userId = currentUser?.userId.orEmpty()
        val userType = currentUser?.userType.orEmpty()

        val contactEmail = findViewById<EditText>(R.id.et_contact_email).text.toString()
        val contactMessage = findViewById<EditText>(R.id.et_contact_message).text.toString()
        val fromPassword = if (StringHelper.isBlankText(App.mailingPass)) "EmailNull" else App.mailingPass
        val emailList = ArrayList<String>()
        emailList.add("support@company.example")
        val subject = getString(R.string.upgrade_2)
        // The body is HTML. User-typed email and message are HTML-encoded, so a message "a<b"
        // appears as "a&lt;b" rather than as markup, while userId and userType are inserted
        // unencoded.
        val body = getString(R.string.email_body_home_edition) + "<br/><br/>" +
                        getString(R.string.user_email) + " : " + TextUtils.htmlEncode(contactEmail) +
                        "<br/>" + getString(R.string.user_id) + " : " + userId +
                        "<br/>" + getString(R.string.user_type) + " : " + userType +
                        "<br/><br/>" + getString(R.string.user_message) + " : <br/>" + TextUtils.htmlEncode(contactMessage)

        var errorLogMsg: String

        val dialogBox = AlertDialog.Builder(this@ContactUsActivity)
        dialogBox.setMessage(getString(R.string.sending_email))
        // A non-cancelable progress dialog keeps the user from dismissing it while the send is
        // still running.
        dialogBox.setCancelable(false)
        activeDialog = dialogBox.create()
        activeDialog?.show()

        // send in the background, then report back on the main thread
        coroutineScope.launch{
            // The result is true only if both buildMessage and send finish. Any Exception is
            // logged and turned into false, so the coroutine itself does not fail.
            val sent = withContext(Dispatchers.IO){
                try {
                    val sender = MailSender(
                            "mailer@company.example", fromPassword,
                            contactEmail, emailList, subject, body
                    )

                    sender.buildMessage()
                    sender.send()
                    true

                } catch (e: Exception) {
                    errorLogMsg = "Error: "
                    errorLogMsg += e.message
                    Timber.e(errorLogMsg)
                    false
                }
            }

            withContext(Dispatchers.Main){
                // The progress dialog is dismissed before activeDialog is replaced by the result
                // dialog, so it cannot be left on screen.
                activeDialog?.dismiss()
                if (sent) {
                    showSendSuccessDialog()
                } else if (ToolbarHelper.isActive(this@ContactUsActivity)) {
                    activeDialog = DialogFactory.showDialog(this@ContactUsActivity,
                        getString(R.string.dialog_title_error), getString(R.string.error_email_sending))
                }
            }
        }
    }

    /**
     * The OK button finishes the activity, returning the user to the previous screen after a
     * successful send.
     */
    fun showSendSuccessDialog(){
        if (ToolbarHelper.isActive(this)) {
            val successMessage = getString(R.string.sending_email_success)
            val ok = getString(R.string.action_ok)

            activeDialog = DialogFactory.showDialog(this@ContactUsActivity,"", successMessage, ok,
                DialogInterface.OnClickListener { _, _ -> finish() }, false)

        }
    }
}
