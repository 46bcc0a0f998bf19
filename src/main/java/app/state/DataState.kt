/*
 * Holds one request's loading flag, optional failure and optional result, all mutable.
 */
package app.state

data class DataState<T>(
        var loading: Boolean,
        var error: Exception? = null,
        var data: T? = null
)
