/*
 * Click handler that opens one fixed worksheet through ToolbarHelper, with the stored context,
 * worksheet and language code.
 */
package app.listener

import android.content.Context
import android.view.View
import app.model.Worksheet
import app.util.ToolbarHelper

class OpenItemClickListener(private val context: Context?, private val ws: Worksheet, private val langCode: String?) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        ToolbarHelper.openWorksheet(context, ws, langCode, "")
    }
}
