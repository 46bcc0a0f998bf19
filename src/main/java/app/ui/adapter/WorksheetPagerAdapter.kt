/*
 * Serves two fixed tabs for assigned and completed worksheets, each showing the fragment at the
 * same index in fragments. getCount is always 2, so fragments needs at least two entries. The tab
 * titles come from string resources read once at construction.
 */
package app.ui.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.belritec.parent.R

class WorksheetPagerAdapter(
        private val mContext: Context,
        fm: FragmentManager,
        private val fragments: List<Fragment>
) : FragmentPagerAdapter(fm) {

    private var titles: Array<String?>? = null

    init {
        titles = arrayOf(
                mContext.getString(R.string.worksheet_tab_assigned),
                mContext.getString(R.string.worksheet_tab_completed)
        )
        notifyDataSetChanged()
    }

    override fun getPageTitle(position: Int): CharSequence? = titles?.get(position) ?: ""


    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = 2
}
