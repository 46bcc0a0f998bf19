/*
 * Sorting with this comparator moves worksheets whose topicId maps to true in the activity's
 * selectedTopics ahead of the rest. It reads that map on every compare call, so the map should not
 * change during a sort.
 */
package app.ui.handlers

import app.model.PresetWorksheet
import com.belritec.parent.activities.KotlinAssignWorksheetActivity
import java.util.Comparator

/**
 * Orders worksheets whose topic is selected before the others.
 */
class AssignWorksheetComparator(private val activity: KotlinAssignWorksheetActivity) :
    Comparator<PresetWorksheet> {
    override fun compare(worksheetA: PresetWorksheet, worksheetB: PresetWorksheet): Int {
        val isASelected = activity.selectedTopics[worksheetA.topicId]
        val isBSelected = activity.selectedTopics[worksheetB.topicId]
        // A missing entry (null) counts the same as false. When both worksheets or neither are
        // selected the result is 0, so a stable sort such as Kotlin's sortedWith keeps their
        // existing order.
        return if (isASelected == true && isBSelected != true) {
            -1
        } else if (isASelected != true && isBSelected == true) {
            1
        } else {
            0
        }
    }
}
