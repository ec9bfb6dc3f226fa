/*
 * Orientation choice that camera views take through setCameraOrientationMode.
 */
package io.gallero.sdk.ui.view.base.configuration

/**
 * Locks the camera screen to one orientation, or leaves it free (NONE).
 */
enum class CameraOrientationMode {
    PORTRAIT,
    LANDSCAPE,
    NONE
}
