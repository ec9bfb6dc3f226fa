/*
 * Builds Blob descriptors for the bundled data files, pairing a path under the local storage
 * locations from BlobStoreStrategy with the matching asset path inside the APK. Single-file blobs
 * use a fixed asset name at the asset root, while folder-based blobs are found by listing an asset
 * directory and mirroring each entry's file name into a local directory. No method touches the
 * file system beyond listing assets, so the returned blobs only describe where each file should
 * come from and go to. Copying and existence checks are done by whoever consumes these blobs.
 */
package net.syvodor.snap.blob;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.syvodor.snap.connectivity.BlobsStorage;
import net.syvodor.snap.entity.Blob;
import net.syvodor.snap.persistence.BlobStoreStrategy;

import org.jetbrains.annotations.NotNull;

/**
 * Factory for {@link Blob}'s
 */
public class BlobFactory {

  /**
   * Asset names relative to the asset root, used as-is as the second Blob argument of the
   * single-file methods.
   */
  private static final String BANKS_DATA_FILENAME = "banks.csv";
  private static final String MRZ_TRAINEDDATA_FILENAME = "ocrb.traineddata";
  private static final String MRZ_CASCADE_FILENAME = "mrz.xml";
  private static final String PDF_FONT = "pdf.ttf";
  private static final String CHEQUE_DIGIT_RECOGNITION_MODEL_FILENAME = "ChequeDigitRecognizerModel.tflite";
  private static final String BARCODE_SCANNER_MODEL_FILENAME = "barcode_detector.tflite";
  private static final String BLUR_ESTIMATOR_MODEL_FILENAME = "blur_estimator_model.tflite";
  private static final String FILTER_PREDICTION_MODEL_FILENAME = "FilterPrediction.tflite";
  /**
   * Asset directories that are listed at call time, so any file later added to them in the APK is
   * picked up without code changes.
   */
  private static final String DC_FORM_MODELS_FOLDER = "dc_forms_models";
  private static final String DOC_DETECTOR_MODELS_FOLDER = "docdetector_models";

  private final BlobStoreStrategy blobStoreStrategy;
  private final BlobsStorage blobsStorage;
  private final AssetManager assetManager;


  public BlobFactory(BlobStoreStrategy blobStoreStrategy,
                     BlobsStorage blobsStorage,
                     AssetManager assetManager) {
    this.blobStoreStrategy = blobStoreStrategy;
    this.blobsStorage = blobsStorage;
    this.assetManager = assetManager;
  }

  /**
   * Lists the OCR asset directory and maps each entry to a file of the same name in the OCR data
   * directory, then always adds the PDF font. An example is an entry "a.traineddata" under asset
   * path P, which yields asset path P/a.traineddata and local path ocrDataDir/a.traineddata.
   */
  @NotNull
  public Collection<Blob> ocrLanguageBlobs() throws IOException {
    Set<Blob> blobs = new HashSet<>();
    File ocrDataDir = blobStoreStrategy.getOCRDataDirectory();
    String ocrBlobPath = blobsStorage.ocrBlobsPath().toString();
    String[] blobFiles = assetManager.list(ocrBlobPath);
    // AssetManager.list can return null, in which case only the font blob is returned.
    if (blobFiles != null) {
      for (String path : blobFiles) {
        File blobLocalPath = new File(ocrBlobPath, path);
        File dst = new File(ocrDataDir, blobLocalPath.getName());
        blobs.add(new Blob(dst.getPath(), blobLocalPath.getPath()));
      }
    }
    // The font sits at the asset root rather than under ocrBlobPath, yet is stored alongside the
    // OCR data, so it counts as one of the OCR blobs.
    File dst = new File(ocrDataDir, PDF_FONT);
    blobs.add(new Blob(dst.getPath(), PDF_FONT));

    return blobs;
  }

  /**
   * Each single-file method pairs the strategy's local file with a constant asset name, and it
   * neither checks that the file exists nor creates its directory.
   */
  @NotNull
  public Blob bankDataBlob() throws IOException {
    File banksDataFile = blobStoreStrategy.getBanksDataFile();
    return new Blob(banksDataFile.getPath(), BANKS_DATA_FILENAME);
  }

  @NotNull
  public Blob mrzTraineddataBlob() throws IOException {
    File mrzTraindataFile = blobStoreStrategy.getMRZTraindataFile();
    return new Blob(mrzTraindataFile.getPath(), MRZ_TRAINEDDATA_FILENAME);
  }

  @NotNull
  public Blob mrzCascadeBlob() throws IOException {
    File mrzCascadeFile = blobStoreStrategy.getMRZCascadeFile();
    return new Blob(mrzCascadeFile.getPath(), MRZ_CASCADE_FILENAME);
  }

  @NotNull
  public Blob chequeDigitRecognitionModelBlob() throws IOException {
    File chequeDigitRecognitionModelFile = blobStoreStrategy.getChequeDigitRecognitionModelFile();
    return new Blob(chequeDigitRecognitionModelFile.getPath(), CHEQUE_DIGIT_RECOGNITION_MODEL_FILENAME);
  }

  @NotNull
  public Blob barcodeScannerModelBlob() throws IOException {
    File barcodeScannerModelFile = blobStoreStrategy.getBarcodeScannerModelFile();
    return new Blob(barcodeScannerModelFile.getPath(), BARCODE_SCANNER_MODEL_FILENAME);
  }

  @NotNull
  public Blob prepareBlurEstimatorBlob() throws IOException {
    File blurEstimatorModelFile = blobStoreStrategy.getBlurEstimatorModelFile();
    return new Blob(blurEstimatorModelFile.getPath(), BLUR_ESTIMATOR_MODEL_FILENAME);
  }

  @NotNull
  public Blob filterPredictionModelBlob() throws IOException {
    File filterPredictionModelFile = blobStoreStrategy.getFilterPredictionModelFile();
    return new Blob(filterPredictionModelFile.getPath(), FILTER_PREDICTION_MODEL_FILENAME);
  }

  /**
   * The strategy's file is used as a parent directory, so every listed model lands inside it under
   * its own file name.
   */
  @NotNull
  public Collection<Blob> dcFormModelsBlobs() throws IOException {
    Set<Blob> blobs = new HashSet<>();
    File dcFormModelsFile = blobStoreStrategy.getDcFormModelsFile();
    String[] blobFiles = assetManager.list(DC_FORM_MODELS_FOLDER);
    if (blobFiles != null) {
      for (String path : blobFiles) {
        File blobLocalPath = new File(DC_FORM_MODELS_FOLDER, path);
        File dst = new File(dcFormModelsFile, blobLocalPath.getName());
        blobs.add(new Blob(dst.getPath(), blobLocalPath.getPath()));
      }
    }
    return blobs;
  }

  /**
   * Mirrors dcFormModelsBlobs for the document-detector folder; an empty or null listing gives an
   * empty collection.
   */
  @NotNull
  public Collection<Blob> docDetectorModelsBlobs() throws IOException {
    Set<Blob> blobs = new HashSet<>();
    File docDetectorModelsFile = blobStoreStrategy.getDocumentDetectorFile();
    String[] blobFiles = assetManager.list(DOC_DETECTOR_MODELS_FOLDER);
    if (blobFiles != null) {
      for (String path : blobFiles) {
        File blobLocalPath = new File(DOC_DETECTOR_MODELS_FOLDER, path);
        File dst = new File(docDetectorModelsFile, blobLocalPath.getName());
        blobs.add(new Blob(dst.getPath(), blobLocalPath.getPath()));
      }
    }
    return blobs;
  }

  /**
   * Checks the bundled assets rather than local copies, and reports false for a null or empty
   * listing or when listing fails.
   */
  public boolean docDetectorModelsAvailable() {
    try {
      String[] modelFiles = assetManager.list(DOC_DETECTOR_MODELS_FOLDER);
      return modelFiles != null && modelFiles.length > 0;
    } catch (IOException e) {
      return false;
    }
  }
}
