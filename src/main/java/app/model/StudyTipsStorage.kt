package app.model

import kotlin.random.Random

class StudyTipsStorage {

    companion object {
        /**
         * Exposing the Lazy lets callers check isInitialized without creating the instance.
         */
        val instanceLazy: Lazy<StudyTipsStorage> = lazy { StudyTipsStorage() }
        val instance: StudyTipsStorage by instanceLazy
    }

    private val listeners = mutableListOf<(String) -> Unit>()

    fun addListener(listener: (String) -> Unit) {
        listeners += listener
    }

    /**
     * Removal matches by lambda equality, so pass the same instance that was added.
     */
    fun removeListener(listener: (String) -> Unit) {
        listeners -= listener
    }

    val defaultTip = StudyTipResponse("0", "Practice makes perfect!", null)

    internal val tipsById = mutableMapOf<String, StudyTipResponse>()

    // Falls back to tip "0"; a stored tip other than "0" is picked only about half the time.
    // If tip "0" is not stored, the built-in default is returned without notifying listeners.
    fun pickTip(id: String?): StudyTipResponse {
        var tipId = id
        while (true) {
            if (tipId != null) {
                // Without this early return, a missing tip "0" would retry "0" forever.
                if (tipId == "0" && !tipsById.containsKey(tipId)) {
                    return defaultTip
                }
                if (tipsById.containsKey(tipId) && (tipId == "0" || Random.Default.nextDouble() >= 0.5)) {
                    for (listener in listeners) {
                        listener.invoke(tipId)
                    }
                    return tipsById[tipId] ?: defaultTip
                }
            }
            // Any miss or failed coin flip retries with "0", so the loop runs at most twice.
            tipId = "0"
        }
    }
}
