package com.draratro.csx.sagent.util.common;

import java.util.Locale;

/**
 * The app that uses the client: its package, device type, and the languages of the service and of
 * the user's speech.
 */
public class ClientAppInfo {
    private final String packageName;
    private final String deviceType;
    private final Locale localeForService;
    private final Locale localeForUserSpeech;

    public ClientAppInfo(String packageName, String deviceType, Locale localeForService, Locale localeForUserSpeech) {
        this.packageName = packageName;
        this.deviceType = deviceType;
        this.localeForService = localeForService;
        this.localeForUserSpeech = localeForUserSpeech;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public Locale getLocaleForService() {
        return localeForService;
    }

    public Locale getLocaleForUserSpeech() {
        return localeForUserSpeech;
    }
}
