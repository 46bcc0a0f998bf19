/*
 * Callback reporting a load outcome with optional subscription data, plus a refresh hook.
 */
package app.callback

import app.model.SubscriptionResponseData

interface DataCallback {
    fun onLoaded(result: Boolean, trials: ArrayList<SubscriptionResponseData>?)
    fun onRefresh()
}
