/*
 * Dialog button handler that retries the worksheet result request with the worksheet id and child
 * id kept on the observer.
 */
package app.ui.handlers

import android.content.DialogInterface
import com.belritec.parent.activities.KotlinWorksheetResultActivity

class WorksheetResultDialogClickListener(private val owner: KotlinWorksheetResultActivity.ResultObserver) :
    DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, p1: Int) {
        KotlinWorksheetResultActivity.retryRequest(owner.activity, owner.worksheetId, owner.childId)
    }
}
