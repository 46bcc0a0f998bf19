package app.web.bridge

import android.webkit.JavascriptInterface

class AnswerJsBridge(private var listener: ((Int) -> Unit)?) {
    /**
     * Invoked from JavaScript when an answer image is clicked.
     * @param answerId the value passed from JavaScript for the clicked answer.
     */
    @Suppress("unused")
    @JavascriptInterface
    fun onImageAnswerClicked(answerId: Int) {
        // With no listener set, clicks from the page are silently ignored.
        listener?.invoke(answerId)
    }
}
