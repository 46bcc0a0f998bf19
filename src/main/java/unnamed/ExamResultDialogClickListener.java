/*
 * Answers dialog buttons for a KotlinExamResultFormActivity, using text as a numeric key string.
 * Kind 0 removes or deletes the matching entry, and kind 1 starts an upload retry and then closes
 * the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import app.ui.adapter.PaperAdapter;

import com.belritec.parent.activities.KotlinExamResultFormActivity;

public final class ExamResultDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object text;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                // A negative key only removes the entry from paperAdapter, for example "-3", while
                // "12" goes to deleteImageHelper; a non-numeric text throws NumberFormatException.
                if (Integer.parseInt(( String)  text) < 0) {
                    PaperAdapter paperAdapter = (( KotlinExamResultFormActivity) target).paperAdapter;
                    if (paperAdapter != null) {
                        paperAdapter.removePaper( (String) text);
                    }
                } else {
                    KotlinExamResultFormActivity.deleteImageHelper( (KotlinExamResultFormActivity) target, ( String) text);
                }
                return;
            case 1:
                KotlinExamResultFormActivity.showUploadRetryHelper( (KotlinExamResultFormActivity) target, ( String) text);
                // Kind 1 dismisses the dialog explicitly, after the retry helper has been called.
                dialogInterface.dismiss();
                return;
            default:
                throw null;
        }
    }

    public ExamResultDialogClickListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.text = obj2;
    }
}
