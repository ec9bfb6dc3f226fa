/*
 * Collects the languages of the user's enabled on-screen keyboards. It walks every enabled input
 * method and each of its enabled subtypes, keeping only keyboard-mode ones. It maps each subtype's
 * locale to a Language through its three-letter ISO code. Chinese locales add both Chinese
 * scripts. The set is rebuilt from the system on every getLanguages call, so it follows keyboard
 * changes without caching.
 */
package net.syvodor.snap.ocr.keyboard;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;

import net.syvodor.snap.binarize.LanguageResolver;
import net.syvodor.snap.entity.Language;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

public class KeyboardLanguageSource implements LanguageResolver.LanguagesSource {
    /**
     * Subtypes with any other mode, such as voice input, are skipped.
     */
    private static final String MODE_KEYBOARD = "keyboard";

    private final Logger logger = LoggerProvider.getLogger();
    private final Context context;

    public KeyboardLanguageSource(Context context) {
        this.context = context;
    }

    private Set<Language> collectKeyboardLanguages() {

        final String LOCALE_ZH_CN = "zh_cn";
        final String LOCALE_ZH_TW = "zh_tw";

        Set<Language> languages = new HashSet<>();

        // Collect languages from all enabled keyboards
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo inputMethodInfo : inputMethodManager.getEnabledInputMethodList()) {
            List<InputMethodSubtype> inputMethodSubtypes =
                    inputMethodManager.getEnabledInputMethodSubtypeList(inputMethodInfo, true);

            for (InputMethodSubtype subtype : inputMethodSubtypes) {
                if (subtype.getMode().equals(MODE_KEYBOARD)) {
                    try {
                        String locale = subtype.getLocale();
                        // Only the part before the first underscore is used, e.g. "en_US" becomes
                        // "en", then ISO3 "eng", then the matching Language; unknown codes give
                        // null and add nothing.
                        Language lang = Language.languageByIso((new Locale(locale.split("_")[0])).getISO3Language());
                        if (lang != null) {
                            languages.add(lang);
                        }
                        // Matched case-insensitively, so "zh_CN" and "zh_TW" both add simplified
                        // and traditional Chinese, on top of whatever plain "zh" mapped to.
                        if (locale.equalsIgnoreCase(LOCALE_ZH_CN) || locale.equalsIgnoreCase(LOCALE_ZH_TW)) {
                            languages.add(Language.CHI_SIM);
                            languages.add(Language.CHI_TRA);
                        }
                    } catch (MissingResourceException e) {
                        logger.logException(e);
                    }
                }
            }
        }
        return languages;
    }

    @Override
    public Collection<Language> getLanguages() {
        return collectKeyboardLanguages();
    }
}
