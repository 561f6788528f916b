package com.draratro.csx.sagent.client.ooy_manager;

/**
 * The answers to a reminder: keep it, or change it.
 */
public enum OoylikoKeySentenceReminder implements SentenceProvider {
    REMINDER_OK("いいよ"),
    REMINDER_CHANGE("変更");

    private final String mSentence;

    OoylikoKeySentenceReminder(String sentence) {
        mSentence = sentence;
    }

    @Override
    public String getSentence() {
        return mSentence;
    }

    /** The key of a phrase, or null when no key has it. */
    public static OoylikoKeySentenceReminder getEnum(String phrase) {
        return KeyPhrases.find(values(), phrase);
    }
}
