/*
 * Wraps the list fragment as the StudyPlanAdapter's ActionListener, without overriding any of its
 * members.
 */
package app.listener

import app.ui.adapter.StudyPlanAdapter
import com.belritec.parent.fragments.NewStudyPlanListFragment

class StudyPlanListCallback(val fragment: NewStudyPlanListFragment) : StudyPlanAdapter.ActionListener
