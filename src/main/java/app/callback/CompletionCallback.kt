/*
 * Exposes one argument-free hook, onComplete, to be invoked when work finishes.
 */
package app.callback

interface CompletionCallback {

    fun onComplete()

}
