/*
 * Single-method callback that delivers a possibly null UserProfileData answer result.
 */
package app.callback

import app.model.UserProfileData

interface AnswerResultCallback {
    fun onResult(userAnswer: UserProfileData?)
}
