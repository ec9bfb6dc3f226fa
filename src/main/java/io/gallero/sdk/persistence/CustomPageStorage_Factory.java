/*
 * Creates CustomPageStorage objects for Dagger from an Application provider and a
 * PageStorageSettings provider. The constructor only stores both providers. get passes them to
 * provideInstance, which resolves each and builds a new storage. newCustomPageStorage does the
 * same from values the caller already holds, with no providers involved.
 */
package io.gallero.sdk.persistence;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CustomPageStorage_Factory implements Factory<CustomPageStorage> {
  private final Provider<Application> applicationProvider;

  private final Provider<PageStorageSettings> pageStorageSettingsProvider;

  public CustomPageStorage_Factory(Provider<Application> applicationProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    this.applicationProvider = applicationProvider;
    this.pageStorageSettingsProvider = pageStorageSettingsProvider;
  }

  @Override
  public CustomPageStorage get() {
    return provideInstance(applicationProvider, pageStorageSettingsProvider);
  }

  public static CustomPageStorage provideInstance(Provider<Application> applicationProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    // The Application is resolved before the settings, by Java's left-to-right argument
    // evaluation. Both feed a new CustomPageStorage on every call, so nothing is cached between
    // calls.
    return new CustomPageStorage(applicationProvider.get(), pageStorageSettingsProvider.get());
  }

  public static CustomPageStorage_Factory create(
      Provider<Application> applicationProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    return new CustomPageStorage_Factory(applicationProvider, pageStorageSettingsProvider);
  }

  public static CustomPageStorage newCustomPageStorage(Application application,
      PageStorageSettings pageStorageSettings) {
    return new CustomPageStorage(application, pageStorageSettings);
  }
}
