/*
 * Requests a redraw of the owner's GL view whenever the texture receives a new frame.
 */
package gl.preview

import android.graphics.SurfaceTexture

class FrameAvailableListener(private val owner: GlPreview) : SurfaceTexture.OnFrameAvailableListener {
    override fun onFrameAvailable(texture: SurfaceTexture?) {
        owner.view.requestRender()
    }
}
