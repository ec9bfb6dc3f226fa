/*
 * Robolectric tests open the health insurance card scanner with the camera permission granted,
 * then check what it shows, how it reacts to recognition results and what it returns. Results are
 * pushed into the camera view's handle() as camera frames would be. card() builds each result with
 * one field and a chosen status, and the main looper is idled so the shown text is applied. A
 * final test checks that the configuration survives a parcel round trip.
 */
package io.gallero.sdk.ui.view.hic

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import io.gallero.hicscanner.model.HealthInsuranceCardField
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.R
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.parcelled
import io.gallero.sdk.resetGalleroSdk
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HealthInsuranceCardScannerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the main looper's shadow is looked up again each time it is used.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        resetGalleroSdk()
        // Granted for every test, so the camera view is shown instead of the permission view.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun start(configuration: HealthInsuranceCardScannerConfiguration = HealthInsuranceCardScannerConfiguration()): Activity =
        Robolectric.buildActivity(HealthInsuranceCardScannerActivity::class.java, HealthInsuranceCardScannerActivity.newIntent(app, configuration)).setup().get()

    /**
     * One field whose value is "Muster", plus the given recognition status; the third argument is
     * null.
     */
    private fun card(status: Int) = HealthInsuranceCardRecognitionResult(listOf(HealthInsuranceCardField(0, "Muster", 0.9)), status, null)

    @Test
    fun opensTheCardCameraWhoseFrameEndsTheScreenUnderTheRefusingLicence() {
        val activity = start()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cameraPermissionView).visibility)
        // Right after start the screen is still open; one second of looper time later the licence
        // check has finished it with RESULT_LICENSE_INVALID.
        assertFalse(activity.isFinishing)
        looper.idleFor(Duration.ofSeconds(1))
        assertTrue(activity.isFinishing)
        assertEquals(HealthInsuranceCardScannerActivity.RESULT_LICENSE_INVALID, shadowOf(activity).resultCode)
    }

    @Test
    fun configuredTextsAndColoursShowOnTheScreen() {
        val activity = start(HealthInsuranceCardScannerConfiguration().apply {
            setCancelButtonTitle("Back")
            setEnableCameraButtonTitle("Allow camera")
            setFinderTextHint("Hold the card inside the frame")
            setFinderTextHintColor(Color.GREEN)
            setTopBarButtonsColor(Color.YELLOW)
            setTopBarBackgroundColor(Color.BLUE)
        })
        fun text(id: Int) = activity.findViewById<TextView>(id)
        assertEquals("Back", text(R.id.cancelBtn).text.toString())
        assertEquals("Allow camera", text(R.id.enableCameraBtn).text.toString())
        assertEquals("Hold the card inside the frame", text(R.id.finder_description).text.toString())
        assertEquals(Color.GREEN, text(R.id.finder_description).currentTextColor)
        // The top-bar button colour applies to both the cancel and the flash button.
        assertEquals(listOf(Color.YELLOW, Color.YELLOW), listOf(text(R.id.cancelBtn).currentTextColor, text(R.id.flashBtn).currentTextColor))
        // The toolbar background has to be a ColorDrawable for its colour to be read here.
        assertEquals(Color.BLUE, (activity.findViewById<View>(R.id.cameraTopToolbar).background as ColorDrawable).color)
    }

    @Test
    fun otherStatusesShowTheirTextAndKeepScanningUntilSuccessFinishesWithTheCard() {
        val activity = start(HealthInsuranceCardScannerConfiguration().apply { setDetectionStatusFailedDetectionText("Where is the card?") })
        val view = activity.findViewById<HealthInsuranceCardCameraView>(R.id.hicCameraView)
        val text = activity.findViewById<TextView>(R.id.finder_description)
        // Status 1 shows the configured failed-detection text and status 2 the built-in
        // failed-validation string; neither ends the screen.
        view.handle(FrameHandlerResult.Success(card(1)))
        looper.idle()
        assertEquals("Where is the card?", text.text.toString())
        view.handle(FrameHandlerResult.Success(card(2)))
        looper.idle()
        assertEquals(app.getString(R.string.gallero_sdk_hic_detection_status_failed_validation), text.text.toString())
        assertFalse(activity.isFinishing)

        // Status 0 finishes the screen at once, with no looper idle. It returns the card under
        // HEALTH_INSURANCE_CARD_RESULT_EXTRA with its field intact.
        view.handle(FrameHandlerResult.Success(card(0)))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val scanned = shadowOf(activity).resultIntent.getParcelableExtra<HealthInsuranceCardRecognitionResult>(HealthInsuranceCardScannerActivity.HEALTH_INSURANCE_CARD_RESULT_EXTRA)!!
        assertEquals("Muster", scanned.fields.single().value)
    }

    @Test
    fun cancelGivesCanceled() {
        val activity = start()
        activity.findViewById<View>(R.id.cancelBtn).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun theConfigurationKeepsItsSettingsThroughAParcel() {
        val configuration = HealthInsuranceCardScannerConfiguration().apply { setCancelButtonTitle("Back"); setFlashEnabled(true) }
        // The copy from parcelled() must carry an equal camera configuration, including the cancel
        // title and the flash flag.
        assertEquals(configuration.hicCameraConfiguration, configuration.parcelled().hicCameraConfiguration)
    }
}
