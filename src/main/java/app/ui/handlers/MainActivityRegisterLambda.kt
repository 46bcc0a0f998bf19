/*
 * From a suspend call, has MainActivity remove the subjects stored under the given user's id.
 */
package app.ui.handlers

import app.model.User
import com.belritec.parent.activities.MainActivity

class MainActivityRegisterLambda(
    private val activity: MainActivity,
    private val request: User
) {
    suspend operator fun invoke() {
        activity.removeSubjects(request.userId)
    }
}
