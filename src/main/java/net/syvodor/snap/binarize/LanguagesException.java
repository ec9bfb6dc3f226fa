/*
 * Checked exception that carries a collection of languages to whoever catches it; it keeps the
 * reference as given.
 */
package net.syvodor.snap.binarize;

import java.util.Collection;

import net.syvodor.snap.entity.Language;

class LanguagesException extends Exception {

  private final Collection<Language> languages;

  public LanguagesException(Collection<Language> newLanguages) {
    this.languages = newLanguages;
  }

  public Collection<Language> getLanguages() {
    return languages;
  }

}
