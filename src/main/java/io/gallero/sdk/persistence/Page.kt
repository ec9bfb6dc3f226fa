package io.gallero.sdk.persistence

import android.graphics.PointF
import android.os.Parcelable

import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.TuneOperation

import java.io.Serializable
import java.util.UUID

import kotlinx.android.parcel.Parcelize

import net.syvodor.snap.lib.detector.DetectionResult

/**
 * The page is Parcelable and also Serializable, so every field type, including Size, must be
 * serializable as well; the polygon's points are written as coordinates (see writeReplace).
 */
@Parcelize
data class Page(
        val pageId: String = UUID.randomUUID().toString(),
        val polygon: List<PointF> = emptyList(),
        val detectionStatus: DetectionResult = DetectionResult.OK,
        val filter: ImageFilterType = ImageFilterType.NONE,
        val documentImageSizeLimit: Size = Size(),
        val tunes: List<TuneOperation> = emptyList(),
        val filterOrder: Int = 0
) : Parcelable, Serializable {

    /**
     * The shorter overloads fill the remaining fields with defaults: no filter, Size(), no tunes
     * and filterOrder 0.
     */
    constructor(
            pageId: String = UUID.randomUUID().toString(),
            polygon: List<PointF> = emptyList(),
            detectionStatus: DetectionResult = DetectionResult.OK
    ) : this(pageId, polygon, detectionStatus, ImageFilterType.NONE, Size())

    constructor(
            pageId: String = UUID.randomUUID().toString(),
            polygon: List<PointF> = emptyList(),
            detectionStatus: DetectionResult = DetectionResult.OK,
            filter: ImageFilterType
    ) : this(pageId, polygon, detectionStatus, filter, Size())

    constructor(
            pageId: String = UUID.randomUUID().toString(),
            polygon: List<PointF> = emptyList(),
            detectionStatus: DetectionResult = DetectionResult.OK,
            filter: ImageFilterType,
            documentImageSizeLimit: Size
    ) : this(pageId, polygon, detectionStatus, filter, documentImageSizeLimit, emptyList(), 0)

    /**
     * PointF is not Serializable, so a page with polygon points is written as a copy without them
     * plus their coordinates, and read back into a page with the same points.
     */
    private fun writeReplace(): Any = if (polygon.isEmpty()) this else SerializedPage(copy(polygon = emptyList()), polygon.flatMap { listOf(it.x, it.y) })

    private class SerializedPage(private val page: Page, private val coordinates: List<Float>) : Serializable {
        private fun readResolve(): Any = page.copy(polygon = coordinates.chunked(2) { PointF(it[0], it[1]) })
    }

    /**
     * Both dimensions default to Int.MAX_VALUE, so any real image fits within the default limit.
     */
    data class Size(
            val width: Int = Integer.MAX_VALUE,
            val height: Int = Integer.MAX_VALUE
    ) : Serializable
}
