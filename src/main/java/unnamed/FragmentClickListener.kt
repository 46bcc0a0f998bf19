/*
 * Handles clicks for a study plan week fragment by kind. Kinds 0 to 4 forward next week, worksheet
 * generation, full plan, previous week and edit actions to the fragment's optional week item
 * listener. Kind 5 toggles the topics list's height with an animation. The animator is built on
 * the first growth, stored on the fragment, and then replayed forward or reversed according to the
 * fragment's expanded flag.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ViewIds
import app.listener.TopicsHeightAnimatorListener
import app.util.ToolbarHelper
import com.belritec.parent.R
import com.belritec.parent.fragments.NewStudyPlanDetailWeekItemFragment

class FragmentClickListener : View.OnClickListener {

  @JvmField val kind: Int
  @JvmField val owner: Any?

  constructor(kind: Int, owner: Any?) {
    this.kind = kind
    this.owner = owner
  }

  override fun onClick(view: View?) {
    when (this.kind) {
      0 -> {
        (owner as NewStudyPlanDetailWeekItemFragment)
            .weekItemListener?.onNextWeek()
      }
      1 -> {
        val fragment = owner as NewStudyPlanDetailWeekItemFragment
        // Nothing is generated when weekData is null.
        fragment.weekData?.also {
          fragment.weekItemListener?.onGenerateWorksheets(it, fragment.week)
        }
      }
      2 -> {
        (owner as NewStudyPlanDetailWeekItemFragment)
            .weekItemListener?.onFullStudyPlanClicked()
      }
      3 -> {
        (owner as NewStudyPlanDetailWeekItemFragment)
            .weekItemListener?.onPreviousWeek()
      }
      4 -> {
        val fragment = owner as NewStudyPlanDetailWeekItemFragment
        fragment.weekItemListener?.onSPEditClicked(fragment.week)
      }
      5 -> {
        val fragment = owner as NewStudyPlanDetailWeekItemFragment
        // When the flag is true, this branch grows the list and clears the flag. The else branch
        // shrinks it and sets the flag again, so clicks alternate.
        if (fragment.expanded) {
          val oneShotValueAnimator: ValueAnimator
          val oldWidth: Int
          val oldHeight: Int
          val newHeight: Int
          val dpHeight: Float
          if (fragment.valueAnimator == null) {
            // The height read before the children are made visible is the starting height of the
            // animation.
            oldWidth = (fragment.requireView().findViewById<View>(ViewIds.layout_topics) as LinearLayout).width
            oldHeight = (fragment.requireView().findViewById<View>(
                ViewIds.layout_topics) as LinearLayout).measuredHeight
            // Show every topic so the full height can be measured
            val vg: ViewGroup = fragment.requireView().findViewById<View>(ViewIds.layout_topics) as LinearLayout
            for (i in 0 until vg.childCount) {
              (vg.getChildAt(i) ?: throw IndexOutOfBoundsException()).visibility = View.VISIBLE
            }
            (fragment.requireView().findViewById<View>(ViewIds.layout_topics) as LinearLayout).measure(
                View.MeasureSpec.makeMeasureSpec(oldWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(
                    1000000,
                    View.MeasureSpec.AT_MOST))
            newHeight = (fragment.requireView().findViewById<View>(ViewIds.layout_topics) as LinearLayout).measuredHeight
            // For example, a start height of 120 px and a full height of 480 px animate from 120
            // to 480 over 200 ms, and reverse later runs from 480 back to 120.
            oneShotValueAnimator = ValueAnimator.ofInt(oldHeight, newHeight)
            fragment.valueAnimator = oneShotValueAnimator
            oneShotValueAnimator.addUpdateListener(TopicsHeightAnimatorListener(
                fragment))
            oneShotValueAnimator.duration = 200
            oneShotValueAnimator.start()
          } else {
            // Later growths replay the stored animator, so the heights measured on the first
            // growth are reused.
            fragment.valueAnimator!!.start()
          }
          // The arrow shifts down by 2 dp converted to pixels while it rotates.
          dpHeight =
            ToolbarHelper.dpToPxFloat(fragment.context, 2)
          (fragment.requireView().findViewById<View>(ViewIds.txt_collapse_expand) as TextView).text =
            fragment.getString(R.string.action_view_less)
          (fragment.requireView().findViewById<View>(ViewIds.img_collapse_expand) as ImageView).animate()
              .rotation(180f).translationY(dpHeight)
          fragment.expanded = !fragment.expanded
        } else {
          // With no animator yet, only the label and the arrow change.
          fragment.valueAnimator?.reverse()
          (fragment.requireView().findViewById<View>(ViewIds.txt_collapse_expand) as TextView).text =
            fragment.getString(R.string.action_view_all)
          (fragment.requireView().findViewById<View>(ViewIds.img_collapse_expand) as ImageView).animate()
              .rotation(0f).translationY(0f)
          fragment.expanded = !fragment.expanded
        }
      }
      else -> {
        throw NullPointerException()
      }
    }
  }
}
