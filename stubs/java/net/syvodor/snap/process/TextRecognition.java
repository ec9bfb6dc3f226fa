// Stand-in for the OCR engine (text recognition and searchable PDF output): it recognizes
// nothing, every run gives an empty OcrResult.
package net.syvodor.snap.process;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.entity.Page;

public class TextRecognition {

    @Inject
    public TextRecognition() {
    }

    public OcrPerformer withoutPDF(List<Page> pages, Set<Language> languages) {
        return TextRecognition::nothingRecognized;
    }

    public OcrPerformer withPDF(Document document, List<Page> pages, Set<Language> languages) {
        return TextRecognition::nothingRecognized;
    }

    private static OcrResult nothingRecognized() {
        return new OcrResult(null, null, new ArrayList<>());
    }
}
