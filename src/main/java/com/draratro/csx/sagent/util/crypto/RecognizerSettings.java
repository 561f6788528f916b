package com.draratro.csx.sagent.util.crypto;

import java.util.Hashtable;

/**
 * Settings read from an encrypted properties file, by key.
 */
public class RecognizerSettings extends Hashtable<String, String> {
    private static final long serialVersionUID = 1L;

    /** @return whether settings were loaded */
    public boolean valid() {
        return !isEmpty();
    }
}
