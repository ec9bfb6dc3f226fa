/*
 * Dagger factory for PageStorage. Each get() resolves PageStorageSettings from its provider,
 * passes it to StorageModule.providePageStorage, and fails with a NullPointerException if the
 * module returns null. The static create() and providePageStorage methods let generated code
 * either build the factory or call the module with a settings object it already has.
 */
package io.gallero.sdk.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageSettings;

import javax.inject.Provider;

public final class PageStorageFactory implements Factory<PageStorage> {
  private final StorageModule module;

  private final Provider<PageStorageSettings> pageStorageSettingsProvider;

  public PageStorageFactory(StorageModule module,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    this.module = module;
    this.pageStorageSettingsProvider = pageStorageSettingsProvider;
  }

  @Override
  public PageStorage get() {
    return provideInstance(module, pageStorageSettingsProvider);
  }

  public static PageStorage provideInstance(StorageModule module,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    return providePageStorage(module, pageStorageSettingsProvider.get());
  }

  public static PageStorageFactory create(StorageModule module,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    return new PageStorageFactory(module, pageStorageSettingsProvider);
  }

  public static PageStorage providePageStorage(StorageModule instance,
      PageStorageSettings pageStorageSettings) {
    // The null check enforces that the provides method, which is not @Nullable, never hands out
    // null; the message states that rule.
    return Preconditions.checkNotNull(instance.providePageStorage(pageStorageSettings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
