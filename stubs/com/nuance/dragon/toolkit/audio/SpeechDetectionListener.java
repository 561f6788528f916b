// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: told when speech starts (ct) and ends.
package com.nuance.dragon.toolkit.audio;

public interface SpeechDetectionListener {
    void ct();

    void onEndOfSpeech();
}
