/*
 * Shows the refer-a-friend screen with copy-link and share buttons. onCreate builds a ViewModel
 * factory from a map of two classes to ViewModelCreator.Default. The lazy viewModels delegate uses
 * that factory on its first access. The view model then builds a share link from the session
 * user's userId, and each button gets a ShareClickListener with code 0 or 1 and that link. If
 * there is no user or no userId, neither button gets a listener.
 */
package com.belritec.parent.activities

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import app.data.prefs.SessionUtils
import app.data.providers.ViewModelFactory
import app.state.shareReferral.ShareReferralModel
import app.state.shareReferral.ShareReferralViewModel
import app.state.shareReferral.ViewModelCreator
import app.util.ToolbarHelper

import com.google.common.collect.ImmutableMap

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import unnamed.ShareClickListener

import com.belritec.parent.R
import com.belritec.parent.config.App

class ShareReferralActivity : AppCompatActivity() {

	/**
	 * The delegate reads the factory only on first access, so shareReferralViewModelFactory must
	 * be assigned before shareReferralVM is read.
	 */
	private val shareReferralVM: ShareReferralViewModel by viewModels { shareReferralViewModelFactory }

	lateinit var shareReferralViewModelFactory: ViewModelProvider.Factory

	override fun attachBaseContext(newBase: Context) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_share_referral)

		(application as App).appComponent.activityComponent()
		shareReferralViewModelFactory = ViewModelFactory(
				ImmutableMap.of(ShareReferralModel::class.java, ViewModelCreator.Default,
						ShareReferralViewModel::class.java, ViewModelCreator.Default)
		)
		ToolbarHelper.setupToolbar(this, getString(R.string.refer_friends), true, false)

		val user = SessionUtils.currentUser(this)
		// First read of the lazy view model, safely after the factory assignment above.
		val viewModel = shareReferralVM
		user?.userId?.let {
			val link = viewModel.buildShareLink(it)

			findViewById<FrameLayout>(R.id.btn_copy_link).setOnClickListener(ShareClickListener(0, this, link))
			findViewById<FrameLayout>(R.id.btn_share).setOnClickListener(ShareClickListener(1, this, link))
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Home closes the screen, but the result still comes from the superclass.
		if (item.itemId == android.R.id.home) {
			finish()
		}
		return super.onOptionsItemSelected(item)
	}

}
