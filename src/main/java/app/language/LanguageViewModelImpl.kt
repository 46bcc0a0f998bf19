/*
 * Persists a language code in a private shared-preferences file and turns it into observable
 * screen state. setLanguage stores the code and then publishes it, while loadLanguage reads it
 * back with the device language as fallback. Both end in updateFlags, which rewrites all six
 * display values together. Until either call runs, language holds an empty string and every value
 * is VISIBLE, so a screen should call loadLanguage before relying on them.
 */
package app.language

import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.factory.history.LocalContentRepository
import app.factory.history.LocalContentRepositoryImpl
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The repository must be a LocalContentRepositoryImpl at runtime, because both public methods cast
 * to it to reach a Context; any other implementation makes the cast throw inside the coroutine.
 */
class LanguageViewModelImpl(changeLanguageRepository: LocalContentRepository) : LanguageViewModel() {
    private val repository: LocalContentRepository = changeLanguageRepository
    private val mutableLanguage = MutableLiveData<String?>("")
    private val mutableDefaultVisibility = MutableLiveData(View.VISIBLE)
    private val mutableSecondaryVisibility = MutableLiveData(View.VISIBLE)
    private val mutableTertiaryVisibility = MutableLiveData(View.VISIBLE)
    private val mutableVietnameseVisibility = MutableLiveData(View.VISIBLE)
    private val mutableIndonesianVisibility = MutableLiveData(View.VISIBLE)
    private val mutableEnglishVisibility = MutableLiveData(View.VISIBLE)

    override val language: LiveData<String?> = mutableLanguage
    override val defaultVisibility:LiveData<Int> = mutableDefaultVisibility
    override val secondaryVisibility:LiveData<Int> = mutableSecondaryVisibility
    override val tertiaryVisibility:LiveData<Int> = mutableTertiaryVisibility
    override val indonesianVisibility: LiveData<Int> = mutableIndonesianVisibility
    override val englishVisibility: LiveData<Int> = mutableEnglishVisibility
    override val vietnameseVisibility: LiveData<Int> = mutableVietnameseVisibility


    override fun setLanguage(language: String? ) {
        // viewModelScope runs on the main thread, which lets the block assign LiveData values
        // directly instead of posting them.
        viewModelScope.launch {
            (repository as LocalContentRepositoryImpl)
                .localDataStore.holder.context.getSharedPreferences(
                    "com.belritec.parent.preferences_user_data_key",
                    Context.MODE_PRIVATE
                )
                .edit()
                .putString("language", language)
                .apply()
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so a loadLanguage right after this sees the new code. Storing null removes the
            // key, so a later load falls back to the device language.
            mutableLanguage.value = language
            updateFlags(language)
        }
    }

    override fun loadLanguage() {
        viewModelScope.launch {
            val preferences = (repository as LocalContentRepositoryImpl)
                .localDataStore
                .holder
                .context
                .getSharedPreferences(
                    "com.belritec.parent.preferences_user_data_key",
                    Context.MODE_PRIVATE
                )
            // The device language is used only when no code is stored; a stored code always wins
            // over it.
            val lang = preferences?.getString("language", Locale.getDefault().language)
            mutableLanguage.value = lang.toString()
            updateFlags(lang.toString())
        }
    }

    // The English, Indonesian and Vietnamese values are 1 for the selected language and 0 otherwise;
    // the default, secondary and tertiary values are view visibilities.
    private fun updateFlags(s: String?) {
        // Each branch sets all six values, so nothing from an earlier language survives, and
        // exactly one of default, secondary and tertiary is VISIBLE: tertiary for "vi", default
        // for "in", secondary otherwise. The else branch also takes null, the empty string and any
        // other code, so "fr" gets the same layout as English.
        when(s) {
            "vi" -> {
                mutableEnglishVisibility.value = 0
                mutableIndonesianVisibility.value = 0
                mutableVietnameseVisibility.value = 1
                mutableSecondaryVisibility.value = View.GONE
                mutableDefaultVisibility.value = View.GONE
                mutableTertiaryVisibility.value = View.VISIBLE
            }
            "in" -> {
                mutableEnglishVisibility.value = 0
                mutableVietnameseVisibility.value = 0
                mutableIndonesianVisibility.value = 1
                mutableSecondaryVisibility.value = View.GONE
                mutableDefaultVisibility.value = View.VISIBLE
                mutableTertiaryVisibility.value = View.GONE

            }
            else -> {
                mutableVietnameseVisibility.value = 0
                mutableIndonesianVisibility.value = 0
                mutableEnglishVisibility.value = 1
                mutableSecondaryVisibility.value = View.VISIBLE
                mutableDefaultVisibility.value = View.GONE
                mutableTertiaryVisibility.value = View.GONE
            }
        }
    }
}
