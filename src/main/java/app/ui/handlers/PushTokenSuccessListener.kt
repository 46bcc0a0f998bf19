/*
 * When the instance-ID task succeeds, reads the device token and saves it to the session first,
 * then registers it with SyncManager.
 */
package app.ui.handlers

import app.api.SyncManager
import app.data.prefs.SessionUtils
import com.belritec.parent.activities.MainActivity
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.InstanceIdResult

class PushTokenSuccessListener<TResult>(private val activity: MainActivity) : OnSuccessListener<TResult> {
    override fun onSuccess(instanceIdResult: TResult) {
        // TResult is not constrained, so a result of any other type throws ClassCastException
        // here.
        val result = instanceIdResult as InstanceIdResult
        val deviceToken = result.token
        SessionUtils.saveToken(activity, deviceToken)
        SyncManager.registerDeviceId(activity, deviceToken)
    }

}
