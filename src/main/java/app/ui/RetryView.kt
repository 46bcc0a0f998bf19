package app.ui

import android.content.Context
import android.view.View
import com.belritec.parent.R

class RetryView(context: Context?, rootView: View?) {

    var rootView: View? = null
    var retryLayout:View? = null
    var retryButton:View? = null

    init {
        //Find all the ui elements to create references
        this.rootView = rootView

        if(rootView != null) {
            this.retryLayout = rootView.findViewById(R.id.v_loading_retry)
            this.retryButton = rootView.findViewById(R.id.iv_retry)
        }

    }

    fun hideRetry(){
        retryLayout?.setVisibility(View.GONE)
    }

    fun showRetry() {
        retryLayout?.setVisibility(View.VISIBLE)
    }

    fun show() = showRetry()

    fun hide() = hideRetry()

    // Called when retry is tapped: the retry layout goes away while loading restarts.
    fun retry() = hideRetry()

    fun setOnRetryListener(listener: View.OnClickListener?) = setRetryListener(listener)

    /**
     * A null listener leaves any existing listener in place rather than clearing it.
     */
    fun setRetryListener(listener: View.OnClickListener?) {


        if(listener != null){
            retryButton?.setOnClickListener(listener)
        }


    }
}
