package gl.preview

import android.opengl.GLSurfaceView

/** The GL camera preview; its view renders again on each new frame (FrameAvailableListener). */
class GlPreview(val view: GLSurfaceView)
