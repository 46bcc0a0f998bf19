/*
 * Dialog listener that requests a password reset on any button press, using the activity and email
 * held by the observer that created it.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinForgetPasswordActivity

class ForgetPasswordClickListener(
    private val owner: KotlinForgetPasswordActivity.ResetRequestObserver
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        KotlinForgetPasswordActivity.requestResetFromActivity(owner.activity, owner.email)
    }
}
