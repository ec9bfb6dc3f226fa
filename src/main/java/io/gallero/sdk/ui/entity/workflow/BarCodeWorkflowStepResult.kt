package io.gallero.sdk.ui.entity.workflow

import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.persistence.Page
import kotlinx.android.parcel.Parcelize

/**
 * The barcodes read for a step, or null when none was read.
 */
@Parcelize
class BarCodeWorkflowStepResult(
        override val step: WorkflowStep,
        override var capturedPage: Page? = null,
        override var videoFramePage: Page? = null,
        val barcodeResults: BarcodeScanningResult? = null
) : WorkflowStepResult()
