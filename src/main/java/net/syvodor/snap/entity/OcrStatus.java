package net.syvodor.snap.entity;

/**
 * OCR state of a document.
 */
public enum OcrStatus {
  /** Not recognized yet. */
  PENDING
}
