/*
 * Contract for supplying one language, declared non-null.
 */
package net.syvodor.snap.binarize;

import net.syvodor.snap.entity.Language;

import org.jetbrains.annotations.NotNull;

public interface LanguageSource {
  @NotNull
  Language getLanguage();
}
