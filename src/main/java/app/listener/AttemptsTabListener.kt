/*
 * Passes each tab selection on the attempts screen to the fragment, which uses the tab's position
 * as the grouping index.
 */
package app.listener

import com.belritec.parent.fragments.AttemptsFragment
import com.google.android.material.tabs.TabLayout

class AttemptsTabListener(private val fragment: AttemptsFragment) : TabLayout.OnTabSelectedListener
{
    override fun onTabSelected(tab: TabLayout.Tab)
    {
        fragment.onGroupingSelected(tab.position)
    }

    // Reselecting the current tab applies the same grouping again.
    override fun onTabReselected(tab: TabLayout.Tab)
    {
        fragment.onGroupingSelected(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}
}
