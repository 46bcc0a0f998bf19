package app.ui.handlers

import com.belritec.parent.activities.MainActivity

class SubmitListCoroutine(
    private val owner: MainActivity,
    private val items: List<*>
) {
    /**
     * No dispatcher switch here; the save runs on the caller's context.
     */
    suspend fun submit() {
        owner.saveSubjectsToDb(items)
    }
}
