// Stand-in for the edge detector engine's required page aspect ratio (see ContourDetector).
package net.syvodor.snap.lib.detector;

import java.io.Serializable;

public class PageAspectRatio implements Serializable {
  private final double width;
  private final double height;

  public PageAspectRatio(double width, double height) {
    this.width = width;
    this.height = height;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }
}
