/*
 * Declares the observable state a language screen reads: the chosen language code and six integer
 * display values, with one call to store a language and one to reload it.
 */
package app.language

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

abstract class LanguageViewModel : ViewModel() {
    abstract val language:LiveData<String?>
    abstract val defaultVisibility:LiveData<Int>
    abstract val secondaryVisibility:LiveData<Int>
    abstract val tertiaryVisibility:LiveData<Int>
    abstract val vietnameseVisibility:LiveData<Int>
    abstract val indonesianVisibility:LiveData<Int>
    abstract val englishVisibility:LiveData<Int>
    abstract fun setLanguage(language: String? )
    abstract fun loadLanguage()
}
