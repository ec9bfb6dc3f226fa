/*
 * Robolectric tests drive the batch barcode screen by starting its activity and then feeding scan
 * results straight into its camera presenter, with no live camera. They read back the bottom-sheet
 * list, the counter text and the activity result. IO-scheduler work runs on the calling thread.
 * The list's diff only shows after the main looper is advanced, so each check first runs idle() or
 * polls with rows(). The camera-permission test instead lets the real frame path run until the
 * licence check ends the screen.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeFormattedData
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.resetGalleroSdk
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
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
class BatchBarcodeScannerTest {

    /**
     * Labels every code "CODE" and upper-cases its text, so "one" shows as "CODE: ONE". That row
     * proves the mapper class passed through the intent is the one used.
     */
    class ShoutingMapper : FormattedBarcodeDataMapper {
        override fun decodeFormattedData(barcodeItem: BarcodeItem) = BarcodeFormattedData("CODE", barcodeItem.text.uppercase())
    }

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetGalleroSdk()
        // Fetches the barcode model blob through a fresh SDK instance after the reset, before any
        // activity is built.
        GalleroSDK(app).run { blobManager().fetch(blobFactory().barcodeScannerModelBlob()) }
        // With IO work on the trampoline, results are processed synchronously on the thread that
        // delivers them; tearDown restores the default schedulers afterwards.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * The mapper travels through newIntent as a class, not an instance, and defaults to the class
     * of the built-in DEFAULT mapper. Every start turns the success beep off.
     */
    private fun start(mapper: Class<out FormattedBarcodeDataMapper> = FormattedBarcodeDataMapper.DEFAULT.javaClass): Activity {
        val configuration = BatchBarcodeScannerConfiguration().apply { setSuccessBeepEnabled(false) }
        return Robolectric.buildActivity(BatchBarcodeScannerActivity::class.java, BatchBarcodeScannerActivity.newIntent(app, configuration, mapper)).setup().get()
    }

    /**
     * Advances the main looper's clock by millis and runs every task due by then; with 0 only
     * tasks already due run.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun Activity.scan(text: String, format: BarcodeFormat = BarcodeFormat.QR_CODE) {
        // The item's bytes are the text's bytes and its third argument is null; a result holding
        // this single item goes to barcodeScanned as a camera frame's would.
        val item = BarcodeItem(text, text.toByteArray(), null, format)
        (this as BatchBarcodeScannerActivity).barcodeCameraFragment.barcodeCameraPresenter
            .barcodeScanned(FrameHandlerResult.Success(BarcodeScanningResult(listOf(item))))
    }

    private val Activity.list get() = findViewById<RecyclerView>(R.id.batch_barcode_vertical_recycler_view)

    /** The rows as shown, once the list's diff (computed off the main thread) has arrived. */
    private fun Activity.rows(count: Int): List<String> {
        // Polls up to 100 times until the shown rows equal count, each time sleeping 10 ms of real
        // time and advancing the looper 20 ms. If the count never matches, the rows as shown are
        // returned and the caller's assertion fails.
        repeat(100) { if (list.childCount != count) { Thread.sleep(10); idle(20) } }
        // Each row is rendered as "title: subtitle", e.g. "QR_CODE: one" with the default mapper.
        return (0 until list.childCount).map { i ->
            list.getChildAt(i).run { "${findViewById<TextView>(R.id.gallero_barcode_title).text}: ${findViewById<TextView>(R.id.gallero_barcode_subtitle).text}" }
        }
    }

    private val Activity.count get() = findViewById<TextView>(R.id.batch_barcode_codes_count).text.toString()

    @Test
    fun opensTheCameraWithTheSheetAndEndsAsLicenceInvalid() {
        // Only this test grants the camera permission; one second after start the activity has
        // finished with RESULT_LICENSE_INVALID.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = start()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.batch_barcode_bottom_sheet).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.batch_barcode_vertical_empty_view).visibility)
        idle(1000)
        assertTrue(activity.isFinishing)
        assertEquals(BatchBarcodeScannerActivity.RESULT_LICENSE_INVALID, shadowOf(activity).resultCode)
    }

    @Test
    fun resultsAppearOnceEachNewestFirst() {
        val activity = start()
        activity.scan("one")
        activity.scan("two")
        activity.scan("one")
        // The repeated QR "one" adds no row, but "one" as CODE_128 does because its format
        // differs. Rows are newest first, giving three rows and "3 codes".
        activity.scan("one", BarcodeFormat.CODE_128)
        idle()
        assertEquals("3 codes", activity.count)
        assertEquals(listOf("CODE_128: one", "QR_CODE: two", "QR_CODE: one"), activity.rows(3))
    }

    @Test
    fun aCustomMapperFormatsTheData() {
        val activity = start(ShoutingMapper::class.java)
        activity.scan("one")
        idle()
        assertEquals(listOf("CODE: ONE"), activity.rows(1))
    }

    @Test
    fun swipeDeletesAndClearRemovesAll() {
        val activity = start()
        listOf("one", "two", "three").forEach { activity.scan(it) }
        idle()
        activity.rows(3)
        // The swipe is simulated: the helper is the list's first item decoration and its callback
        // is read from the private mCallback field. onSwiped is then called for position 0, which
        // holds the newest row, "three".
        val touchHelper = activity.list.getItemDecorationAt(0) as ItemTouchHelper
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(touchHelper) as ItemTouchHelper.Callback
        callback.onSwiped(activity.list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        idle()
        assertEquals(listOf("QR_CODE: two", "QR_CODE: one"), activity.rows(2))

        // Clear empties the list, resets the counter to "0 codes" and brings back the empty view.
        activity.findViewById<View>(R.id.batch_barcode_clear_button).performClick()
        idle()
        assertEquals("0 codes", activity.count)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.batch_barcode_vertical_empty_view).visibility)
    }

    @Test
    fun submitFinishesWithTheList() {
        val activity = start()
        activity.scan("one")
        activity.scan("two")
        idle()
        activity.findViewById<View>(R.id.batch_barcode_submit_button).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent.getParcelableExtra<BarcodeScanningResult>("scannedBarcode")!!
        // The result lists codes in scan order, oldest first, although the screen shows them
        // newest first.
        assertEquals(listOf("one", "two"), result.barcodeItems.map { it.text })
    }

    @Test
    fun backFirstCollapsesTheSheet() {
        val activity = start()
        val sheet = BottomSheetBehavior.from(activity.findViewById<View>(R.id.batch_barcode_bottom_sheet))
        // idle(1000) lets the sheet settle; the first back press only collapses it, and only the
        // second press finishes the activity.
        sheet.state = BottomSheetBehavior.STATE_EXPANDED
        idle(1000)
        activity.onBackPressed()
        idle(1000)
        assertFalse(activity.isFinishing)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theListFollowsOnlyItsNewestState() {
        val activity = start()
        // The list view is set to DEFAULT directly, and a scan after that leaves the counter at "0
        // codes".
        activity.findViewById<BatchBarcodeListView>(R.id.batchBarcodeListView).updateState(IBatchBarcodeListView.State.DEFAULT)
        idle()
        activity.scan("one")
        idle()
        assertEquals("0 codes", activity.count)
    }
}
