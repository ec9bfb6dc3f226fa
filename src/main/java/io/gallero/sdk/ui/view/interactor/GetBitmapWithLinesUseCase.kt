/*
 * Runs contour detection on an image file and packs the decoded bitmap, the detector's lines and
 * its polygon into a BitmapLines, emitted once through a Flowable. The detector keeps the outcome
 * of its last detect call, so lines and polygon are read from it only after detect has run on the
 * same path.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.BitmapFactory

import io.reactivex.Flowable
import io.gallero.sdk.ui.view.edit.EditPolygonPresenter.BitmapLines

import javax.inject.Inject

import net.syvodor.snap.lib.detector.ContourDetector
import net.syvodor.snap.lib.detector.DetectionResult

import org.apache.commons.io.FileUtils

internal class GetBitmapWithLinesUseCase @Inject constructor(
    private val contourDetector: ContourDetector
) {

    internal fun getBitmapWithLinesUsecase(
        imagePath: String
    ): Flowable<BitmapLines> {

        return Flowable.fromCallable {
            FileUtils.getFile(imagePath).path
        }
            .take(1)
            .map {

                val detectionResult = contourDetector.detect(it)
                if (detectionResult != null) {
                    when (detectionResult) {
                        // Each of these four results counts as a found contour, so the lines are
                        // returned too; for example, a document that is too small still gets its
                        // detected edges.
                        DetectionResult.OK,
                        DetectionResult.OK_BUT_BAD_ANGLES,
                        DetectionResult.OK_BUT_TOO_SMALL,
                        DetectionResult.OK_BUT_BAD_ASPECT_RATIO -> {
                            val horizontalLines = contourDetector.horizontalLines
                            val verticalLines = contourDetector.verticalLines
                            val polygonF = contourDetector.polygonF
                            val bitmap = BitmapFactory.decodeFile(it)

                            return@map BitmapLines(
                                horizontalLines = horizontalLines,
                                verticalLines = verticalLines,
                                croppedBitmap = bitmap,
                                polygonF = polygonF
                            )
                        }
                        else -> {
                        }
                    }
                }

                // Any other or missing result: no lines, only the bitmap and the detector's polygon
                val bitmap = BitmapFactory.decodeFile(it)
                // This is read even for a failed or null result, so it is whatever the detector
                // holds after this call, not a checked outline.
                val polygonF = contourDetector.polygonF

                return@map BitmapLines(
                    horizontalLines = null,
                    verticalLines = null,
                    croppedBitmap = bitmap,
                    polygonF = polygonF
                )
            }
    }
}
