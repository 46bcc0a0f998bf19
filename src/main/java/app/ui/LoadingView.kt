package app.ui

import android.content.Context
import android.graphics.PorterDuff
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.ToolbarHelper
import com.belritec.parent.R

/**
 * type 83 shows everything, 82 shows texts only, and any other value or null shows progress,
 * refresh and bar with texts hidden. colorId is a color resource id.
 */
class LoadingView(context: Context?, parentView: View?, type: Int?, colorId: Int?) {

    var context: Context? = null
    var loadingLayout: RelativeLayout? = null
    var loadLayout: RelativeLayout? = null
    var refreshLayout: RelativeLayout? = null
    var barLayout: RelativeLayout? = null
    var refreshButton: ImageView? = null
    var loadProgress: ProgressBar? = null
    var barContainer: LinearLayout? = null
    var barValue: View? = null
    var loadText: TextView? = null
    var refreshText: TextView? = null
    var barText: TextView? = null
    var visible = false

    init {

        this.context = context

        //Find all the ui elements to create references
        if (parentView != null) {
            this.loadingLayout = parentView.findViewById(R.id.rl_loading_layout)
            this.loadLayout = parentView.findViewById(R.id.rl_loading_load_layout)
            this.refreshLayout = parentView.findViewById(R.id.rl_loading_refresh_layout)
            this.barLayout = parentView.findViewById(R.id.rl_loading_bar_layout)
            this.refreshButton = parentView.findViewById(R.id.iv_loading_refresh_button)
            this.loadProgress = parentView.findViewById(R.id.pb_loading_load)
            this.barContainer = parentView.findViewById(R.id.ll_loading_bar)
            this.barValue = parentView.findViewById(R.id.v_loading_bar_value)
            this.loadText = parentView.findViewById(R.id.tv_loading_load_text)
            this.refreshText = parentView.findViewById(R.id.tv_loading_refresh_text)
            this.barText = parentView.findViewById(R.id.tv_loading_bar_text)

            //Set a no-op click listener on the layout BG so that the views behind it don't get clicked while loading is visible
            loadingLayout?.setOnClickListener(NoOpClickListener)

            //Hide/show UI elements based on loading type, if specified (83: everything, 82: texts only)
            if (type == 83) {
                loadProgress?.setVisibility(View.VISIBLE)
                refreshButton?.setVisibility(View.VISIBLE)
                barContainer?.setVisibility(View.VISIBLE)
                loadText?.setVisibility(View.VISIBLE)
                refreshText?.setVisibility(View.VISIBLE)
                barText?.setVisibility(View.VISIBLE)
            } else if (type == 82) {
                loadProgress?.setVisibility(View.GONE)
                refreshButton?.setVisibility(View.GONE)
                barContainer?.setVisibility(View.GONE)
                loadText?.setVisibility(View.VISIBLE)
                refreshText?.setVisibility(View.VISIBLE)
                barText?.setVisibility(View.VISIBLE)
            } else {
                loadProgress?.setVisibility(View.VISIBLE)
                refreshButton?.setVisibility(View.VISIBLE)
                barContainer?.setVisibility(View.VISIBLE)
                loadText?.setVisibility(View.GONE)
                refreshText?.setVisibility(View.GONE)
                barText?.setVisibility(View.GONE)
            }//Default view
        }

        // Colors apply only when both context and colorId are given. SRC_IN replaces the icon
        // color and keeps its shape, while MULTIPLY tints the spinner.
        if(context != null && colorId != null) {
            //Set colors based on colorId parameter
            val color = ContextCompat.getColor(context, colorId)
            loadProgress?.getIndeterminateDrawable()?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
            refreshButton?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            loadText?.setTextColor(color)
            refreshText?.setTextColor(color)
            barText?.setTextColor(color)
        }

    }



    fun setBarText(message:String){
        //Set loading bar text dynamically
        barText?.setText(message)
    }

    fun setLoadText(message:String){
        //Set loading text dynamically
        loadText?.setText(message)
    }

    fun showIfVisible(){
        if(visible){
            loadingLayout?.setVisibility(View.VISIBLE)
            loadLayout?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * hide() during the 300 ms clears visible, so nothing shows. A later show() within that window
     * still shows it.
     */
    fun showDelayed(){
        //Show loading view after a delay, in case loading finished and hide was called before continuing
        visible = true
        val handler = Handler()
        handler.postDelayed({
            showIfVisible()
        }, 300)
    }


    fun show() {
        visible = true

        if(visible) {
            loadingLayout?.setVisibility(View.VISIBLE)
            loadLayout?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * This does not set visible, so setBarProgress ignores updates while only the refresh view is
     * shown.
     */
    fun showRefresh() {
        loadingLayout?.setVisibility(View.VISIBLE)
        refreshLayout?.setVisibility(View.VISIBLE)
    }

    fun setRefreshListener(refreshListener:View.OnClickListener) {
        //Set the click listener of the refresh button and text using the parameter listener
        refreshButton?.setOnClickListener(refreshListener)
        refreshText?.setOnClickListener(refreshListener)
    }

    fun hideRefresh(){
        refreshLayout?.setVisibility(View.GONE)
        loadingLayout?.setVisibility(View.GONE)
    }

    /**
     * progress is a layout weight, not a percentage. With width 0, the fill share is progress over
     * the total weight in barContainer, so 30 beside a sibling weighted 70 fills 30%. The height
     * is 4 dp. Nothing changes unless visible is set.
     */
    fun setBarProgress(progress: Int, message:String) {
        //Show a loading bar with text, progress determined by the weight parameter, text by the message parameter

        if(visible) {
            val heightPX = ToolbarHelper.dpToPx(this.context, 4)

            //Set loading bar width by the 'progress' weight
            val rightLayout = LinearLayout.LayoutParams(0, heightPX, progress.toFloat())
            (barValue)?.setLayoutParams(rightLayout)

            //Set loading bar message text dynamically
            barText?.setText(message)
            barLayout?.setVisibility(View.VISIBLE)
        }
    }


    /**
     * refreshLayout is left as is, so use hideRefresh() for it.
     */
    fun hide(){
        //Hide all loading views
        visible = false
        loadLayout?.setVisibility(View.GONE)
        barLayout?.setVisibility(View.GONE)
        loadingLayout?.setVisibility(View.GONE)
    }

    fun showLoading() {
        refreshLayout?.setVisibility(View.GONE)
        show()
    }

    fun hideLoading() = hide()

    fun stopLoading() = hide()

    fun dismiss() = hide()

    fun showRetry() {
        hide()
        showRefresh()
    }

    fun showError() = showRetry()

    fun setOnRetry(retry: () -> Unit) = setRefreshListener(View.OnClickListener { retry() })

    fun setOnRetryListener(retry: () -> Unit) = setOnRetry(retry)

}
