// Stand-in for the camera library's preview mode (no camera device in this build).
package net.syvodor.snap.camera;

public enum CameraPreviewMode {
    /** The preview fills the view, cropping what does not fit. */
    FILL_IN,
    /** The whole preview fits in the view, leaving bars. */
    FIT_IN
}
