/*
 * Open activity base class that extends the library's localization activity and adds nothing of
 * its own.
 */
package app.ui.handlers

open class AppBase : com.akexorcist.localizationactivity.ui.LocalizationActivity()
