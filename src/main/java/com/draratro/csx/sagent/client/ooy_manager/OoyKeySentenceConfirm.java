package com.draratro.csx.sagent.client.ooy_manager;

/**
 * The answers to a yes-or-no question.
 */
public enum OoyKeySentenceConfirm implements SentenceProvider {
    CONFIRM_YES("はい"),
    CONFIRM_NO("いいえ");

    private final String mSentence;

    OoyKeySentenceConfirm(String sentence) {
        mSentence = sentence;
    }

    @Override
    public String getSentence() {
        return mSentence;
    }

    /** The key of a phrase, or null when no key has it. */
    public static OoyKeySentenceConfirm getEnum(String phrase) {
        return KeyPhrases.find(values(), phrase);
    }
}
