/*
 * Handles a dialog button click by calling an optional wrapped View.OnClickListener and then
 * dismissing the AlertDialog; kinds 0 and 1 run identical steps.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object dialog;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                View.OnClickListener onClickListener = (View.OnClickListener) target;
                // A null target skips the callback, but the dialog is still dismissed.
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                ( (AlertDialog) dialog).dismiss();
                return;
            case 1:
                View.OnClickListener onClickListener2 = (View.OnClickListener) target;
                if (onClickListener2 != null) {
                    onClickListener2.onClick(view);
                }
                ( (AlertDialog) dialog).dismiss();
                return;
            default:
                // Any kind other than 0 or 1 throws a NullPointerException, because throw null
                // raises one.
                throw null;
        }
    }

    public DialogButtonClickListener(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.dialog = obj2;
    }
}
