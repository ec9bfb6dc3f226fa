package io.gallero.sdk.persistence

/**
 * How page image files are written: in which format, and whether their names end in its extension.
 */
class PageStorageSettings(
    val addImageFileFormatExtension: Boolean = false,
    val imageFormat: CameraImageFormat = CameraImageFormat.JPG
)
