/*
 * Declares an injectable class that has no state and no methods besides its constructor.
 */
package io.gallero.tiffwriter;

import javax.inject.Inject;

/**
 * Writes images into TIFF files. No member is called yet.
 */
public class TIFFWriter {

    @Inject
    public TIFFWriter() {
    }
}
