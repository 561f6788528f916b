// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: the grammar language of a locale, as "lll-CCC" (ISO 639-2 and 3166 alpha-3).
package com.nuance.dragon.toolkit.language;

import java.util.Locale;

public final class Language {
    private Language() {
    }

    public static String getGrammarLanguage(Locale locale) {
        return locale.getISO3Language() + "-" + locale.getISO3Country().toUpperCase(Locale.US);
    }
}
