/*
 * Pairs each of the two camera image formats with its file extension, leading dot included, as
 * returned by getFormatExtension.
 */
package io.gallero.sdk.persistence;

import org.jetbrains.annotations.NotNull;

public enum CameraImageFormat {
    JPG(".jpg"),
    PNG(".png");

    @NotNull
    private final String formatExtension;

    CameraImageFormat(String formatExtension) {
        this.formatExtension = formatExtension;
    }

    @NotNull
    public final String getFormatExtension() {
        return formatExtension;
    }
}
