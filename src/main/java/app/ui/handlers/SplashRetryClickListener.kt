/*
 * Reruns the splash activity's startup sequence each time the attached view is clicked.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.KotlinSplashActivity

class SplashRetryClickListener(private val activity: KotlinSplashActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.startup()
    }
}
