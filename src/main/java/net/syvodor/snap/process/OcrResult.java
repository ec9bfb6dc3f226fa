/*
 * An immutable value returned by OcrPerformer.recognize. Its public final fields are read
 * directly, with no getters.
 */
package net.syvodor.snap.process;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What an OCR run gives: the recognized text, the PDF made (when one was asked for) and the text
 * of each page in order.
 */
public class OcrResult {
  @Nullable
  public final String recognizedText;
  @Nullable
  public final File sandwichedPdfDocumentFile;
  @NotNull
  public final List<String> pageTexts;

  public OcrResult(@Nullable String recognizedText, @Nullable File sandwichedPdfDocumentFile, @NotNull List<String> pageTexts) {
    this.recognizedText = recognizedText;
    this.sandwichedPdfDocumentFile = sandwichedPdfDocumentFile;
    this.pageTexts = pageTexts;
  }
}
