/*
 * Dagger factory for PageStorageSettings, which needs no other dependency. get() calls
 * StorageModule.providePageStorageSettings on the held module and throws if it returns null.
 */
package io.gallero.sdk.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.gallero.sdk.persistence.PageStorageSettings;

public final class PageStorageSettingsFactory implements Factory<PageStorageSettings> {
  private final StorageModule module;

  public PageStorageSettingsFactory(StorageModule module) {

    this.module = module;
  }

  @Override
  public PageStorageSettings get() {
    return provideInstance(module);
  }

  public static PageStorageSettings provideInstance(StorageModule module) {
    return providePageStorageSettings(module);
  }

  public static PageStorageSettingsFactory create(StorageModule module) {
    return new PageStorageSettingsFactory(module);
  }

  public static PageStorageSettings providePageStorageSettings(StorageModule instance) {
    // Each call invokes the module method again, so whether one settings object is shared depends
    // on the module and on any scoping around this factory.
    return Preconditions.checkNotNull(instance.providePageStorageSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
