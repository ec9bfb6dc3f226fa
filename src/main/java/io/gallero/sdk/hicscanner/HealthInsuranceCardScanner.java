package io.gallero.sdk.hicscanner;

import android.graphics.Bitmap;
import android.graphics.Rect;

import io.gallero.hicscanner.HealthInsuranceCardValidationType;
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Health Insurance Card scanner which scans health insurance cards, recognizes their content and returns structured insurant data on the image.
 */
public interface HealthInsuranceCardScanner {

  /**
   * Reinitializes the scanner with the given validation type.
   *
   * @param validationType {@link HealthInsuranceCardValidationType}
   */
  void reinitWithValidationType(@NotNull final HealthInsuranceCardValidationType validationType);

  /**
   * Tries to recognize a Health Insurance Card in YUV (NV21) image data (byte array).
   * The recognition result contains the recognition data or null, if recognition failed.
   *
   * @param data     The image byte data in the format YUV (NV21)
   * @param width    The width of the image in pixels
   * @param height   The height of the image in pixels
   * @param rotation The required CW image rotation, in degrees
   * @return A {@link HealthInsuranceCardRecognitionResult} or null
   */
  @Nullable
  HealthInsuranceCardRecognitionResult recognize(
    @NotNull final byte[] data,
    int width,
    int height,
    int rotation
  );

  /**
   * Tries to recognize a Health Insurance Card in an encoded image data (byte array).
   * The recognition result contains the recognition data or null, if recognition failed.
   *
   * @param jpeg     The image byte data in the format JPEG
   * @param width    The width of the image in pixels
   * @param height   The height of the image in pixels
   * @param rotation The required CW image rotation, in degrees
   * @return A {@link HealthInsuranceCardRecognitionResult} or null
   */
  @Nullable
  HealthInsuranceCardRecognitionResult recognizeJPEG(
    @NotNull final byte[] jpeg,
    int width,
    int height,
    int rotation
  );

  /**
   * Tries to recognize a Health Insurance Card in a bitmap.
   * The recognition result contains the recognition data or null, if recognition failed.
   *
   * @param bitmap   The image represented in a bitmap
   * @param rotation The required CW image rotation, in degrees
   * @return A {@link HealthInsuranceCardRecognitionResult} or null
   */
  @Nullable
  HealthInsuranceCardRecognitionResult recognizeBitmap(@NotNull final Bitmap bitmap, int rotation);

  /**
   * Tries to recognize a Health Insurance Card in YUV (NV21) image data (byte array).
   * The recognition result contains the recognition data or null, if recognition failed.
   * Crops image to match visual finder overlay on Camera|Video view.
   *
   * @param data       The image byte data in the format YUV (NV21)
   * @param width      The width of the image in pixels
   * @param height     The height of the image in pixels
   * @param rotation   The required CW image rotation, in degrees
   * @param finderRect rectangle bounds of finder view
   * @return A {@link HealthInsuranceCardRecognitionResult} or null
   */
  @Nullable
  HealthInsuranceCardRecognitionResult recognizeWithFinderOverlay(
    @NotNull final byte[] data,
    int width,
    int height,
    int rotation,
    @NotNull final Rect finderRect
  );

  /**
   * Tries to detect a Health Insurance Card in YUV (NV21) image data (byte array).
   * If a Health Insurance Card was detected, Health Insurance Card recognition will be attempted and the result returned.
   *
   * @param data     The image byte data in the format YUV (NV21)
   * @param width    The width of the image in pixels
   * @param height   The height of the image in pixels
   * @param rotation The required CW image rotation, in degrees
   * @return A {@link HealthInsuranceCardRecognitionResult} or null
   */
  @Nullable
  HealthInsuranceCardRecognitionResult detectAndRecognize(
    @NotNull final byte[] data,
    int width,
    int height,
    int rotation
  );

  /**
   * Tries to detect a Health Insurance Card in an encoded image data (byte array).
   * If a Health Insurance Card was detected, Health Insurance Card recognition will be attempted and the result returned.
   *
   * @param jpeg     The image byte data in the format JPEG
   * @param width    The width of the image in pixels
   * @param height   The height of the image in pixels
   * @param rotation The required CW image rotation, in degrees
   * @return A {@link HealthInsuranceCardRecognitionResult} or null
   */
  @Nullable
  HealthInsuranceCardRecognitionResult detectAndRecognizeJPEG(
    @NotNull final byte[] jpeg,
    int width,
    int height,
    int rotation
  );

  /**
   * Tries to detect a Health Insurance Card in a bitmap.
   * If a Health Insurance Card was detected, Health Insurance Card recognition will be attempted and the result returned.
   *
   * @param bitmap   The image represented in a bitmap
   * @param rotation The required CW image rotation, in degrees
   * @return A {@link HealthInsuranceCardRecognitionResult} or null
   */
  @Nullable
  HealthInsuranceCardRecognitionResult detectAndRecognizeBitmap(
    @NotNull final Bitmap bitmap,
    int rotation
  );

  /**
   * Tries to detect a Health Insurance Card in YUV (NV21) image data (byte array).
   * If a Health Insurance Card was detected, Health Insurance Card recognition will be attempted and the result returned.
   * Crops image to match visual finder overlay on Camera|Video view.
   *
   * @param data       The image byte data in the format YUV (NV21)
   * @param width      The width of the image in pixels
   * @param height     The height of the image in pixels
   * @param rotation   The required CW image rotation, in degrees
   * @param finderRect rectangle bounds of finder view
   * @return A {@link HealthInsuranceCardRecognitionResult} or null
   */
  @Nullable
  HealthInsuranceCardRecognitionResult detectAndRecognizeWithFinderOverlay(
    @NotNull final byte[] data,
    int width,
    int height,
    int rotation,
    @NotNull final Rect finderRect
  );
}
