/*
 * Copies the skeleton question list's current height into the layout params of the question
 * content view and reapplies them, so the two match. It does nothing when the view has no layout
 * params.
 */
package app.ui.handlers

import android.widget.FrameLayout
import app.ViewIds
import com.belritec.parent.activities.KotlinWorksheetResultActivity
import io.github.kexanie.library.MathView

/**
 * Gives the question content view the height of the question list skeleton.
 */
class WorksheetQuestionsResizer(val activity: KotlinWorksheetResultActivity) : Runnable {
    override fun run() {
        val questionContent = activity.findViewById<MathView>(ViewIds.v_questions_content)
        val params = questionContent.getLayoutParams()
        if (params != null) {
            val skeletonFrame = activity.findViewById<FrameLayout>(ViewIds.skeleton_ws_detail_question_list)
            params.height = skeletonFrame.getHeight()
            val questionContent2 = activity.findViewById<MathView>(ViewIds.v_questions_content)
            // Setting the params again is what makes the view lay out with the new height.
            questionContent2.setLayoutParams(params)
        }
    }
}
