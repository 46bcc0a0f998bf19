/*
 * Dialog button handler that reruns the app version check on the callback's activity, whichever
 * button index is passed.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinSplashActivity

class SplashDialogClickListener(private val owner: KotlinSplashActivity.VersionCheckCallback) :
    DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, p1: Int) {
        KotlinSplashActivity.invokeCheckAppVersion(owner.activity)
    }
}
