/*
 * Dialog button handler that finishes the splash activity, closing that screen whichever button
 * was pressed.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinSplashActivity

class SplashFinishClickListener(private val activity: KotlinSplashActivity) :
    DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, p1: Int) {
        activity.finish()
    }
}
