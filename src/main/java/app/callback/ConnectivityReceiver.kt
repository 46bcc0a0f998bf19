/*
 * On each broadcast, reads the active network's state and passes a connected flag to one static
 * listener shared by every receiver instance.
 */
package app.callback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class ConnectivityReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return

        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.let {
            // When there is no active network, this counts as disconnected.
            val isConnected = it.activeNetworkInfo?.isConnectedOrConnecting ?: false
            listener?.onConnectivityChanged(isConnected)
        }
    }

    companion object {
        /**
         * Static so Java sees a plain field; while it is null, each change is silently ignored.
         */
        @JvmField
        var listener: ConnectivityListener? = null
    }

    interface ConnectivityListener {
        fun onConnectivityChanged(isConnected: Boolean)
    }
}
