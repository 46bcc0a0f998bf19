/*
 * Handles version-check dialog buttons for the activity held by a
 * KotlinSplashActivity.VersionCheckCallback. Kind 0 runs the app version check again through a
 * static helper, and kinds 1 and 2 finish the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.belritec.parent.activities.KotlinSplashActivity;

public final class SplashDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                KotlinSplashActivity.invokeCheckAppVersion(((KotlinSplashActivity.VersionCheckCallback) target).activity);
                return;
            case 1:
                ((KotlinSplashActivity.VersionCheckCallback) target).activity.finish();
                return;
            case 2:
                ((KotlinSplashActivity.VersionCheckCallback) target).activity.finish();
                return;
            default:
                // Any other kind throws a NullPointerException.
                throw null;
        }
    }

    public SplashDialogClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
