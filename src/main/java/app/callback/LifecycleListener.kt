package app.callback

/**
 * Declares start and stop hooks, but the interface enforces no call order.
 */
interface LifecycleListener {

    fun onStart()

    fun onStop()

}
