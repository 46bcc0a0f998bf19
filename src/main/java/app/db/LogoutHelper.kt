/*
 * Logs the user out by deleting stored session data and sending the app back to the login screen.
 * logout() works only on preferences: it removes named keys from the user-data and content
 * preference files, deletes every content key containing "statistics_", resets the other
 * preference stores and the event tracker, and then starts KotlinLoginActivity in a fresh task.
 * LogoutTask wipes more: on an AsyncTask background thread it deletes every row through each DAO
 * of the app's dao session and clears whole preference files. Its callback runs on the main thread
 * afterwards. The two paths share the same preference files but do not call each other.
 */
package app.db

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import com.belritec.parent.activities.KotlinLoginActivity
import com.belritec.parent.config.App
import app.logging.Logger
import app.util.EventTracker
import app.data.prefs.AppPrefs
import app.data.prefs.ContentPrefs
import app.data.prefs.NotificationPrefs
import app.data.prefs.PreferenceCleaner
import app.data.prefs.SessionUtils
import app.data.prefs.SettingPrefs
import app.data.prefs.StudyTipsPrefs
import java.lang.ref.WeakReference

@Suppress("RedundantVisibilityModifier", "FunctionName")
object LogoutHelper {

    @JvmStatic
    public fun logout(context: Context?) {
        // A null context makes logout a no-op, so nothing is cleared and no navigation happens.
        if (context != null) {
            context.getSharedPreferences("com.belritec.parent.preferences_user_data_key", Context.MODE_PRIVATE)
                .edit().remove("is_login").apply()
            // Each remove(...).apply() inside this block commits that single removal at once, so
            // the keys are dropped one by one rather than in one batch.
            context.getSharedPreferences("com.belritec.parent.preferences_user_data_key", Context.MODE_PRIVATE)
                .edit().apply {
                remove("user_type").apply()
                remove("user_id").apply()
                remove("user_login").apply()
                remove("first_name").apply()
                remove("last_name").apply()
                remove("user_uid").apply()
                remove("pp").apply()

                remove("unread_notification").apply()
                remove("bubble_number").apply()


                remove("user_email").apply()
                remove("user_phone").apply()
                remove("date_created").apply()

                remove("force_change_password").apply()
            }
            SessionUtils.clearSelection(context)
            PreferenceCleaner.getInstance().clearPrefs(context)


            context.getSharedPreferences("com.belritec.parent.preferences_content_key", Context.MODE_PRIVATE)!!
                .edit().apply {
                remove("notifications").apply()

                // A second editor is opened here, so the "statistics_" removals are committed by
                // its own apply() below, separately from the outer editor.
                val prefs = context.getSharedPreferences("com.belritec.parent.preferences_content_key",
                    Context.MODE_PRIVATE)!!
                val editor = prefs.edit()

                // Matching uses contains, not a prefix check, so both "statistics_week" and
                // "old_statistics_x" are removed, and null keys are skipped.
                prefs.all?.keys?.forEach {
                    if (it != null && it.contains("statistics_")) {
                        editor.remove(it)
                    }
                }

                editor.apply()

                remove("worksheet_assigned").apply()
                remove("worksheet_completed").apply()
                remove("bubble_history").apply()
                ContentPrefs.clearAttemptLastUpdate(context)
            }


            SettingPrefs.clear(context)
            AppPrefs.resetPrefs(context)
            StudyTipsPrefs.instance.clear(context)
            EventTracker.reset()

            // The attempt-loading flag is set to false only after the content preferences are
            // cleared.
            ContentPrefs.setAttemptLoading(context, false)

            val intent = Intent(context, KotlinLoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK finishes the activities already in the task, so
            // Back cannot return to logged-in screens. NEW_TASK also lets a non-Activity context
            // start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    class LogoutTask(context: Context, val callback: () -> Unit) :
        AsyncTask<Void, Void, Void>() {
        /**
         * Held weakly so the task does not keep the context alive. If the context is collected
         * before doInBackground runs, nothing is deleted, but the callback still fires.
         */
        val contextRef = WeakReference(context)
        override fun doInBackground(vararg params: Void?): Void? {
            val context = contextRef.get()
            if (context != null) {
                try {
                    // If App.getInstance() is null, the safe call gives a null daoSession, and the
                    // block below skips all clearing.
                    App.getInstance()?.daoSession.let { daoSession ->
                        if (daoSession != null) {
                            // Empty every table, then wipe the preferences but keep the FCM token
                            for (dao in daoSession.allDaos) {
                                dao.deleteAll()
                            }

                            val fcmToken = SessionUtils.getFcmToken(context)
                            // SharedPreferences applies clear() before the other edits in the same
                            // editor, whatever the call order, so the token written here survives
                            // the clear.
                            context.getSharedPreferences("com.belritec.parent.preferences_user_data_key",
                                Context.MODE_PRIVATE).edit().clear().putString("fcm_token",
                                fcmToken).apply()

                            PreferenceCleaner.getInstance().clearAll(context)
                            SettingPrefs.clear(context)
                            NotificationPrefs.clear(context)
                            context.getSharedPreferences("com.belritec.parent.preferences_content_key",
                                Context.MODE_PRIVATE)!!.edit().clear().apply()
                            AppPrefs.resetPrefs(context)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure is only logged by its message, and tables or files after the
                    // failing step stay uncleared.
                    Logger.error("Error: ${e.message}")
                }
            }
            return null
        }

        /**
         * Runs on the main thread after doInBackground, and it runs whether or not the wipe
         * succeeded.
         */
        override fun onPostExecute(result: Void?) {
            callback.invoke()
        }
    }
}
