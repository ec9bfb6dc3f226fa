/*
 * Supplies the fixed asset folder name for OCR data files. It holds no state, so every instance
 * returns the same path.
 */
package net.syvodor.snap.connectivity;

import javax.inject.Inject;

/**
 * Where the blobs come from: folders of the app's assets.
 */
public class BlobsStorage {
  private static final String OCR_BLOBS_PATH = "ocr_blobs";

  /**
   * Dagger can build it through this constructor, but ApplicationModule also constructs it
   * directly.
   */
  @Inject
  public BlobsStorage() {
  }

  /** The asset folder holding the OCR language files. */
  public String ocrBlobsPath() {
    return OCR_BLOBS_PATH;
  }
}
