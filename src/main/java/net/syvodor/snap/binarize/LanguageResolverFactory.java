/*
 * Dagger factory for LanguageResolver. get() takes a Context from the Provider each time and
 * builds a new resolver from it. The static provideInstance overloads let other code do the same
 * with a Provider or a Context.
 */
package net.syvodor.snap.binarize;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LanguageResolverFactory implements Factory<LanguageResolver> {
  private final Provider<Context> contextProvider;

  public LanguageResolverFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static LanguageResolverFactory create(Provider<Context> contextProvider) {
    return new LanguageResolverFactory(contextProvider);
  }

  public static LanguageResolver provideInstance(Provider<Context> contextProvider) {
    return new LanguageResolver(contextProvider.get());
  }

  public static LanguageResolver provideInstance(Context context) {
    return new LanguageResolver(context);
  }

  @Override
  public LanguageResolver get() {
    return provideInstance(contextProvider);
  }
}
