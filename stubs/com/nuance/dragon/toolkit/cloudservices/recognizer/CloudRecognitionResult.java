// Stand-in for the Nuance Dragon cloud speech SDK (com.nuance.dragon.toolkit), which can't be had: the answer of a recognition.
package com.nuance.dragon.toolkit.cloudservices.recognizer;

import com.nuance.dragon.toolkit.data.Data;

public class CloudRecognitionResult {
    private final Data.Dictionary dictionary;

    public CloudRecognitionResult(Data.Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    public Data.Dictionary getDictionary() {
        return dictionary;
    }
}
