/*
 * Routes clicks from a KotlinExamResultFormActivity's controls by kind. Kind 0 opens a date
 * picker, and kind 1 launches topic selection. Kinds 2 and 3 show a loading indicator and then
 * reload topics or exam types, and kind 4 saves the form. The activity serves as both the context
 * and, in kind 0, the picker's listener; any other kind throws a NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import app.ui.LoadingView;
import app.util.DatePickerHelper;

import com.belritec.parent.activities.KotlinExamResultFormActivity;
import com.belritec.parent.activities.KotlinTopicsSelectActivity;

import java.util.Calendar;

public final class ExamResultClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // The same Calendar, taken at click time, is passed in both calendar positions.
                Calendar mCalendar = Calendar.getInstance();
                DatePickerHelper.Companion companion = DatePickerHelper.Companion;
                KotlinExamResultFormActivity activity = (KotlinExamResultFormActivity) target;
                companion.showDatePicker(activity, mCalendar, null, mCalendar, activity);
                return;
            case 1:
                // The extras carry the full topic list, the current selection and examId; the
                // reply comes back to the activity's onActivityResult with topicsRequestCode.
                Intent intent = new Intent( (KotlinExamResultFormActivity) target,KotlinTopicsSelectActivity.class);
                intent.putParcelableArrayListExtra("param_topics", ( (KotlinExamResultFormActivity) target).topics);
                intent.putParcelableArrayListExtra("param_topics_selected", ( (KotlinExamResultFormActivity) target).selectedTopics);
                intent.putExtra("param_level_selected", ( (KotlinExamResultFormActivity) target).examId);
                KotlinExamResultFormActivity activity2 = (KotlinExamResultFormActivity) target;
                activity2.startActivityForResult(intent, ((KotlinExamResultFormActivity) target).topicsRequestCode);
                return;
            case 2:
                LoadingView loadingView = (( KotlinExamResultFormActivity) target).topicsProgress;
                // The indicator is shown before loading starts; a missing indicator is skipped,
                // but loading still runs.
                if (loadingView != null) {
                    loadingView.show();
                }
                (( KotlinExamResultFormActivity) target).loadTopics();
                return;
            case 3:
                LoadingView loadingView2 = (( KotlinExamResultFormActivity) target).typesProgress;
                if (loadingView2 != null) {
                    loadingView2.show();
                }
                (( KotlinExamResultFormActivity) target).loadExamTypes();
                return;
            case 4:
                // Saving goes through a static helper that receives the activity.
                KotlinExamResultFormActivity.saveFromActivity( (KotlinExamResultFormActivity) target);
                return;
            default:
                throw null;
        }
    }

    public ExamResultClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
