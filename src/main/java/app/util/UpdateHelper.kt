package app.util

import android.app.Activity

/** App update from the store. */
object UpdateHelper {
    /** Opens this app's page in the Play Store. */
    @JvmStatic
    fun findAndUpdateInPlayStore(activity: Activity) = AppNavigator.openPlayStore(activity)
}
