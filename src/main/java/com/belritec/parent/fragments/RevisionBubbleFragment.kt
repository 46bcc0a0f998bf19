/*
 * Shows one revision bubble with a mistake count and a ring marking a mistake limit. The bubble
 * looks active while the fragment's menu is visible and greyed out otherwise. onActivityCreated
 * reads the arguments and applies the active look through updateBubble, and setMenuVisibility
 * switches between the two looks once an activity is attached. updateBubble colors the bubble,
 * places the arrow at the limit angle and redraws the ring through updateProgressTimer, which
 * rebuilds the DecoView series on every call.
 */
package com.belritec.parent.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.ViewIds
import app.theme.ThemeColors
import app.util.ToolbarHelper
import app.util.UxCamTracker
import com.belritec.parent.R
import com.hookedonplay.decoviewlib.DecoView
import com.hookedonplay.decoviewlib.charts.SeriesItem

class RevisionBubbleFragment : Fragment() {

    /**
     * Last value passed to setMenuVisibility. updateBubble does nothing while it is false, so
     * onActivityCreated draws the active look only if visibility arrived earlier.
     */
    private var menuVisible = false

    /**
     * Set from param_mistakes_bubble, param_mistakes_limit and param_mistakes_position in
     * onActivityCreated. The limit is a percentage, and 100 or more hides the marker and arrow.
     * The position picks the theme color.
     */
    private var mistakesBubble: Int = 0
    private var mistakesLimit: Float = 0f
    private var mistakesPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_revision_bubble, container, false)
    }

    /**
     * May be called before the view exists, and the activity check guards the view lookups. On
     * hide it resets the background, number, icon, marker and arrow to the faded look and redraws
     * the ring with the lighter track.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            this.menuVisible = true
            updateBubble()
        } else {
            this.menuVisible = false

            if (!this.menuVisible && activity != null) {
                requireView().findViewById<RelativeLayout>(ViewIds.rl_bubble).background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.circle_revision_bubble_inactive_bg
                )

                requireView().findViewById<TextView>(ViewIds.tv_bubble_number).setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.black_opac_15)
                )
                requireView().findViewById<ImageView>(ViewIds.iv_bubble).setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.black)
                )
                requireView().findViewById<ImageView>(ViewIds.iv_bubble).alpha = 0.15f
                requireView().findViewById<View>(ViewIds.v_limit_max).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(ViewIds.iv_arrow).visibility = View.INVISIBLE

                updateProgressTimer(false)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        UxCamTracker.tagScreenName(RevisionBubbleFragment::class.java.simpleName)

        // The ring is first drawn inactive, before the arguments are read; updateBubble below
        // redraws it if the menu is already visible.
        updateProgressTimer(false)
        mistakesBubble = requireArguments().getInt("param_mistakes_bubble", 0)
        mistakesLimit = requireArguments().getFloat("param_mistakes_limit", 0f)
        mistakesPosition = requireArguments().getInt("param_mistakes_position", 0)

        requireView().findViewById<TextView>(ViewIds.tv_bubble_number).text = "$mistakesBubble"

        updateBubble()
    }

    private fun updateBubble() {
        if (menuVisible && activity != null) {
            requireView().findViewById<RelativeLayout>(ViewIds.rl_bubble).background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.circle_revision_bubble_active_bg
            )

            val colors = ThemeColors.getRevisionColors(requireActivity())
            // Cycles through the theme colors by position: position 5 with 4 colors takes index 1.
            // The list must not be empty.
            val color = colors[mistakesPosition % colors.size]
            requireView().findViewById<TextView>(ViewIds.tv_bubble_number).setTextColor(color)
            requireView().findViewById<ImageView>(ViewIds.iv_bubble).setColorFilter(color)
            requireView().findViewById<ImageView>(ViewIds.iv_bubble).alpha = 1.0f


            if (mistakesLimit >= 100) {
                requireView().findViewById<View>(ViewIds.v_limit_max).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(ViewIds.iv_arrow).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<View>(ViewIds.v_limit_max).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(ViewIds.iv_arrow).visibility = View.VISIBLE
            }

            updateProgressTimer(true)

            val angle = mistakesLimit*360/100
            val pointSize = 77F

            // Position the arrow on the circle's edge at the limit angle
            val c = pointSize.toDouble()
            // The margins place the arrow on a circle of radius 77 dp centred at (77, 77),
            // starting at the top and moving clockwise. Left is 77 + 77·sin + 2 and top is 77 −
            // 77·cos − 1, each truncated. Limit 25 gives angle 90, so left is 156 and top is 76;
            // limit 0 gives left 79 and top −1.
            val height: Float = (c * Math.sin(Math.toRadians(angle.toDouble()))).toInt().toFloat()
            val width: Float = (c * Math.cos(Math.toRadians(angle.toDouble()))).toInt().toFloat()
            val leftOffset = 2
            val topOffset = -1

            val params = requireView().findViewById<ImageView>(ViewIds.iv_arrow).layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(
                ToolbarHelper.dpToPx(requireActivity(), (Math.abs(height + pointSize) + leftOffset).toInt()),
                ToolbarHelper.dpToPx(requireActivity(), (Math.abs(width - pointSize) + topOffset).toInt()),
                ToolbarHelper.dpToPx(requireActivity(), 0),
                ToolbarHelper.dpToPx(requireActivity(), 0)
            )

            requireView().findViewById<ImageView>(ViewIds.iv_arrow).layoutParams = params
            // Rotates the arrow by the same limit angle that set its position.
            requireView().findViewById<ImageView>(ViewIds.iv_arrow).rotation = angle.toFloat()
            requireView().findViewById<ImageView>(ViewIds.iv_arrow).visibility =
                if (mistakesLimit >= 100) View.INVISIBLE else View.VISIBLE
        }
    }

    private fun updateProgressTimer(mistakesSecond: Boolean) {
        // Returns while there is no view, as on early setMenuVisibility calls. Reset and deleteAll
        // clear the chart first, so series don't pile up across calls.
        if (view?.findViewById<DecoView>(ViewIds.v_progress_timer) == null) return

        requireView().findViewById<DecoView>(ViewIds.v_progress_timer).executeReset()
        requireView().findViewById<DecoView>(ViewIds.v_progress_timer).deleteAll()
        // Create background track

        val b = if (mistakesSecond) R.color.black_opac_45 else R.color.black_opac_20
        val colorBackground = ContextCompat.getColor(requireContext(), b)
        val series1 = SeriesItem.Builder(colorBackground)
            .setRange(0f, 100f, 100f)
            .build()

        requireView().findViewById<DecoView>(ViewIds.v_progress_timer).addSeries(series1)

        // The dotted limit arc is added only when active, and only for a limit strictly between 0
        // and 100.
        if (!mistakesSecond || mistakesLimit <= 0 || mistakesLimit >= 100) {

        } else {

            val colorDotted = ContextCompat.getColor(requireContext(), R.color.grey_light)
            // The arc's value is 100 minus the limit, and configureAngles gets 360 and the limit
            // in degrees truncated to an Int. Limit 25 gives value 75 and angle 90.
            val series2 = SeriesItem.Builder(colorDotted)
                .setRange(0f, 100f, 100f - mistakesLimit)
                .apply {
                    setLineWidth(ToolbarHelper.dpToPx(requireContext(), 2).toFloat())
                }
                .build()

            requireView().findViewById<DecoView>(ViewIds.v_progress_timer).addSeries(series2)
            val angle = (mistakesLimit / 100 * 360).toInt()
            requireView().findViewById<DecoView>(ViewIds.v_progress_timer).configureAngles(
                360,
                angle
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
