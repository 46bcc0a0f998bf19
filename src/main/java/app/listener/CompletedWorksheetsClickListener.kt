/*
 * Click handler that hides the fragment's presenter and then refreshes its worksheets with the
 * flags true, false, true.
 */
package app.listener

import android.view.View
import com.belritec.parent.fragments.KotlinWorksheetsCompletedNewFragment

class CompletedWorksheetsClickListener(private val fragment: KotlinWorksheetsCompletedNewFragment): View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.presenter?.hide()
        fragment.refreshWorksheets(true, false, true)
    }

}
