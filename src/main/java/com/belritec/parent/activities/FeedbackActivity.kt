/*
 * Hosts the feedback form: a message field plus a horizontal strip of attached images, which is
 * sent through a view model. Images come in through activity results: a camera shot is read from a
 * shared URI holder, and a picked file is first cropped with uCrop, then rotation-fixed in a
 * coroutine before it reaches the adapter. The view model factory has to be built in onCreate
 * before the lazy feedbackVM is first read. Submitting flows from the toolbar action through
 * validateAndSubmit to the view model, and FeedbackResultObserver receives the result.
 */
package com.belritec.parent.activities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.logging.Logger
import com.belritec.parent.R
import app.ui.adapter.ImageListAdapter
import com.belritec.parent.config.App
import com.belritec.parent.di.components.DaggerAppComponent
import com.belritec.parent.di.factories.HttpClientFactory
import com.belritec.parent.di.factories.InterceptorFactory
import app.data.providers.ViewModelFactory
import app.ui.errors.ActionErrorHandler
import app.ui.handlers.FeedbackResultObserver
import app.ui.handlers.FeedbackSubmitListener
import com.belritec.parent.network.services.FeedbackServiceFactory
import com.belritec.parent.repositories.feedback.FeedbackRepositoryFactory
import app.ui.DialogFactory
import app.ui.LoadingDialog2
import app.util.AppHelperFactory
import app.util.AppServiceFactory
import com.belritec.parent.utils.GsonFactory
import app.util.ImageUriHolder
import app.util.LevelHelper
import app.util.StringHelper
import app.util.ToolbarHelper
import app.util.PhotoFiles.createImageUri
import app.util.PhotoFiles.fixRotationAsync
import app.util.PhotoFiles.showImageSourceDialog
import app.util.PhotoFiles.startCrop
import app.feedback.FeedbackViewModel
import com.belritec.parent.viewmodels.feedback.FeedbackViewModelFactory
import app.feedback.SendFeedbackViewModel
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.google.common.collect.ImmutableMap
import com.yalantis.ucrop.UCrop
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.android.synthetic.main.activity_feedback.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FeedbackActivity : AppCompatActivity(), ImageListAdapter.OnAddClickListener,
    ImageListAdapter.OnImageDeleteListener {

    /**
     * Holds the attached image URIs, and its mImagePaths list is what gets submitted; it only
     * exists after onCreate runs.
     */
    private lateinit var mPapersAdapter: ImageListAdapter

    var progressHelper: LoadingDialog2? = null
    var progressDialog: Dialog? = null
    /**
     * onDestroy dismisses the dialog held here, so it does not outlive the window.
     */
    var dialogHolder: ActionErrorHandler? = null

    /**
     * Assigned in onCreate; reading feedbackVM before that throws, because the lazy delegate calls
     * this factory.
     */
    lateinit var feedbackViewModelFactory: ViewModelProvider.Factory
    val feedbackVM by viewModels<FeedbackViewModel> {
        feedbackViewModelFactory
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with ViewPump so layout inflation goes through its interceptors;
        // a null context skips the super call entirely.
        newBase?.let {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(it))
        }
    }

    /**
     * Adds the image at [uri] to the attached images.
     */
    private fun addImage(uri: Uri?) {
        uri?.let {
            mPapersAdapter.addImage(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 51: photo taken with the camera, 52: image picked from a file
            if (requestCode == 51) {
                // The camera result carries no data intent, so the URI is taken from
                // ImageUriHolder. It is cleared afterwards so a later result cannot add the same
                // photo twice.
                val uri = ImageUriHolder.uri
                if (uri != null) {
                    Logger.error("Debug: ${uri.path}")
                    mPapersAdapter.addImage(uri)
                }
                ImageUriHolder.uri = null
            } else if (requestCode == 52) {
                val sourceUri = data?.data
                sourceUri?.let {
                    // A picked file is not added directly; it is cropped into a fresh JPEG URI,
                    // and the result returns here under UCrop.REQUEST_CROP.
                    val destinationUri = createImageUri(this, 0, Bitmap.CompressFormat.JPEG)
                    destinationUri?.let { startCrop(sourceUri, it, this) }
                }
            } else if (requestCode == UCrop.REQUEST_CROP && data != null) {
                val resultUri = UCrop.getOutput(data)
                // Fixing rotation runs as a suspend call in the activity scope; the adapter is
                // updated only on the main dispatcher, and only when a URI comes back.
                lifecycleScope.launch {
                    val fixedUri = fixRotationAsync(this@FeedbackActivity, resultUri, 0)
                    fixedUri?.let {
                        withContext(Dispatchers.Main) {
                            Logger.debug("Debug, ${it.path}")
                            addImage(it)
                        }
                    }
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR && data != null) {
            val cropError = UCrop.getError(data)
            cropError?.let {
                Logger.error("Error: ${it.localizedMessage}")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        // Casts through to the generated Dagger implementation only to reach the parent
        // component's providers; the factories below are then wired by hand.
        val feedbackComponent = ((application as App).appComponent as DaggerAppComponent)
            .feedbackComponent() as DaggerAppComponent.FeedbackComponentImpl
        val appComponent = feedbackComponent.parent
        val serviceFactory = FeedbackServiceFactory(
            HttpClientFactory.InstanceHolder.INSTANCE,
            GsonFactory.InstanceHolder.INSTANCE,
            InterceptorFactory.InstanceHolder.INSTANCE,
            appComponent.baseUrlProvider
        )
        val repositoryFactory = FeedbackRepositoryFactory(serviceFactory, AppServiceFactory(appComponent.appProvider))
        val viewModelFactory = FeedbackViewModelFactory(repositoryFactory, AppHelperFactory(appComponent.appProvider))
        // Both view model classes map to the same FeedbackViewModelFactory, so ViewModelFactory
        // chooses by class key while one factory creates either type.
        feedbackViewModelFactory = ViewModelFactory(
            ImmutableMap.of(
                SendFeedbackViewModel::class.java, viewModelFactory,
                FeedbackViewModel::class.java, viewModelFactory
            )
        )
        ToolbarHelper.setupToolbar(this, getString(R.string.title_feedback), true, false)
        tv_action_right.text = getString(R.string.action_send)

        mPapersAdapter = ImageListAdapter(ArrayList<Uri>())
        mPapersAdapter.deleteListener = this
        mPapersAdapter.addListener = this
        // Snaps scrolling so the first visible image lines up with the start edge of the
        // horizontal list.
        GravitySnapHelper(Gravity.START).attachToRecyclerView(rv_images)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_images.layoutManager = layoutManager
        rv_images.setHasFixedSize(true)
        rv_images.adapter = mPapersAdapter
        progressHelper = LoadingDialog2(this, v_root)

        // Log device info
        Logger.debug("Debug: ${LevelHelper.getDeviceInfo(this)}")

        // Both listeners receive the activity itself; they run only after the adapter and
        // progressHelper exist, because they are registered last.
        tv_action_right.setOnClickListener(FeedbackSubmitListener(this))
        feedbackVM.submitResult.observe(this, FeedbackResultObserver(this))
    }

    override fun onDestroy() {
        // Open dialogs are dismissed before super.onDestroy, which keeps their windows from
        // outliving the activity.
        dialogHolder?.dialog?.dismiss()
        DialogFactory.dismiss(progressDialog)
        progressHelper?.dismiss()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Only the toolbar home arrow is handled here; every other item returns false and is not
        // consumed.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        return false
    }

    fun validateAndSubmit() {
        // Each failed check adds false, and the submit goes ahead only when none was added. For
        // example, a message of "   " counts as blank, so the error label is shown and nothing is
        // sent.
        val errors = mutableListOf<Boolean>()
        val isMessageEmpty = StringHelper.isBlankText(et_message.text.toString())
        if (isMessageEmpty) {
            tv_error_message.visibility = View.VISIBLE
            errors.add(false)
        } else {
            tv_error_message.visibility = View.GONE
        }
        if (!errors.contains(false)) {
            submitFeedback(et_message.text.toString())
        }
    }

    fun submitFeedback(message: String) {
        // The progress overlay is shown before the request starts; the outcome reaches
        // FeedbackResultObserver through submitResult.
        progressHelper?.show()
        feedbackVM.submitFeedback("2.14.0", message, mPapersAdapter.mImagePaths, LevelHelper.getDeviceInfo(this))
    }

    override fun onAddClick() {
        // The 0 is passed through as given, the same value that createImageUri and
        // fixRotationAsync receive.
        showImageSourceDialog(this, 0)
    }

    override fun onImageDelete(uri: Uri?) {
        // A null URI from the adapter is ignored, so nothing is removed.
        uri?.let {
            mPapersAdapter.removeImage(it)
        }
    }
}
