/*
 * Implementers receive the preview's width, height and mode, and position their own finder from
 * them.
 */
package net.syvodor.snap.camera;

/**
 * A view laid over the camera preview that places its finder by the preview's size and mode.
 */
public interface IFinderView {
    void setCameraParameters(int previewWidth, int previewHeight, CameraPreviewMode previewMode);
}
