/*
 * Validates a study plan's flat list of week headers and topics when clicked, then either saves it
 * or shows warnings. If fragment.listData has no topic, a cached warning dialog is shown and
 * nothing else happens. Otherwise a single pass over the adapter items finds topics repeated
 * within the same week. Any repeats fill a cached duplicate dialog whose buttons get listeners
 * holding those findings. The affected week headers are flagged and the first one is brought into
 * view. Only a list with no repeats reaches editStudyPlan or createStudyPlan.
 */
package app.listener

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds
import app.model.StudyPlanWeekFlat
import app.ui.DialogFactory
import app.ui.DialogHelper
import com.belritec.parent.R
import com.belritec.parent.fragments.NewStudyPlanCreateStepThreeFragment

class StepThreeClickListener2(val fragment: NewStudyPlanCreateStepThreeFragment) :
    View.OnClickListener {

    override fun onClick(v: View?) {

        var isValid = true
        // Item type 3 is a topic, type 2 is a week header
        val isMissingTopic = !fragment.listData.any { item -> item.type == 3 }
        if (isMissingTopic) {
            isValid = false
            // The warning dialog is built once and kept on the fragment; later clicks reshow the
            // cached instance.
            if (fragment.extraDialog == null) {
                fragment.context?.let {
                    fragment.extraDialog = DialogHelper
                        .showDialog(
                            it,
                            fragment.getString(R.string.title_studyplan_warning_topic_required),
                            fragment.getString(R.string.label_studyplan_warning_topic_required),
                            fragment.getString(R.string.action_okay)
                        )
                }
            } else {
                fragment.extraDialog?.show()
            }
        }

        // This point is reached only when at least one topic exists; the duplicate check below
        // reads adapter.items, not listData.
        if (isValid) {

            // VALIDATE IF DUPLICATE TOPIC IS FOUND
            val myAdapter = fragment.adapter
            val myItems = myAdapter.items
            val range = myItems.indices

            val warningShowHeaders: ArrayList<Int> = arrayListOf()
            // The key is topicId plus "_" plus the header index, so a topic repeated in weeks at
            // indices 0 and 4 gives "A_0" and "A_4", while a third copy in the same week
            // overwrites "A_0". Insertion order sets the order of the dialog rows.
            val reservedTopics = LinkedHashMap<String, Pair<StudyPlanWeekFlat, Int>>()
            // Holds the first occurrence of each topic in the current week; null ids share the ""
            // key.
            val tempTopicHashMap: HashMap<String, StudyPlanWeekFlat> = hashMapOf()
            // Stays -1 until a header is seen.
            var lastHeaderIndex = -1
            var isDuplicateTopicFound = false

            // A week's header is recorded only when the next header is reached, so the last week
            // needs the check after the loop.
            range.forEach { index ->
                if (myItems[index].type == 2) {
                    // We reach another week, add the previous one if it had a duplicate
                    if (isDuplicateTopicFound) {
                        warningShowHeaders.add(lastHeaderIndex)
                    }
                    // Clear map
                    tempTopicHashMap.clear()
                    lastHeaderIndex = index
                    isDuplicateTopicFound = false
                }
                if (myItems[index].type == 3) {
                    // The first copy in a week is stored; every later copy marks the week as
                    // duplicated.
                    if (tempTopicHashMap.containsKey(myItems[index].topicId ?: "")) {
                        reservedTopics[myItems[index].topicId + "_" + lastHeaderIndex] =
                            Pair(myItems[index], lastHeaderIndex)
                        isDuplicateTopicFound = true
                    } else {
                        tempTopicHashMap[myItems[index].topicId ?: ""] = myItems[index]
                    }
                }
            }
            // Flushes the final week, which no following header closes.
            if (lastHeaderIndex != -1 && isDuplicateTopicFound) {
                warningShowHeaders.add(lastHeaderIndex)
            }

            // Show Dialog info to user if there's duplicate exists
            if (reservedTopics.isNotEmpty()) {
                // The dialog view is inflated and built only on the first duplicate hit; later
                // hits reuse and reshow it.
                if (fragment.infoDialog == null) {

                    val view = fragment.layoutInflater.inflate(
                        R.layout.layout_dialog_warning_duplicate_topic,
                        null
                    )

                    fragment.infoDialog = DialogFactory.build(
                        fragment.context,
                        view,
                        "",
                        null,
                        null,
                        null,
                        null,
                        true
                    )

                    // Gives the window a transparent background so only the inflated layout's own
                    // shape is visible.
                    fragment.infoDialog?.window?.setBackgroundDrawable(
                        ContextCompat.getDrawable(
                            fragment.infoDialog!!.context,
                            R.color.transparent
                        )
                    )
                } else {
                    fragment.infoDialog?.show()
                }

                // Listeners are reattached on every click so both buttons act on this pass's
                // reservedTopics and items, not on an earlier one.
                fragment.infoDialog?.findViewById<View>(R.id.img_close)?.let {
                    it.setOnClickListener(
                        StepThreeDialogDismissListener(
                            fragment,
                            reservedTopics,
                            myItems
                        )
                    )
                }

                fragment.infoDialog?.findViewById<View>(R.id.txt_ok)?.let {
                    it.setOnClickListener(
                        StepThreeDialogCloseListener(
                            fragment,
                            reservedTopics,
                            myItems
                        )
                    )
                }

                // The container is emptied first so a reused dialog does not pile up rows from
                // earlier clicks.
                fragment.infoDialog?.findViewById<LinearLayout>(R.id.layout_topic_container)?.let {
                    it.removeAllViews()
                    // For every topic which has duplicate
                    reservedTopics.values.forEach { content: Pair<StudyPlanWeekFlat, Int> ->
                        val topicView = fragment.layoutInflater.inflate(
                            R.layout.item_topic_inside_dialog,
                            it,
                            false
                        )

                        // content.second is the header index, so the week number comes from the
                        // header item, giving for example "Algebra (2) - " followed by the
                        // formatted week label.
                        topicView.findViewById<TextView>(R.id.txt_topic_name).text =
                            "${content.first.topicName} (${content.first.topicLevel}) - ${
                                fragment.getString(
                                    R.string.label_studyplan_week,
                                    myItems[content.second].weekNumber.toString()
                                )
                            }"

                        it.addView(topicView)
                    }

                }

            }

            // Flag weeks that has duplicate topic
            // First reset
            myItems.forEach { item -> item.isWarningShow = false }
            // Then, set header
            warningShowHeaders.forEach { week -> myItems[week].isWarningShow = true }
            // Refresh adapter
            myAdapter.notifyDataSetChanged()

            // Collapse list and reveal only warning show item
            if (warningShowHeaders.isNotEmpty()) {
                // Select header on to expand list
                val firstItem = warningShowHeaders[0]
                // Only the first flagged week is selected and scrolled to, even when several weeks
                // are flagged.
                myAdapter.selectGroupAt(firstItem)
                myAdapter.groupingEnabled = true

                val recyclerView =
                    fragment.requireView().findViewById<RecyclerView>(ViewIds.recycler_view_editor)
                // The header's index in items is used directly as the scroll position.
                recyclerView.smoothScrollToPosition(warningShowHeaders[0])
            }

            // Saving happens only when no week has a duplicate; isEditMode chooses between
            // updating and creating.
            if (warningShowHeaders.isEmpty()) {
                if (fragment.isEditMode) {
                    fragment.editStudyPlan()
                } else {
                    fragment.createStudyPlan()
                }
            }

        }

    }

}
