/*
 * Parcelable data class describing a barcode-scanning workflow step. An optional finder size is
 * turned into the single required page aspect ratio handed to the WorkflowStep base, or into an
 * empty list when it is null.
 */
package io.gallero.sdk.ui.entity.workflow

import io.gallero.sdk.barcode.entity.BarcodeFormat
import kotlinx.android.parcel.Parcelize
import net.syvodor.snap.lib.detector.PageAspectRatio

@Parcelize
data class ScanBarCodeWorkflowStep(
        override val title: String = "",
        override val message: String = "",
        val acceptedCodeTypes: List<BarcodeFormat> = emptyList(),
        val finderViewSize: FinderViewSize? = null,
        override val workflowStepValidation: WorkflowStepValidationHandler<BarCodeWorkflowStepResult> = object:WorkflowStepValidationHandler<BarCodeWorkflowStepResult>{
            /**
             * The default validator returns null for every result, so no WorkflowStepError is
             * reported unless a caller supplies its own handler.
             */
            override fun invoke(result: BarCodeWorkflowStepResult): WorkflowStepError? = null
        }
) : WorkflowStep(title, message, finderViewSize?.let { listOf(PageAspectRatio(it.width, it.height)) }
        ?: emptyList(), false, false, workflowStepValidation)
