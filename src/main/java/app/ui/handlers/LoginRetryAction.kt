package app.ui.handlers

import com.belritec.parent.activities.KotlinLoginActivity

class LoginRetryAction(
    private val activity: KotlinLoginActivity
) : () -> Unit {

    /**
     * Hides the activity's loader; nothing happens when it has none.
     */
    override fun invoke() {
        activity.loader?.hide()
    }
}
