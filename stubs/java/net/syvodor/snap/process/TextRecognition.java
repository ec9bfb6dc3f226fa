// Stand-in for the OCR engine (text recognition and searchable PDF output): a small replacement
// that runs Debian's tesseract command (tesseract-ocr, -eng, -deu) on the pages' images, with the
// SDK's OCR blobs directory as its tessdata.
package net.syvodor.snap.process;

import android.app.Application;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

import javax.inject.Inject;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.entity.Document;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.entity.Page;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.util.FileUtils;

public class TextRecognition {

    private final Application application;
    private final BlobManager blobManager;
    private final PageStoreStrategy pageStoreStrategy;

    @Inject
    public TextRecognition(Application application, BlobManager blobManager, PageStoreStrategy pageStoreStrategy) {
        this.application = application;
        this.blobManager = blobManager;
        this.pageStoreStrategy = pageStoreStrategy;
    }

    public OcrPerformer withoutPDF(List<Page> pages, Set<Language> languages) {
        return () -> recognize(pages, languages, null);
    }

    /** The PDF of all the pages is saved under the document's name in the SDK's files. */
    public OcrPerformer withPDF(Document document, List<Page> pages, Set<Language> languages) {
        return () -> recognize(pages, languages,
                new File(FileUtils.getAppFilesDirOrShowError(application, "gallero-sdk"), document.getName()));
    }

    /** One tesseract run over all the pages: their texts in page order, and the PDF when pdf is given. */
    private OcrResult recognize(List<Page> pages, Set<Language> languages, File pdf) throws IOException {
        File work = Files.createTempDirectory(application.getCacheDir().toPath(), "ocr").toFile();
        try {
            StringJoiner images = new StringJoiner("\n");
            for (Page page : pages) {
                images.add(pageStoreStrategy.getImageFile(page.getId()).getPath());
            }
            File list = new File(work, "pages.txt");
            Files.write(list.toPath(), images.toString().getBytes(StandardCharsets.UTF_8));
            StringJoiner codes = new StringJoiner("+");
            for (Language language : languages) {
                codes.add(language.getIsoCode());
            }
            List<String> command = new ArrayList<>(Arrays.asList("tesseract", list.getPath(), new File(work, "out").getPath(),
                    "--tessdata-dir", blobManager.getOCRBlobsDirectory().getPath()));
            if (codes.length() > 0) {
                command.addAll(Arrays.asList("-l", codes.toString()));
            }
            // The outputs are set by variables: the OCR blobs directory holds no tesseract configs.
            command.addAll(Arrays.asList("-c", "tessedit_create_txt=1", "-c", "tessedit_create_pdf=" + (pdf != null ? 1 : 0)));
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            int exit;
            try {
                exit = process.waitFor();
            } catch (InterruptedException e) {
                process.destroy();
                throw new IOException("OCR was interrupted", e);
            }
            if (exit != 0) {
                throw new IOException("tesseract failed (" + exit + "): " + output);
            }
            // tesseract ends each page's text with a form feed.
            String text = new String(Files.readAllBytes(new File(work, "out.txt").toPath()), StandardCharsets.UTF_8);
            List<String> pageTexts = new ArrayList<>();
            for (String pageText : text.split("\f", -1)) {
                if (pageTexts.size() < pages.size()) {
                    pageTexts.add(pageText.trim());
                }
            }
            if (pdf != null) {
                Files.move(new File(work, "out.pdf").toPath(), pdf.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return new OcrResult(String.join("\n\n", pageTexts), pdf, pageTexts);
        } finally {
            org.apache.commons.io.FileUtils.deleteQuietly(work);
        }
    }
}
