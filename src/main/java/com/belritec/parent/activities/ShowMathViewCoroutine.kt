/*
 * Makes the MathView with id ll_questions visible. Call it on the main thread.
 */
package com.belritec.parent.activities

import android.view.View
import com.belritec.parent.R
import io.github.kexanie.library.MathView

fun showMathViewCoroutine(activity: KotlinQuestionsActivity) {
    val mathView = activity.findViewById<MathView>(R.id.ll_questions)
    mathView.visibility = View.VISIBLE
}
