/*
 * Keeps one process-wide pending image Uri in a companion object, exposed to Java as a static
 * property; clear() resets it together with the stored view reference.
 */
package app.util

import android.net.Uri
import android.view.View

import java.lang.ref.WeakReference

class ImageUriHolder {

    companion object {

        private var pendingUri: Uri? = null
        private var weakReference: WeakReference<View>? = null

        @JvmStatic
        var uri: Uri?
            set(value) {
                pendingUri = value
            }
            get() = pendingUri

        @JvmStatic
        fun clear() {
            weakReference = null
            uri = null
        }
    }

}
