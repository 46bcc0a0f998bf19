/*
 * Glide transcoder that renders an SVG, the same type SvgStreamDecoder produces, into a Picture
 * and returns it as a PictureDrawable resource.
 */
package app.util

import android.graphics.Picture
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG

class SvgToPictureTranscoder : ResourceTranscoder<SVG, PictureDrawable> {

    override fun transcode(toTranscode: Resource<SVG>): Resource<PictureDrawable> {
        // The SVG is recorded into a Picture only once here, and the drawable replays that
        // recording each time it draws.
        val svg = toTranscode.get()
        // Sized from the document width, height and viewbox, or 512x512 without them.
        val picture: Picture = svg.renderToPicture()

        val drawable = PictureDrawable(picture)

        return SimpleResource(drawable)
    }

    override fun getId(): String {
        return ""
    }


}
