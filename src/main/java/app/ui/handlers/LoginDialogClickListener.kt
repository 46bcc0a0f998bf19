/*
 * On any dialog button press, passes the login dialog's five stored values, first through fifth,
 * to the owning activity's requestLogin. The button index (which) is never checked.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinLoginActivity

class LoginDialogClickListener(private val owner: KotlinLoginActivity.LoginDialog) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The two branches differ only in the last argument, which always equals owner.remember,
        // so remember decides the final flag passed to requestLogin.
        if (owner.remember) {
            owner.activity.requestLogin(
                owner.first,
                owner.second,
                owner.third,
                owner.fourth,
                owner.fifth,
                true
            )
        } else {
            owner.activity.requestLogin(
                owner.first,
                owner.second,
                owner.third,
                owner.fourth,
                owner.fifth,
                false
            )
        }
    }
}
