/*
 * Debounces the worksheet search. Each text change cancels the pending search job and schedules a
 * new one on the fragment's lifecycle scope.
 */
package app.listener

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.lifecycleScope
import com.belritec.parent.fragments.KotlinWorksheetsFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WorksheetSearchWatcher(private val fragment: KotlinWorksheetsFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        fragment.coroutineJob?.cancel()
        fragment.coroutineJob = fragment.lifecycleScope.launch {
            // Typing "a" and then "b" within a second cancels the first job, so search runs once
            // with "ab" a second after the last change.
            delay(1000)
            fragment.showSearchResults(s.toString())
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

}
