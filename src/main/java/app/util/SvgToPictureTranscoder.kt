package app.util

import android.graphics.Picture
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG

class SvgToPictureTranscoder : ResourceTranscoder<SVG, PictureDrawable> {

    override fun transcode(toTranscode: Resource<SVG>): Resource<PictureDrawable> {
        val svg = toTranscode.get()
        val rootElement = svg.a_4
        val documentViewBox = rootElement.o
        val documentWidth = rootElement.r
        val documentHeight = rootElement.s

        // Sizes in percent skip this branch. They fall through to the viewbox branches or to
        // 512x512.
        val picture: Picture = if (documentWidth != null
            && documentWidth.b !== SVG.Unit.percent
            && documentHeight != null
            && documentHeight.b !== SVG.Unit.percent
        ) {
            // Width and height are set. Just render to picture.
            val width = documentWidth.a(svg.b_3)
            val height = documentHeight.a(svg.b_3)
            // Sizes are rounded up, so 100.2 renders 101 pixels wide.
            svg.renderToPicture(Math.ceil(width.toDouble()).toInt(), Math.ceil(height.toDouble()).toInt(), null)

        } else if (documentWidth != null && documentViewBox != null) {
            // Width and viewbox are set. Create an appropriate size image preserving aspect ratio.
            val width = documentWidth.a(svg.b_3)
            // For example, width 200 with d 300 and c 400 gives a height of 150.
            val height = width * documentViewBox.d / documentViewBox.c
            svg.renderToPicture(Math.ceil(width.toDouble()).toInt(), Math.ceil(height.toDouble()).toInt(), null)

        } else if (documentHeight != null && documentViewBox != null) {
            // Height and viewbox are set. Create an appropriate size image preserving aspect ratio.
            val height = documentHeight.a(svg.b_3)
            // For example, height 150 with c 400 and d 300 gives a width of 200.
            val width = height * documentViewBox.c / documentViewBox.d
            svg.renderToPicture(Math.ceil(width.toDouble()).toInt(), Math.ceil(height.toDouble()).toInt(), null)

        } else {
            // No dimension information. Render to some default image size.
            svg.renderToPicture(512, 512, null)
        }

        val drawable = PictureDrawable(picture)

        return SimpleResource(drawable)
    }

    override fun getId(): String {
        return ""
    }


}
