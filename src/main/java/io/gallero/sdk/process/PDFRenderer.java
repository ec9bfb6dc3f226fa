/*
 * Built by the injector through an empty constructor that needs no bindings.
 */
package io.gallero.sdk.process;

import javax.inject.Inject;

/**
 * Renders pages into a PDF document. No member is called yet.
 */
public class PDFRenderer {

    @Inject
    public PDFRenderer() {
    }
}
