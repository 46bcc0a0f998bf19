/*
 * Reloads the activity held by a KotlinWorksheetResultActivity.LoadCallback, showing its
 * loadingView first when it exists; kinds 0 and 1 behave identically.
 */
package unnamed;

import android.view.View;

import app.ui.LoadingView;

import com.belritec.parent.activities.KotlinWorksheetResultActivity;

public final class WorksheetResultClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                LoadingView loadingView = ((KotlinWorksheetResultActivity.LoadCallback) target).activity.loadingView;
                // Without a loadingView the indicator step is skipped, but reload() is still
                // called.
                if (loadingView != null) {
                    loadingView.show();
                }
                ((KotlinWorksheetResultActivity.LoadCallback) target).activity.reload();
                return;
            case 1:
                LoadingView loadingView2 = ((KotlinWorksheetResultActivity.LoadCallback) target).activity.loadingView;
                if (loadingView2 != null) {
                    loadingView2.show();
                }
                ((KotlinWorksheetResultActivity.LoadCallback) target).activity.reload();
                return;
            default:
                // Kinds other than 0 and 1 throw a NullPointerException.
                throw null;
        }
    }

    public WorksheetResultClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
