package camera.types

import kotlin.math.sign

/**
 * Immutable size with width and height values.
 */
data class CameraSize(val width: Int, val height: Int) : Comparable<CameraSize> {

    fun area(): Int {
        return width * height
    }

    override fun compareTo(other: CameraSize): Int {
        // Orders by area only: 4x4 and 2x8 both give 16 and compare as 0.
        return (width * height - other.width * other.height).sign
    }
}
