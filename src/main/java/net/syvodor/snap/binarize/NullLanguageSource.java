package net.syvodor.snap.binarize;

import net.syvodor.snap.entity.Language;

import org.jetbrains.annotations.NotNull;

/**
 * LanguageSource that looks nothing up from keyboards or locale.
 */
public class NullLanguageSource implements LanguageSource {
  @NotNull
  @Override
  public Language getLanguage() {
    return null;
  }
}
