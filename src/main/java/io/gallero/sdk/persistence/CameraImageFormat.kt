package io.gallero.sdk.persistence

/**
 * formatExtension includes the leading dot, so it can be appended directly to a file name.
 */
enum class CameraImageFormat constructor(val formatExtension: String) {
    JPG(".jpg"),
    PNG(".png")
}
