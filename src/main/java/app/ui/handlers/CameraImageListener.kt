/*
 * Camera callback that passes each captured image's bytes to the camera activity for saving and
 * ignores callbacks that carry null bytes.
 */
package app.ui.handlers

import com.camerakit.CameraKitView
import com.belritec.parent.activities.CameraActivity

class CameraImageListener(
    private val activity: CameraActivity
) : CameraKitView.ImageCallback {

    override fun onImage(view: CameraKitView?, bytes: ByteArray?) {
        if (bytes != null) {
            activity.saveCapturedImage(bytes)
        }
    }
}
