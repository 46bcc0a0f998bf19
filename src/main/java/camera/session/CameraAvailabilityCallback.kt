/*
 * Waits for one camera to become available, then unregisters itself and runs the given action.
 */
package camera.session

import android.hardware.camera2.CameraManager

class CameraAvailabilityCallback(
    private val manager: CameraManager,
    private val cameraId: String,
    private val onAvailable: () -> Unit
) : CameraManager.AvailabilityCallback() {

    override fun onCameraAvailable(cameraId: String) {
        if (cameraId == this.cameraId) {
            // Unregistering first keeps later availability events from running the action again.
            manager.unregisterAvailabilityCallback(this)
            onAvailable()
        }
    }

    override fun onCameraUnavailable(cameraId: String) {
        cameraId == this.cameraId
    }
}
