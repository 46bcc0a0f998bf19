/*
 * Lets the user edit their name, phone and email. onCreate builds the view model factory from app
 * component providers, then registers load and save observers that receive this activity, and only
 * then asks for the local profile. validateAndSubmit checks every field, copies the input into the
 * loaded profile and hands it to the view model. Progress and error dialogs held in fields are
 * dismissed in onDestroy.
 */
package com.belritec.parent.activities

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.belritec.parent.R
import app.callback.AnalyticsProvider
import com.belritec.parent.config.App
import com.belritec.parent.data.remote.ClientProvider
import com.belritec.parent.data.remote.ContextProvider
import com.belritec.parent.data.remote.RetrofitProvider
import com.belritec.parent.di.component.DaggerAppComponent
import com.belritec.parent.di.modules.CallAdapterProvider
import com.belritec.parent.di.modules.ConverterFactoryProvider
import app.data.providers.ViewModelFactory
import app.ui.errors.ActionErrorHandler
import app.ui.handlers.ProfileClickListener
import app.ui.handlers.ProfileLoadObserver
import app.ui.handlers.ProfileSaveObserver
import app.model.UserProfileData
import com.belritec.parent.repositories.profile.ProfileRepositoryProvider
import app.ui.CharTypeInputFilter
import app.ui.DialogFactory
import app.ui.LoadingDialog2
import app.util.AnalyticsHelper
import com.belritec.parent.utils.AppHelperProvider
import com.belritec.parent.utils.GsonProvider
import app.util.StringHelper
import app.util.ToolbarHelper
import app.ui.profile.ProfileViewModel
import app.ui.profile.ProfileViewModelImpl
import com.belritec.parent.viewmodels.profile.ProfileViewModelProvider
import com.google.common.collect.ImmutableMap
import com.google.firebase.analytics.FirebaseAnalytics
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.android.synthetic.main.activity_profile.*

class ProfileActivity : AppCompatActivity(), AnalyticsProvider {

    // The delegate is lazy and reads the factory on first access, at the observe call in onCreate.
    // Any access before profileViewModelFactory is assigned throws
    // UninitializedPropertyAccessException.
    val profileViewModel by viewModels<ProfileViewModel>() { profileViewModelFactory }
    lateinit var profileViewModelFactory: ViewModelProvider.Factory
    var progressDialog: Dialog? = null
    // Either handler's dialog, if present, is dismissed in onDestroy so it does not outlive the
    // window.
    var firstDialogHolder: ActionErrorHandler? = null
    var secondDialogHolder: ActionErrorHandler? = null
    override lateinit var analytics: FirebaseAnalytics

    // When newBase is null, super.attachBaseContext is not called at all.
    override fun attachBaseContext(newBase: Context?) {
        newBase?.let {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(it))
        }
    }

    var contentStateView: LoadingDialog2? = null
    private var inputMethodManager: InputMethodManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        // Wire the providers behind the view model factory
        val appComponent = (this.application as App).appComponent as DaggerAppComponent
        appComponent.activityComponent()
        val viewModelProvider = ProfileViewModelProvider(
            ProfileRepositoryProvider(
                ClientProvider(ContextProvider(appComponent.appProvider)),
                RetrofitProvider(
                    ConverterFactoryProvider.InstanceHolder.INSTANCE,
                    GsonProvider.InstanceHolder.INSTANCE,
                    CallAdapterProvider.InstanceHolder.INSTANCE,
                    appComponent.stringProvider),
                AppHelperProvider(appComponent.appProvider)))
        // The same provider is registered under both the interface and the implementation class,
        // so the factory can serve a request made with either key.
        profileViewModelFactory = ViewModelFactory(
            ImmutableMap.of(
                ProfileViewModelImpl::class.java, viewModelProvider,
                ProfileViewModel::class.java, viewModelProvider))
        this.analytics = FirebaseAnalytics.getInstance(this)
        // Toolbar
        ToolbarHelper.setupToolbar(this@ProfileActivity, this@ProfileActivity.getString(R.string.title_profile_edit), true, false)


        contentStateView = LoadingDialog2(this@ProfileActivity, v_root)
        // Assigning the array replaces any filters set in the layout. The phone field gets no
        // CharTypeInputFilter.
        et_fname.filters = arrayOf<InputFilter>(CharTypeInputFilter())
        et_lname.filters = arrayOf<InputFilter>(CharTypeInputFilter())
        et_email.filters = arrayOf<InputFilter>(CharTypeInputFilter())
        tv_action_right.text = this@ProfileActivity.getString(R.string.action_save)
        tv_action_right.setOnClickListener(ProfileClickListener(this@ProfileActivity))
        // Both observers are registered before the load starts, so they receive its result.
        profileViewModel.getProfile().observe(this@ProfileActivity, ProfileLoadObserver(this@ProfileActivity))
        profileViewModel.getProfileStatus().observe(this@ProfileActivity, ProfileSaveObserver(this@ProfileActivity))
        inputMethodManager = this@ProfileActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        contentStateView?.init()

        //Load the profile
        profileViewModel.loadLocalProfile()
    }

    // Every field is checked even after one fails, so all error labels update in one pass. For
    // example, a blank first name and a bad email show both labels, and saving is skipped.
    fun validateAndSubmit() {
        //Input-field-wise validation messages
        var isInputInvalid = false
        //firstname
        val fName = et_fname.text.toString()
        if (StringHelper.isBlankText(fName)) {
            tv_invalid_fname.visibility = View.VISIBLE
            isInputInvalid = true
        }
        else {
            tv_invalid_fname.visibility = View.GONE
        }
        //lastname
        val lName = et_lname.text.toString()
        if (StringHelper.isBlankText(lName)) {
            tv_invalid_lname.visibility = View.VISIBLE
            isInputInvalid = true
        }
        else {
            tv_invalid_lname.visibility = View.GONE
        }
        //phone
        val phone = et_phone.text.toString()
        if (StringHelper.isBlankText(phone)) {
            tv_invalid_phone.visibility = View.VISIBLE
            isInputInvalid = true
        }
        else {
            tv_invalid_phone.visibility = View.GONE
        }
        //email
        val email = et_email.text.toString()
        if (!StringHelper.isValidEmail(email)) {
            tv_invalid_email.visibility = View.VISIBLE
            isInputInvalid = true
        }
        else {
            tv_invalid_email.visibility = View.GONE
        }
        //Start saving the form
        if (!isInputInvalid) {
            //Validation Passed
            contentStateView?.showLoading()
            // Starting from the loaded profile keeps any fields this form does not edit. If
            // nothing has loaded yet, a fresh UserProfileData is used. The save result arrives
            // through ProfileSaveObserver.
            var profile = (profileViewModel.getProfile().value)?.data ?: UserProfileData()
            profile.firstName = fName
            profile.lastName = lName
            profile.phone = phone
            profile.email = email
            profileViewModel.saveProfile(profile)
            //Continue listening to onChange() event of ProfileSaveObserver
        }
    }

    /**
     * Fills the form with the given profile details
     */
    fun populateFields(profileData: UserProfileData) {
        et_fname.setText(profileData.firstName)
        et_lname.setText(profileData.lastName)
        et_phone.setText(profileData.phone)
        et_email.setText(profileData.email)
        //Set cursor on the very first field and show keypad
        et_fname.requestFocus()
        // SHOW_FORCED opens the keyboard on the focused first-name field. Because the call
        // toggles, it closes the keyboard if it is already open.
        inputMethodManager?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Only the toolbar home button is handled. Returning false leaves other items to other
        // handlers.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return false
    }

    override fun onBackPressed() {
        super.onBackPressed()
        //Toggle the keypad
        inputMethodManager?.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
    }

    override fun onStart() {
        super.onStart()
        AnalyticsHelper.setScreenName(this, "Profile Change")
    }

    // The loading view and dialogs are released before super.onDestroy, so none is left attached
    // to a destroyed window.
    override fun onDestroy() {
        contentStateView?.release()
        DialogFactory.dismiss(progressDialog)
        if (firstDialogHolder?.dialog != null) {
            firstDialogHolder!!.dialog!!.dismiss()
        }
        if (secondDialogHolder?.dialog != null) {
            secondDialogHolder!!.dialog!!.dismiss()
        }
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun validateAndSubmit(activity: ProfileActivity) = activity.validateAndSubmit()
    }
}
