/*
 * Holds the multiple-objects detector screen's options in a map whose values must be Serializable.
 */
package io.gallero.sdk.ui.view.multiple_objects.configuration

import java.io.Serializable

/**
 * Configuration of the multiple-objects detector screen: option key (a key of
 * [MultipleObjectsDetectorConfigurationParams]) to its value. Options never put are absent.
 */
class MultipleObjectsDetectorConfiguration {

    private val cameraConfiguration: MutableMap<String, Serializable> = HashMap()

    /**
     * Returns the live map, not a copy, so options are set by putting into it.
     */
    fun getCameraConfiguration(): MutableMap<String, Serializable> = cameraConfiguration

    /**
     * Aspect ratios (width to height) an object must lie between to be detected.
     */
    class AspectRatioRange(val minimumAspectRatio: Float, val maximumAspectRatio: Float) : Serializable
}
