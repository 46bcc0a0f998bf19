/*
 * Holds static helpers that start other screens or apps from a Context: opening a web link in a
 * custom tab, launching the questions screen with worksheet and subject extras, showing a forced
 * update prompt, sending feedback email and opening the app's store page. @JvmStatic lets Java
 * callers use them as static methods. The methods share no state, and each builds its own Intent
 * or dialog. The update dialog's buttons go through the private DialogClickListener, which chooses
 * its action from a button-type constant and finishes the passed Activity after either choice.
 */
package app.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import app.data.prefs.SessionUtils
import app.ui.DialogFactory
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinQuestionsActivity

class AppNavigator {
    /**
     * The named companion holds every member; AppNavigator itself declares nothing else.
     */
    companion object WorksheetLinkHelper {

        /**
         * Opens [uri] in a custom tab (Chrome when available), otherwise shows an error dialog.
         */
        @JvmStatic
        fun openLink(context: Context?, uri: String?) {
            // A null context returns silently with no dialog, since both the launch and the error
            // dialog need one.
            context ?: return

            // A null uri skips this block and reaches the elvis branch below, which shows the
            // cant_open_page dialog; a non-null uri is parsed without validation.
            uri?.let { url ->
                val customTabsIntent = CustomTabsIntent.Builder()
                // Shows the page title in the custom tab toolbar.
                customTabsIntent.setShowTitle(true)
                // build() turns the builder options into a CustomTabsIntent whose view intent the
                // following lines adjust before it is started.
                val builtCustomTabIntent = customTabsIntent.build()
                builtCustomTabIntent.intent.data = Uri.parse(url)
                val pm = context.packageManager
                if (pm != null) {
                    // MATCH_DEFAULT_ONLY keeps only activities accepting the default category,
                    // which are the ones startActivity could pick for this intent.
                    val resolveInfoList = pm.queryIntentActivities(
                        builtCustomTabIntent.intent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    )
                    for (info in resolveInfoList) {
                        // If the package named here is among the handlers, the intent is pinned to
                        // it; otherwise no package is set and the system picks among all handlers.
                        if (TextUtils.equals(info.activityInfo.packageName, "com.android.chrome")) {
                            builtCustomTabIntent.intent.`package` = "com.android.chrome"
                        }
                    }
                }

                // resolveActivity returns null when no app can handle the URL, and in that case,
                // or with no package manager, the lesson-video error dialog is shown instead of
                // starting anything.
                if (pm != null && builtCustomTabIntent.intent.resolveActivity(pm) != null) {
                    builtCustomTabIntent.intent.data?.let { data ->
                        builtCustomTabIntent.intent.data = data
                        // No start animations are set on the builder above, so
                        // startAnimationBundle carries no animation options here.
                        ContextCompat.startActivity(
                            context,
                            builtCustomTabIntent.intent,
                            builtCustomTabIntent.startAnimationBundle
                        )
                    }
                } else {
                    DialogFactory.showDialog(
                        context,
                        context.getString(R.string.action_open),
                        context.getString(R.string.message_open_lesson_video)
                    )
                }
            } ?: DialogFactory.showDialog(
                context,
                context.getString(R.string.action_open),
                context.getString(R.string.cant_open_page)
            )
        }


        /**
         * open question activity for given [worksheetId]
         */
        @JvmStatic
        fun openLessonQuestions(context: Context?, worksheetId: String?, worksheetName: String?) {
            // A null worksheetId or the id "0" does nothing, so a worksheet id of "0" leaves the
            // user on the current screen.
            worksheetId?.let {
                if (!it.equals("0", true)) {
                    // A null context also does nothing; the inner it shadows the worksheet id, but
                    // the body uses worksheetId and context directly.
                    context?.let {
                        val i = Intent(context, KotlinQuestionsActivity::class.java)

                        // Subject id and name come from the saved session, so the selected subject
                        // must be stored before this is called; the id is sent as a string via
                        // toString.
                        val data = Bundle()
                        data.putString("param_worksheet_id", worksheetId)
                        data.putString("param_worksheet_name", worksheetName)
                        data.putString("param_subject_id", SessionUtils.getSelectedSubjectId(context).toString())
                        data.putString("param_subject_name", SessionUtils.getSelectedSubjectName(context))

                        i.putExtras(data)
                        context.startActivity(i)
                    }
                }
            }
        }

        /**
         * Shows the non-cancelable app update dialog for [act].
         */
        @JvmStatic
        fun showUpdateDialog(act: Activity) {
            // act must be an Activity because both buttons finish it after dismissing.
            val builder = AlertDialog.Builder(act)
            builder.setMessage(act.getString(R.string.dialog_update_app_message))
                .setPositiveButton(act.getString(R.string.go_to_play_store), DialogClickListener(DialogClickListener.DIALOG_BUTTON_TYPE_POSITIVE, act))
            builder.setNegativeButton(act.getString(R.string.nps_survey_quit_dialog_negbutton), DialogClickListener(DialogClickListener.DIALOG_BUTTON_TYPE_NEGATIVE, act))

            // Non-cancelable, so back press and outside touches do not close it, and the user must
            // pick a button, both of which finish act.
            builder.setCancelable(false)
            val alertDialog = builder.create()
            alertDialog.show()
        }

        /**
         * Opens an email app chooser to send [message] to [to].
         */
        @JvmStatic
        fun sendFeedbackEmail(context: Context, to: String, subject: String, message: String) {
            // The message/rfc822 type limits handlers to apps declaring that type, mostly email
            // clients, and EXTRA_EMAIL expects a string array, hence arrayOf(to).
            val sendIntent = Intent(Intent.ACTION_SEND).apply {
                type = "message/rfc822"
                putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
                putExtra(Intent.EXTRA_SUBJECT, subject)
                putExtra(Intent.EXTRA_TEXT, message)
            }
            // The chooser, titled with select_email_sending_app, shows the app picker each time
            // instead of going straight to a default app.
            context.startActivity(
                Intent.createChooser(
                    sendIntent,
                    context.getString(R.string.select_email_sending_app)
                )
            )
        }

        /**
         * open play store for application
         */
        @JvmStatic
        fun openPlayStore(context: Context) {
            // Unlike openLink, no resolveActivity check is made before starting this view intent.
            val marketIntent = Intent(Intent.ACTION_VIEW)
            marketIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.belritec.parent")
            context.startActivity(marketIntent)
        }

        /**
         * target is typed Any? and cast when clicked, so the caller must pass an Activity, as
         * showUpdateDialog does.
         */
        private class DialogClickListener(private val buttonType: Int, private val target: Any?) :
            DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // Any buttonType other than POSITIVE, including NEGATIVE, takes the else branch;
                // the which argument is ignored.
                when (buttonType) {
                    DIALOG_BUTTON_TYPE_POSITIVE -> {
                        dialog.dismiss()
                        // The store page is started before finish, while the activity is still
                        // live.
                        openPlayStore(target as Context)
                        (target as Activity).finish()

                    }
                    else -> {
                        dialog.dismiss()
                        (target as Activity).finish()
                    }
                }
            }

            companion object {
                const val DIALOG_BUTTON_TYPE_POSITIVE = 0
                const val DIALOG_BUTTON_TYPE_NEGATIVE = 1
            }
        }
    }
}
