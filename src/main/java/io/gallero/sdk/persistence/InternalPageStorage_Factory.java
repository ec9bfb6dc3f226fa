/*
 * Produces InternalPageStorage objects for Dagger, built from an Application and
 * PageStorageSettings. Both arrive as providers that the constructor stores unresolved. Each get
 * calls provideInstance, which fetches one value from each provider and constructs a new storage.
 * newInternalPageStorage takes already-resolved values for callers outside the provider path.
 */
package io.gallero.sdk.persistence;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InternalPageStorage_Factory implements Factory<InternalPageStorage> {
  private final Provider<Application> applicationProvider;

  private final Provider<PageStorageSettings> pageStorageSettingsProvider;

  public InternalPageStorage_Factory(Provider<Application> applicationProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    this.applicationProvider = applicationProvider;
    this.pageStorageSettingsProvider = pageStorageSettingsProvider;
  }

  @Override
  public InternalPageStorage get() {
    return provideInstance(applicationProvider, pageStorageSettingsProvider);
  }

  public static InternalPageStorage provideInstance(Provider<Application> applicationProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    // A fresh InternalPageStorage is constructed each time, with the Application fetched first and
    // the settings second. Any reuse of a single storage must come from whatever scopes this
    // binding.
    return new InternalPageStorage(applicationProvider.get(), pageStorageSettingsProvider.get());
  }

  public static InternalPageStorage_Factory create(
      Provider<Application> applicationProvider,
      Provider<PageStorageSettings> pageStorageSettingsProvider) {
    return new InternalPageStorage_Factory(applicationProvider, pageStorageSettingsProvider);
  }

  public static InternalPageStorage newInternalPageStorage(Application application,
      PageStorageSettings pageStorageSettings) {
    return new InternalPageStorage(application, pageStorageSettings);
  }
}
