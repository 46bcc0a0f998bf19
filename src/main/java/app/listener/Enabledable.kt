/*
 * Declares one query, isEnabled, which implementers answer with a Boolean.
 */
package app.listener

interface Enabledable {
    fun isEnabled(): Boolean
}
