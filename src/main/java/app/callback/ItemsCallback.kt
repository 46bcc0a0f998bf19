/*
 * Callback receiving a nullable worksheet list together with three nullable strings.
 */
package app.callback

import app.model.Worksheet

interface ItemsCallback {
    fun onItemsLoaded(worksheets: List<Worksheet>?, info: String?, detail: String?, extra: String?)
}
