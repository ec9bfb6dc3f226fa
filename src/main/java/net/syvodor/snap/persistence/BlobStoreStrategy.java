/*
 * Resolves the on-device locations of the SDK's data files, all below one "blobs" directory in the
 * app's files directory. Every getter builds a new File from the current files directory, so
 * nothing is cached and no directory is created or checked. For example, the MRZ data file
 * resolves to <filesDir>/blobs/mrz/ocrb.traineddata. Callers that write there must create the
 * parent directories themselves.
 */
package net.syvodor.snap.persistence;

import android.content.Context;

import java.io.File;

import javax.inject.Inject;

/**
 * Where the SDK's data files are kept on the device: all under "blobs" in the app's files
 * directory. The getters only name the places; nothing is created here.
 */
public class BlobStoreStrategy {
  private static final String BLOBS_DIRECTORY = "blobs";

  private final Context context;

  @Inject
  public BlobStoreStrategy(Context context) {
    this.context = context;
  }

  private File blobsDirectory() {
    // Every path the getters return is built on this directory.
    return new File(context.getFilesDir(), BLOBS_DIRECTORY);
  }

  public File getOCRDataDirectory() {
    return new File(blobsDirectory(), "ocr");
  }

  public File getBanksDataFile() {
    return new File(blobsDirectory(), "banks.csv");
  }

  public File getMRZTraindataFile() {
    // The MRZ data file and cascade file share the "mrz" subdirectory, and the other single files
    // sit directly in "blobs".
    return new File(new File(blobsDirectory(), "mrz"), "ocrb.traineddata");
  }

  public File getMRZCascadeFile() {
    return new File(new File(blobsDirectory(), "mrz"), "mrz.xml");
  }

  public File getChequeDigitRecognitionModelFile() {
    return new File(blobsDirectory(), "ChequeDigitRecognizerModel.tflite");
  }

  public File getBarcodeScannerModelFile() {
    return new File(blobsDirectory(), "barcode_detector.tflite");
  }

  public File getBlurEstimatorModelFile() {
    return new File(blobsDirectory(), "blur_estimator_model.tflite");
  }

  public File getFilterPredictionModelFile() {
    return new File(blobsDirectory(), "FilterPrediction.tflite");
  }

  /** A directory: the DC form models are placed inside it. */
  public File getDcFormModelsFile() {
    // The name says file, but callers get a directory whose contents they manage.
    return new File(blobsDirectory(), "dc_forms_models");
  }

  /** A directory: the document detector models are placed inside it. */
  public File getDocumentDetectorFile() {
    return new File(blobsDirectory(), "docdetector_models");
  }
}
