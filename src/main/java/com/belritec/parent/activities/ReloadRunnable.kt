/*
 * Waits 600 ms in the activity's coroutine scope, then shows the next question page and marks
 * MathJax ready.
 */
package com.belritec.parent.activities

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReloadRunnable(private val activity: KotlinQuestionsActivity) : Runnable {
    override fun run() {
        activity.coroutineScope.launch {
            delay(600L)
            activity.nextFullQuestionPage()
            activity.mathJaxReady = true
            activity.afterMathJaxCallback = null
        }
    }
}
