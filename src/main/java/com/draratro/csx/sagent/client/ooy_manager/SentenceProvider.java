package com.draratro.csx.sagent.client.ooy_manager;

/**
 * A key phrase: the sentence that stands for it.
 */
public interface SentenceProvider {
    String getSentence();
}
