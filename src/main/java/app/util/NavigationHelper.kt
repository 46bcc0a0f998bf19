package app.util

import android.content.Context
import android.view.View

object NavigationHelper {
    /** Shows the sync bar while the device is offline and hides it once it is connected again. */
    @JvmStatic
    fun showSyncBar(context: Context, syncBar: View?, isConnected: Boolean) {
        syncBar?.visibility = if (isConnected) View.GONE else View.VISIBLE
    }
}
