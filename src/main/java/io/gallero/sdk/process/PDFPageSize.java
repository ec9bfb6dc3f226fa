/*
 * Pages take their image's size or a fixed A4 or US Letter size.
 */
package io.gallero.sdk.process;

/**
 * Page size of a PDF made from pages.
 */
public enum PDFPageSize {
    /** Each PDF page takes the size of its image. */
    FROM_IMAGE,
    A4,
    US_LETTER
}
