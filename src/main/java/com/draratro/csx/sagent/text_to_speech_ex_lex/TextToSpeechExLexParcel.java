package com.draratro.csx.sagent.text_to_speech_ex_lex;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder of a lexicon entry: a spelling and how it is read.
 */
public final class TextToSpeechExLexParcel implements Parcelable {

    /**
     * Android looks up a public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<TextToSpeechExLexParcel> CREATOR = new TextToSpeechExLexParcelCreator();

    /**
     * Written form of the word.
     */
    private String spelling;

    /**
     * How the spelling is pronounced.
     */
    private String mReading;

    /**
     * Leaves spelling and reading null until copyFromItem or readFromParcel sets them.
     */
    public TextToSpeechExLexParcel() {

    }

    private TextToSpeechExLexParcel(Parcel src) {
        readFromParcel(src);
    }

    /**
     * Creates a parcel holding the spelling and reading of the given item.
     * 
     * @param item
     *            the item to copy from
     */
    public TextToSpeechExLexParcel(TextToSpeechExLexItem item) {
        copyFromItem(item);
    }

    public TextToSpeechExLexItem toItem() {
        return new TextToSpeechExLexItem(this.spelling, this.mReading);
    }

    public void copyFromItem(TextToSpeechExLexItem src) {
        this.spelling = src.getSpelling();
        this.mReading = src.getReading();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags.
        return 0;
    }

    /**
     * Reads the members from the parcel in the order writeToParcel() writes them.
     */
    protected void readFromParcel(Parcel src) {
        spelling = src.readString();
        mReading = src.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with readFromParcel(); a mismatch would swap spelling and
        // reading.
        dest.writeString(spelling);
        dest.writeString(mReading);
    }
}
