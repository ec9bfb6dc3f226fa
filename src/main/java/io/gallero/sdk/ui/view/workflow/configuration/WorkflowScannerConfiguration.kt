package io.gallero.sdk.ui.view.workflow.configuration

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * Configuration of the workflow scanner screen.
 */
@Parcelize
class WorkflowScannerConfiguration(
    /**
     * Keys are the key strings of WorkflowScannerConfigurationParams; each value has the type its
     * parameter names. Keys of no parameter are dropped by the screen. A constructor property, so
     * that the parcel carries it.
     */
    val cameraConfiguration: MutableMap<String, Serializable> = HashMap()
) : Parcelable
