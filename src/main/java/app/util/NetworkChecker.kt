/*
 * Reports whether the device has an active network and can show a no-internet dialog when it does
 * not. The instance method isOnline runs the same check against the App and never shows the
 * dialog.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import app.ui.DialogFactory
import com.belritec.parent.R
import com.belritec.parent.config.App
import kotlin.jvm.JvmStatic

class NetworkChecker(val app: App) {

    fun isOnline(): Boolean = isNetworkAvailable(app, false)

    companion object {

        @JvmStatic
        fun isNetworkAvailable(context: Context?, showDialog: Boolean): Boolean {
            // A null context counts as offline and shows no dialog.
            if (context == null)
                return false
            var isAvailable = false
            val connectivityManager = context.getSystemService(
                    Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            // A network that is still connecting also counts as available, so true does not mean
            // the connection is already usable.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
                isAvailable = true
            }
            // The dialog is only a notice; the method still returns false afterwards.
            if (showDialog && !isAvailable) {
                DialogFactory.showDialog(context, context.getString(R.string.no_internet_connection),
                        context.getString(R.string.connection_no_internet))
            }
            return isAvailable
        }
    }
}
