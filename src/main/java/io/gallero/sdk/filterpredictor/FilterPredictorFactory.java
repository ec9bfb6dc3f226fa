/*
 * Supplies TensorFlowFilterPredictor objects to Dagger from a stored BlobManager provider. Each
 * get call routes through provideInstance, which asks that provider for a BlobManager and wraps it
 * in a new predictor.
 */
package io.gallero.sdk.filterpredictor;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.syvodor.snap.blob.BlobManager;

public final class FilterPredictorFactory implements Factory<TensorFlowFilterPredictor> {
  private final Provider<BlobManager> blobManagerProvider;

  public FilterPredictorFactory(Provider<BlobManager> blobManagerProvider) {
    this.blobManagerProvider = blobManagerProvider;
  }

  @Override
  public TensorFlowFilterPredictor get() {
    return provideInstance(blobManagerProvider);
  }

  /**
   * The provider is queried only here, at build time, so the new predictor receives whatever
   * BlobManager the provider returns at that moment.
   */
  public static TensorFlowFilterPredictor provideInstance(Provider<BlobManager> blobManagerProvider) {
    return new TensorFlowFilterPredictor(blobManagerProvider.get());
  }

  public static FilterPredictorFactory create(Provider<BlobManager> blobManagerProvider) {
    return new FilterPredictorFactory(blobManagerProvider);
  }

  public static TensorFlowFilterPredictor newInstance(BlobManager blobManager) {
    return new TensorFlowFilterPredictor(blobManager);
  }
}
