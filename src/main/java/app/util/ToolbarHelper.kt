package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.model.Worksheet
import com.belritec.parent.R
import com.belritec.parent.activities.KotlinQuestionsActivity
import com.google.android.material.tabs.TabLayout

/**
 * Screen helpers shared by the activities, fragments and adapters: toolbar, sizes in dp,
 * keyboard, activity state, web view progress and opening a worksheet.
 */
object ToolbarHelper {

    /**
     * Makes the layout's R.id.toolbar the action bar, with [title] in R.id.toolbar_title. The up
     * arrow shows when [showBackNav] is true; the activities handle home as back.
     */
    @JvmStatic
    fun setupToolbar(activity: AppCompatActivity, title: String, showBackNav: Boolean, isToolbarTransparent: Boolean) {
        val toolbar = activity.findViewById<Toolbar?>(R.id.toolbar) ?: return
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayShowTitleEnabled(false)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(showBackNav)
        activity.findViewById<TextView?>(R.id.toolbar_title)?.text = title
        if (isToolbarTransparent) toolbar.setBackgroundColor(Color.TRANSPARENT)
    }

    @JvmStatic
    fun dpToPxFloat(context: Context?, dp: Int): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), (context?.resources ?: Resources.getSystem()).displayMetrics)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Int): Int = Math.round(dpToPxFloat(context, dp))

    @JvmStatic
    fun hideKeyboard(context: Context, view: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /** True while [activity] can still show a dialog: not null, not finishing, not destroyed. */
    @JvmStatic
    fun isActive(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    @JvmStatic
    fun isLargeScreen(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE

    /** Gives every tab of [tabLayout] a minimum width of [minWidthDp]. */
    @JvmStatic
    fun setupTabs(context: Context, tabLayout: TabLayout, minWidthDp: Int) {
        val strip = tabLayout.getChildAt(0) as ViewGroup
        for (i in 0 until strip.childCount) strip.getChildAt(i).minimumWidth = dpToPx(context, minWidthDp)
    }

    /** Shows the page's loading progress in [progressBar] and hides it once the page is loaded. */
    @JvmStatic
    fun setupWebView(activity: Activity, webView: WebView, progressBar: ProgressBar) {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }
        }
    }

    /** Opens the questions screen of [worksheet]; [openAppFrom] names the screen it is opened from. */
    @JvmStatic
    fun openWorksheet(context: Context?, worksheet: Worksheet, userId: String?, openAppFrom: String?, studentId: String? = null) {
        context ?: return
        val intent = Intent(context, KotlinQuestionsActivity::class.java)
        intent.putExtra("param_worksheet_item", worksheet)
        intent.putExtra("param_user_id", userId)
        intent.putExtra("param_open_from", openAppFrom)
        intent.putExtra("param_student_id", studentId)
        context.startActivity(intent)
    }
}
