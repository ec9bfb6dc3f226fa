package io.gallero.sdk.ocr;

import android.net.Uri;

import io.gallero.sdk.persistence.Page;
import io.gallero.sdk.process.PDFPageSize;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import net.syvodor.snap.entity.Language;
import net.syvodor.snap.process.OcrResult;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for performing OCR on pages & images.
 */
public interface OpticalCharacterRecognizer {

    /**
     * Recognize text from pages {@link Page}.
     *
     * @param pages     list of {@link Page} which will be OCR'ed.
     * @param languages set of {@link Language} specifying needed languages
     * @return {@link OcrResult}
     * @throws IOException if something went wrong during recognition
     */
    @NotNull
    OcrResult recognizeTextFromPages(
            @NotNull List<Page> pages,
            @NotNull Set<? extends Language> languages) throws IOException;

    /**
     * Recognize text from pages {@link Page} and generate PDF of the given page size.
     *
     * @param pages       list of {@link Page} which will be OCR'ed.
     * @param pdfPageSize {@link PDFPageSize} size of PDF page
     * @param languages   set of {@link Language} specifying needed languages
     * @return {@link OcrResult}
     * @throws IOException if something went wrong during recognition
     */
    @NotNull
    OcrResult recognizeTextWithPdfFromPages(
            @NotNull List<Page> pages,
            @NotNull PDFPageSize pdfPageSize,
            @NotNull Set<? extends Language> languages) throws IOException;

    /**
     * Recognize text from images by their uris.
     *
     * @param uris      list of {@link Uri} which will be OCR'ed.
     * @param languages set of {@link Language} specifying needed languages
     * @return {@link OcrResult}
     * @throws IOException if something went wrong during recognition
     */
    @NotNull
    OcrResult recognizeTextFromUris(
            @NotNull List<? extends Uri> uris,
            @NotNull Set<? extends Language> languages) throws IOException;

    /**
     * Recognize text from images by their uris and generate PDF of the given page size.
     *
     * @param uris        list of {@link Uri} which will be OCR'ed.
     * @param pdfPageSize {@link PDFPageSize} size of PDF page
     * @param languages   set of {@link Language} specifying needed languages
     * @return {@link OcrResult}
     * @throws IOException if something went wrong during recognition
     */
    @NotNull
    OcrResult recognizeTextWithPdfFromUris(
            @NotNull List<? extends Uri> uris,
            @NotNull PDFPageSize pdfPageSize,
            @NotNull Set<? extends Language> languages) throws IOException;

    /**
     * Get installed languages. Installed languages are required for performing OCR.
     * @return languages {@link Set} of installed {@link Language}s
     * @throws IOException if language files cannot be read.
     */
    @NotNull
    Set<Language> getInstalledLanguages() throws IOException;

    /**
     * Get path of language data needed for performing OCR.
     * @return path {@link File} path of directory where languages are installed.
     * @throws IOException if files not found.
     */
    @NotNull
    File getLanguageDataPath() throws IOException;
}
