/*
 * Dagger factory that makes an ImageProcessorBinarizer around an ImageProcessor. Each get() call
 * takes a new ImageProcessor from the injected Provider and passes it to the static
 * provideInstance. Generated code can also call provideInstance directly with either a Provider or
 * an ImageProcessor it already has.
 */
package net.syvodor.snap.binarize;

import dagger.internal.Factory;

import io.gallero.sdk.process.ImageProcessor;

import javax.inject.Provider;

public final class ImageProcessorFactory implements Factory<ImageProcessorBinarizer> {
  private final Provider<ImageProcessor> imageProcessorProvider;

  public ImageProcessorFactory(Provider<ImageProcessor> imageProcessorProvider) {
    this.imageProcessorProvider = imageProcessorProvider;
  }

  public static ImageProcessorFactory create(Provider<ImageProcessor> imageProcessorProvider) {
    return new ImageProcessorFactory(imageProcessorProvider);
  }

  public static ImageProcessorBinarizer provideInstance(Provider<ImageProcessor> imageProcessorProvider) {
    return new ImageProcessorBinarizer(imageProcessorProvider.get());
  }

  public static ImageProcessorBinarizer provideInstance(ImageProcessor imageProcessor) {
    return new ImageProcessorBinarizer(imageProcessor);
  }

  @Override
  public ImageProcessorBinarizer get() {
    return provideInstance(imageProcessorProvider);
  }
}
