/*
 * Declares a single no-argument hook, onDismiss, for implementers to handle.
 */
package app.callback

interface DismissListener {
    fun onDismiss()
}
