/*
 * Retries loading through the activity of a KotlinQuestionsActivity.RefreshCallback by showing its
 * loadingView when present and then calling reload(); kinds 0 and 1 are identical.
 */
package unnamed;

import android.view.View;

import app.ui.LoadingView;

import com.belritec.parent.activities.KotlinQuestionsActivity;

public final class QuestionsRetryClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                LoadingView loadingView = ((KotlinQuestionsActivity.RefreshCallback) target).activity.loadingView;
                // A missing loadingView is skipped, but reload() still runs.
                if (loadingView != null) {
                    loadingView.show();
                }
                ((KotlinQuestionsActivity.RefreshCallback) target).activity.reload();
                return;
            case 1:
                LoadingView loadingView2 = ((KotlinQuestionsActivity.RefreshCallback) target).activity.loadingView;
                if (loadingView2 != null) {
                    loadingView2.show();
                }
                ((KotlinQuestionsActivity.RefreshCallback) target).activity.reload();
                return;
            default:
                // Any kind besides 0 and 1 throws a NullPointerException.
                throw null;
        }
    }

    public QuestionsRetryClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
