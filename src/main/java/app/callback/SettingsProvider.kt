/*
 * Gives implementers a read-only settings property whose type is User.
 */
package app.callback

import app.model.User

interface SettingsProvider {

    val settings: User

}
