/*
 * Shows a web page inside a fragment: newInstance stores the URL in the arguments bundle under
 * SURVEY_URL, and onCreateView builds a WebView with JavaScript enabled and loads that URL.
 * Keeping the URL in the arguments lets a recreated fragment load the same page again.
 */
package com.belritec.parent.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * Shows the NPS survey page (SURVEY_URL) inside NpsSurveyActivity. Written from its caller.
 */
class NpsSurveyFragment : Fragment() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return WebView(inflater.context).apply {
            settings.javaScriptEnabled = true
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an outside browser.
            webViewClient = WebViewClient()
            // Missing arguments or a missing URL fall back to an empty string here rather than
            // throwing.
            loadUrl(arguments?.getString(SURVEY_URL) ?: "")
        }
    }

    /** The host activity; it handles back (quit dialog) itself. */
    interface InteractionListener

    companion object {
        const val SURVEY_URL = "SURVEY_URL"

        @JvmStatic
        fun newInstance(surveyUrl: String) = NpsSurveyFragment().apply {
            arguments = Bundle().apply { putString(SURVEY_URL, surveyUrl) }
        }
    }
}
