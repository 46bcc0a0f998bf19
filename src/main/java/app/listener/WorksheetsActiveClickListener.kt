/*
 * On click, calls hide on the fragment's presenter if there is one, then calls refreshWorksheets
 * with the flags true, false, true.
 */
package app.listener

import android.view.View
import com.belritec.parent.fragments.KotlinWorksheetsActiveFragment

class WorksheetsActiveClickListener(private val fragment: KotlinWorksheetsActiveFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.presenter?.hide()
        fragment.refreshWorksheets(true, false, true)
    }
}
