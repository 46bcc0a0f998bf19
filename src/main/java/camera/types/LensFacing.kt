package camera.types

/**
 * Direction the camera faces relative to device screen.
 */
enum class LensFacing {
    BACK,
    FRONT
}
