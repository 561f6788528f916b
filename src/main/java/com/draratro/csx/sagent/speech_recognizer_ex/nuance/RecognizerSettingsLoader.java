package com.draratro.csx.sagent.speech_recognizer_ex.nuance;

import java.io.IOException;
import java.util.Map;

import android.content.Context;

import com.draratro.csx.sagent.client.background.error.ClientException;
import com.draratro.csx.sagent.common.util.SystemContextAndroid;
import com.draratro.csx.sagent.common.util.common.SystemContext;
import com.draratro.csx.sagent.util.crypto.RecognizerSettings;
import com.draratro.csx.sagent.util.preference.PreferenceFactory;

/**
 * Loads the recognizer and upload settings (NUANCE_* host, port, app id and key, UPLOAD_SERVER_URL).
 * The encrypted settings have no key here, so they come from the library's debug preferences,
 * where each setting is kept under its own name; settings that are not there are absent.
 */
public final class RecognizerSettingsLoader {
    private RecognizerSettingsLoader() {
    }

    public static RecognizerSettings load(SystemContextAndroid context) {
        RecognizerSettings settings = new RecognizerSettings();
        Map<String, ?> all = context.getContext()
                .getSharedPreferences(PreferenceFactory.DEFAULT_NAME, Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> e : all.entrySet()) {
            if ((e.getKey().startsWith("NUANCE_") || e.getKey().startsWith("UPLOAD_")) && e.getValue() instanceof String) {
                settings.put(e.getKey(), (String) e.getValue());
            }
        }
        return settings;
    }

    public static RecognizerSettings loadRecognizerSettings(SystemContext context) throws IOException, ClientException {
        if (!(context instanceof SystemContextAndroid)) {
            throw new ClientException("no Android context");
        }
        return load((SystemContextAndroid) context);
    }
}
