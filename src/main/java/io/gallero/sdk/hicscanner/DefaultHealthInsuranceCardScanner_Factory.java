/*
 * Builds DefaultHealthInsuranceCardScanner objects for Dagger, whose only dependency is a
 * BlobManager. create and the constructor just keep the provider. get delegates to
 * provideInstance, which resolves the provider and constructs a new scanner on each call.
 */
package io.gallero.sdk.hicscanner;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;

public final class DefaultHealthInsuranceCardScanner_Factory implements Factory<DefaultHealthInsuranceCardScanner> {
  private final Provider<BlobManager> blobManagerProvider;

  public DefaultHealthInsuranceCardScanner_Factory(Provider<BlobManager> blobManagerProvider) {
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public DefaultHealthInsuranceCardScanner get() {
    return provideInstance(blobManagerProvider);
  }

  /**
   * Resolving the provider per call, rather than once in the constructor, lets every scanner take
   * the BlobManager current when it is built.
   */
  public static DefaultHealthInsuranceCardScanner provideInstance(Provider<BlobManager> blobManagerProvider) {
    return new DefaultHealthInsuranceCardScanner(blobManagerProvider.get());
  }

  public static DefaultHealthInsuranceCardScanner_Factory create(
     Provider<BlobManager> blobManagerProvider
  ) {
    return new DefaultHealthInsuranceCardScanner_Factory(blobManagerProvider);
  }

  /**
   * Skips providers entirely for callers that already hold a BlobManager, so nothing is deferred.
   */
  public static DefaultHealthInsuranceCardScanner newDefaultHealthInsuranceCardScanner(
     BlobManager blobManager
  ) {
    return new DefaultHealthInsuranceCardScanner(blobManager);
  }
}
