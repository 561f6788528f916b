package com.draratro.csx.sagent.client.ooy_manager.tts;

import java.util.Locale;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

/**
 * Prepares speech for an app: checks that a speech engine is installed, and records which
 * character's voice the app speaks with.
 */
public final class SetUpTTS {
    /** The characters whose voices the engine has. */
    public enum CharaType {
        LIKO,
        MEGUMI
    }

    static final String PREFERENCES = "sagent_tts_index";

    private SetUpTTS() {
    }

    /** @return whether a speech engine is installed */
    public static boolean setUpTtsInstalledData(Context context) {
        return !context.getPackageManager()
                .queryIntentServices(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0).isEmpty();
    }

    /** Records the character and language an app speaks with. */
    public static void setIndex(Context context, String packageName, Locale locale, CharaType chara) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(packageName + ".chara", chara.name())
                .putString(packageName + ".locale", locale.toLanguageTag()).commit();
    }

    /** The language recorded for an app, or null. */
    public static Locale getLocale(Context context, String packageName) {
        String tag = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(packageName + ".locale", null);
        return tag == null ? null : Locale.forLanguageTag(tag);
    }
}
