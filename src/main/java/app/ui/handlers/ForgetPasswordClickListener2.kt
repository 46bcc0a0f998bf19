/*
 * Forwards every click on the attached view to the forget-password activity's onSubmitClicked,
 * whichever view fired it.
 */
package app.ui.handlers

import android.view.View
import com.belritec.parent.activities.KotlinForgetPasswordActivity

class ForgetPasswordClickListener2(private val activity: KotlinForgetPasswordActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onSubmitClicked()
    }
}
