/*
 * Holds the App context for the language feature and declares no operations.
 */
package app.language.local

import com.belritec.parent.config.App

class ChangeLanguageDao(val context: App)
