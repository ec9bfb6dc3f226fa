/*
 * Creates PageFileStorage objects for Dagger by combining a PageStorageProcessor with a
 * PageStorage, each drawn from its own provider. The constructor keeps both providers. get runs
 * provideInstance, which resolves them in that order and builds a new file storage.
 * newPageFileStorage builds one from ready values without providers.
 */
package io.gallero.sdk.persistence;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PageFileStorage_Factory implements Factory<PageFileStorage> {
  private final Provider<PageStorageProcessor> pageStorageProcessorProvider;

  private final Provider<PageStorage> pageStorageProvider;

  public PageFileStorage_Factory(Provider<PageStorageProcessor> pageStorageProcessorProvider,
      Provider<PageStorage> pageStorageProvider) {
    this.pageStorageProcessorProvider = pageStorageProcessorProvider;
    this.pageStorageProvider = pageStorageProvider;
  }

  @Override
  public PageFileStorage get() {
    return provideInstance(pageStorageProcessorProvider, pageStorageProvider);
  }

  public static PageFileStorage provideInstance(
      Provider<PageStorageProcessor> pageStorageProcessorProvider,
      Provider<PageStorage> pageStorageProvider) {
    // The PageStorage passed in is whatever its provider returns at this moment, so the concrete
    // storage this file storage uses depends on the binding in force when get runs.
    return new PageFileStorage(pageStorageProcessorProvider.get(), pageStorageProvider.get());
  }

  public static PageFileStorage_Factory create(
      Provider<PageStorageProcessor> pageStorageProcessorProvider,
      Provider<PageStorage> pageStorageProvider) {
    return new PageFileStorage_Factory(pageStorageProcessorProvider, pageStorageProvider);
  }

  public static PageFileStorage newPageFileStorage(PageStorageProcessor pageStorageProcessor,
      PageStorage pageStorage) {
    return new PageFileStorage(pageStorageProcessor, pageStorage);
  }
}
