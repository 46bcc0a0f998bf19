/*
 * Lets the camera activity's switchCamera be passed wherever a (View) -> Unit is expected; the
 * view argument is ignored.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.CameraActivity

/**
 * Function reference to [CameraActivity.switchCamera].
 */
class CameraSwitchReference(private val activity: CameraActivity) : (View) -> Unit{
    override fun invoke(v: View) {
        activity.switchCamera()
    }

}
