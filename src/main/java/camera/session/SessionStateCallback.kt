/*
 * Reduces capture-session state changes to one callback that receives the session when configured,
 * and null when configuration fails or the session closes.
 */
package camera.session

import android.hardware.camera2.CameraCaptureSession

class SessionStateCallback(
    private val callback: (CameraCaptureSession?) -> Unit
) : CameraCaptureSession.StateCallback() {

    override fun onClosed(session: CameraCaptureSession) {
        callback(null)
        super.onClosed(session)
    }

    override fun onConfigureFailed(captureSession: CameraCaptureSession) {
        callback(null)
    }

    override fun onConfigured(captureSession: CameraCaptureSession) {
        callback(captureSession)
    }
}
