/*
 * Loads the encrypted "SAgent" configuration into an SAgentConfig through
 * EncryptedPropertiesLoader. It fails hard with a RuntimeException when loading fails or the
 * required keys are absent, so callers never receive a partial config.
 */
package com.draratro.csx.sagent.util;

import android.content.Context;

import com.draratro.csx.sagent.common.util.SystemContextAndroid;
import com.draratro.csx.sagent.util.crypto.ConfigKey;
import com.draratro.csx.sagent.util.crypto.EncryptedPropertiesLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SAgentConfigLoader {

    private static final String CONFIG_NAME = "SAgent";

    // Placeholder for the configuration decryption key.
    private static final byte[] configKeyBytes = new byte[] {
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0
    };

    private static final Logger LOG
                            = LoggerFactory.getLogger(SAgentConfigLoader.class.getSimpleName());

    private SAgentConfigLoader() {

    }

    /**
     * Wraps the Android context for the loader and fills an empty config with the properties read.
     * valid() then requires both API_KEY.SPOT and CORE_SERVER_URI, and if either check fails an
     * unchecked exception is thrown instead of returning.
     */
    public static SAgentConfig loadSAgentConfig(Context context) {
        SystemContextAndroid systemContext = new SystemContextAndroid(context);
        LOG.debug("loadProperties()");

        SAgentConfig sagentConfig = new SAgentConfig();
        boolean isLoaded = EncryptedPropertiesLoader.loadProperties(systemContext, CONFIG_NAME,
                                                        new ConfigKey(configKeyBytes),
                                                        sagentConfig);

        if (!isLoaded || !sagentConfig.valid()) {
            LOG.debug("[fail] load sagent config");
            throw new RuntimeException("[fail] load sagent config");
        }
        return sagentConfig;
    }

}
