// Stand-in for the camera library's open callback (no camera device in this build).
package net.syvodor.snap.camera;

/**
 * Called on the main thread once {@link GalleroCameraView#onResume()} has opened the camera.
 */
public interface CameraOpenCallback {
    void onCameraOpened();
}
