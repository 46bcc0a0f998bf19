/*
 * Lets the user pick one of three app languages, confirms the choice in a dialog, saves it and
 * restarts the app from the splash screen. onCreate builds the view-model factory by hand,
 * chaining a repository provider, a repository factory, a history factory and
 * LanguageViewModelProvider, and registers the result for two view-model classes. The lazy
 * changeLanguageVM uses that factory on first access, so the factory must be assigned before then.
 * The three language rows get ChangeLanguageClickListener with indexes 0 to 2, six visibility
 * LiveData are observed through LanguageStateObserver with indexes 0 to 5, and loadLanguage runs
 * only after all observers are attached.
 */
package com.belritec.parent.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belritec.parent.R
import com.belritec.parent.config.App
import com.belritec.parent.data.repository.RepositoryFactory
import com.belritec.parent.data.repository.RepositoryProvider
import app.di.components.AppComponent
import app.data.providers.ViewModelFactory
import app.factory.history.HistoryFactory
import app.ui.DialogFactory
import app.ui.handlers.AppBase
import app.util.ToolbarHelper
import com.belritec.parent.viewmodels.changeLanguage.ChangeLanguageViewModel
import app.language.LanguageViewModelImpl
import com.belritec.parent.viewmodels.changeLanguage.LanguageViewModelProvider
import com.google.common.collect.ImmutableMap
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import javax.inject.Provider
import kotlinx.android.synthetic.main.activity_change_language.*
import unnamed.ChangeLanguageClickListener
import unnamed.LanguageStateObserver

class ChangeLanguageActivity : AppBase() {

    // Factory for the change language view model
    lateinit var changeLanguageViewModelFactory: ViewModelProvider.Factory

    /**
     * The lambda runs on first access, which happens in onCreate after
     * changeLanguageViewModelFactory is assigned. Any earlier access throws
     * UninitializedPropertyAccessException from the lateinit property.
     */
    private val changeLanguageVM: ChangeLanguageViewModel by viewModels {
        changeLanguageViewModelFactory
    }

    // Wrap the base context for ViewPump
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection configuration
        val appComponent = (application as App).getRepository() as AppComponent
        appComponent.historyBuilder()

        val repositoryProvider = RepositoryProvider(appComponent.applicationProvider)
        val repositoryFactory = RepositoryFactory(repositoryProvider)
        val historyFactory = HistoryFactory(repositoryFactory)
        val factory = LanguageViewModelProvider(historyFactory)
        // The same LanguageViewModelProvider instance serves both class keys. ImmutableMap.of
        // throws IllegalArgumentException on duplicate keys, so the two classes must stay
        // distinct.
        val map = ImmutableMap.of<
                Class<out ViewModel>,
                Provider<ViewModel>
                >(
            LanguageViewModelImpl::class.java,
            factory,
            ChangeLanguageViewModel::class.java,
            factory
        )

        // Assign the factory
        changeLanguageViewModelFactory = ViewModelFactory(map)

        // Must come before the synthetic view references below, which look up their views in this
        // layout.
        setContentView(R.layout.activity_change_language)

        // Setup toolbar
        ToolbarHelper.setupToolbar(
            this,
            getString(R.string.title_change_language),
            showBackNav = true,
            isToolbarTransparent = false
        )

        // Set OnClickListeners
        cl_lang_en.setOnClickListener(
            ChangeLanguageClickListener(0, this)
        )
        cl_lang_in.setOnClickListener(
            ChangeLanguageClickListener(1, this)
        )
        cl_lang_vi.setOnClickListener(
            ChangeLanguageClickListener(2, this)
        )

        // Observe LiveData
        changeLanguageVM.englishVisibility.observe(
            /* owner = */ this,
            /* observer = */ LanguageStateObserver(
                0,
                this
            )
        )
        changeLanguageVM.indonesianVisibility.observe(
            /* owner = */ this,
            /* observer = */ LanguageStateObserver(
                1,
                this
            )
        )
        changeLanguageVM.vietnameseVisibility.observe(
            /* owner = */ this,
            /* observer = */ LanguageStateObserver(
                2,
                this
            )
        )
        changeLanguageVM.secondaryVisibility.observe(
            /* owner = */ this,
            /* observer = */ LanguageStateObserver(
                3,
                this
            )
        )
        changeLanguageVM.defaultVisibility.observe(
            /* owner = */ this,
            /* observer = */ LanguageStateObserver(
                4,
                this
            )
        )
        // All six observers are registered before loadLanguage below, so the values it sets reach
        // them. LiveData would also deliver the latest value to an observer attached later.
        changeLanguageVM.tertiaryVisibility.observe(
            /* owner = */ this,
            /* observer = */ LanguageStateObserver(
                5,
                this
            )
        )
        // Load the language
        changeLanguageVM.loadLanguage()
    }

    /**
     * Only the toolbar Up button is handled. Every other item returns false, which leaves it to
     * the default menu handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = true
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            else -> result = false
        }
        return result
    }

    // Asks to confirm the change, then restarts from the splash screen
    fun showLanguageConfirmDialog(
        languageCode: String,
        fullLang: String
    ) {
        DialogFactory.showConfirmation(
            /* context = */ this,
            /* title   = */ getString(
                R.string.change_language_label
            ),
            /* content = */ getString(
                R.string.change_language_desc,
                fullLang
            ),
            /* accept  = */ DialogInterface.OnClickListener {
                    // The code is stored through the view model first and then applied with the
                    // activity's setLanguage. Both steps happen before the restart, so the new
                    // splash screen starts with the chosen language.
                    _, _ ->
                changeLanguageVM.setLanguage(
                    languageCode
                )
                setLanguage(
                    languageCode
                )
                Intent(
                    this,
                    KotlinSplashActivity::class.java
                ).apply {
                    // NEW_TASK together with CLEAR_TASK removes every activity in the task before
                    // the splash screen starts, so no screen built in the old language stays on
                    // the back stack. finish() then ends this activity as well.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }.also {
                    startActivity(it)
                    finish()
                }
            },
            /* reject  = */ DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            }
        )
    }

    /**
     * Looks the view up on every call, without caching. It returns null when the layout has no
     * view with that id.
     */
    fun findCachedViewById(id: Int): View? = findViewById(id)

    companion object {
        // Gives static callers the activity's lazy view model. Calling it before onCreate has
        // assigned the factory throws.
        @JvmStatic
        fun getViewModel(activity: ChangeLanguageActivity) = activity.changeLanguageVM
    }
}
