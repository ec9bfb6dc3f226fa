// Stand-in for the camera library's picture callback (no camera device in this build).
package net.syvodor.snap.camera;

/**
 * Receives the pictures taken by {@link GalleroCameraView#takePicture(boolean)}. Java, so that
 * Kotlin implementers may declare the image as ByteArray or ByteArray?.
 */
public interface PictureCallback {
    void onPictureTaken(byte[] image, int imageOrientation);
}
