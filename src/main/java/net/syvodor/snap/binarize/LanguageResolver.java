/*
 * Works out which languages the device user likely reads. getLanguage maps the default locale's
 * three-letter ISO code to a Language and uses English when there is no match or the lookup fails.
 * The constructors keep LanguagesSource objects in order: the injected constructor adds the
 * keyboard source first, then the locale source.
 */
package net.syvodor.snap.binarize;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.inject.Inject;

import net.syvodor.snap.ocr.keyboard.KeyboardLanguageSource;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

import org.jetbrains.annotations.NotNull;

public class LanguageResolver implements LanguageSource {
    private final Logger logger = LoggerProvider.getLogger();

    private final ArrayList<LanguagesSource> sources = new ArrayList<>();

    @Inject
    public LanguageResolver(Context context) {
        sources.add(new KeyboardLanguageSource(context));
        sources.add(new LocaleLanguageSource());
    }


    public LanguageResolver(LanguagesSource[] sources) {
        this.sources.addAll(Arrays.asList(sources));
    }

    @Override
    @NotNull
    public Language getLanguage() {
        // Stays null if the lookup throws or languageByIso finds no match, so both cases end in
        // the ENG fallback below.
        Language result = null;
        try {
            String isoLanguage = Locale.getDefault().getISO3Language();
            result = Language.languageByIso(isoLanguage);
        } catch (MissingResourceException e) {
            logger.logException(e);
        }
        return result == null ? Language.ENG : result;
    }

    public interface LanguagesSource {
        Collection<Language> getLanguages();
    }

    /**
     * Not static because it calls the outer getLanguage and logger; the HashSet merges duplicates,
     * so an English locale gives just ENG, while another known locale gives ENG plus its match.
     */
    private class LocaleLanguageSource implements LanguagesSource {
        @Override
        public Collection<Language> getLanguages() {
            HashSet<Language> collection = new HashSet<>();
            collection.add(Language.ENG);
            collection.add(getLanguage());
            try {
                String isoLanguage = Locale.getDefault().getISO3Language();
                Language currentLanguage = Language.languageByIso(isoLanguage);
                if (currentLanguage != null) {
                    collection.add(currentLanguage);
                }
            } catch (MissingResourceException e) {
                logger.logException(e);
            }

            return collection;
        }
    }
}
