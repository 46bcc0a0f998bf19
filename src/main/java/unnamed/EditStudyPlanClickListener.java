/*
 * Handles two clicks for an EditStudyPlanTopicActivity: kind 0 finishes the activity, kind 1
 * dismisses its dialog field when one is set.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.belritec.parent.activities.EditStudyPlanTopicActivity;

public final class EditStudyPlanClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ( (EditStudyPlanTopicActivity) target).finish();
                return;
            case 1:
                Dialog dialog = ( (EditStudyPlanTopicActivity) target).dialog;
                // With no dialog stored, the click does nothing.
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            default:
                // Other kinds throw a NullPointerException.
                throw null;
        }
    }

    public EditStudyPlanClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
