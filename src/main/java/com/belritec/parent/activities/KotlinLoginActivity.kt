/*
 * Runs the login screen. The login button path checks that both fields are filled, then sends the
 * credentials, FCM token and device id over Retrofit with RxJava, off the main thread, and handles
 * the reply back on the main thread. A successful reply becomes a User whose fields are saved to
 * shared preferences and sent to analytics. The app then opens either the password change screen
 * or the main screen in a fresh task. A failed call shows a dialog whose retry button keeps the
 * original arguments in a LoginDialog. Views are looked up once and cached, and pending calls are
 * dropped when the screen is destroyed.
 */
package com.belritec.parent.activities

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import app.ViewIds
import app.api.ApiClientHolder
import app.api.AppApi
import app.db.LogoutHelper
import app.data.prefs.AppPrefs
import app.data.prefs.SessionUtils
import app.model.User
import app.model.UserResponse
import app.ui.DialogFactory
import app.ui.LoadingDialog2
import app.ui.handlers.LoginDialogClickListener
import app.ui.handlers.LoginRetryAction
import app.ui.handlers.LoginVisibilityListener
import app.ui.handlers.OpenSignupClickListener
import app.util.ErrorReporter
import app.util.EventTracker
import app.util.LevelHelper
import app.util.NetworkChecker
import app.util.StringHelper
import app.util.ToolbarHelper
import app.util.UxCamTracker
import com.belritec.parent.R
import com.belritec.parent.config.App
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber
import unnamed.LoginClickListener
import java.util.HashMap

class KotlinLoginActivity : AppCompatActivity() {

    /**
     * Holds every in-flight login subscription so onDestroy can cancel them and no reply arrives
     * at a destroyed screen.
     */
    private val disposables = CompositeDisposable()
    /**
     * Created in onCreate over the content layout, shown when a request starts, and hidden in each
     * result path and in onDestroy.
     */
    var loader: LoadingDialog2? = null
    /**
     * Built once in onCreate and shown only when the launching intent asks for it.
     */
    private var versionSnackbar: Snackbar? = null
    /**
     * The last dialog shown, kept so onDestroy can dismiss it.
     */
    private var dialog: Dialog? = null

    /**
     * Wraps the context with ViewPump so inflated views pass through its interceptors; the wrap
     * and the super call happen only for a non-null context.
     */
    override fun attachBaseContext(newBase: Context?) {
        newBase?.let {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
        }
    }

    /**
     * Checks both fields before any login, setting each error label on its own so both errors can
     * show at once. For example, a filled email with an empty password hides the username error,
     * shows the password error and sends nothing. With no connection, as reported by
     * NetworkChecker, it returns before touching the fields.
     */
    fun validateInputs() {
        if (!NetworkChecker.isNetworkAvailable(this, true)) return

        val email = (findCachedView(ViewIds.login_et_username) as EditText).text.toString()
        val password = (findCachedView(ViewIds.login_et_password) as EditText).text.toString()

        var ready = true
        if (StringHelper.isBlankText(email)) {
            (findCachedView(ViewIds.login_tv_username_error) as TextView).visibility = View.VISIBLE
            ready = false
        } else {
            (findCachedView(ViewIds.login_tv_username_error) as TextView).visibility = View.GONE
        }

        if (StringHelper.isBlankText(password)) {
            (findCachedView(ViewIds.login_tv_password_error) as TextView).visibility = View.VISIBLE
            ready = false
        } else {
            (findCachedView(ViewIds.login_tv_password_error) as TextView).visibility = View.GONE
        }

        // Only a form with both fields filled reaches the request, with empty tag, extra and
        // payload and with flag false.
        if (ready) {
            requestLogin(email, password, "", "", "", false)
        }
    }

    /**
     * Sends the login call and routes the reply. name and secret are the credentials, and tag and
     * payload are also sent. extra is not sent and is only carried into the retry holder. flag
     * only changes what an error reply shows.
     */
    fun requestLogin(
            name: String, secret: String, tag: String, extra: String, payload: String, flag: Boolean
    ) {
        // Checked here too, because this public method can be reached without going through
        // validateInputs.
        if (!NetworkChecker.isNetworkAvailable(this, true)) return

        loader?.show()

        val client = ApiClientHolder.getApiService()!!.create(AppApi::class.java)
        disposables.add(client.login(
                App.getApiKey(), tag, payload, name, secret,
                SessionUtils.getFcmToken(this),
                LevelHelper.getDeviceId(this), "google",
                "3", "2.14.0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { response: Response<UserResponse> ->
                            try {
                                // Hidden first, so the loader goes away even when a check below
                                // throws into the catch.
                                loader?.hide()
                                // Any exception from this check lands in the catch below and is
                                // shown through ErrorReporter instead of reaching the RxJava error
                                // callback.
                                StringHelper.validateResponse(response)

                                val result = response.body() as UserResponse

                                // An error reply is always reported. A dialog follows only when
                                // flag is false and ToolbarHelper reports the screen active; with
                                // flag true only an info log line is written.
                                if (result.isError) {
                                    ErrorReporter.handleResponseError(this, "Login", response, result, false)
                                    if (flag) {
                                        Timber.i("Info: is login facebook")
                                    } else {
                                        if (ToolbarHelper.isActive(this)) {
                                            dialog = DialogFactory.showDialog(
                                                    this, getString(R.string.login_activity_display),
                                                    ErrorReporter.buildErrorMessage(result.errorCode, result.errorMessage),
                                                    getString(R.string.action_dismiss),
                                                    DialogInterface.OnClickListener { dismiss, _ -> dismiss.dismiss() }, true)
                                        }
                                    }
                                } else {
                                    // Missing data fields fall back to empty strings or 0, so a
                                    // User is built even when data is null; the unread count comes
                                    // from the reply itself.
                                    val userInfo = result.data
                                    val user = User(
                                            userInfo?.userType ?: "",
                                            userInfo?.userId ?: "",
                                            userInfo?.userLogin ?: "",
                                            userInfo?.firstName ?: "",
                                            userInfo?.lastName ?: "",
                                            userInfo?.userUid ?: "",
                                            userInfo?.profilePicture ?: "",
                                            result.unreadNotification,
                                            userInfo?.parentBubble ?: 0,
                                            userInfo?.emailAddress ?: "",
                                            userInfo?.contact ?: "",
                                            userInfo?.dateCreated ?: "")

                                    // Only a value of exactly 1 leads to the password change
                                    // screen. A value of 0 or any other value stores 0 and opens
                                    // the main screen, and the stored flag is always written
                                    // before the switch.
                                    val destination = if (result.forceChangePassword == 1) {
                                        SessionUtils.setForceChangePassword(this, 1)
                                        PasswordForceChangeActivity::class.java
                                    } else {
                                        SessionUtils.setForceChangePassword(this, 0)
                                        MainActivity::class.java
                                    }

                                    saveUserAndNavigate(name, secret, tag, user, destination)
                                }
                            } catch (ex: Exception) {
                                ErrorReporter.logAndShowError(this, ex.localizedMessage, true)
                            }
                        },
                        { throwable: Throwable ->
                            ErrorReporter.handleCallFailure(this, "Login", null, throwable, false)
                            // Hidden after the failure is reported; the retry dialog rebuilds the
                            // call from the seven arguments kept in LoginDialog.
                            loader?.hide()
                            if (ToolbarHelper.isActive(this)) {
                                dialog = DialogFactory.showDialog(this,
                                        getString(R.string.login_activity_display),
                                        throwable.localizedMessage,
                                        getString(R.string.action_retry),
                                        LoginDialogClickListener(LoginDialog(this, name, secret, tag, extra, payload, flag)), true, true)
                            }
                        }))
    }

    /**
     * Saves the user and leaves the screen, but only for user type "3", compared ignoring case.
     * Any other type gets an invalid-user dialog, and nothing is stored or opened.
     */
    fun saveUserAndNavigate(
            name: String, secret: String, tag: String, userInfo: User,
            destination: Class<*>
    ) {
        if (userInfo.userType.equals("3", ignoreCase = true)) {
            // The login flag is applied through its own editor before the profile fields are
            // written to the same file.
            getSharedPreferences("com.belritec.parent.preferences_user_data_key", MODE_PRIVATE)
                    .edit().putBoolean("is_login", true).apply()

            val prefs = getSharedPreferences("com.belritec.parent.preferences_user_data_key", MODE_PRIVATE).edit()
            prefs.putString("user_type", userInfo.userType)
            prefs.putString("user_id", userInfo.userId)
            prefs.putString("user_login", userInfo.userLogin)
            prefs.putString("first_name", userInfo.firstName)
            prefs.putString("last_name", userInfo.lastName)
            prefs.putString("user_uid", userInfo.userUid)
            prefs.putString("pp", userInfo.avatarUrl)
            prefs.putInt("unread_notification", userInfo.unreadNotif)
            prefs.putInt("bubble_number", userInfo.bubbleNumber)
            prefs.putString("user_email", userInfo.email)
            prefs.putString("user_phone", userInfo.phone)
            prefs.putString("date_created", userInfo.dateCreated)
            prefs.apply()

            // EventTracker gets the user id and then the profile after the preferences are saved.
            EventTracker.identify(userInfo.userId)
            EventTracker.setUserProfile(userInfo)

            val dateCreated = userInfo.dateCreated
            val app = App.getInstance()
            val analytics = app.pushClient
            val profile = JSONObject()
            profile.put("Role", "Parent")
            profile.put("Registration Date", dateCreated)
            // The Log In event, carrying role and registration date, is sent only when the push
            // client exists and tracking has not been opted out.
            if (analytics != null && !analytics.hasOptedOutTracking()) {
                analytics.track("Log In", profile)
            }

            val launch = Intent(this, destination)
            // NEW_TASK with CLEAR_TASK drops this screen and everything below it, so Back does not
            // return to the login screen.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(launch)
            // Finished through LevelHelper after the next screen has been started.
            LevelHelper.finishActivity(this)
        } else {
            if (ToolbarHelper.isActive(this)) {
                dialog = DialogFactory.showDialog(this,
                        getString(R.string.login_activity_display),
                        getString(R.string.login_invalid_user),
                        getString(R.string.action_ok),
                        DialogInterface.OnClickListener { dismiss, _ -> dismiss.dismiss() }, true)
            }
        }
    }

    /**
     * Sets up the loader, the update snackbar, the click handlers and the keyboard listener, then
     * handles a pending clear request and the version update extra.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_kotlin_login)

        val content = findCachedView(ViewIds.rl_login_content) as ViewGroup
        loader = LoadingDialog2(this, content)

        val root = findCachedView(ViewIds.cl_root) as CoordinatorLayout
        // Anchored to the coordinator root so the snackbar can show at the bottom of the screen.
        versionSnackbar = Snackbar.make(root, getString(R.string.version_new), BaseTransientBottomBar.LENGTH_LONG)

        versionSnackbar?.view?.setBackgroundColor(ContextCompat.getColor(this, R.color.accent_secondary))
        // Recolors the action text by reaching into the snackbar's first child, which this code
        // casts to SnackbarContentLayout.
        versionSnackbar?.let { it ->
            ((it.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).actionView
                    .setTextColor(ContextCompat.getColor(this, R.color.white))
        }
        versionSnackbar?.setAction(getString(R.string.action_update), OpenSignupClickListener(this))

        val usernameField = findCachedView(ViewIds.login_et_username) as EditText
        // Keeps the username field hidden in UxCam session recordings.
        UxCamTracker.occludeSensitiveView(usernameField)

        (findCachedView(ViewIds.tv_login_forget) as TextView).setOnClickListener(LoginClickListener(0, this))
        (findCachedView(ViewIds.bt_login) as Button).setOnClickListener(LoginClickListener(1, this))
        (findCachedView(ViewIds.lay_login_signup) as LinearLayout).setOnClickListener(LoginClickListener(2, this))

        // LoginVisibilityListener receives the keyboard show and hide events for this activity.
        KeyboardVisibilityEvent.setEventListener(this, LoginVisibilityListener(this))

        // A pending clear request dismisses the loader and runs LogoutTask with LoginRetryAction.
        if (AppPrefs.isClearRequested(this)) {
            loader?.dismiss()
            LogoutHelper.LogoutTask(this, LoginRetryAction(this)).execute()
        }

        // The update snackbar shows only when the extra is present and true; a missing extra
        // counts as false.
        if (intent.extras != null && intent.getBooleanExtra("param_version_update", false)) {
            versionSnackbar?.let { bar ->
                bar.show()
            }
        }
    }

    /**
     * Hides the loader, then after super clears subscriptions so no reply reaches this screen, and
     * dismisses the last dialog.
     */
    override fun onDestroy() {
        loader?.hide()
        super.onDestroy()
        disposables.clear()
        DialogFactory.dismiss(dialog)
    }

    /**
     * Filled lazily by findCachedView and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Looks up a view with findViewById on the first request and serves it from the map after
     * that. A null result is stored, but it reads back as a miss, so the lookup repeats on the
     * next call.
     */
    fun findCachedView(id: Int): View? {
        var lookup = viewCache

        if (lookup == null) {
            lookup = hashMapOf()
            viewCache = lookup
        }

        var cached = lookup[id]

        if (cached == null) {
            cached = findViewById(id)
            lookup.put(id, cached)
        }

        return cached
    }

    /** The arguments of a login request, kept for the retry button of its error dialog. */
    class LoginDialog(@JvmField val activity: KotlinLoginActivity, @JvmField val first: String, @JvmField val second: String,
                      @JvmField val third: String, @JvmField val fourth: String, @JvmField val fifth: String, @JvmField val remember: Boolean)

    /**
     * Static entry point that Java callers can invoke as KotlinLoginActivity.attemptLogin.
     */
    companion object {
        @JvmStatic
        fun attemptLogin(activity: KotlinLoginActivity) = activity.validateInputs()
    }
}
