/*
 * Dialog button handler that, for any button, unpins the topic at the stored index and sheet id in
 * the statistic fragment.
 */
package app.listener

import android.content.DialogInterface
import com.belritec.parent.fragments.StatisticFragment

class StatisticDialogClickListener(
  private val fragment: StatisticFragment,
  private val index: Int,
  private val sheetId: String
) : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface, which: Int) {
    StatisticFragment.unpinTopic(fragment, index, sheetId)
  }
}
