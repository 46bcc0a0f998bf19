/*
 * Handles two clicks on a KotlinWorksheetsFragment. Kind 0 opens the worksheet assignment screen
 * for a result. Kind 1 clears the search field, refreshes the lists and shows the assign button.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.ViewIds;

import com.belritec.parent.activities.KotlinAssignWorksheetActivity;
import com.belritec.parent.fragments.KotlinWorksheetsFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class WorksheetClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                KotlinWorksheetsFragment obj = ( (KotlinWorksheetsFragment)target);
                // isNavigating blocks repeat launches: it is set right after the first start, so
                // later taps do nothing until something resets it.
                if (!obj.isNavigating) {
                    Intent intent;
                    intent = new Intent(obj.getContext(), KotlinAssignWorksheetActivity.class);
                    Fragment fragment = (KotlinWorksheetsFragment)target;
                    // Started from the fragment, so the reply with getRequestCodeAssign() reaches
                    // the fragment's onActivityResult.
                    fragment.startActivityForResult(intent, KotlinWorksheetsFragment.Companion.getRequestCodeAssign());
                    ( (KotlinWorksheetsFragment)target).isNavigating = true;
                    return;
                }
                return;
            // The search field is emptied before refreshWorksheets runs. show() on the assign button
            // is called last.
            case 1:
                ((EditText) ( (KotlinWorksheetsFragment)target).requireView().findViewById(ViewIds.et_search)).setText("");
                ( (KotlinWorksheetsFragment)target).refreshLists();
                ((FloatingActionButton) ( (KotlinWorksheetsFragment)target).requireView().findViewById(ViewIds.fab_assign)).show();
                // requireView() throws IllegalStateException if the fragment has no view at click
                // time.
                return;
            default:
                // Other kinds throw a NullPointerException.
                throw null;
        }
    }

    public WorksheetClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
