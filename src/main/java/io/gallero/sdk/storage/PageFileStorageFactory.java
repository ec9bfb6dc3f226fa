/*
 * Dagger factory that obtains a PageFileStorage from StorageModule. get() resolves a
 * PageStorageProcessor and a PageStorage from their providers, hands them to the module's
 * providePageFileStorage, and rejects a null result. The module itself is held directly rather
 * than through a Provider.
 */
package io.gallero.sdk.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;

import javax.inject.Provider;

public final class PageFileStorageFactory implements Factory<PageFileStorage> {
  private final StorageModule module;

  private final Provider<PageStorageProcessor> pageStorageProcessorProvider;

  private final Provider<PageStorage> pageStorageProvider;

  /**
   * Keeps the module and the providers; nothing is resolved at construction.
   */
  public PageFileStorageFactory(StorageModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider,
      Provider<PageStorage> pageStorageProvider) {
    this.module = module;
    this.pageStorageProcessorProvider = pageStorageProcessorProvider;
    this.pageStorageProvider = pageStorageProvider;
  }

  @Override
  public PageFileStorage get() {
    return provideInstance(module, pageStorageProcessorProvider,
        pageStorageProvider);
  }

  public static PageFileStorage provideInstance(StorageModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider,
      Provider<PageStorage> pageStorageProvider) {
    // Both providers are resolved on every call, before the module method runs.
    return providePageFileStorage(module, pageStorageProcessorProvider.get(), pageStorageProvider.get());
  }

  public static PageFileStorageFactory create(StorageModule module,
      Provider<PageStorageProcessor> pageStorageProcessorProvider,
      Provider<PageStorage> pageStorageProvider) {
    return new PageFileStorageFactory(module, pageStorageProcessorProvider, pageStorageProvider);
  }

  public static PageFileStorage providePageFileStorage(StorageModule instance,
      PageStorageProcessor pageStorageProcessor, PageStorage pageStorage) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // returns null, since the provides method is not marked @Nullable.
    return Preconditions.checkNotNull(instance.providePageFileStorage(pageStorageProcessor, pageStorage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
