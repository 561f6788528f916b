package com.draratro.csx.sagent.client.ooy_manager;

/**
 * What the user wants to hear in the morning.
 */
public enum OoyKeySentenceMorningInfo implements SentenceProvider {
    FORGET_ANYTHING("忘れ物"),
    FORTUNE_TELLING("占い"),
    GARBAGE("ごみ"),
    SCHEDULE("予定"),
    WEATHER("天気");

    private final String mSentence;

    OoyKeySentenceMorningInfo(String sentence) {
        mSentence = sentence;
    }

    @Override
    public String getSentence() {
        return mSentence;
    }

    /** The key of a phrase, or null when no key has it. */
    public static OoyKeySentenceMorningInfo getEnum(String phrase) {
        return KeyPhrases.find(values(), phrase);
    }
}
