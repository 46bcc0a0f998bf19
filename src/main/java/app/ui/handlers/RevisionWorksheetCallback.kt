/*
 * Declares a RevisionAdapter listener bound to the revision worksheet activity; it declares no
 * members of its own.
 */
package app.ui.handlers

import app.ui.adapter.RevisionAdapter
import com.belritec.parent.activities.RevisionWorksheetActivity

class RevisionWorksheetCallback(val activity: RevisionWorksheetActivity) : RevisionAdapter.RevisionListener
