/*
 * Handles three login-screen clicks on a KotlinLoginActivity. Kind 0 opens the forgot-password
 * screen, kind 1 starts a login attempt through a static helper, and kind 2 opens the sign-up web
 * page through AppNavigator.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import app.util.AppNavigator;

import com.belritec.parent.activities.KotlinForgetPasswordActivity;
import com.belritec.parent.activities.KotlinLoginActivity;

public final class LoginClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Intent forgotpass_intent = new Intent( (KotlinLoginActivity) target,KotlinForgetPasswordActivity.class);
                ( (KotlinLoginActivity) target).startActivity(forgotpass_intent);
                return;
            case 1:
                KotlinLoginActivity.attemptLogin( (KotlinLoginActivity) target);
                return;
            case 2:
                AppNavigator.openLink( (KotlinLoginActivity) target,"https://portal.example/app/signup");
                return;
            default:
                // Unknown kinds throw a NullPointerException.
                throw null;
        }
    }

    public LoginClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
