/*
 * On click, hides and then shows the message banner if there is one, and sets automatic mode off
 * in the screen's view model.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.KotlinNotificationSettingActivity

class NotificationSettingClickListener(private val activity: KotlinNotificationSettingActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.messageBanner?.hide()
        activity.messageBanner?.show()
        KotlinNotificationSettingActivity.Companion.viewModelOf(activity).setAutomatic(false)
    }
}
