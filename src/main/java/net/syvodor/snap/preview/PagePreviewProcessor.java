/*
 * Turns captured picture bytes into a Page and produces its preview images. createPage builds the
 * page at screen size, applies rotation and the last used filter, runs contour detection on the
 * preview, and then hands off to cachePreview. cachePreview puts the cropped, filtered preview
 * into the memory cache and queues disk writes. All background writes go through one static
 * single-thread executor shared by every instance, so they run one at a time in the order they
 * were queued. updateOptimizedPreview rebuilds the optimized preview from the stored PREVIEW file,
 * writing it on the caller's thread and the filter variants in the background.
 */
package net.syvodor.snap.preview;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import io.gallero.sdk.process.ImageFilterType;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.syvodor.snap.entity.Page;
import net.syvodor.snap.entity.RotationType;
import net.syvodor.snap.lib.detector.ContourDetector;
import net.syvodor.snap.persistence.PageFactory;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.util.bitmap.BitmapLruCache;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;
import net.syvodor.snap.util.snap.PolygonHelper;

import org.apache.commons.io.IOUtils;

public class PagePreviewProcessor {
  /**
   * Filter variant previews are scaled by this factor on each axis, e.g. a 1000x1500 preview
   * becomes 650x975.
   */
  private static final float PREVIEW_SCALE = 0.65f;
  /**
   * Static and single-threaded, so in cachePreview the optimized preview write queued first always
   * finishes before the filtered variants are written.
   */
  private static final ExecutorService executor = Executors.newSingleThreadExecutor();
  private static final Logger LOGGER = LoggerProvider.getLogger();
  private PageFactory pageFactory;
  private PageStoreStrategy pageStoreStrategy;
  private Resources resources;
  private SharedPreferences preferences;
  private BitmapLruCache bitmapCache;
  private ContourDetector contourDetector;

  public PagePreviewProcessor(PageFactory pageFactory, PageStoreStrategy pageStoreStrategy,
                              ContourDetector contourDetector, Resources resources,
                              SharedPreferences preferences, BitmapLruCache bitmapCache) {
    this.pageFactory = pageFactory;
    this.pageStoreStrategy = pageStoreStrategy;
    this.resources = resources;
    this.preferences = preferences;
    this.bitmapCache = bitmapCache;
    this.contourDetector = contourDetector;
  }

  private static void saveFilteredPreviews(PageStoreStrategy pageStoreStrategy, Page page,
                                           Bitmap bitmap,
                                           ContourDetector contourDetector)
      throws IOException {
    Matrix matrix = new Matrix();
    matrix.setScale(PREVIEW_SCALE, PREVIEW_SCALE);
    // Scaling through the matrix with filtering on gives a smoothed downscaled copy; the input
    // bitmap itself is left as is.
    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap,
                                              0,
                                              0,
                                              bitmap.getWidth(),
                                              bitmap.getHeight(),
                                              matrix,
                                              true);

    // Writes one JPEG at quality 90 per ImageFilterType, each processed with the page polygon; an
    // IOException opening one file ends the loop, so later filters get no file.
    for (ImageFilterType filterType : ImageFilterType.values()) {
      Bitmap filteredImage =
          contourDetector.processImageF(scaledBitmap, page.getPolygon(), filterType.getCode());
      FileOutputStream outputStream = null;
      try {
        outputStream =
            new FileOutputStream(pageStoreStrategy.getFilteredPreviewFile(page.getId(), filterType));
        filteredImage.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
      } finally {
        // Runs even when compress throws, so the stream is always released; errors while closing
        // are dropped.
        IOUtils.closeQuietly(outputStream);
      }
    }
  }

  /**
   * Runs on the shared executor and only logs failures, so the caller never learns whether the
   * variants were written.
   */
  private static void saveFilteredPreviewsAsync(final PageStoreStrategy pageStoreStrategy,
                                                final Page page,
                                                final Bitmap bitmap,
                                                final ContourDetector contourDetector) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          saveFilteredPreviews(pageStoreStrategy, page, bitmap, contourDetector);
        } catch (IOException e) {
          LOGGER.logException(e);
        }
      }
    });
  }

  /**
   * Does nothing when the page has no polygon. The filtered bitmap enters the cache under the
   * OPTIMIZED_PREVIEW file path before that file exists, so readers who look it up by path get it
   * at once while the disk write is still queued.
   */
  private void cachePreview(PageStoreStrategy pageStoreStrategy, Page page, Bitmap bitmap,
                            ContourDetector contourDetector) throws IOException {
    List<PointF> polygon = page.getPolygon();
    if (!polygon.isEmpty()) {
      // Final because the anonymous Runnable below captures it.
      final Bitmap filteredBitmap =
          contourDetector.processImageF(bitmap, polygon, page.getImageFilterType().getCode());
      final String path = pageStoreStrategy.getImageFile(page.getId(),
                                                         Page.ImageType.OPTIMIZED_PREVIEW)
          .getPath();

      bitmapCache.put(path, filteredBitmap);

      executor.execute(new Runnable() {
        @Override
        public void run() {

          FileOutputStream outputStream = null;
          try {
            outputStream = new FileOutputStream(path);

            filteredBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
          } catch (IOException e) {
            LOGGER.logException(e);
          } finally {
            IOUtils.closeQuietly(outputStream);
          }
        }
      });

      // Passes the unfiltered preview because saveFilteredPreviews applies each filter itself.
      saveFilteredPreviewsAsync(pageStoreStrategy, page, bitmap, contourDetector);
    }
  }

  /**
   * rotation is in degrees and is mapped through RotationType.getByDegrees.
   */
  public Page createPage(byte[] pictureData, int rotation) throws IOException {
    DisplayMetrics displayMetrics = resources.getDisplayMetrics();

    // The page and its preview are built for the screen's pixel width and height.
    PageFactory.Result pageResult = pageFactory.buildPage(pictureData, displayMetrics.widthPixels,
                                                          displayMetrics.heightPixels);

    Page page = pageResult.page;
    page.setRotationType(RotationType.getByDegrees(rotation));

    // Checked first so pages keep their default filter type when no filter was ever stored; the
    // NONE code is only the getInt fallback.
    if (preferences.contains("LAST_USED_FILTER")) {
      page.setImageFilterType(ImageFilterType.getByCode(
          preferences.getInt("LAST_USED_FILTER", ImageFilterType.NONE.getCode())));
    }

    // detect must run before the polygon getters, which read the result of this call.
    contourDetector.detect(pageResult.preview);
    List<PointF> points = contourDetector.getPolygonF();
    List<Point> previewPoints = contourDetector.getPolygon();
    // The float points are stored, but the integer ones decide; when they are empty or fail the
    // size check, the page keeps the polygon it already had.
    if (!previewPoints.isEmpty() && PolygonHelper.checkPolygonSize(previewPoints)) {
      page.setPolygon(points);
    }
    cachePreview(pageStoreStrategy, page, pageResult.preview, contourDetector);
    return page;
  }

  /**
   * Static, so it needs no instance state or cache. It reads the PREVIEW image from disk, filters
   * it with the page polygon and current filter, and writes the OPTIMIZED_PREVIEW file
   * synchronously; pages without a polygon are left untouched.
   */
  public static void updateOptimizedPreview(PageStoreStrategy pageStoreStrategy, Page page,
                                            ContourDetector contourDetector) throws IOException {
    List<PointF> polygon = page.getPolygon();
    if (!polygon.isEmpty()) {
      Bitmap originalBitmap = BitmapFactory.decodeFile(pageStoreStrategy.getImageFile(page.getId(),
                                                                                      Page.ImageType.PREVIEW)
                                                           .getPath());
      Bitmap filteredBitmap =
          contourDetector.processImageF(originalBitmap, polygon, page.getImageFilterType().getCode());
      FileOutputStream outputStream = null;
      try {
        outputStream = new FileOutputStream(
            pageStoreStrategy.getImageFile(page.getId(), Page.ImageType.OPTIMIZED_PREVIEW));

        filteredBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
      } finally {
        IOUtils.closeQuietly(outputStream);
      }
      // Hands over the unfiltered original so each variant is filtered from scratch.
      saveFilteredPreviewsAsync(pageStoreStrategy, page, originalBitmap, contourDetector);
    }
  }
}
