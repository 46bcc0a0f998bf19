/*
 * Pager adapter that shows one zoomable image per Uri, with each page inflated from a layout that
 * holds a PhotoView and a progress bar. instantiateItem starts a Glide load whose listener hides
 * the bar on success, then adds the page to the container. It returns the page view itself as the
 * page key, and isViewFromObject and destroyItem cast that key back to RelativeLayout, so the
 * layout root must be one.
 */
package app.ui.adapter

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.belritec.parent.R
import com.github.chrisbanes.photoview.PhotoView

class ImagePagerAdapter(var activity: Activity?, var images: MutableList<Uri>?) : PagerAdapter() {
    private var inflater: LayoutInflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object` as RelativeLayout

    }

    override fun getCount(): Int {
        // A null list yields zero pages.
        return images?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val vx = inflater.inflate(R.layout.layout_image_answer_item, container, false)
        val photoView = vx.findViewById<View>(R.id.photo_view) as PhotoView
        val progressBar = vx.findViewById<View>(R.id.photo_progress) as ProgressBar
        // Tints the spinner with the secondary accent color by multiplying it into the
        // indeterminate drawable.
        progressBar.indeterminateDrawable.setColorFilter(ContextCompat.getColor(vx.getContext(), R.color.accent_secondary), android.graphics.PorterDuff.Mode.MULTIPLY);
        progressBar.visibility = View.VISIBLE
        val imageUri = images?.get(position)
        val ih = Glide.with(activity).load(imageUri)
        // With no disk cache, and no memory cache set on the next line, every page instantiation
        // reloads the image from its Uri.
        ih.diskCacheStrategy(DiskCacheStrategy.NONE)
        ih.skipMemoryCache(true)
        ih.listener(ImageLoadListener(progressBar))
        ih.into(photoView)
        container.addView(vx)

        return vx
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as RelativeLayout)
    }
}
