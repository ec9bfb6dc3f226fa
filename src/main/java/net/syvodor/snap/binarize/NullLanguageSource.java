package net.syvodor.snap.binarize;

import net.syvodor.snap.entity.Language;

import org.jetbrains.annotations.NotNull;

/**
 * LanguageSource that looks nothing up from keyboards or locale: it gives English, the fallback
 * of LanguageResolver.
 */
public class NullLanguageSource implements LanguageSource {
  @NotNull
  @Override
  public Language getLanguage() {
    return Language.ENG;
  }
}
