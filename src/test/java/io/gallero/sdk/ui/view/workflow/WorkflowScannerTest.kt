/*
 * Drives WorkflowScannerActivity under Robolectric and checks the order of steps, the results, how
 * errors are shown, cancelling, which scanner the factory picks, and how the configuration
 * survives parcelling. Each test builds the activity with start, which runs setup and then empties
 * the main looper. tap clicks a view in the camera fragment and empties the looper again. Because
 * setUp moves io work onto the trampoline scheduler, posted pictures and background work have
 * finished before the asserts run. Stored pages are read back from the SDK's page storage to see
 * what a step kept or what cancel removed. Only idleFor moves the looper clock, and
 * GalleroCameraView's frames are posted with a delay, so camera frames arrive only in the first
 * test.
 */
package io.gallero.sdk.ui.view.workflow

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.RectF
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.R
import io.gallero.sdk.blank
import io.gallero.sdk.jpeg
import io.gallero.sdk.parcelled
import io.gallero.sdk.resetGalleroSdk
import io.gallero.sdk.ui.entity.workflow.BarCodeWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.BasicWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.ContourDetectorWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.DisabilityCertificateWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.MachineReadableZoneWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.PayFormWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.ScanBarCodeWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanDisabilityCertificateWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanDocumentPageWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanMachineReadableZoneWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanPayFormWorkflowStep
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError.ShowMode
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.WorkflowStepValidationHandler
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler.DetectedFrameData
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfiguration
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.time.Duration
import kotlinx.android.parcel.Parcelize
import net.syvodor.snap.camera.PreviewBuffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Refuses every page it is asked about. */
class RefusePage(private val mode: ShowMode) : WorkflowStepValidationHandler<ContourDetectorWorkflowStepResult> {
    /**
     * Returns a new error on every call, whatever the result holds, so a step using it never
     * passes validation and only its show mode decides how the refusal appears.
     */
    override fun invoke(result: ContourDetectorWorkflowStepResult) = WorkflowStepError("Page refused", mode)
}

/**
 * CustomStep and UnknownStep differ only by class. The factory keys scanners on the step class, so
 * registering CustomStep leaves UnknownStep without a scanner. Parcelize is needed because steps
 * travel inside the parcelled Workflow.
 */
@Parcelize
data class CustomStep(val name: String) : WorkflowStep(name, "", emptyList(), true, false, RefusePage(ShowMode.TOAST))

/**
 * Never registered with a factory here; the factory test uses it for the step without a scanner,
 * where scannerForStep throws IOException.
 */
@Parcelize
data class UnknownStep(val name: String) : WorkflowStep(name, "", emptyList(), true, false, RefusePage(ShowMode.TOAST))

/**
 * Ignores the image it is given: a captured picture always gives a BasicWorkflowStepResult of this
 * scanner's own step, which is how the factory test tells that this class was picked.
 */
class CustomScanner(context: Context, private val step: WorkflowStep) : WorkflowScanner(context, step) {
    override fun scanOnCameraFrame(frame: PreviewBuffer.FrameHandler.Frame) = null
    override fun scanOnCapturedImage(imageBytes: ByteArray, orientation: Int, finderRect: RectF?) = BasicWorkflowStepResult(step)
}

@RunWith(RobolectricTestRunner::class)
class WorkflowScannerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetGalleroSdk()
        // Work sent to Schedulers.io() runs synchronously on the calling thread, so once idle()
        // has run the main looper nothing is left pending on another thread.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // checkSelfPermission on the application now reports CAMERA as granted, so the activity's
        // permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * Runs only the main-looper tasks already due and never advances the clock, so
     * GalleroCameraView's frames, each posted 100 ms ahead, stay pending.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(vararg steps: WorkflowStep): WorkflowScannerActivity {
        val intent = WorkflowScannerActivity.newIntent(app, WorkflowScannerConfiguration(), Workflow(steps.toList()))
        // setup() takes the activity through create, start and resume, and idle() then runs what
        // those steps posted to the main looper before any view is read.
        return Robolectric.buildActivity(WorkflowScannerActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Throws if no fragment is attached under WorkflowCameraFragment.TAG, since the cast is to a
     * non-null type.
     */
    private val WorkflowScannerActivity.fragment
        get() = supportFragmentManager.findFragmentByTag(WorkflowCameraFragment.TAG) as WorkflowCameraFragment

    private fun WorkflowScannerActivity.text(id: Int) = fragment.workflowCameraView.findViewById<TextView>(id).text.toString()

    /**
     * Idling after the click lets the click's posted work finish, such as a picture that
     * GalleroCameraView hands to its callbacks as a JPEG with orientation 0.
     */
    private fun WorkflowScannerActivity.tap(id: Int) {
        fragment.workflowCameraView.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Pages the SDK keeps in file storage; the tests count them to see what a step stored and what
     * cancel deleted.
     */
    private fun storedPages() = GalleroSDK(app).pageFileStorage().getStoredPages()

    @Test
    fun opensOnTheFirstStepAndAFrameEndsWithLicenceInvalid() {
        val activity = start(ScanBarCodeWorkflowStep("Code", "Show the code"), ScanDocumentPageWorkflowStep("Page"))
        assertEquals("Code", activity.text(R.id.finder_title))
        assertEquals("Show the code", activity.text(R.id.finder_message))
        // Still open because no frame has been delivered yet: frames are posted 100 ms ahead and
        // idle() has not moved the clock.
        assertFalse(activity.isFinishing)

        // Moving the clock 200 ms passes the 100 ms frame interval, so at least one frame reaches
        // the frame handlers, and the first test expects that to end the workflow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(activity.isFinishing)
        assertEquals(WorkflowScannerActivity.RESULT_LICENSE_INVALID, shadowOf(activity).resultCode)
    }

    @Test
    fun eachStepGivesItsResultAndTheLastFinishesTheWorkflow() {
        val page = ScanDocumentPageWorkflowStep("Page")
        val mrz = ScanMachineReadableZoneWorkflowStep("MRZ")
        val activity = start(page, mrz)
        // The view hides the shutter while the picture is processed; the next step shows it again.
        activity.fragment.workflowCameraView.updatePictureProcessing(true)
        // A single shutter picture completes the page step: the title moves on to MRZ, the shutter
        // is visible again and exactly one page has been stored.
        activity.tap(R.id.shutterBtn)
        assertEquals("MRZ", activity.text(R.id.finder_title))
        assertEquals(View.VISIBLE, activity.fragment.workflowCameraView.findViewById<View>(R.id.shutterBtn).visibility)
        assertEquals(1, storedPages().size)

        // A frame the frame handler passed (behind the licence check) ends the MRZ step; its frame becomes a page.
        activity.fragment.workflowCameraPresenter.onNewDetectionResult(DetectedFrameData(frame = ByteArray(64 * 48 * 3 / 2),
                frameWidth = 64, frameHeight = 48, workflowStepResult = MachineReadableZoneWorkflowStepResult(mrz)))
        // The frame array is sized as NV21 for 64x48: 3072 Y bytes plus 1536 interleaved V and U
        // bytes, 4608 in all. idle() then lets the presenter store this frame as the MRZ step's
        // video frame page and finish the workflow.
        idle()

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        // The workflow comes back with its steps unchanged, next to one result per step in step
        // order.
        assertEquals(listOf(page, mrz), result.getParcelableExtra<Workflow>(WorkflowScannerActivity.WORKFLOW_EXTRA)!!.steps)
        val results = result.getParcelableArrayListExtra<WorkflowStepResult>(WorkflowScannerActivity.WORKFLOW_RESULT_EXTRA)!!
        assertEquals(listOf(page, mrz), results.map { it.step })
        // Storage must hold the first step's captured page and the second step's video frame page
        // and nothing else.
        assertEquals(setOf(results[0].capturedPage!!.pageId, results[1].videoFramePage!!.pageId), storedPages().toSet())
    }

    @Test
    fun aRefusedStepShowsItsErrorAndStartsAgain() {
        // Each mode gets a fresh activity, so every refusal is checked from the first step.
        for (mode in ShowMode.values()) {
            val page = ScanDocumentPageWorkflowStep("Page", workflowStepValidation = RefusePage(mode))
            val activity = start(page, ScanBarCodeWorkflowStep("Code"))
            activity.tap(R.id.shutterBtn)

            // Every mode other than TOAST is expected to show an AlertDialog; a mode that showed
            // anything else would fail this cast.
            val shown = if (mode == ShowMode.TOAST) ShadowToast.getTextOfLatestToast()
            else (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text
            assertEquals("Page refused", shown.toString())
            // The refused result is dropped: the presenter stays on the page step and keeps no
            // result, so the next picture retries the same step.
            assertEquals(page, activity.fragment.workflowCameraPresenter.stepsCache.currentStep)
            assertTrue(activity.fragment.workflowCameraPresenter.stepsCache.stepResults.isEmpty())
            assertEquals("Page", activity.text(R.id.finder_title))
            assertFalse(activity.isFinishing)
        }
    }

    @Test
    fun cancelRemovesTheStoredPages() {
        val activity = start(ScanDocumentPageWorkflowStep("Front"), ScanDocumentPageWorkflowStep("Back"))
        activity.tap(R.id.shutterBtn)
        assertEquals(1, storedPages().size)

        // Cancelling after the Front page was stored must end the activity and also delete that
        // page.
        activity.tap(R.id.cancelBtn)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        assertTrue(storedPages().isEmpty())
    }

    @Test
    fun theFactoryPicksTheScannerOfEachStep() {
        GalleroSDK(app).run { blobManager().fetch(blobFactory().barcodeScannerModelBlob()) }
        val factory = WorkflowScannersFactory(app, null, null)
        // Only CustomStep is added; the built-in steps still get the scanners the factory already
        // has, as the asserts below show.
        factory.addScanners(hashMapOf(CustomStep::class.java to CustomScanner::class.java))
        val image = blank().jpeg()
        // Every scan uses the same blank JPEG, orientation 0 and no finder rect, so nothing is
        // found and each built-in result carries a null payload.
        fun scan(step: WorkflowStep) = factory.scannerForStep(step).scanOnCapturedImage(image, 0, null)

        assertTrue(scan(ScanDocumentPageWorkflowStep()) is ContourDetectorWorkflowStepResult)
        assertNull((scan(ScanMachineReadableZoneWorkflowStep()) as MachineReadableZoneWorkflowStepResult).mrzScanner)
        assertNull((scan(ScanBarCodeWorkflowStep()) as BarCodeWorkflowStepResult).barcodeResults)
        assertNull((scan(ScanDisabilityCertificateWorkflowStep()) as DisabilityCertificateWorkflowStepResult).disabilityCertificateResult)
        assertNull((scan(ScanPayFormWorkflowStep()) as PayFormWorkflowStepResult).payformResult)
        // Equal as data class values, which shows that CustomScanner produced the result.
        assertEquals(CustomStep("mine"), (scan(CustomStep("mine")) as BasicWorkflowStepResult).step)
        assertThrows(IOException::class.java) { factory.scannerForStep(UnknownStep("other")) }
    }

    @Test
    fun theConfigurationKeepsItsSettingsThroughAParcel() {
        val configuration = WorkflowScannerConfiguration().apply { cameraConfiguration["cancelButtonTitle"] = "Back" }
        // The map entry set before parcelling must compare equal after the configuration has gone
        // through parcelled().
        assertEquals(configuration.cameraConfiguration, configuration.parcelled().cameraConfiguration)
    }
}
