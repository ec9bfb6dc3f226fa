/*
 * Collects document scanner settings in a mutable map keyed by the parameter keys.
 */
package io.gallero.sdk.ui.view.camera.configuration

import java.io.Serializable

/**
 * Configuration of the document scanner screen: values under the keys of
 * [DocumentScannerConfigurationParams], each of the type that parameter names.
 */
class DocumentScannerConfiguration {

    private val cameraConfiguration: MutableMap<String, Serializable> = HashMap()

    /**
     * Returns the live map, not a copy, so callers fill it in place.
     */
    fun getCameraConfiguration(): MutableMap<String, Serializable> = cameraConfiguration
}
