package app.callback

/**
 * Declares saved and synced hooks, but the interface enforces no call order.
 */
interface LifecycleListener {

    fun onWorksheetsSaved()

    fun onWorksheetsSynced()

}
