package app.util

class ApiPrinter {
    /**
     * The star projection accepts a Response of any type argument.
     */
    fun handleResponse(response: retrofit2.Response<*>) {
    }
}
