/*
 * Runs a screen with contact-us and logout buttons, wired through NoStudentClickListener to the
 * static companion methods. Logout sends the user uid, FCM token and device id over Retrofit with
 * RxJava, off the main thread. A success reply runs LogoutHelper.logout, an error reply shows a
 * message dialog, and a failed call shows a retry dialog that holds this activity through
 * LogoutDialog. Views are looked up once and cached, and onDestroy drops pending calls and both
 * dialogs.
 */
package com.belritec.parent.activities

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.ViewIds
import app.api.ApiClientHolder
import app.api.AppApi
import app.db.LogoutHelper
import app.data.prefs.SessionUtils
import app.model.SimpleResponse
import app.ui.LoadingDialog2
import app.ui.DialogFactory
import app.util.ErrorReporter
import app.util.LevelHelper
import app.util.NetworkChecker
import app.util.StringHelper
import app.util.ToolbarHelper
import app.ui.handlers.NoStudentDialogClickListener
import com.belritec.parent.R
import com.belritec.parent.config.App
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import unnamed.NoStudentClickListener
import java.util.HashMap

class KotlinNoStudentActivity : AppCompatActivity() {

    private val disposables = CompositeDisposable()
    /**
     * Created in onCreate over v_content, shown when logout starts, and hidden when the reply or
     * failure arrives.
     */
    private var loader: LoadingDialog2? = null
    private var errorDialog: Dialog? = null
    /**
     * Holds the error reply dialog, while errorDialog holds the retry dialog after a failed call;
     * both are dismissed in onDestroy.
     */
    private var logoutDialog: Dialog? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kotlin_no_student)
        loader =  LoadingDialog2(this, findCachedView(ViewIds.v_content) as ViewGroup)

        (findCachedView(ViewIds.bt_contact_us) as Button).setOnClickListener(NoStudentClickListener(0, this))
        (findCachedView(ViewIds.bt_logout) as Button).setOnClickListener(NoStudentClickListener(1, this))
    }

    /**
     * Cleanup runs before super: subscriptions are cleared so no reply reaches this screen, then
     * both dialogs are dismissed.
     */
    override fun onDestroy() {
        loader?.hide()
        disposables.clear()
        DialogFactory.dismiss(errorDialog)
        DialogFactory.dismiss(logoutDialog)
        super.onDestroy()
    }

    fun openContactUs() {
        startActivity(Intent(this, ContactUsActivity::class.java))
    }

    /**
     * Returns early with nothing sent when NetworkChecker reports no connection.
     */
    fun performLogout() {
        if (!NetworkChecker.isNetworkAvailable(this, true)) return

        loader?.show()

        val deviceId = SessionUtils.getFcmToken(this)
        val deviceType = LevelHelper.getDeviceId(this)
        val client = ApiClientHolder.getApiService()!!.create(AppApi::class.java)
        // currentUser may be null, in which case a null uid is sent.
        val currentUser = SessionUtils.getUser(this)

        disposables.add(client.logout(App.getApiKey(), currentUser?.userUid, deviceId, deviceType, "google")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: Response<SimpleResponse> ->
                    try {
                        // Any exception from this check goes to the catch and is shown through
                        // ErrorReporter.
                        StringHelper.validateResponse(response)
                        loader?.hide()

                        val body = response.body() as SimpleResponse

                        if (body.isError) {
                            ErrorReporter.handleResponseError(this, "Logout", response, body, false)
                            if (ToolbarHelper.isActive(this)) {
                                logoutDialog = DialogFactory.showDialog(this,
                                        getString(R.string.requesting_logout_dialog_title),
                                        ErrorReporter.buildErrorMessage(body.errorCode, body.errorMessage))
                            }
                        } else {
                            // Uses the application context, so the logout work is not tied to this
                            // activity.
                            LogoutHelper.logout(applicationContext)
                        }
                    } catch (ex: Exception) {
                        ErrorReporter.logAndShowError(this, ex.localizedMessage, true)
                    }
                }, { throwable: Throwable ->
                    ErrorReporter.handleCallFailure(this, "Logout", null, throwable, true)
                    // The failure is reported before the loader is hidden; the retry dialog shows
                    // only when ToolbarHelper reports the screen active.
                    loader?.hide()
                    if (ToolbarHelper.isActive(this)) {
                        errorDialog = DialogFactory.showDialog(this,
                                getString(R.string.requesting_logout_dialog_title),
                                throwable.localizedMessage, getString(R.string.action_retry),
                                NoStudentDialogClickListener(LogoutDialog(this)), true, true)
                    }
                }))

    }

    /**
     * Map from view id to view, created on first use.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Creates the map on first use, then returns the cached view or looks it up with findViewById
     * and stores the result.
     */
    fun findCachedView(id: Int): View? {
        val cache = viewCache ?: hashMapOf<Int, View>()
                .also { viewCache = it }

        return cache[id] ?: findViewById<View>(id)
                .also { viewCache?.put(id, it) }
    }

    /** Holds the screen for the logout retry button. */
    class LogoutDialog(@JvmField val activity: KotlinNoStudentActivity)

    /**
     * Static entry points that let Java click handlers call the two actions.
     */
    companion object {
        @JvmStatic
        fun onContactUsClick(activity: KotlinNoStudentActivity) = activity.openContactUs()

        @JvmStatic
        fun onLogoutClick(activity: KotlinNoStudentActivity) = activity.performLogout()
    }
}
