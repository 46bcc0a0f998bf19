/*
 * Static wrappers that pass session start, user properties, screen names and views to hide
 * straight to the UXCam SDK.
 */
package app.util

import android.view.View
import com.uxcam.UXCam

class UxCamTracker {
    companion object {
        @JvmStatic
        fun startSession()  {
            UXCam.startWithKey("YOUR_UXCAM_APP_KEY")
        }

        @JvmStatic
        fun setUserProperty(key: String, value: String)  {
            UXCam.setUserProperty(key, value)
        }

        @JvmStatic
        fun tagScreenName(value: String)  {
            UXCam.tagScreenName(value)
        }

        @JvmStatic
        fun occludeSensitiveView(view: View)  {
            // The view's content is masked in UXCam recordings.
            UXCam.occludeSensitiveView(view)
        }
    }
}
