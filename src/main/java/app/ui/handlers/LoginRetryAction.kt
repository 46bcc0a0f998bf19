package app.ui.handlers

import com.belritec.parent.activities.KotlinLoginActivity

class LoginRetryAction(
    private val activity: KotlinLoginActivity
) : Function0<Unit?> {

    /**
     * Returns null when the activity has no loader, otherwise Unit after hiding it.
     */
    override fun invoke(): Unit? {
        return activity.loader?.hide()
    }
}
