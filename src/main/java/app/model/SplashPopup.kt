/*
 * Holds one process-wide splash dialog state, created on first access to instance. Callers set and
 * read its text, optional bitmap, flags and callbacks directly.
 */
package app.model

import android.graphics.Bitmap

class SplashPopup private constructor() {

    companion object {
        val instance: SplashPopup by lazy { SplashPopup() }
    }

    var showSplash: Boolean = false
    var isDismissed: Boolean = false
    var title: String? = null
    var message: String? = null
    var splashImage: Bitmap? = null
    var positiveLabel: String? = null
    var negativeLabel: String? = null

    // actions
    var onPrimaryAction: (() -> Unit)? = null
    var onSecondaryAction: (() -> Unit)? = null

    var onCancel: (() -> Unit)? = null
}
