package com.draratro.csx.sagent.text_to_speech_ex_lex;

import java.util.ArrayList;
import java.util.List;

/**
 * A user lexicon: spellings that are read another way.
 */
public class TextToSpeechExLex {
    private final List<TextToSpeechExLexItem> items = new ArrayList<TextToSpeechExLexItem>();

    /** Adds an entry, replacing one of the same spelling. */
    public synchronized void add(TextToSpeechExLexItem item) {
        remove(item.getSpelling());
        items.add(item);
    }

    public synchronized void remove(String spelling) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getSpelling().equals(spelling)) {
                items.remove(i);
            }
        }
    }

    public synchronized void clear() {
        items.clear();
    }

    public synchronized List<TextToSpeechExLexItem> getItems() {
        return new ArrayList<TextToSpeechExLexItem>(items);
    }

    /** The text with each spelling replaced by its reading, longest spellings first. */
    public synchronized String apply(String text) {
        List<TextToSpeechExLexItem> sorted = new ArrayList<TextToSpeechExLexItem>(items);
        sorted.sort((a, b) -> b.getSpelling().length() - a.getSpelling().length());
        for (TextToSpeechExLexItem item : sorted) {
            text = text.replace(item.getSpelling(), item.getReading());
        }
        return text;
    }
}
