// Stand-in for the camera library's camera view: a camera device that sees one still scene, the
// image file named by the system property "camera.scene", or a plain grey 640x480 frame without it.
package net.syvodor.snap.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * onResume opens the camera: the open callback runs on the main thread, then the scene goes to the
 * frame handlers as NV21 frames every {@link #FRAME_INTERVAL_MS} ms until onPause. A picture stops
 * the preview until startPreview, as on a device. Everything runs on the main looper.
 */
public class GalleroCameraView extends FrameLayout {

    private static final String SCENE_PROPERTY = "camera.scene";
    static final long FRAME_INTERVAL_MS = 100;
    private static final int JPEG_QUALITY = 90;

    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private final PreviewBuffer previewBuffer = new PreviewBuffer();
    private final List<PictureCallback> pictureCallbacks = new CopyOnWriteArrayList<>();
    private CameraOpenCallback cameraOpenCallback;

    /**
     * In this stub these settings are only stored, and frames and pictures come out the same
     * whatever they hold, whereas a camera on a device applies flash, focus and orientation locks.
     */
    private CameraPreviewMode previewMode = CameraPreviewMode.FIT_IN;
    private boolean lockedToPortrait;
    private boolean lockedToLandscape;
    private boolean continuousFocus;
    private boolean flash;
    private boolean shutterSound = true;

    private boolean resumed;
    private boolean opened;
    private boolean previewing;

    /** Loaded when the camera first opens. */
    private Bitmap scene;
    private PreviewBuffer.FrameHandler.Frame sceneFrame;

    private final Runnable openCamera = new Runnable() {
        @Override
        public void run() {
            if (scene == null) {
                scene = loadScene();
                sceneFrame = new PreviewBuffer.FrameHandler.Frame(toNV21(scene), scene.getWidth() & ~1,
                        scene.getHeight() & ~1, 0, null, null, 0, 0);
            }
            opened = true;
            if (cameraOpenCallback != null) {
                cameraOpenCallback.onCameraOpened();
            }
            startPreview();
        }
    };

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!previewing) return;
            previewBuffer.deliver(sceneFrame);
            // Handlers may have paused the camera or taken a picture meanwhile.
            if (previewing) {
                mainThreadHandler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public GalleroCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewBuffer getPreviewBuffer() {
        return previewBuffer;
    }

    public CameraPreviewMode getPreviewMode() {
        return previewMode;
    }

    public void setPreviewMode(CameraPreviewMode previewMode) {
        this.previewMode = previewMode;
    }

    public void lockToPortrait(boolean lock) {
        lockedToPortrait = lock;
        if (lock) lockedToLandscape = false;
    }

    public void lockToLandscape(boolean lock) {
        lockedToLandscape = lock;
        if (lock) lockedToPortrait = false;
    }

    public void setCameraOpenCallback(CameraOpenCallback cameraOpenCallback) {
        this.cameraOpenCallback = cameraOpenCallback;
    }

    public void addPictureCallback(PictureCallback pictureCallback) {
        pictureCallbacks.add(pictureCallback);
    }

    public void continuousFocus() {
        continuousFocus = true;
    }

    /** Boxed: callers pass BehaviorProcessor values as they are; null means off. */
    public void useFlash(Boolean flash) {
        this.flash = Boolean.TRUE.equals(flash);
    }

    /** Boxed: callers pass BehaviorProcessor values as they are; null means off. */
    public void setShutterSound(Boolean enabled) {
        this.shutterSound = Boolean.TRUE.equals(enabled);
    }

    /**
     * Opens the camera (again) on the main thread. Does nothing while already resumed.
     */
    public void onResume() {
        if (resumed) return;
        resumed = true;
        mainThreadHandler.post(openCamera);
    }

    /**
     * Closes the camera: no more frames, no open callback still pending.
     */
    public void onPause() {
        resumed = false;
        opened = false;
        previewing = false;
        mainThreadHandler.removeCallbacks(openCamera);
        mainThreadHandler.removeCallbacks(nextFrame);
    }

    /**
     * Starts (or restarts, after a picture) the frames. Does nothing while the camera is closed.
     */
    public void startPreview() {
        if (!opened || previewing) return;
        previewing = true;
        mainThreadHandler.postDelayed(nextFrame, FRAME_INTERVAL_MS);
    }

    /**
     * Hands the scene as JPEG, orientation 0, to every picture callback on the main thread and
     * stops the preview. Does nothing while the camera is closed.
     */
    public void takePicture(boolean acquireFocus) {
        // acquireFocus is ignored in this stub and the picture is taken at once, with no focusing
        // step before it.
        if (!opened) return;
        previewing = false;
        mainThreadHandler.removeCallbacks(nextFrame);
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                scene.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg);
                byte[] image = jpeg.toByteArray();
                for (PictureCallback callback : pictureCallbacks) {
                    callback.onPictureTaken(image, 0);
                }
            }
        });
    }

    private static Bitmap loadScene() {
        String path = System.getProperty(SCENE_PROPERTY);
        if (path == null || path.isEmpty()) {
            Bitmap grey = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            grey.eraseColor(0xFF808080);
            return grey;
        }
        byte[] bytes;
        try {
            // Read as bytes: decoding a file would need file descriptor access on the Robolectric host.
            bytes = Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new IllegalArgumentException(SCENE_PROPERTY + ": cannot read " + path, e);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IllegalArgumentException(SCENE_PROPERTY + ": cannot decode " + path);
        }
        return bitmap;
    }

    /**
     * ARGB to NV21 (BT.601, studio range) over the even part of the image: the Y plane, then V and
     * U of each 2x2 block, taken from its top-left pixel.
     */
    static byte[] toNV21(Bitmap bitmap) {
        int width = bitmap.getWidth() & ~1;
        int height = bitmap.getHeight() & ~1;
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);

        byte[] nv21 = new byte[width * height * 3 / 2];
        int uvIndex = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = argb[y * width + x];
                int r = (pixel >> 16) & 0xFF;
                int g = (pixel >> 8) & 0xFF;
                int b = pixel & 0xFF;
                nv21[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    nv21[uvIndex++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uvIndex++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }
}
