package com.draratro.csx.sagent.text_to_speech_ex_lex;

/**
 * A user lexicon entry: a spelling and how it is read.
 */
public class TextToSpeechExLexItem {
    private final String spelling;
    private final String reading;

    public TextToSpeechExLexItem(String spelling, String reading) {
        this.spelling = spelling;
        this.reading = reading;
    }

    public String getSpelling() {
        return spelling;
    }

    public String getReading() {
        return reading;
    }
}
