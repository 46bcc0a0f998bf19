/*
 * Expands a shortened topic list. Clicking the "more" view removes that view and adds one row for
 * each remaining topic from startIndex on, and each row opens its own worksheet.
 */
package app.listener

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.database.model.WorksheetEntity
import app.util.QuestionMapper
import app.util.ToolbarHelper
import com.belritec.parent.R

class TopicItemClickListener(private val layout: LinearLayout, private val startIndex: Int, private val items: List<*>, private val inflater:
                             LayoutInflater, private val context: Context, private val langCode: String
                             ) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        // v is the clicked view, so it disappears once the rest of the topics are shown.
        layout.removeView(v)
        // If startIndex is at or past items.size, no rows are added.
        for (i in startIndex until items.size)
        {
            // Every item from startIndex on must be a WorksheetEntity, or this cast throws.
            val topic = items[i] as WorksheetEntity
            // It is mapped once per row, so each inner click handler keeps its own worksheet.
            val topicWs = QuestionMapper.toWorksheet(topic)
            val topicView = inflater.inflate(R.layout.item_simple_1, null)
            val topicTv = topicView.findViewById<TextView>(R.id.tv_item)
            topicTv.text = topic.name
            topicTv.setOnClickListener(object : View.OnClickListener
                                       {
                                           override fun onClick(v: View?)
                                           {
                                               ToolbarHelper.openWorksheet(context, topicWs, langCode, "")
                                           }
                                       })
            layout.addView(topicView)
        }
    }
}
