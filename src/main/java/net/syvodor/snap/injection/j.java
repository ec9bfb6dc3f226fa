package net.syvodor.snap.injection;

/**
 * Where GalleroSDK gets the builder of its component.
 */
public final class j {

    private j() {
    }

    public static SdkComponent.Builder a() {
        return DaggerSdkComponent.builder();
    }
}
