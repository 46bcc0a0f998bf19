/*
 * Starts photo capture on the camera activity when invoked with a view, ignoring the view.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.CameraActivity

class CapturePhotoReference(private val activity: CameraActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        activity.capturePhoto()
    }
}
