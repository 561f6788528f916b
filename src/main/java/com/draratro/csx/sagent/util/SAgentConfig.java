package com.draratro.csx.sagent.util;

import com.google.common.base.Strings;
import com.draratro.csx.sagent.util.crypto.RecognizerSettings;

/**
 * Only API_KEY.SPOT and CORE_SERVER_URI are required; the AccuWeather host and protocol can be
 * overridden at run time.
 */
public class SAgentConfig extends RecognizerSettings {

    public final static String API_KEY_SPOT = "API_KEY.SPOT";

    public final static String CORE_SERVER_URI = "CORE_SERVER_URI";

    public final static String INFO_SERVER_STATUS_URI = "INFO_SERVER_STATUS_URI";

    public final static String INFO_SERVER_TTS_DATA_URI = "INFO_SERVER_TTS_DATA_URI";

    public final static String ACCUWEATHER_API_KEY = "ACCUWEATHER_API_KEY";

    private final static String ACCUWEATHER_HOST_NAME = "ACCUWEATHER_HOST_NAME";

    private final static String ACCUWEATHER_PROTOCOL = "ACCUWEATHER_PROTOCOL";

    private static final String DEFAULT_PROTOCOL = "https";

    private String hostNameOverride;

    private String protocolOverride;

    private static final long serialVersionUID = 1L;

    private static final String[] REQUIRED_KEYS = {
            API_KEY_SPOT, CORE_SERVER_URI
    };

    /**
     * A non-empty override wins; otherwise the configured value, which may be null.
     */
    public String getAccuweatherHostName() {
        String ret = get(ACCUWEATHER_HOST_NAME);
        if (!Strings.isNullOrEmpty(this.hostNameOverride)) {
            ret = this.hostNameOverride;
        }
        return ret;
    }

    /**
     * Precedence: non-empty override, then non-empty configured value, then "https".
     */
    public String getAccuweatherProtocol() {
        String ret = null;
        if (this.containsKey(ACCUWEATHER_PROTOCOL)) {
            ret = get(ACCUWEATHER_PROTOCOL);
        }
        ret = Strings.isNullOrEmpty(ret) ? DEFAULT_PROTOCOL : ret;
        if (!Strings.isNullOrEmpty(this.protocolOverride)) {
            ret = this.protocolOverride;
        }
        return ret;
    }

    /**
     * Set new hostname which will override the value set in configuration.
     * If the value is empty, then value in configuration is used.
     */
    public void setAccuweatherHostName(String accuWeatherHostName) {
        this.hostNameOverride = accuWeatherHostName;
    }

    /**
     * Set new protocol which will override the value set in configuration.
     * If the value is empty, then value in configuration is used.
     */
    public void setAccuweatherProtocol(String protocol) {
        this.protocolOverride = protocol;
    }

    @Override
    public boolean valid() {
        // Only checks that each required key is present, not what its value is.
        for (String key : REQUIRED_KEYS) {
            if (!containsKey(key)) {
                return false;
            }
        }
        return true;
    }

}
