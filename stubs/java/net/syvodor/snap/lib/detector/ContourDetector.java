// Stand-in for the native edge detector engine (page contour detection and cropping): a small
// Java replacement that finds the page as the largest bright region of a downscaled luminance grid,
// and crops a page to its polygon and straightens it (perspective correction on the pixels).
package net.syvodor.snap.lib.detector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class ContourDetector {
  /** Cells along the longer side of the grid the image is reduced to. */
  private static final int GRID = 64;
  /** A bright class darker than this means the image is too dark. */
  private static final int DARK_LEVEL = 60;
  /** Bright and dark classes closer than this mean nothing stands out. */
  private static final int MIN_CONTRAST = 30;
  /** More bright regions than this mean the image is too noisy. */
  private static final int MAX_REGIONS = 40;
  /** Smallest region, in cells, taken as a page. */
  private static final int MIN_REGION_CELLS = 4;
  /** A page covering this fraction of the searched area gets a size score of 100. */
  private static final double FULL_SIZE_FRACTION = 0.4;
  /** Relative deviation allowed between the page's aspect ratio and a required one. */
  private static final double ASPECT_TOLERANCE = 0.15;

  private double acceptedSizeScore = 80.0;
  private double acceptedAngleScore = 75.0;
  private List<PageAspectRatio> requiredAspectRatios = new ArrayList<>();
  private RectF rectOfInterest;
  private List<PointF> polygonF = new ArrayList<>();
  private double detectionScore;

  public void setAcceptedSizeScore(double acceptedSizeScore) {
    this.acceptedSizeScore = acceptedSizeScore;
  }

  public void setAcceptedAngleScore(double acceptedAngleScore) {
    this.acceptedAngleScore = acceptedAngleScore;
  }

  public void setRequiredAspectRatios(List<PageAspectRatio> requiredAspectRatios) {
    this.requiredAspectRatios = requiredAspectRatios == null
        ? new ArrayList<PageAspectRatio>() : new ArrayList<>(requiredAspectRatios);
  }

  /** Normalized (0..1) area of the image the page is searched in; null or empty searches all. */
  public void setRectOfInterest(RectF rectOfInterest) {
    this.rectOfInterest = rectOfInterest == null ? null : new RectF(rectOfInterest);
  }

  /** Corners of the last detected page, normalized to 0..1: top-left, top-right, bottom-right, bottom-left. */
  public List<PointF> getPolygonF() {
    return polygonF;
  }

  /** Mean of the last size and angle scores, 0..100. */
  public double getDetectionScore() {
    return detectionScore;
  }

  /** Detects on an NV21 frame; only its Y plane is read. */
  public DetectionResult detect(byte[] nv21, int width, int height) {
    int step = gridStep(width, height);
    int[] sums = new int[gridCells(width, step) * gridCells(height, step)];
    int[] counts = new int[sums.length];
    for (int y = 0; y < height; y++) {
      addRow(nv21, y * width, width, y, step, sums, counts);
    }
    return detectGrid(sums, counts, width, height, step);
  }

  /** Detects on a JPEG image. */
  public DetectionResult detect(byte[] jpeg) {
    Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    if (bitmap == null) {
      polygonF = new ArrayList<>();
      detectionScore = 0.0;
      return DetectionResult.ERROR_NOTHING_DETECTED;
    }
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int step = gridStep(width, height);
    int[] sums = new int[gridCells(width, step) * gridCells(height, step)];
    int[] counts = new int[sums.length];
    int[] argb = new int[width];
    byte[] luma = new byte[width];
    for (int y = 0; y < height; y++) {
      bitmap.getPixels(argb, 0, width, 0, y, width, 1);
      for (int x = 0; x < width; x++) {
        int c = argb[x];
        luma[x] = (byte) ((299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000);
      }
      addRow(luma, 0, width, y, step, sums, counts);
    }
    bitmap.recycle();
    return detectGrid(sums, counts, width, height, step);
  }

  /**
   * Decodes the JPEG, maps the normalized four-corner polygon onto an upright rectangle (the whole
   * image for an empty polygon) and rotates the result clockwise by rotation degrees. The
   * rectangle's width is the mean of the top and bottom sides, its height that of the left and
   * right sides; each of its pixels is read from the source through the perspective transform.
   */
  public Bitmap processImageF(byte[] jpeg, List<PointF> polygon, int rotation) {
    Bitmap source = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    if (source == null) {
      throw new IllegalArgumentException("The image can't be decoded");
    }
    Bitmap straight = source;
    if (polygon != null && polygon.size() == 4) {
      straight = straighten(source, polygon);
      source.recycle();
    }
    Matrix matrix = new Matrix();
    matrix.postRotate(rotation % 360);
    Bitmap result = Bitmap.createBitmap(straight, 0, 0, straight.getWidth(), straight.getHeight(), matrix, true);
    if (result != straight) {
      straight.recycle();
    }
    return result;
  }

  /** Perspective correction of the quadrilateral, done on the pixels. */
  private static Bitmap straighten(Bitmap source, List<PointF> polygon) {
    int w = source.getWidth();
    int h = source.getHeight();
    // Corners in pixels, ordered top-left, top-right, bottom-right, bottom-left by x + y and x - y.
    double[] x = new double[4], y = new double[4];
    int[] order = {0, 0, 0, 0};
    for (int i = 1; i < 4; i++) {
      PointF p = polygon.get(i);
      PointF tl = polygon.get(order[0]), tr = polygon.get(order[1]), br = polygon.get(order[2]), bl = polygon.get(order[3]);
      if (p.x * w + p.y * h < tl.x * w + tl.y * h) order[0] = i;
      if (p.x * w - p.y * h > tr.x * w - tr.y * h) order[1] = i;
      if (p.x * w + p.y * h > br.x * w + br.y * h) order[2] = i;
      if (p.x * w - p.y * h < bl.x * w - bl.y * h) order[3] = i;
    }
    for (int k = 0; k < 4; k++) {
      x[k] = polygon.get(order[k]).x * (double) w;
      y[k] = polygon.get(order[k]).y * (double) h;
    }
    int outW = Math.max(1, (int) Math.round((Math.hypot(x[1] - x[0], y[1] - y[0]) + Math.hypot(x[2] - x[3], y[2] - y[3])) / 2));
    int outH = Math.max(1, (int) Math.round((Math.hypot(x[3] - x[0], y[3] - y[0]) + Math.hypot(x[2] - x[1], y[2] - y[1])) / 2));
    // The transform of the unit square onto the corners: (u, v) -> ((a u + b v + c) / q, (d u + e v + f) / q),
    // q = g u + h v + 1.
    double dx1 = x[1] - x[2], dx2 = x[3] - x[2], dx3 = x[0] - x[1] + x[2] - x[3];
    double dy1 = y[1] - y[2], dy2 = y[3] - y[2], dy3 = y[0] - y[1] + y[2] - y[3];
    double det = dx1 * dy2 - dx2 * dy1;
    double g = (dx3 * dy2 - dx2 * dy3) / det, hh = (dx1 * dy3 - dx3 * dy1) / det;
    double a = x[1] - x[0] + g * x[1], b = x[3] - x[0] + hh * x[3], c = x[0];
    double d = y[1] - y[0] + g * y[1], e = y[3] - y[0] + hh * y[3], f = y[0];
    int[] in = new int[w * h];
    source.getPixels(in, 0, w, 0, 0, w, h);
    int[] out = new int[outW * outH];
    for (int j = 0; j < outH; j++) {
      double v = (j + 0.5) / outH;
      for (int i = 0; i < outW; i++) {
        double u = (i + 0.5) / outW;
        double q = g * u + hh * v + 1;
        int sx = clamp((int) ((a * u + b * v + c) / q), 0, w - 1);
        int sy = clamp((int) ((d * u + e * v + f) / q), 0, h - 1);
        out[j * outW + i] = in[sy * w + sx];
      }
    }
    return Bitmap.createBitmap(out, outW, outH, Bitmap.Config.ARGB_8888);
  }

  private static int gridStep(int width, int height) {
    return Math.max(1, (Math.max(width, height) + GRID - 1) / GRID);
  }

  private static int gridCells(int pixels, int step) {
    return (pixels + step - 1) / step;
  }

  /** Adds one image row of luminance bytes (from offset) to the sums and counts of its grid cells. */
  private static void addRow(byte[] luma, int offset, int width, int y, int step, int[] sums, int[] counts) {
    int row = (y / step) * gridCells(width, step);
    for (int x = 0; x < width; x++) {
      sums[row + x / step] += luma[offset + x] & 0xff;
      counts[row + x / step]++;
    }
  }

  /** Runs the analysis on the summed grid and keeps its polygon and score. */
  private DetectionResult detectGrid(int[] sums, int[] counts, int width, int height, int step) {
    int gw = gridCells(width, step);
    int gh = gridCells(height, step);
    int[] grid = new int[sums.length];
    for (int i = 0; i < grid.length; i++) {
      grid[i] = sums[i] / counts[i];
    }
    float[] roi = null;
    RectF r = rectOfInterest;
    if (r != null && r.right > r.left && r.bottom > r.top) {
      roi = new float[] {r.left, r.top, r.right, r.bottom};
    }
    double[] ratios = new double[requiredAspectRatios.size()];
    for (int i = 0; i < ratios.length; i++) {
      ratios[i] = requiredAspectRatios.get(i).getWidth() / requiredAspectRatios.get(i).getHeight();
    }
    double[] scores = new double[2];
    float[] corners = new float[8];
    DetectionResult result = analyze(grid, gw, gh, step, width, height, roi, ratios,
        acceptedSizeScore, acceptedAngleScore, corners, scores);
    List<PointF> polygon = new ArrayList<>();
    if (!result.name().startsWith("ERROR")) {
      for (int i = 0; i < 4; i++) {
        polygon.add(new PointF(corners[2 * i], corners[2 * i + 1]));
      }
    }
    polygonF = polygon;
    detectionScore = polygon.isEmpty() ? 0.0 : (scores[0] + scores[1]) / 2;
    return result;
  }

  /**
   * Finds the page in a gw x gh luminance grid whose cells are step pixels of a width x height
   * image. roi is {left, top, right, bottom} normalized, or null; ratios are width / height. On a
   * non-error result, corners gets the normalized TL, TR, BR, BL corners as x, y pairs and scores
   * gets the size and angle scores (0..100).
   */
  private static DetectionResult analyze(int[] grid, int gw, int gh, int step, int width, int height,
      float[] roi, double[] ratios, double acceptedSize, double acceptedAngle,
      float[] corners, double[] scores) {
    int n = gw * gh;
    boolean[] inside = new boolean[n];
    int[] histogram = new int[256];
    int total = 0;
    for (int i = 0; i < n; i++) {
      float cx = ((i % gw) + 0.5f) * step / width;
      float cy = ((i / gw) + 0.5f) * step / height;
      inside[i] = roi == null || (cx >= roi[0] && cx <= roi[2] && cy >= roi[1] && cy <= roi[3]);
      if (inside[i]) {
        histogram[grid[i]]++;
        total++;
      }
    }
    if (total == 0) {
      return DetectionResult.ERROR_NOTHING_DETECTED;
    }
    // Otsu: the threshold that best separates the dark and bright cells.
    long sumAll = 0;
    for (int v = 0; v < 256; v++) {
      sumAll += (long) v * histogram[v];
    }
    int threshold = 0;
    double best = -1;
    long countDark = 0, sumDark = 0;
    double meanDark = 0, meanBright = (double) sumAll / total;
    for (int t = 0; t < 256; t++) {
      countDark += histogram[t];
      sumDark += (long) t * histogram[t];
      long countBright = total - countDark;
      if (countDark == 0 || countBright == 0) {
        continue;
      }
      double m0 = (double) sumDark / countDark;
      double m1 = (double) (sumAll - sumDark) / countBright;
      double between = (double) countDark * countBright * (m1 - m0) * (m1 - m0);
      if (between > best) {
        best = between;
        threshold = t;
        meanDark = m0;
        meanBright = m1;
      }
    }
    if (meanBright < DARK_LEVEL) {
      return DetectionResult.ERROR_TOO_DARK;
    }
    if (best < 0 || meanBright - meanDark < MIN_CONTRAST) {
      return DetectionResult.ERROR_NOTHING_DETECTED;
    }
    // Bright regions (4-connected); keep the largest.
    int[] label = new int[n];
    int[] queue = new int[n];
    int regions = 0, largest = 0, largestSize = 0;
    for (int i = 0; i < n; i++) {
      if (!inside[i] || grid[i] <= threshold || label[i] != 0) {
        continue;
      }
      regions++;
      int head = 0, tail = 0;
      queue[tail++] = i;
      label[i] = regions;
      while (head < tail) {
        int c = queue[head++];
        int x = c % gw, y = c / gw;
        int[] next = {x > 0 ? c - 1 : -1, x < gw - 1 ? c + 1 : -1, y > 0 ? c - gw : -1, y < gh - 1 ? c + gw : -1};
        for (int k : next) {
          if (k >= 0 && inside[k] && grid[k] > threshold && label[k] == 0) {
            label[k] = regions;
            queue[tail++] = k;
          }
        }
      }
      if (tail > largestSize) {
        largestSize = tail;
        largest = regions;
      }
    }
    if (regions > MAX_REGIONS) {
      return DetectionResult.ERROR_TOO_NOISY;
    }
    if (largestSize < MIN_REGION_CELLS) {
      return DetectionResult.ERROR_NOTHING_DETECTED;
    }
    // Corners: extremes of x + y and x - y, each at the matching corner of its cell.
    int tl = -1, tr = -1, br = -1, bl = -1;
    for (int i = 0; i < n; i++) {
      if (label[i] != largest) {
        continue;
      }
      int s = i % gw + i / gw, d = i % gw - i / gw;
      if (tl < 0 || s < tl % gw + tl / gw) tl = i;
      if (br < 0 || s > br % gw + br / gw) br = i;
      if (tr < 0 || d > tr % gw - tr / gw) tr = i;
      if (bl < 0 || d < bl % gw - bl / gw) bl = i;
    }
    int[][] cells = {{tl, 0, 0}, {tr, 1, 0}, {br, 1, 1}, {bl, 0, 1}};
    double[] px = new double[4], py = new double[4];
    for (int k = 0; k < 4; k++) {
      int c = cells[k][0];
      corners[2 * k] = (float) Math.min((c % gw + cells[k][1]) * step, width) / width;
      corners[2 * k + 1] = (float) Math.min((c / gw + cells[k][2]) * step, height) / height;
      px[k] = corners[2 * k] * (double) width;
      py[k] = corners[2 * k + 1] * (double) height;
    }
    double area = 0;
    double maxDeviation = 0;
    for (int k = 0; k < 4; k++) {
      int p = (k + 3) % 4, q = (k + 1) % 4;
      area += px[k] * py[q] - px[q] * py[k];
      double ax = px[p] - px[k], ay = py[p] - py[k], bx = px[q] - px[k], by = py[q] - py[k];
      double lengths = Math.hypot(ax, ay) * Math.hypot(bx, by);
      double angle = lengths == 0 ? 0 : Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, (ax * bx + ay * by) / lengths))));
      maxDeviation = Math.max(maxDeviation, Math.abs(angle - 90));
    }
    double searched = roi == null ? 1.0 : (Math.min(roi[2], 1f) - Math.max(roi[0], 0f)) * (Math.min(roi[3], 1f) - Math.max(roi[1], 0f));
    double fraction = Math.abs(area) / 2 / (searched * width * height);
    scores[0] = Math.min(100.0, 100.0 * fraction / FULL_SIZE_FRACTION);
    scores[1] = Math.max(0.0, 100.0 * (1 - maxDeviation / 90));
    if (scores[0] < acceptedSize) {
      return DetectionResult.OK_BUT_TOO_SMALL;
    }
    if (scores[1] < acceptedAngle) {
      return DetectionResult.OK_BUT_BAD_ANGLES;
    }
    if (ratios.length > 0) {
      double pageWidth = (Math.hypot(px[1] - px[0], py[1] - py[0]) + Math.hypot(px[2] - px[3], py[2] - py[3])) / 2;
      double pageHeight = (Math.hypot(px[3] - px[0], py[3] - py[0]) + Math.hypot(px[2] - px[1], py[2] - py[1])) / 2;
      boolean fits = false;
      for (double ratio : ratios) {
        fits |= Math.abs(pageWidth / pageHeight / ratio - 1) <= ASPECT_TOLERANCE;
      }
      if (!fits) {
        return DetectionResult.OK_BUT_BAD_ASPECT_RATIO;
      }
    }
    return DetectionResult.OK;
  }

  private static int clamp(int value, int min, int max) {
    return Math.max(min, Math.min(max, value));
  }
}
