// Stand-in for the edge detector engine's detection status (see ContourDetector).
package net.syvodor.snap.lib.detector;

public enum DetectionResult {
  OK,
  OK_BUT_TOO_SMALL,
  OK_BUT_BAD_ANGLES,
  OK_BUT_BAD_ASPECT_RATIO,
  OK_OFF_CENTER,
  ERROR_NOTHING_DETECTED,
  ERROR_TOO_NOISY,
  ERROR_TOO_DARK
}
