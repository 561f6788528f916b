package com.draratro.csx.sagent.client.ooy_manager;

/**
 * The answer that ends the daily alarm.
 */
public enum OoyKeySentenceDailyAlarm implements SentenceProvider {
    GOOD_MORNING("おはよう");

    private final String mSentence;

    OoyKeySentenceDailyAlarm(String sentence) {
        mSentence = sentence;
    }

    @Override
    public String getSentence() {
        return mSentence;
    }

    /** The key of a phrase, or null when no key has it. */
    public static OoyKeySentenceDailyAlarm getEnum(String phrase) {
        return KeyPhrases.find(values(), phrase);
    }
}
