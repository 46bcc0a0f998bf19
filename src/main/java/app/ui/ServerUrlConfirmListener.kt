/*
 * Confirms a server URL typed into a dialog. The text is stored as preferred_base_url in private
 * preferences and set as ThemeColors.apiBaseUrl. ApiClientHolder.service is then reset to null,
 * and startup reruns through KotlinSplashActivity. With a null callback nothing is saved, and the
 * dialog is dismissed either way.
 */
package app.ui

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import app.api.ApiClientHolder
import app.ui.handlers.SplashCallback
import app.theme.ThemeColors
import com.belritec.parent.activities.KotlinSplashActivity

// Button callback.
class ServerUrlConfirmListener(private val callback:DialogHelper.DialogCallback?, private val urlInput: EditText, private val dialog: AlertDialog):
    View.OnClickListener
{
    override fun onClick(view:View)
    {
        if (callback !== null)
        {
            val urlFromDialog = urlInput.text.toString()
            // A non-null callback must be a SplashCallback, or this cast throws.
            val splashCallback:SplashCallback = (callback as SplashCallback)
            val context:Context = splashCallback.context

            val preferences = context.getSharedPreferences("com.belritec.parent.preferences_app_key", Context.MODE_PRIVATE)
            preferences.edit().putString("preferred_base_url", urlFromDialog).apply()
            ThemeColors.apiBaseUrl = urlFromDialog
            ApiClientHolder.service = null
            KotlinSplashActivity.invokeStartup(context)
        }
        dialog.dismiss()
    }
}
