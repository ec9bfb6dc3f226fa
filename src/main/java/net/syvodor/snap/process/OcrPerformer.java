/*
 * One call runs the prepared recognition; I/O failures surface as IOException.
 */
package net.syvodor.snap.process;

import java.io.IOException;

/**
 * One prepared OCR run.
 */
public interface OcrPerformer {
  OcrResult recognize() throws IOException;
}
