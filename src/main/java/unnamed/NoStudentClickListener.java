/*
 * Routes the two buttons of a KotlinNoStudentActivity to its static helpers: kind 0 to contact-us
 * handling and kind 1 to logout. Other kinds throw a NullPointerException.
 */
package unnamed;

import android.view.View;

import com.belritec.parent.activities.KotlinNoStudentActivity;

public final class NoStudentClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                KotlinNoStudentActivity.onContactUsClick( (KotlinNoStudentActivity) target);
                return;
            case 1:
                KotlinNoStudentActivity.onLogoutClick( (KotlinNoStudentActivity) target);
                return;
            default:
                throw null;
        }
    }
    /**
     * kind picks the branch; target must be the activity, since both branches cast it.
     */
    public NoStudentClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
