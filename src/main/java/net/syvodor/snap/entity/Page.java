/*
 * A mutable description of an OCR page. Only the id is fixed; the filter, crop polygon and PDF
 * page size start at neutral defaults (no filter, no polygon, size taken from the image) and can
 * be changed before the page is processed.
 */
package net.syvodor.snap.entity;

import android.graphics.PointF;

import io.gallero.sdk.process.ImageFilterType;
import io.gallero.sdk.process.PDFPageSize;

import java.util.Collections;
import java.util.List;

/**
 * A page handed to the OCR engine. Its image is kept by PageStoreStrategy under the page's id.
 */
public class Page {
  private final String id;
  private ImageFilterType imageFilterType = ImageFilterType.NONE;
  /**
   * Starts empty, meaning no crop. The empty list is immutable, so callers must replace it through
   * setPolygon rather than add to it.
   */
  private List<PointF> polygon = Collections.emptyList();
  private PDFPageSize pageSize = PDFPageSize.FROM_IMAGE;

  public Page(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public ImageFilterType getImageFilterType() {
    return imageFilterType;
  }

  public void setImageFilterType(ImageFilterType imageFilterType) {
    this.imageFilterType = imageFilterType;
  }

  public List<PointF> getPolygon() {
    return polygon;
  }

  public void setPolygon(List<PointF> polygon) {
    // Keeps the caller's list itself, so later changes to that list show through this page.
    this.polygon = polygon;
  }

  public PDFPageSize getPageSize() {
    return pageSize;
  }

  public void setPageSize(PDFPageSize pageSize) {
    this.pageSize = pageSize;
  }
}
