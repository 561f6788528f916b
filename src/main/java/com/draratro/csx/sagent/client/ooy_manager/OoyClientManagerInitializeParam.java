package com.draratro.csx.sagent.client.ooy_manager;

import java.util.Locale;

import com.draratro.csx.sagent.client.api.speechrecognizer.AvailableSpeechRecognizerEngine;

/**
 * How a client manager starts: the languages of the service, of the user's speech and of the
 * app's speech, the device type, and the recognizer engines it may use.
 */
public class OoyClientManagerInitializeParam {
    private final Locale serviceLocale;
    private final Locale speechLocale;
    private final Locale ttsLocale;
    private final String deviceType;
    private AvailableSpeechRecognizerEngine availableEngine =
            new AvailableSpeechRecognizerEngine(AvailableSpeechRecognizerEngine.EngineType.GOOGLE);

    public OoyClientManagerInitializeParam(Locale serviceLocale, Locale speechLocale, Locale ttsLocale, String deviceType) {
        this.serviceLocale = serviceLocale;
        this.speechLocale = speechLocale;
        this.ttsLocale = ttsLocale;
        this.deviceType = deviceType;
    }

    public Locale getServiceLocale() {
        return serviceLocale;
    }

    public Locale getSpeechLocale() {
        return speechLocale;
    }

    public Locale getTtsLocale() {
        return ttsLocale;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public AvailableSpeechRecognizerEngine getAvailableEngine() {
        return availableEngine;
    }

    public void setAvailableEngine(AvailableSpeechRecognizerEngine availableEngine) {
        this.availableEngine = availableEngine;
    }
}
