/*
 * Answers whether blobs described by BlobFactory are present on local storage, and copies them
 * from the APK assets when they are not. Availability is a plain file-existence test on each
 * blob's local path, so a partly written file still counts as present. The file getters resolve
 * locations through BlobStoreStrategy and throw IOException when the file is absent instead of
 * fetching it, so callers are expected to fetch the blobs first. Fetching checks existence,
 * creates the parent directory, then streams the asset named by the blob's remote path into its
 * local path.
 */
package net.syvodor.snap.blob;

import android.content.res.AssetManager;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

import net.syvodor.snap.entity.Blob;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.persistence.BlobStoreStrategy;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Manager that facilitates tests for blob existence.
 * Also it provides access to all kinds of blobs and copies missing blobs from the assets.
 */
public class BlobManager {

  private final Logger logger = LoggerProvider.getLogger();

  private final BlobStoreStrategy blobStoreStrategy;
  private final AssetManager assetManager;
  private final BlobFactory blobFactory;

  public BlobManager(BlobStoreStrategy blobStoreStrategy, AssetManager assetManager, BlobFactory blobFactory) {
    this.blobStoreStrategy = blobStoreStrategy;
    this.assetManager = assetManager;
    this.blobFactory = blobFactory;
  }

  /**
   * Verifies that the provided blobs are available.
   *
   * @param blobs blobs
   * @return true if the provided blobs are available, false otherwise
   */
  public boolean allBlobsAvailable(@NotNull Collection<Blob> blobs) {
    // Stops at the first missing blob; an empty collection yields true.
    for (Blob blob : blobs) {
      if (!isBlobAvailable(blob)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Verifies that provided blob is available.
   *
   * @param blob blob
   * @return true if the provided blob is available, false otherwise
   */
  public boolean isBlobAvailable(@NotNull Blob blob) {
    // Only existence is checked, not size or content.
    return new File(blob.getLocalPath()).exists();
  }

  @NotNull
  public Set<Language> getAllLanguagesWithAvailableOcrBlobs() throws IOException {
    Set<Language> languages = EnumSet.noneOf(Language.class);
    File[] ocrDataFiles = blobStoreStrategy.getOCRDataDirectory().listFiles();
    if (ocrDataFiles == null) {
      return languages;
    }
    for (File file : ocrDataFiles) {
      if (!file.isDirectory()) {
        String langCode = FilenameUtils.removeExtension(file.getName());
        Language lang = Language.languageByIso(langCode);
        if (lang != null && allBlobsAvailable(blobFactory.ocrLanguageBlobs())) {
          languages.add(lang);
        }
      }
    }
    return languages;
  }

  @NotNull
  public File getOCRBlobsDirectory() throws IOException {
    File ocrBlobsDirectory = blobStoreStrategy.getOCRDataDirectory();
    if (!ocrBlobsDirectory.exists()) {
      if (!ocrBlobsDirectory.mkdirs()) {
        throw new IOException("Can't get OCR blobs directory");
      }
    }
    return ocrBlobsDirectory;
  }

  /**
   * Like the model getters below, this fails rather than fetching when the file is absent, so
   * fetch must have run for the matching blob first.
   */
  @NotNull
  public File getBanksDataFile() throws IOException {
    File banksDataFile = blobStoreStrategy.getBanksDataFile();
    if (!banksDataFile.exists()) {
      throw new IOException("Can't get banks data file");
    }
    return banksDataFile;
  }

  @NotNull
  public File getBarcodeScannerModelFile() throws IOException {
    File barcodeScannerModelFile = blobStoreStrategy.getBarcodeScannerModelFile();
    if (!barcodeScannerModelFile.exists()) {
      throw new IOException("Can't get Barcode scanner model file");
    }
    return barcodeScannerModelFile;
  }

  @NotNull
  public File getBlurEstimatorModelFile() throws IOException {
    File blurEstimatorModelFile = blobStoreStrategy.getBlurEstimatorModelFile();
    if (!blurEstimatorModelFile.exists()) {
      throw new IOException("Can't get Blur Estimator model file");
    }
    return blurEstimatorModelFile;
  }

  @NotNull
  public File getMRZTraineddataFile() throws IOException {
    File mrzTraineddataFile = blobStoreStrategy.getMRZTraindataFile();
    if (!mrzTraineddataFile.exists()) {
      throw new IOException("Can't get MRZ traineddata file");
    }
    return mrzTraineddataFile;
  }

  @NotNull
  public File getMRZCascadeFile() throws IOException {
    File mrzCascadeFile = blobStoreStrategy.getMRZCascadeFile();
    if (!mrzCascadeFile.exists()) {
      throw new IOException("Can't get MRZ cascade file");
    }
    return mrzCascadeFile;
  }

  @NotNull
  public File getFilterPredictionModelFile() throws IOException {
    File filterPredictionModelFile = blobStoreStrategy.getFilterPredictionModelFile();
    if (!filterPredictionModelFile.exists()) {
      throw new IOException("Can't get Filter prediction TensorFlow model file");
    }
    return filterPredictionModelFile;
  }

  @NotNull
  public File getChequeDigitPredictionModelFile() throws IOException {
    File chequeDigitRecognitionModelFile = blobStoreStrategy.getChequeDigitRecognitionModelFile();
    if (!chequeDigitRecognitionModelFile.exists()) {
      throw new IOException("Can't get Cheque digit prediction" +
                " TensorFlow model file");
    }
    return chequeDigitRecognitionModelFile;
  }

  @NotNull
  public File getDcModelsFolderFile() throws IOException {
    File dcFormModelsFile = blobStoreStrategy.getDcFormModelsFile();
    if (!dcFormModelsFile.exists()) {
      throw new IOException("Can't get DC TensorFlow models folder");
    }
    return dcFormModelsFile;
  }

  /**
   * Unlike the other getters, this one returns the path without checking that it exists.
   */
  @NotNull
  public File getDocumentDetectorModelsFolderFile() throws IOException {
    return blobStoreStrategy.getDocumentDetectorFile();
  }

  /**
   * Copies the blob file from assets to its local path unless it is already available.
   *
   * @param blob blob to fetch
   * @return always -1, the size is not determined
   */
  public long fetch(@NotNull Blob blob) throws IOException {
    if (this.isBlobAvailable(blob)) {
      return -1;
    }
    ensureDirectoryCreated(blob);
    return copyFromAssets(blob, Uri.parse(blob.getRemotePath()));
  }

  private long copyFromAssets(Blob blob, Uri bundledAsset) throws IOException {
    // Only the path component of the parsed remote path is passed to AssetManager.open. The
    // destination is overwritten if present.
    FileUtils.copyInputStreamToFile(assetManager.open(bundledAsset.getPath()), new File(blob.getLocalPath()));
    return -1;
  }

  private void ensureDirectoryCreated(Blob blob) throws IOException {
    File destinationDir = new File(blob.getLocalPath()).getParentFile();
    // Succeeds when the directory already exists or mkdirs creates it; otherwise the copy is
    // aborted with an IOException.
    if (!(destinationDir.exists() || destinationDir.mkdirs())) {
      throw new IOException("Can't create destination directory");
    }
  }
}
