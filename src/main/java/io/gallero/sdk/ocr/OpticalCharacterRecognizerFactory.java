/*
 * Builds BlobOcrRecognizer instances for Dagger from five providers: text recognition, page
 * factory, blob manager, page file storage and page store strategy. create and the constructor
 * only keep the providers. get hands them to provideInstance, which resolves each one and calls
 * the recognizer constructor, so every get yields a new recognizer built from what each provider
 * returns at that moment.
 */
package io.gallero.sdk.ocr;

import dagger.internal.Factory;

import io.gallero.sdk.persistence.PageFileStorage;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;
import net.syvodor.snap.persistence.PageFactory;
import net.syvodor.snap.persistence.PageStoreStrategy;
import net.syvodor.snap.process.TextRecognition;

/**
 * The five provider fields are assigned once in the constructor and are only read afterwards.
 * Their order matches the BlobOcrRecognizer constructor's parameters.
 */
public final class OpticalCharacterRecognizerFactory implements Factory<BlobOcrRecognizer> {
  private final Provider<TextRecognition> textRecognitionProvider;

  private final Provider<PageFactory> pageFactoryProvider;

  private final Provider<BlobManager> blobManagerProvider;

  private final Provider<PageFileStorage> pageFileStorageProvider;

  private final Provider<PageStoreStrategy> pageStoreStrategyProvider;

  public OpticalCharacterRecognizerFactory(
      Provider<TextRecognition> textRecognitionProvider,
      Provider<PageFactory> pageFactoryProvider,
      Provider<BlobManager> blobManagerProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider) {
    this.textRecognitionProvider = textRecognitionProvider;
    this.pageFactoryProvider = pageFactoryProvider;
    this.blobManagerProvider = blobManagerProvider;
    this.pageFileStorageProvider = pageFileStorageProvider;
    this.pageStoreStrategyProvider = pageStoreStrategyProvider;
  }

  @Override
  public BlobOcrRecognizer get() {
    // Delegating to the static method keeps the provider lookups in one place, shared with any
    // caller that has the providers but no factory.
    return provideInstance(textRecognitionProvider, pageFactoryProvider, blobManagerProvider, pageFileStorageProvider, pageStoreStrategyProvider);
  }

  public static BlobOcrRecognizer provideInstance(Provider<TextRecognition> textRecognitionProvider,
                                                  Provider<PageFactory> pageFactoryProvider, Provider<BlobManager> blobManagerProvider, Provider<PageFileStorage> pageFileStorageProvider, Provider<PageStoreStrategy> pageStoreStrategyProvider) {

    // Java evaluates arguments left to right, so the providers are resolved in constructor order:
    // text recognition first, page store strategy last. Any dependency order among them follows
    // that sequence.
    return new BlobOcrRecognizer(textRecognitionProvider.get(), pageFactoryProvider.get(), blobManagerProvider.get(), pageFileStorageProvider.get(), pageStoreStrategyProvider.get());
  }

  public static OpticalCharacterRecognizerFactory create(
      Provider<TextRecognition> textRecognitionProvider,
      Provider<PageFactory> pageFactoryProvider,
      Provider<BlobManager> blobManagerProvider,
      Provider<PageFileStorage> pageFileStorageProvider,
      Provider<PageStoreStrategy> pageStoreStrategyProvider) {
    return new OpticalCharacterRecognizerFactory(
        textRecognitionProvider, pageFactoryProvider, blobManagerProvider, pageFileStorageProvider, pageStoreStrategyProvider);
  }

  /**
   * Builds a recognizer directly from five ready dependencies, bypassing the providers. The
   * argument order must still follow the recognizer constructor's parameter order.
   */
  public static BlobOcrRecognizer newInstance(
      TextRecognition textRecognition,
      PageFactory pageFactory,
      BlobManager blobManager,
      PageFileStorage pageFileStorage,
      PageStoreStrategy pageStoreStrategy) {
    return new BlobOcrRecognizer(
        textRecognition, pageFactory, blobManager, pageFileStorage, pageStoreStrategy);
  }
}
