/*
 * Retries loading for the activity held by a KotlinQuestionsActivity.LoadCallback: it shows the
 * activity's loadingView, if any, and calls reload(). Kinds 0 and 1 do exactly the same.
 */
package unnamed;

import android.view.View;

import app.ui.LoadingView;

import com.belritec.parent.activities.KotlinQuestionsActivity;

public final class QuestionsClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // target must be a LoadCallback; its activity field supplies both the view and the
                // reload.
                LoadingView loadingView = ((KotlinQuestionsActivity.LoadCallback) target).activity.loadingView;
                if (loadingView != null) {
                    loadingView.show();
                }
                ((KotlinQuestionsActivity.LoadCallback) target).activity.reload();
                return;
            case 1:
                LoadingView loadingView2 = ((KotlinQuestionsActivity.LoadCallback) target).activity.loadingView;
                if (loadingView2 != null) {
                    loadingView2.show();
                }
                ((KotlinQuestionsActivity.LoadCallback) target).activity.reload();
                return;
            default:
                // Other kinds throw a NullPointerException.
                throw null;
        }
    }

    public QuestionsClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
