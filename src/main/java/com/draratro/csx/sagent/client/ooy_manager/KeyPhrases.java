package com.draratro.csx.sagent.client.ooy_manager;

/**
 * Finds the key whose phrase a sentence is.
 */
final class KeyPhrases {
    private KeyPhrases() {
    }

    /** The key among keys whose phrase equals phrase, or null. */
    static <E extends SentenceProvider> E find(E[] keys, String phrase) {
        for (E key : keys) {
            if (key.getSentence().equals(phrase)) {
                return key;
            }
        }
        return null;
    }
}
