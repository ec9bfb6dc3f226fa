/*
 * Built by the injector through its constructor, which requires an OCR recognizer, page file
 * storage, a page processor and a text orientation scanner, so all four must be providable
 * wherever this class is injected.
 */
package io.gallero.sdk.businesscard;

import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.process.PageProcessor;
import io.gallero.sdk.textorientation.TextOrientationScanner;

import javax.inject.Inject;

/**
 * Processes business card pages with OCR, page storage, page processing and text orientation.
 * No member is called yet; only BusinessCardProcessorFactory makes it.
 */
public class BusinessCardProcessor {

    @Inject
    public BusinessCardProcessor(OpticalCharacterRecognizer recognizer, PageFileStorage storage,
                                 PageProcessor processor, TextOrientationScanner scanner) {
    }
}
