/*
 * Dagger factory that builds a BusinessCardProcessor from four dependencies: a recognizer, a page
 * file storage, a page processor and a text orientation scanner. get() delegates to
 * provideInstance, which pulls one instance from each Provider and passes them to the constructor,
 * so each get() call builds a new processor. create() wraps the providers into a factory, while
 * newInstance() skips the providers and takes already resolved dependencies.
 */
package io.gallero.sdk.businesscard;

import dagger.internal.Factory;

import io.gallero.sdk.ocr.OpticalCharacterRecognizer;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.process.PageProcessor;
import io.gallero.sdk.textorientation.TextOrientationScanner;

import javax.inject.Provider;

public final class BusinessCardProcessorFactory implements Factory<BusinessCardProcessor> {
  private final Provider<OpticalCharacterRecognizer> recognizerProvider;

  private final Provider<PageFileStorage> storageProvider;

  private final Provider<PageProcessor> processorProvider;

  private final Provider<TextOrientationScanner> scannerProvider;

  /**
   * Only stores the providers; no dependency is resolved until get() is called.
   */
  public BusinessCardProcessorFactory(Provider<OpticalCharacterRecognizer> recognizerProvider,
      Provider<PageFileStorage> storageProvider, Provider<PageProcessor> processorProvider,
      Provider<TextOrientationScanner> scannerProvider) {
    this.recognizerProvider = recognizerProvider;
    this.storageProvider = storageProvider;
    this.processorProvider = processorProvider;
    this.scannerProvider = scannerProvider;
  }

  @Override
  public BusinessCardProcessor get() {
    return provideInstance(recognizerProvider, storageProvider, processorProvider,
        scannerProvider);
  }

  public static BusinessCardProcessor provideInstance(
      Provider<OpticalCharacterRecognizer> recognizerProvider,
      Provider<PageFileStorage> storageProvider, Provider<PageProcessor> processorProvider,
      Provider<TextOrientationScanner> scannerProvider) {
    // The providers are queried in constructor argument order: recognizer, storage, processor,
    // scanner. Whether each returns a fresh or a shared instance depends on how that Provider is
    // scoped.
    return new BusinessCardProcessor(recognizerProvider.get(), storageProvider.get(), processorProvider.get(), scannerProvider.get());
  }

  public static BusinessCardProcessorFactory create(
      Provider<OpticalCharacterRecognizer> recognizerProvider,
      Provider<PageFileStorage> storageProvider, Provider<PageProcessor> processorProvider,
      Provider<TextOrientationScanner> scannerProvider) {
    return new BusinessCardProcessorFactory(recognizerProvider, storageProvider, processorProvider, scannerProvider);
  }

  public static BusinessCardProcessor newInstance(OpticalCharacterRecognizer recognizer,
      PageFileStorage storage, PageProcessor processor, TextOrientationScanner scanner) {
    return new BusinessCardProcessor(recognizer, storage, processor, scanner);
  }
}
