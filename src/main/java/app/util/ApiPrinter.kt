package app.util

class ApiPrinter {
    /**
     * The star projection accepts an a1.n of any type argument.
     */
    fun handleResponse(response: a1.n<*>) {
    }
}
