/*
 * Custom five-tab bottom bar built from one inflated layout. Selection state lives in each item
 * view's isSelected flag, not in a separate field. Clicks, the select methods and the
 * selectedItemId setter all reach selectItem, which clears every item, marks one, hides that
 * item's label and shows its pointer, then reports the item's view id to the registered listener.
 * Clicks on an already-selected item, or made while the bar is disabled, change nothing.
 */
package com.belritec.parent.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belritec.parent.R

class BottomNavigation @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Clickable containers for the five tabs; their view ids are the ids reported to the listener
     * and compared by selectedItemId.
     */
    private lateinit var studyPlanItem: View
    private lateinit var attemptItem: View
    private lateinit var worksheetItem: View
    private lateinit var statisticItem: View
    private lateinit var accountItem: View

    /**
     * Labels are shown only for unselected tabs.
     */
    private lateinit var studyPlanLabel: TextView
    private lateinit var attemptLabel: TextView
    private lateinit var worksheetLabel: TextView
    private lateinit var statisticLabel: TextView
    private lateinit var accountLabel: TextView

    /**
     * Pointers are the reverse of labels: visible only under the selected tab.
     */
    private lateinit var studyPlanPointer: View
    private lateinit var attemptPointer: View
    private lateinit var worksheetPointer: View
    private lateinit var statisticPointer: View
    private lateinit var accountPointer: View

    /**
     * Reads and writes selection via the view ids from layout_bottom_navigation.
     */
    var selectedItemId: Int
        get() {
            // Checks the items in a fixed order and returns the first selected one's id, or 0 when
            // nothing is selected, which is the case after init until some select call.
            if(studyPlanItem.isSelected) return studyPlanItem.id
            else if(attemptItem.isSelected) return attemptItem.id
            else if(worksheetItem.isSelected) return worksheetItem.id
            else if(statisticItem.isSelected) return statisticItem.id
            else if(accountItem.isSelected) return accountItem.id
            else return 0
        }
        set(itemID) {
            // An id matching no item changes nothing. A matching id always calls selectItem and
            // notifies the listener, even when that tab is already selected, unlike a click.
            if (studyPlanItem.id === itemID) {
                selectStudyPlan()
            }
            if (attemptItem.id === itemID) {
                selectAttempt()
            }
            if (worksheetItem.id === itemID) {
                selectWorksheet()
            }
            if (statisticItem.id === itemID) {
                selectStatistic()
            }
            if (accountItem.id === itemID) {
                selectAccount()
            }
        }

    /**
     * Null until set; while null, selections still update the views but notify no one.
     */
    private var onBottomNavigationSelectedListener: OnBottomNavigationSelectedListener? = null

    fun setOnBottomNavigationSelectedListener(listener: OnBottomNavigationSelectedListener?) {
        onBottomNavigationSelectedListener = listener
    }

    fun selectAccount() {
        selectItem(accountItem)
    }

    fun selectAttempt() {
        selectItem(attemptItem)
    }

    fun selectStatistic() {
        selectItem(statisticItem)
    }

    fun selectStudyPlan() {
        selectItem(studyPlanItem)
    }

    fun selectWorksheet() {
        selectItem(worksheetItem)
    }

    /**
     * Gates user clicks only; selectItem, the select methods and the selectedItemId setter work
     * regardless of this flag.
     */
    private var enable = true

    fun setEnable(enable: Boolean) {
        this.enable = enable
    }
    /**
     * Declared above init so it is already initialized when init attaches it to the items.
     */
    private val onClickListener = OnClickListener { view ->
        if (view.isSelected) return@OnClickListener
        if (enable) selectItem(view)
    }

    /**
     * Expects one of the five item views. Any other view leaves all five deselected with every
     * label visible and every pointer hidden, yet its id is still sent to the listener.
     */
    fun selectItem(view: View) {
        studyPlanItem.isSelected = false
        attemptItem.isSelected = false
        worksheetItem.isSelected = false
        statisticItem.isSelected = false
        accountItem.isSelected = false

        // Must be set before the visibility updates below, which read isSelected. For example,
        // selecting attemptItem hides attemptLabel, shows attemptPointer, and does the reverse for
        // the other four tabs.
        view.isSelected = true

        studyPlanLabel.visibility = if(studyPlanItem.isSelected) View.GONE else View.VISIBLE
        attemptLabel.visibility = if(attemptItem.isSelected) View.GONE else View.VISIBLE
        worksheetLabel.visibility = if(worksheetItem.isSelected) View.GONE else View.VISIBLE
        statisticLabel.visibility = if(statisticItem.isSelected) View.GONE else View.VISIBLE
        accountLabel.visibility = if(accountItem.isSelected) View.GONE else View.VISIBLE

        studyPlanPointer.visibility = if(studyPlanItem.isSelected) View.VISIBLE else View.GONE
        attemptPointer.visibility = if(attemptItem.isSelected) View.VISIBLE else View.GONE
        worksheetPointer.visibility = if(worksheetItem.isSelected) View.VISIBLE else View.GONE
        statisticPointer.visibility = if(statisticItem.isSelected) View.VISIBLE else View.GONE
        accountPointer.visibility = if(accountItem.isSelected) View.VISIBLE else View.GONE

        // The listener belongs to MainActivity; switch its content to the selected menu
        onBottomNavigationSelectedListener?.onBottomNavigationSelected(view.id)
    }

    init {
        // Inflating with this as the root attaches the layout's views directly to this
        // ConstraintLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_navigation, this)
        studyPlanItem = view.findViewById(R.id.menu_study_plan)
        attemptItem = view.findViewById(R.id.menu_attempt)
        worksheetItem = view.findViewById(R.id.menu_worksheet)
        statisticItem = view.findViewById(R.id.menu_statistic)
        accountItem = view.findViewById(R.id.menu_account)

        val studyPlanImage = view.findViewById<View>(R.id.img_menu_study_plan)
        val attemptImage = view.findViewById<View>(R.id.img_menu_attempt)
        val worksheetImage = view.findViewById<View>(R.id.img_menu_worksheet)
        val statisticImage = view.findViewById<View>(R.id.img_menu_statistic)
        val accountImage = view.findViewById<View>(R.id.img_menu_account)

        studyPlanLabel = view.findViewById(R.id.txt_menu_study_plan)
        attemptLabel = view.findViewById(R.id.txt_menu_attempt)
        worksheetLabel = view.findViewById(R.id.txt_menu_worksheet)
        statisticLabel = view.findViewById(R.id.txt_menu_statistic)
        accountLabel = view.findViewById(R.id.txt_menu_account)

        studyPlanPointer = view.findViewById(R.id.pointer_menu_study_plan)
        attemptPointer = view.findViewById(R.id.pointer_menu_attempt)
        worksheetPointer = view.findViewById(R.id.pointer_menu_worksheet)
        statisticPointer = view.findViewById(R.id.pointer_menu_statistic)
        accountPointer = view.findViewById(R.id.pointer_menu_account)

        // Every item shares one listener, which tells the items apart by the clicked view itself.
        studyPlanItem.setOnClickListener(onClickListener)
        attemptItem.setOnClickListener(onClickListener)
        worksheetItem.setOnClickListener(onClickListener)
        statisticItem.setOnClickListener(onClickListener)
        accountItem.setOnClickListener(onClickListener)
    }

    /**
     * Receives the view id of the newly selected item, after its label and pointer have been
     * updated.
     */
    interface OnBottomNavigationSelectedListener {
        fun onBottomNavigationSelected(itemId: Int)
    }
}
