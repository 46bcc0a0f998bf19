/*
 * Exposes one mutable, observable string held by a lifecycle ViewModel.
 */
package app.state

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

class TextViewModel : ViewModel() {
    val text: MutableLiveData<String> = MutableLiveData()

}
