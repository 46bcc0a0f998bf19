/*
 * Glide decoder that parses an input stream into an androidsvg SVG and wraps it in a
 * SimpleResource; the requested width and height are ignored.
 */
package app.util

import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

/**
 * Decodes an [SVG] from an [java.io.InputStream].
 */
class SvgStreamDecoder : ResourceDecoder<InputStream, SVG> {

    override fun decode(source: InputStream, width: Int, height: Int): Resource<SVG> {
        try {
            val svg = SVG.getFromInputStream(source)
            return SimpleResource(svg)
        } catch (ex: SVGParseException) {
            // A parse error is rethrown as an IOException, which decode is declared to throw, and
            // the parse error is kept as its cause.
            throw IOException("Cannot load SVG from stream", ex)
        }

    }

    override fun getId(): String {
        return "SvgDecoder.com.bumptech.svgsample.app"
    }
}
