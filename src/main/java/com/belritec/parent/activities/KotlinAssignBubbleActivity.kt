/*
 * Runs a screen where the signed-in user sends a number of bubbles to a chosen recipient. onCreate
 * builds bubble and subject repositories by hand, each from its own local and remote sources. It
 * wraps them in a ViewModelFactory, which the lazy viewModels delegate reads when the view model
 * is first touched. It then wires the count field, the swipe bar and two LiveData observers, and
 * asks for subjects; each observer and listener is handed the activity itself. submitBubble turns
 * the typed count and selected recipient into a bubble request, and onDestroy dismisses any panel
 * or dialogs still held in the activity's nullable fields.
 */
package com.belritec.parent.activities

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.belritec.parent.R
import app.ui.adapter.RecipientAdapter
import app.callback.AnalyticsProvider
import com.belritec.parent.components.BubbleSwipeBar
import com.belritec.parent.config.App
import app.data.prefs.SessionUtils
import com.belritec.parent.di.components.DaggerAppComponent
import com.belritec.parent.di.modules.ConverterProvider
import com.belritec.parent.di.modules.HttpClientProvider
import app.data.providers.ViewModelFactory
import app.ui.errors.ActionErrorHandler
import app.ui.errors.LoggingErrorHandler
import app.ui.handlers.AssignBubbleLoadObserver
import app.ui.handlers.BubbleAwardObserver
import app.ui.handlers.BubbleSwipeListener
import app.ui.handlers.DashStripper
import app.model.User
import com.belritec.parent.repositories.bubble.BubbleRepositoryFactory
import com.belritec.parent.repositories.subject.SubjectRepositoryFactory
import com.belritec.parent.sources.bubble.BubbleDaoProvider
import com.belritec.parent.sources.bubble.BubbleLocalSourceFactory
import com.belritec.parent.sources.bubble.BubbleRemoteSourceFactory
import com.belritec.parent.sources.subject.SubjectDaoProvider
import com.belritec.parent.sources.subject.SubjectLocalSourceFactory
import com.belritec.parent.sources.subject.SubjectRemoteSourceFactory
import app.ui.DialogFactory
import app.ui.LoadingDialog2
import app.util.AnalyticsHelper
import app.util.AppHelperFactory
import com.belritec.parent.utils.GsonProvider
import app.util.NumberParser
import app.util.ToolbarHelper
import com.belritec.parent.utils.WorksheetLinkHelper
import app.viewmodel.student.BubbleListViewModel
import com.belritec.parent.viewmodels.bubble.AssignBubbleViewModelProvider
import app.viewmodel.student.BubbleListViewModelImpl
import com.google.common.collect.ImmutableMap
import com.google.firebase.analytics.FirebaseAnalytics
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import q0.x.w
import io.github.inflationx.viewpump.ViewPumpContextWrapper

class KotlinAssignBubbleActivity : AppCompatActivity(), AnalyticsProvider {
    /**
     * Set in onCreate and exposed through the analytics getter, so reading analytics before
     * onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics
    var panelHelper: LoadingDialog2? = null
    var dialogHolder: LoggingErrorHandler? = null
    var otherDialogHolder: ActionErrorHandler? = null
    /**
     * Never assigned in this class; while it stays null, submitBubble returns without sending
     * anything.
     */
    var assignInfo: RecipientAdapter? = null
    var loadingDialog: Dialog? = null
    var confirmDialog: Dialog? = null
    var user: User? = null
    lateinit var assignBubbleViewModelFactory: ViewModelProvider.Factory
    /**
     * Passed as the last argument of loadSubjects and never changed here, so every load sends
     * true.
     */
    var active = true
    /**
     * The delegate calls its lambda only on first access, so assignBubbleViewModelFactory must
     * already be set by then; onCreate assigns it before the first read.
     */
    val assignBubbleVM: BubbleListViewModel by viewModels { assignBubbleViewModelFactory }

    override val analytics: FirebaseAnalytics get() = firebaseAnalytics

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enabled before setContentView so the layout inflated next can use vector drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        setContentView(R.layout.activity_kotlin_assign_bubble)

        // Builds the view model factory for this screen from the application's component
        val appComponent = (((application as App).repository as DaggerAppComponent)
                .activityComponent() as DaggerAppComponent.ActivityComponentImpl).outer()
        // Built in dependency order: DAO into local source, HTTP client, Gson and converter into
        // remote source, then both plus appHelper into the repository; subjects repeat the same
        // chain.
        val bubbleLocalSource = BubbleLocalSourceFactory.create(BubbleDaoProvider.create(appComponent.appProvider))
        val bubbleRemoteSource = BubbleRemoteSourceFactory.create(HttpClientProvider.InstanceHolder.INSTANCE,
                GsonProvider.InstanceHolder.INSTANCE, ConverterProvider.InstanceHolder.INSTANCE, appComponent.baseUrlProvider)
        val appHelper = AppHelperFactory(appComponent.appProvider)
        val bubbleRepository = BubbleRepositoryFactory.create(bubbleLocalSource, bubbleRemoteSource, appHelper)
        val subjectLocalSource = SubjectLocalSourceFactory(SubjectDaoProvider(appComponent.appProvider))
        val subjectRemoteSource = SubjectRemoteSourceFactory(HttpClientProvider.InstanceHolder.INSTANCE,
                GsonProvider.InstanceHolder.INSTANCE, ConverterProvider.InstanceHolder.INSTANCE, appComponent.baseUrlProvider)
        val subjectRepository = SubjectRepositoryFactory(subjectLocalSource, subjectRemoteSource, appHelper)
        val viewModelProvider = AssignBubbleViewModelProvider(bubbleRepository, subjectRepository)

        // The same provider is registered under both the implementation and the interface class;
        // the delegate requests BubbleListViewModel, the declared type of assignBubbleVM.
        assignBubbleViewModelFactory = ViewModelFactory(
            ImmutableMap.of(BubbleListViewModelImpl::class.java, viewModelProvider, BubbleListViewModel::class.java, viewModelProvider)
        )
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        
        ToolbarHelper.setupToolbar(this,
                getString(R.string.bubble_award), showBackNav = true, isToolbarTransparent = false)

        // Attached to the root view group; submitBubble shows it just before the bubble request,
        // and onDestroy hides it.
        panelHelper = LoadingDialog2(this, findViewById<View>(R.id.root) as ViewGroup)
        (findViewById<View>(R.id.et_assign_bubble) as EditText).requestFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        (findViewById<View>(R.id.swipe_send_bubble) as BubbleSwipeBar).onSwipeListener = BubbleSwipeListener(this)
        w.a(findViewById<View>(R.id.et_assign_bubble) as EditText, DashStripper(this))
        assignBubbleVM.subjects.observe(this, AssignBubbleLoadObserver(this))
        assignBubbleVM.bubble.observe(this, BubbleAwardObserver(this))
        // If no user is stored, or the stored user has no id, subjects are never requested and
        // user stays null.
        SessionUtils.getUser(this)?.also {
            user = it
            user?.userId?.also {
                assignBubbleVM.loadSubjects(true, it, active)
            }
        }
        // Shows the balance label, a space, then the stored count, e.g. label "Balance:" and count
        // 12 give "Balance: 12".
        val bubbleBalance = findViewById<TextView>(R.id.tv_bubble_balance)
        bubbleBalance.text = StringBuilder()
                .append(resources.getString(R.string.bubble_balance))
                .append(" ")
                .append(SessionUtils.getBubbleNumber(this)).toString()
    }

    override fun onDestroy() {
        // The loading panel is hidden before the superclass teardown; the dialogs are dismissed
        // after it.
        panelHelper?.hide()
        super.onDestroy()
        dialogHolder?.dialog?.dismiss()
        otherDialogHolder?.dialog?.dismiss()
        // Both dialog fields are nullable and are passed to DialogFactory.dismiss as they stand.
        DialogFactory.dismiss(loadingDialog)
        DialogFactory.dismiss(confirmDialog)
    }

    /**
     * home is the toolbar's up arrow enabled by showBackNav; returning false for other items
     * leaves them to default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            this.onBackPressed()
            true
        }
        else -> false
    }

    /**
     * Undoes the forced keyboard from onCreate, dropping focus and hiding the keyboard before the
     * screen pauses.
     */
    override fun onPause() {
        (findViewById<View>(R.id.et_assign_bubble) as EditText).clearFocus()
        ToolbarHelper.hideKeyboard(this, (findViewById<View>(R.id.et_assign_bubble) as EditText))
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the background, so each visible stint logs
        // the screen name.
        AnalyticsHelper.setScreenName(this, "Bubble Award")
    }

    fun submitBubble() {
        // A parsed count of 0 stops here, e.g. "0" returns while "5" goes on to the recipient
        // check.
        if (NumberParser.parseInt((findViewById<View>(R.id.et_assign_bubble) as EditText).text.toString()) == 0) return
        // Without a selected recipient nothing happens and the loading panel is not shown.
        assignInfo?.selectedRecipient?.let {
            panelHelper?.show()
            // The text is parsed again here, and the recipient's date, or "" when null, is sent
            // with the count.
            assignBubbleVM.loadBubble((it.date
                ?: ""), NumberParser.parseInt((findViewById<View>(R.id.et_assign_bubble) as EditText).text.toString()))
        }
    }

    /**
     * Opens an email using the bubble title and message strings.
     */
    fun emailSupport() = WorksheetLinkHelper.sendEmail(this, "info@tutor.example", getString(R.string.email_bubble_title), getString(R.string.email_bubble_message))
}
