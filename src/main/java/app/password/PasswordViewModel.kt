/*
 * Declares a password-change screen's state: a DataState for the change request and three field
 * validations, each pairing a string resource id with a View visibility, set by per-field
 * validators and an all-fields check.
 */
package app.password

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.state.DataState

abstract class PasswordViewModel : ViewModel() {
    abstract val changeState: LiveData<DataState<Boolean?>>

    abstract fun changePassword(oldPass: String, newPass: String)
    abstract fun validateOldPassword(oldPass: String)
    abstract fun validateNewPassword(newPass: String)
    abstract fun validateConfirmPassword(confPass: String, newPass: String)

    abstract fun validateInputs(oldPass: String, newPass: String, confPass: String): Boolean

    abstract val oldPasswordValidation: MutableLiveData<PassValidation?>
    abstract val newPasswordValidation: MutableLiveData<PassValidation?>
    abstract val confirmPasswordValidation: MutableLiveData<PassValidation?>
    data class PassValidation(
        val text:Int,
        val visibility:Int
    )
}
