/*
 * Android's creator for lexicon parcels: createFromParcel builds an empty TextToSpeechExLexParcel
 * and lets it read its own fields from the source, and newArray gives an array of nulls of the
 * requested size.
 */
package com.draratro.csx.sagent.text_to_speech_ex_lex;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads lexicon entries back from a parcel.
 */
public class TextToSpeechExLexParcelCreator implements Parcelable.Creator<TextToSpeechExLexParcel> {
    @Override
    public TextToSpeechExLexParcel createFromParcel(Parcel source) {
        TextToSpeechExLexParcel parcel = new TextToSpeechExLexParcel();
        parcel.readFromParcel(source);
        return parcel;
    }

    @Override
    public TextToSpeechExLexParcel[] newArray(int size) {
        return new TextToSpeechExLexParcel[size];
    }
}
