/*
 * Validates the three fields of a change-password form and runs the change request through the
 * session repository. Each field has its own LiveData holding a message resource and a visibility.
 * The per-field validators set it to VISIBLE or GONE, while validateInputs checks every field at
 * once and only ever shows errors. changePassword reports its outcome by replacing changeState
 * from a coroutine.
 */
package app.password

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.factory.sync.SessionRepository
import app.factory.sync.SessionRepositoryImpl
import app.state.DataState
import com.belritec.parent.R
import kotlinx.coroutines.launch

class PasswordViewModelImpl(changePasswordRepo : SessionRepository): PasswordViewModel() {

    private val repository: SessionRepository = changePasswordRepo
    /**
     * Starts in the loading state, so an observer sees loading before any change has been
     * requested.
     */
    private val mutableChangeState = MutableLiveData<DataState<Boolean?>>(DataState(loading = true))
    /**
     * Each field's message starts hidden, so nothing shows before the user types.
     */
    private val mutableOldValidation = MutableLiveData<PassValidation?>(
        PassValidation(
            text = R.string.password_old_invalid,
            visibility = View.GONE
        )
    )
    private val mutableNewValidation = MutableLiveData<PassValidation?>(
        PassValidation(
            text = R.string.password_new_invalid,
            visibility = View.GONE
        )
    )
    private val mutableConfirmValidation = MutableLiveData<PassValidation?>(
        PassValidation(
            text = R.string.password_confirm_invalid,
            visibility = View.GONE
        )
    )

    override val changeState: LiveData<DataState<Boolean?>> = mutableChangeState
    override val oldPasswordValidation: MutableLiveData<PassValidation?> = mutableOldValidation
    override val newPasswordValidation: MutableLiveData<PassValidation?> = mutableNewValidation
    override val confirmPasswordValidation: MutableLiveData<PassValidation?> = mutableConfirmValidation

    /**
     * Only checks emptiness; the length and space rules for the old password are applied in
     * validateInputs alone.
     */
    override fun validateOldPassword(oldPass: String){
        if (oldPass.isEmpty()) {
            mutableOldValidation.value = PassValidation(
                text = R.string.password_old_empty,
                visibility = View.VISIBLE
            )
        } else {
            mutableOldValidation.value = PassValidation(
                text = R.string.password_old_empty,
                visibility = View.GONE
            )
        }
    }

    /**
     * There is no separate empty message here: an empty value fails the length rule and shows the
     * invalid text.
     */
    override fun validateNewPassword(newPass: String){
        if (!isValidPassword(newPass)) {
            mutableNewValidation.value = PassValidation(
                text = R.string.password_new_invalid,
                visibility = View.VISIBLE
            )
        } else {
            mutableNewValidation.value = PassValidation(
                text = R.string.password_new_invalid,
                visibility = View.GONE
            )
        }
    }

    override fun validateConfirmPassword(confPass: String, newPass: String){
        // Emptiness is tested first, so a blank confirmation shows the empty message rather than
        // the mismatch one.
        if (confPass.isEmpty()) {
            mutableConfirmValidation.value = PassValidation(
                text = R.string.password_confirm_empty,
                visibility = View.VISIBLE
            )
        } else if (newPass != confPass) {
            mutableConfirmValidation.value = PassValidation(
                text = R.string.password_confirm_invalid,
                visibility = View.VISIBLE
            )
        } else {
            mutableConfirmValidation.value = PassValidation(
                text = R.string.password_confirm_invalid,
                visibility = View.GONE
            )
        }
    }


    override fun changePassword(oldPass: String, newPass: String) {
        viewModelScope.launch {
            // Any exception from the call, including the cast when the repository is not a
            // SessionRepositoryImpl, lands in the catch and is stored in the state instead of
            // escaping the coroutine.
            try {
                (repository as SessionRepositoryImpl).login(oldPass, newPass)
                mutableChangeState.value = DataState(false, null, true)
            } catch (err: Exception) {
                mutableChangeState.value = DataState(false, err, false)
            }
        }
    }

    /**
     * Every field is checked without stopping at the first failure, so all errors appear together.
     * It never sets a message to GONE, so an error shown earlier stays visible until a per-field
     * validator clears it. Example: ("abc", "abcdef", "abcdeg") shows the old-invalid and
     * confirm-mismatch messages and returns false.
     */
    override fun validateInputs(oldPass: String, newPass: String, confPass: String) : Boolean {
        var targetReturn = true

        if (oldPass.isEmpty()) {
            mutableOldValidation.value = PassValidation(
                text = R.string.password_old_empty,
                visibility = View.VISIBLE
            )
            targetReturn = false
        } else
            if (!isValidPassword(oldPass)) {
                mutableOldValidation.value = PassValidation(
                    text = R.string.password_old_invalid,
                    visibility = View.VISIBLE
                )
                targetReturn = false
            }
        if (!isValidPassword(newPass)) {
            mutableNewValidation.value = PassValidation(
                text = R.string.password_new_invalid,
                visibility = View.VISIBLE
            )
            targetReturn = false
        }
        if (confPass.isEmpty()) {
            mutableConfirmValidation.value = PassValidation(
                text = R.string.password_confirm_empty,
                visibility = View.VISIBLE
            )
            targetReturn = false
        } else if (newPass != confPass) {
            mutableConfirmValidation.value = PassValidation(
                text = R.string.password_confirm_invalid,
                visibility = View.VISIBLE
            )
            targetReturn = false
        }
        return targetReturn
    }

    private fun isValidPassword(password:String): Boolean {
        // Valid means at least five characters and no space character: "abcd" fails on length,
        // "abc de" fails on the space, and "abcde" passes. Other whitespace such as a tab is not
        // rejected.
        return if(password.length < 5) {
            false
        } else {
            !password.contains(" ")
        }
    }


}
