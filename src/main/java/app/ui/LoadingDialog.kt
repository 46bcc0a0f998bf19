/*
 * Shows a non-cancelable dialog over an activity: first a loading animation with a study tip
 * rendered through MathJax, then either a result panel with action buttons or a message panel with
 * up to three buttons. While the dialog is up, every view under the given page container is
 * disabled. showTip opens the dialog in the loading state, setLoadingState(false) and setActions
 * turn it into the result view, and setButtons or showError switch to the message panel. Which
 * panel and state are current is read back from view visibility, not from fields, so each call's
 * effect depends on the one before it. Any dismissal re-enables the page through the dismiss
 * listener.
 */
package app.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.model.StudyTipsStorage
import app.util.LevelHelper
import app.util.QuestionJsBridge
import app.util.StringHelper

import com.belritec.parent.R

import io.github.kexanie.library.MathView

import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import timber.log.Timber

/**
 * The constructor casts context to Activity, so passing any other Context throws
 * ClassCastException before the dialog is built.
 */
class LoadingDialog(var context: Context, pageContent: ViewGroup) {

    /**
     * Built once in init and reused for every show and dismiss.
     */
    private var dialog: Dialog? = null
    /**
     * Root whose descendants are disabled while the dialog shows; when null, enabling and
     * disabling are skipped.
     */
    var pageContainer: ViewGroup? = null
    /**
     * Set true in showTip and false in enablePage and resetState; it is read only inside showTip,
     * right after being set.
     */
    private var isShowing: Boolean = false
    private val loadingImage: ImageView
    private val positiveButton: TextView
    private val secondaryButton: TextView
    private val closeButton: ImageView
    private val mainPanel: View
    private val messagePanel: View
    /**
     * The accent colour as "#RRGGBB" without alpha, for example 0xFF1A2B3C becomes "#1A2B3C"; it
     * is inserted into the CSS colour of the tip HTML.
     */
    private val accentColorHex: String
    private var loadingAvd: AnimatedVectorDrawableCompat? = null

    private lateinit var titleView: TextView
    private val tipHeader: TextView
    private val mathView: MathView


    init {
        val builder = AlertDialog.Builder(context)
        val activity = context as Activity
        val view = activity.layoutInflater.inflate(R.layout.worksheet_loading_dialog, null)

        //Loading image
        loadingAvd = AnimatedVectorDrawableCompat.create(context, R.drawable.pencil_loading)
        loadingImage = view.findViewById(R.id.pb_loading)
        loadingImage.setImageDrawable(loadingAvd)
        loadingAvd?.apply {
            val animatedVectorDrawableCompat = this
            val listener: Animatable2Compat.AnimationCallback = object : Animatable2Compat.AnimationCallback() {}
            animatedVectorDrawableCompat.registerAnimationCallback(listener)
        }


        //Text
        val inflater1 = (context as Activity).layoutInflater
        // Exposed to the MathView page as the JavaScript object QuestionJsUtil.
        val questionJsBridge = QuestionJsBridge(context, inflater1, null)
        titleView = view.findViewById(R.id.tv_title)
        tipHeader = view.findViewById(R.id.tip_header)
        mathView = view.findViewById(R.id.mv_study_tip)
        mathView.apply {
            isVerticalScrollBarEnabled = false
            setHorizontalScrollBarEnabled(false)
            //Initialize MathJax library
            config(
                ("MathJax = { " +
                        "  tex: { " +
                        "    inlineMath: [ ['\$','\$'], [\"\\\\(\",\"\\\\)\"] ], " +
                        "   processEscapes: true\n" +
                        "  }, " +
                        " startup : { " +
                        "    pageReady : () => { " +
                        "       return MathJax.startup.defaultPageReady().then(() => { " +
                        "           try{ " +
                        "               Android.onFinishMathjax(); " +
                        "               console.log('MathJax notify load'); " +
                        "           } " +
                        "           catch(err) { " +
                        "               console.log('No mathjax finish notifier attached'); " +
                        "           } " +
                        "       }); " +
                        "    } " +
                        " }, " +
                        "  options: { " +
                        "   renderActions: { " +
                        "     addMenu: [0, '', ''] " +
                        "   } " +
                        " }," +
                        "svg: { " +
                        "   fontCache: 'global' " +
                        " }" +
                        "};")
            )
            addJavascriptInterface(questionJsBridge, "QuestionJsUtil")
        }


        //Buttons
        positiveButton = view.findViewById(R.id.btn_positive)
        secondaryButton = view.findViewById(R.id.btn_secondary)
        closeButton = view.findViewById(R.id.img_close)

        // Masking drops the alpha byte, so the format below always yields exactly six hex digits.
        val accentColor =
            ContextCompat.getColor(context, R.color.accent_secondary) and 0x00ffffff
        accentColorHex = String.format("#%06X", accentColor)


        builder.setView(view)
        builder.setCancelable(false)
        // Runs on every dismissal, including dismissAfter. It clears the positive and secondary
        // listeners so old callbacks cannot fire on a later show, then re-enables the page.
        builder.setOnDismissListener {
            secondaryButton.setOnClickListener(null)
            positiveButton.setOnClickListener(null)
            enablePage()

        }

        dialog = builder.create()

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )

        //Panels
        mainPanel = view.findViewById(R.id.main_panel)
        messagePanel = view.findViewById(R.id.message_panel)

        pageContainer = pageContent

    }


    /**
     * The header and tip are hidden first, so with no tip, or with a tip that has neither a title
     * nor a description, they stay hidden. INVISIBLE keeps their space in the layout. The method
     * then returns the dialog to the main loading panel, disables the page and shows the dialog.
     */
    fun showTip(subjectCode: String?) {
        val tip = StudyTipsStorage.instance.pickTip(subjectCode)
        tipHeader.visibility = View.INVISIBLE
        mathView.visibility = View.INVISIBLE
        if (tip != null) {
            val tipTitle = tip.tipTitle
            val tipDescription = tip.tipDescription

            val tipHeaderText = tipHeader.context.getString(R.string.tip)
            tipHeader.text =
                String.format(tipHeaderText, StringHelper.getSubjectTitle(tip.subjectId!!, tipHeader.context))
            tipHeader.visibility = View.VISIBLE

            val tipContent = StringBuilder()
            if (!tipTitle.isNullOrEmpty()) {
                // The title is wrapped by buildHtml in SemiBold 15px accent text.
                tipContent.append(buildHtml(tipTitle!!))
            }
            if (!tipDescription.isNullOrEmpty()) {
                // A line break is added only when a title came before the description.
                if (tipContent.isNotEmpty()) tipContent.append("<br>")
                tipContent.append("<style type=\"text/css\">\n")
                    .append("    @font-face { font-family: 'OpenSans-Bold'; src: url('file:///android_asset/fonts/OpenSans-Bold.ttf');}\n")
                    .append("    @font-face { font-family: 'OpenSans-Regular'; src: url('file:///android_asset/fonts/OpenSans-Regular.ttf');}\n")
                    .append("    @font-face { font-family: 'OpenSans-SemiBold'; src: url('file:///android_asset/fonts/OpenSans-SemiBold.ttf');}\n")
                    .append("    @font-face { font-family: 'OpenSans-Light'; src: url('file:///android_asset/fonts/OpenSans-Light.ttf');}\n")
                    .append("</style>")
                // The description gets Regular 16px right-aligned text. The combined content is
                // wrapped by buildHtml again at display time, so this div sits inside the outer
                // SemiBold div and its own font settings override the outer ones.
                tipContent.append("<div style=\"font-family:'OpenSans-Regular';font-size:16px;text-align:right;color:")
                tipContent.append(accentColorHex)
                tipContent.append("\">")
                    .append(tipDescription)
                    .append("</div>\n")
            }
            if (tipContent.isNotEmpty()) {
                mathView.text = buildHtml(tipContent.toString())
                mathView.visibility = View.VISIBLE
            }
        }

        // Both calls are needed: switchPanel shows the main panel, and setLoadingState shows the
        // animation, hides the buttons and sets the "generating" title.
        switchPanel(true)
        setLoadingState(true)

        pageContainer?.apply {
            setChildrenEnabled(this, false)
        }

        isShowing = true
        dialog?.setCancelable(false)

        try {
            // isShowing was just set to true, so this check only depends on dialog being non-null.
            if (isShowing && dialog != null) {

                // Showing a dialog for a finishing activity is skipped; any exception from show or
                // layout is logged rather than thrown.
                if (!(context as Activity).isFinishing) {
                    dialog?.show()
                    // The window size and gravity are applied after show().
                    configureWindow()
                    loadingAvd?.start()
                }
            }
        } catch (e: Exception) {
            Timber.e("Error: $e")
        }
    }

    private fun buildHtml(content: String): String {
        val tipContent = StringBuilder()
            .append("<style type=\"text/css\">\n")
            .append("    @font-face { font-family: 'OpenSans-Bold'; src: url('file:///android_asset/fonts/OpenSans-Bold.ttf');}\n")
            .append("    @font-face { font-family: 'OpenSans-Regular'; src: url('file:///android_asset/fonts/OpenSans-Regular.ttf');}\n")
            .append("    @font-face { font-family: 'OpenSans-SemiBold'; src: url('file:///android_asset/fonts/OpenSans-SemiBold.ttf');}\n")
            .append("    @font-face { font-family: 'OpenSans-Light'; src: url('file:///android_asset/fonts/OpenSans-Light.ttf');}\n")
            .append("</style>")

        tipContent.append("<div style=\"font-family:'OpenSans-SemiBold';font-size:15px;color:")
            .append(accentColorHex)
            .append("\">")
            .append(content)
            .append("</div>")

        return tipContent.toString()
    }

    /**
     * Only restores the page; it does not dismiss the dialog or change panels.
     */
    fun enablePage() {
        isShowing = false

        pageContainer?.apply {
            setChildrenEnabled(this, true)
        }
    }


    /**
     * Leaves the dialog open but moves the main panel from loading to result state and re-enables
     * the page, so the user can use it behind the dialog.
     */
    fun resetState() {
        dialog?.setCancelable(false)
        setLoadingState(false)
        isShowing = false
        pageContainer?.apply {
            setChildrenEnabled(this, true)
        }
    }

    /**
     * The message panel is chosen only when the main panel is currently visible and false is
     * requested; the tip text is then cleared. Every other combination, including false while the
     * message panel is already showing, selects the main panel.
     */
    private fun switchPanel(toMainPanel: Boolean) {
        if (mainPanel.visibility == View.VISIBLE && !toMainPanel) {
            mathView.text = ""
            mainPanel.visibility = View.GONE
            messagePanel.visibility = View.VISIBLE
        } else {
            mainPanel.visibility = View.VISIBLE
            messagePanel.visibility = View.GONE
        }
    }

    /**
     * Zero dismisses at once. Any other value posts the dismissal on a Handler bound to the
     * calling thread's looper; for example, 1500 dismisses after 1.5 seconds, even if the dialog
     * was reshown in between.
     */
    fun dismissAfter(timeInMillis: Long) {
        if (timeInMillis == 0L) {
            dialog?.dismiss()
        } else {
            Handler().postDelayed({ dialog?.dismiss() }, timeInMillis)
        }
    }

    /**
     * Retry dismisses first, which triggers the dismiss listener, then runs retryAction. Cancel
     * only dismisses. The negative button gets no callback, so it stays invisible.
     */
    fun showError(context: Context, message: String?, retryAction: (() -> Unit)?) {
        setButtons(message ?: "",
            null, null,
            context.getString(R.string.action_retry), {
                dismissAfter(0)
                retryAction?.invoke()
            },
            context.getString(R.string.action_cancel),
            { dismissAfter(0) })
    }

    /**
     * Returns this so the call can be chained. The close icon reuses the secondary callback, so
     * closing behaves like the secondary action.
     */
    fun setActions(
        primaryTitle: String,
        callbackPrimary: (() -> Unit),
        secondaryTitle: String,
        callbackSecondary: (() -> Unit)
    ): LoadingDialog {
        positiveButton.text = primaryTitle
        positiveButton.setOnClickListener(
            ButtonClickListener(
                0,
                callbackPrimary
            )
        )

        secondaryButton.text = secondaryTitle
        secondaryButton.setOnClickListener(
            ButtonClickListener(
                1,
                callbackSecondary
            )
        )

        closeButton.setOnClickListener(
            ButtonClickListener(
                2,
                callbackSecondary
            )
        )

        return this
    }

    /**
     * Makes the dialog full width and as tall as its content, centred on screen.
     */
    private fun configureWindow() {

        var params = dialog?.window?.attributes

        // set width to max, height to wrap content
        dialog?.window?.run {
            run {
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }

        dialog?.window?.setGravity(Gravity.CENTER)
    }

    /**
     * Visibility is used as state. false takes effect only while the loading image is visible,
     * replacing it with the three buttons and the "generated" title. Any other call, including a
     * repeated false, restores the loading view: the animation and a larger title, with the
     * positive button INVISIBLE so it keeps its space and the other two GONE.
     */
    private fun setLoadingState(showLoadingPanel: Boolean) {
        if (loadingImage.visibility == View.VISIBLE && showLoadingPanel == false) {
            loadingImage.visibility = View.INVISIBLE
            positiveButton.visibility = View.VISIBLE
            secondaryButton.visibility = View.VISIBLE
            closeButton.visibility = View.VISIBLE
            tipHeader.visibility = View.GONE
            mathView.visibility = View.GONE
            titleView.text = titleView.context.getString(R.string.label_worksheet_generated)
            titleView.setTextSize(16f)
        } else {
            loadingImage.visibility = View.VISIBLE
            positiveButton.visibility = View.INVISIBLE
            secondaryButton.visibility = View.GONE
            closeButton.visibility = View.GONE
            titleView.text = titleView.context.getString(R.string.generating_worksheet)
            titleView.setTextSize(23f)
        }
    }

    /**
     * switchPanel runs before resetState, so the visible main panel is detected and swapped out
     * first. resetState then updates the now hidden main panel and re-enables the page.
     */
    fun setButtons(
        message: String?,
        negativeText: String?,
        negativeCallback: (() -> Unit?)?,
        positiveText: String?,
        positiveCallback: (() -> Unit?)?,
        neutralText: String?,
        neutralCallback: (() -> Unit?)?
    ) {

        switchPanel(false)
        configureWindow()

        resetState()

        //Message
        messagePanel.findViewById<TextView>(R.id.mp_1_message).text = message ?: ""

        //NegativeButton
        messagePanel.findViewById<Button>(R.id.negative).run {
            // A button without a callback is invisible, but it is still given a dismiss listener.
            text = negativeText ?: ""
            if (negativeCallback != null) {
                setOnClickListener {
                    negativeCallback.invoke()
                }
                visibility = View.VISIBLE
            } else {
                setOnClickListener {
                    dismissAfter(0)
                }

                visibility = View.INVISIBLE
            }
        }

        //PositiveButton
        messagePanel.findViewById<Button>(R.id.positive).run {
            text = positiveText ?: ""
            if (positiveCallback != null) {
                setOnClickListener {
                    positiveCallback.invoke()
                }
                visibility = View.VISIBLE
            } else {
                setOnClickListener {
                    dismissAfter(0)
                }

                visibility = View.INVISIBLE
            }
        }

        //Neutral
        messagePanel.findViewById<Button>(R.id.neutral).run {
            text = neutralText ?: ""
            if (neutralCallback != null) {
                setOnClickListener {
                    neutralCallback.invoke()
                }
                visibility = View.VISIBLE
            } else {
                setOnClickListener {
                    dismissAfter(0)
                }

                visibility = View.INVISIBLE
            }
        }
    }


    /**
     * Walks the tree depth first and sets enabled on nested ViewGroups as well as on leaf views;
     * the root itself is left unchanged.
     */
    private fun setChildrenEnabled(view: ViewGroup?, enabled: Boolean) {
        view?.let {
            val count = view.childCount
            for (i in 0 until count) {
                val child = view.getChildAt(i)
                if (child is ViewGroup) {
                    child.isEnabled = enabled
                    setChildrenEnabled(child, enabled)
                } else {
                    child.isEnabled = enabled
                }
            }
        }
    }

    /**
     * setActions uses indices 0, 1 and 2, and each of them runs its callback the same way.
     */
    internal class ButtonClickListener(private val index: Int, private val callback: () -> Unit) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            when (index) {
                0 -> {
                    callback.invoke()
                }
                1 -> {
                    callback.invoke()
                }
                2 -> {
                    callback.invoke()
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }
}
