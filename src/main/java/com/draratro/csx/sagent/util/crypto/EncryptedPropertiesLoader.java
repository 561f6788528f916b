package com.draratro.csx.sagent.util.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;

import com.draratro.csx.sagent.common.util.SystemContextAndroid;

/**
 * Reads a properties file that is kept encrypted with {@link AesCipher} in the app's assets.
 */
public final class EncryptedPropertiesLoader {
    private EncryptedPropertiesLoader() {
    }

    /**
     * Decrypts the asset of that name with the key and puts its properties into target.
     *
     * @return false when the asset is missing or does not decrypt with the key
     */
    public static boolean loadProperties(SystemContextAndroid context, String name, ConfigKey key,
            RecognizerSettings target) {
        byte[] plain;
        try {
            InputStream in = context.getContext().getAssets().open(name);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
                plain = AesCipher.decrypt(out.toByteArray(), key.getBytes());
            } finally {
                in.close();
            }
            if (plain == null) {
                return false;
            }
            Properties properties = new Properties();
            properties.load(new StringReader(new String(plain, "UTF-8")));
            for (String k : properties.stringPropertyNames()) {
                target.put(k, properties.getProperty(k));
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
