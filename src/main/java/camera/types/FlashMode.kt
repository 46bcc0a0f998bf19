package camera.types

/**
 * Flash functionality of a camera.
 */
enum class FlashMode {
    /**
     * Flash will not be fired.
     */
    OFF,

    /**
     * Flash will always be fired.
     */
    ON,

    /**
     * Flash will be fired automatically when required.
     */
    AUTO,

    /**
     * Constant emission from the flash.
     */
    TORCH
}
