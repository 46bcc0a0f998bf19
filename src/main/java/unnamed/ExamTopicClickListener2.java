/*
 * Retry handlers for an ExamTopicActivity. Kind 0 shows schoolLoader and reloads schools, and kind
 * 1 shows topicLoader and reloads topics.
 */
package unnamed;

import android.view.View;

import app.ui.LoadingView;

import com.belritec.parent.activities.ExamTopicActivity;

public final class ExamTopicClickListener2 implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                LoadingView loadingView = ((ExamTopicActivity) target).schoolLoader;
                // A null loader is skipped, but the load still starts.
                if (loadingView != null) {
                    loadingView.show();
                }
                ((ExamTopicActivity) target).loadSchools();
                return;
            case 1:
                LoadingView loadingView2 = ((ExamTopicActivity) target).topicLoader;
                if (loadingView2 != null) {
                    loadingView2.show();
                }
                ((ExamTopicActivity) target).loadTopics();
                return;
            default:
                // Any other kind throws a NullPointerException.
                throw null;
        }
    }

    public ExamTopicClickListener2(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
