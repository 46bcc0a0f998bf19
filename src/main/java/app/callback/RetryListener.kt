/*
 * Exposes one no-argument hook, onRetry, for implementers to handle.
 */
package app.callback

interface RetryListener {

    fun onRetry()

}
