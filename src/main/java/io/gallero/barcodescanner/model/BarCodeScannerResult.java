/*
 * Pairs a success flag with the detected barcodes; the constructor stores the list reference as
 * given, and both fields stay public and mutable.
 */
package io.gallero.barcodescanner.model;

import java.util.List;

/**
 * Result of one engine call: whether it succeeded and the barcodes it detected.
 */
public class BarCodeScannerResult {
    public boolean success;
    public List<BarCodeScannerResultItem> detectedBarCodes;

    public BarCodeScannerResult(boolean success, List<BarCodeScannerResultItem> detectedBarCodes) {
        this.success = success;
        this.detectedBarCodes = detectedBarCodes;
    }
}
