/*
 * OcrPerformer whose recognize returns an OcrResult with two null fields and an empty list. When
 * built with a SapManager, it first asks it to check the OCR license status. The no-argument
 * constructor leaves the manager null, so that check is skipped.
 */
package net.syvodor.snap.binarize;

import io.gallero.sap.SapManager;
import io.gallero.sap.SdkFeature;

import java.io.IOException;
import java.util.ArrayList;

import net.syvodor.snap.process.OcrPerformer;
import net.syvodor.snap.process.OcrResult;

public class SapOcrPerformer implements OcrPerformer {
    private final SapManager sapManager;

    public SapOcrPerformer() {
        sapManager = null;
    }

    public SapOcrPerformer(SapManager sapManager) {
        this.sapManager = sapManager;
    }

    @Override
    public OcrResult recognize() throws IOException {
        if (sapManager != null) {
            sapManager.checkLicenseStatus(SdkFeature.OCR);
        }
        return new OcrResult(null, null, new ArrayList<>());
    }

}
