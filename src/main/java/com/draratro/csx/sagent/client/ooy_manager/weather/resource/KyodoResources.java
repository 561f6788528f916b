package com.draratro.csx.sagent.client.ooy_manager.weather.resource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Names of the forecast's points: category "DISP" gives the name shown, by the point's name.
 */
public final class KyodoResources {
    private static final Map<String, String> DISP_JA = new HashMap<String, String>();

    static {
        DISP_JA.put("SAPPORO", "札幌");
        DISP_JA.put("SENDAI", "仙台");
        DISP_JA.put("TOKYO", "東京");
        DISP_JA.put("NAGOYA", "名古屋");
        DISP_JA.put("OSAKA", "大阪");
        DISP_JA.put("FUKUOKA", "福岡");
        DISP_JA.put("NAHA", "那覇");
    }

    private KyodoResources() {
    }

    /** @return the resource, or the key itself when there is none */
    public static String get(Locale locale, String category, String key) {
        String value = null;
        if ("DISP".equals(category) && Locale.JAPANESE.getLanguage().equals(locale.getLanguage())) {
            value = DISP_JA.get(key);
        }
        return value == null ? key : value;
    }
}
