/*
 * Runs the app's launch screen. It stores any push-notification extras in preferences, then sends
 * the user to the password-change, main or login screen based on the stored login flags. When the
 * network is up, it first checks the app version with the server; errors show retry or quit
 * dialogs, and a mandatory update goes to the Play Store instead of routing. When the condition in
 * onCreate holds, it first shows an editable base-URL dialog, and its button listeners take over
 * from there. The companion object lets those listeners call back into the private version check
 * and into startup.
 */
package com.belritec.parent.activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.api.ApiClientHolder
import app.api.AppApi
import app.model.VersionResponse
import app.theme.ThemeColors
import app.ui.DialogFactory
import app.ui.DismissingClickListener
import app.ui.ServerUrlConfirmListener
import app.ui.handlers.AppBase
import app.ui.handlers.SplashCallback
import app.ui.handlers.SplashFinishClickListener
import app.ui.handlers.SplashRetryClickListener
import app.util.Constants
import app.util.ErrorLogger
import app.util.LevelHelper
import app.util.NetworkChecker
import app.util.StringHelper
import app.util.ToolbarHelper
import app.util.UpdateHelper
import app.util.UxCamTracker
import com.belritec.parent.R
import com.belritec.parent.config.App
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import unnamed.SplashDialogClickListener

/**
 * Loading activity when application start.
 * This will check the network connection and local storage.
 * After completing check process then will change to [KotlinLoginActivity] or
 * [MainActivity]
 *
 */
class KotlinSplashActivity : AppBase() {

    /**
     * Set to true only when the server's latest version differs, ignoring case, from the
     * hard-coded current version and no update is mandatory. It is passed on as the
     * "param_version_update" extra, and on the offline path it is always still false.
     */
    private var updateRequired: Boolean = false
    /**
     * Stays null until startup's online branch creates it, so onDestroy has to use a safe call.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Holds either the base-URL dialog or the server-error dialog, while errorDialog holds
     * exception, failure or no-internet dialogs; onDestroy hands both to DialogFactory.dismiss.
     */
    private var versionDialog: Dialog? = null
    private var errorDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kotlin_splash)

        if ("release" == "qa") {
            // Reads the saved base URL and falls back to ThemeColors.apiBaseUrl when none is
            // stored; the result pre-fills the input field.
            val preferences = getSharedPreferences("com.belritec.parent.preferences_app_key", Context.MODE_PRIVATE)
            var baseUrl = preferences.getString("preferred_base_url", null)
            if (baseUrl == null) {
                baseUrl = ThemeColors.apiBaseUrl
            }

            // The confirm button wraps SplashCallback with the input field and dialog, and the
            // cancel button wraps SplashRetryClickListener so the dialog is dismissed as well.
            val alertConfirmListener = SplashCallback(this)
            val alertDismissListener = SplashRetryClickListener(this)
            val layout = LayoutInflater.from(this).inflate(R.layout.layout_base_url_qa_dialog, null)
            val confirmButton = layout.findViewById<TextView>(R.id.btn_positive)
            val cancelButton = layout.findViewById<TextView>(R.id.btn_secondary)
            val closeButton = layout.findViewById<View>(R.id.img_close)
            val inputBaseUrl = layout.findViewById<EditText>(R.id.txt_message)
            // With the close icon hidden and the dialog not cancelable, the user can only leave
            // through one of the two buttons.
            closeButton.visibility = View.INVISIBLE
            inputBaseUrl.setText(baseUrl)

            val builder = AlertDialog.Builder(this)
            builder.setView(layout)
            builder.setCancelable(false)
            val dialog = builder.create()
            val window = dialog.window
            // A transparent window background leaves only the inflated layout visible.
            window?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.transparent))
            confirmButton.setOnClickListener(ServerUrlConfirmListener(alertConfirmListener, inputBaseUrl, dialog))
            cancelButton.setOnClickListener(DismissingClickListener(alertDismissListener, dialog))
            dialog.show()
            // Stored so onDestroy can dismiss it if the activity dies while it is showing.
            versionDialog = dialog
        } else {
            startup()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels a pending version request, so its callbacks do not run against a
        // destroyed activity.
        disposables?.dispose()
        DialogFactory.dismiss(versionDialog)
        DialogFactory.dismiss(errorDialog)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The request runs on the io scheduler and its result is handled on the main thread, with
     * three outcomes: server error dialog, forced store update, or routing home with
     * updateRequired set.
     */
    private fun checkAppVersion() {
        // Throws a NullPointerException here if the holder has no service.
        val retrofit = ApiClientHolder.getApiService()!!
        val api = retrofit.create(AppApi::class.java)

        // The version string sent here is the same literal compared against at the latestVersion
        // check, so both must change together.
        disposables?.add(
                api.getVersion(App.getApiKey(), "2.14.0", resources.getString(R.string.version_app_id))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ response ->

                            try {
                                // Anything thrown here, or by the cast below when the body is
                                // null, goes to the catch block and its dismiss-only dialog.
                                StringHelper.validateResponse(response)

                                val result = response.body() as VersionResponse
                                // A server-reported error is logged, then a two-button dialog is
                                // shown with its buttons tagged 0 (retry label) and 1 (quit
                                // label).
                                if (result.isError) {
                                    ErrorLogger.report(this@KotlinSplashActivity, "Get Version",
                                            response, response.body(), false)

                                    // The dialog appears only while ToolbarHelper.isActive is true
                                    // for this activity; otherwise the error is only logged and no
                                    // dialog or routing follows.
                                    if (ToolbarHelper.isActive(this@KotlinSplashActivity)) {
                                        versionDialog = DialogFactory.showDialog(this@KotlinSplashActivity,
                                                getString(R.string.dialog_title_get_app_version),
                                                ErrorLogger.formatError(result.errorCode, result.errorMessage),
                                                getString(R.string.action_retry), SplashDialogClickListener(0, VersionCheckCallback(this@KotlinSplashActivity)),
                                                getString(R.string.nps_survey_quit_dialog_negbutton), SplashDialogClickListener(1, VersionCheckCallback(this@KotlinSplashActivity)), false)
                                    }
                                } else if (result.version.mustUpdate) {
                                    // No routing happens on this branch; control passes to
                                    // UpdateHelper.
                                    UpdateHelper.findAndUpdateInPlayStore(this@KotlinSplashActivity)
                                } else {
                                    // For example, a server value of "2.15.0" sets updateRequired
                                    // to true, while "2.14.0" in any letter case leaves it false;
                                    // both cases then route home.
                                    if (!result.version.latestVersion.equals("2.14.0", true)) {
                                        updateRequired = true
                                    }
                                    routeToHome()
                                }
                            } catch (e: Exception) {
                                // Exceptions while handling a response get a single button tagged
                                // 2.
                                ErrorLogger.report(this@KotlinSplashActivity, e.message, false)

                                if (ToolbarHelper.isActive(this@KotlinSplashActivity)) {
                                    errorDialog = DialogFactory.showDialog(this@KotlinSplashActivity,
                                            getString(R.string.dialog_title_get_app_version), e.localizedMessage,
                                            getString(R.string.action_dismiss), SplashDialogClickListener(2, VersionCheckCallback(this@KotlinSplashActivity)), false)
                                }
                            }
                        }, { e ->

                    if (ToolbarHelper.isActive(this@KotlinSplashActivity)) {
                        // This onError path covers transport failures. It uses the
                        // SplashDialogClickListener from app.ui.handlers, not the tagged one, and
                        // shows a retry button.
                        val response = getString(R.string.dialog_title_get_app_version)
                        ErrorLogger.report(this@KotlinSplashActivity, response, null, e, false)
                        errorDialog = DialogFactory.showDialog(this@KotlinSplashActivity,
                                getString(R.string.dialog_title_get_app_version), e.localizedMessage,
                                getString(R.string.action_retry), app.ui.handlers.SplashDialogClickListener(VersionCheckCallback(this@KotlinSplashActivity)), true, true)
                    }
                })
        )
    }

    /**
     * Routes on the user-data preferences: is_login false goes to login, force_change_password
     * equal to 1 goes to the password change screen, and anything else goes to main.
     */
    private fun routeToHome() {
        val preferences = getSharedPreferences("com.belritec.parent.preferences_user_data_key", Context.MODE_PRIVATE)

        if (preferences.getBoolean("is_login", false)) {
            val pref = getSharedPreferences("com.belritec.parent.preferences_user_data_key", Context.MODE_PRIVATE)
            // For example, is_login true with force_change_password 1 opens
            // PasswordForceChangeActivity; unlike the main branch, no update extra is attached.
            if (pref.getInt("force_change_password", 0) == 1) {
                val intent = Intent(this@KotlinSplashActivity, PasswordForceChangeActivity::class.java)
                // NEW_TASK together with CLEAR_TASK drops the back stack, splash included, so this
                // branch needs no finish().
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            } else {
                val intent = Intent(this@KotlinSplashActivity, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("param_version_update", updateRequired)
                startActivity(intent)
            }
        } else {
            // This branch sets no task flags, so finish() is what keeps Back from returning to the
            // splash.
            val intent = Intent(this@KotlinSplashActivity, KotlinLoginActivity::class.java)
            intent.putExtra("param_version_update", updateRequired)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Public so the companion's invokeStartup can reach it from listener code.
     */
    fun startup() {

        UxCamTracker.startSession()
        LevelHelper.init(this@KotlinSplashActivity)

        // Capture Push Notification info
        if (intent.extras != null) {
            // Each key is read on its own, and a missing key yields null.
            val action = intent.extras!!.getString(Constants.actionKey)
            val studentId = intent.extras!!.getString(Constants.studentIdKey)
            val subjectId = intent.extras!!.getString(Constants.subjectIdKey)
            val worksheetId = intent.extras!!.getString(Constants.worksheetIdKey)
            val topicId = intent.extras!!.getString(Constants.topicIdKey)
            val studyPlanId = intent.extras!!.getString(Constants.studyPlanIdKey)
            val weekIndex = intent.extras!!.getString(Constants.studyPlanWeekIdKey)

            // Data is stored only when the action is non-blank, and any null field is saved as an
            // empty string.
            if (!StringHelper.isBlankText(action)) {
                val notificationData = HashMap<String, String>()
                notificationData.put(Constants.actionKey, action ?: "")
                notificationData.put(Constants.studentIdKey, studentId ?: "")
                notificationData.put(Constants.subjectIdKey, subjectId ?: "")
                notificationData.put(Constants.worksheetIdKey, worksheetId ?: "")
                notificationData.put(Constants.topicIdKey, topicId ?: "")
                notificationData.put(Constants.studyPlanIdKey, studyPlanId ?: "")
                notificationData.put(Constants.studyPlanWeekIdKey, weekIndex ?: "")

                applicationContext?.let {
                    val prefs = it.getSharedPreferences(
                            "com.belritec.parent.preferences_app_key", Context.MODE_PRIVATE)
                    // Records 1 under "open_app_from" in the app preferences file.
                    prefs.edit().putInt("open_app_from", 1).apply()
                }

                applicationContext?.let {
                    val notificationPrefs = it.getSharedPreferences(
                            "com.belritec.parent.preferences_notification_key", Context.MODE_PRIVATE)
                    // One editor is shared, and apply is called after each put; since each apply
                    // commits every edit so far, the file ends up with all seven keys.
                    val notificationEditor = notificationPrefs.edit()
                    notificationEditor.putString("action",
                            notificationData[Constants.actionKey]).apply()
                    notificationEditor.putString("student_id",
                            notificationData[Constants.studentIdKey]).apply()
                    notificationEditor.putString("subject_id",
                            notificationData[Constants.subjectIdKey]).apply()
                    notificationEditor.putString("worksheet_id",
                            notificationData[Constants.worksheetIdKey]).apply()
                    notificationEditor.putString("topic_id",
                            notificationData[Constants.topicIdKey]).apply()
                    notificationEditor.putString("sp_id",
                            notificationData[Constants.studyPlanIdKey]).apply()
                    notificationEditor.putString("spweek_id",
                            notificationData[Constants.studyPlanWeekIdKey]).apply()
                }
            }
        } else {
            // Without extras nothing is stored; the method only logs and goes on to the network
            // check.
            Timber.d("Debug, Push notification data is empty")
        }

        // When offline, the version check is skipped and routing depends on "is_login" and
        // force_change_password, and updateRequired is still false.
        if (!NetworkChecker.isNetworkAvailable(this@KotlinSplashActivity, false)) {
            val preferences = getSharedPreferences("com.belritec.parent.preferences_user_data_key", Context.MODE_PRIVATE)

            if (preferences.getBoolean("is_login", false)) {
                // Same choice as routeToHome, except the password-change intent also gets the
                // update extra, which is always false here.
                val intent = Intent(this@KotlinSplashActivity, if (preferences.getInt("force_change_password", 0) == 1) PasswordForceChangeActivity::class.java else MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("param_version_update", updateRequired)
                startActivity(intent)
            } else {
                val intent = Intent(this@KotlinSplashActivity, KotlinLoginActivity::class.java)
                intent.putExtra("param_version_update", updateRequired)
                startActivity(intent)
                finish()
            }
            // Returning here leaves disposables null and makes no version request.
            return
        }

        // This must be created before checkAppVersion runs: that method calls disposables?.add, and
        // if the field were null Kotlin would skip the whole argument, so the version request
        // would never be built or subscribed.
        disposables = CompositeDisposable()

        // If the network drops between the two checks, a no-internet dialog whose button goes to
        // SplashFinishClickListener is shown instead of the request.
        if (!NetworkChecker.isNetworkAvailable(this, false)) {
            val message = resources.getString(R.string.connection_no_internet)
            errorDialog = DialogFactory.showDialog(this@KotlinSplashActivity, "", message,
                    getString(R.string.nps_survey_quit_dialog_negbutton),
                    SplashFinishClickListener(this@KotlinSplashActivity), false)

        } else {
            // Reached only after disposables exists, so the request is actually subscribed.
            checkAppVersion()
        }
    }

    /** Holds the splash screen for the version-check dialog buttons. */
    class VersionCheckCallback(@JvmField val activity: KotlinSplashActivity)

    /**
     * Listeners outside the class reach the private checkAppVersion through these static entry
     * points.
     */
    companion object {
        @JvmStatic
        fun invokeCheckAppVersion(activity: KotlinSplashActivity) = activity.checkAppVersion()

        /**
         * The cast throws ClassCastException if the context passed in is not this activity.
         */
        @JvmStatic
        fun invokeStartup(context: Context) = (context as KotlinSplashActivity).startup()
    }
}
