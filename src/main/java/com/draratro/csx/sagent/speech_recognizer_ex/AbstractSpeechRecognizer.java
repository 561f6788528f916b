package com.draratro.csx.sagent.speech_recognizer_ex;

import java.io.File;
import java.util.Locale;

import com.draratro.csx.sagent.speech_recognizer_ex.SpeechRecognizerEx.SpeechRecognitionCallback;

/**
 * A speech recognizer: starts and stops recognitions, and may keep what it heard in a file.
 */
public abstract class AbstractSpeechRecognizer {

    /** The engine; by default that of {@link #getType()}. */
    public RecognizerEngine getEngine() {
        return getType().getEngine();
    }

    /** The kind of recognizer; by default the first of {@link #getEngine()}. */
    public RecognizerType getType() {
        for (RecognizerType type : RecognizerType.values()) {
            if (type.getEngine() == getEngine()) {
                return type;
            }
        }
        throw new UnsupportedEngineException(String.valueOf(getEngine()));
    }

    /**
     * @param locale the language spoken
     * @param path where the recording goes, or the id of the sentence, as the recognizer takes it
     */
    public abstract void start(Locale locale, String path, SpeechRecognitionCallback callback);

    public abstract void stop();

    public abstract void close();

    public abstract String getSaveFilePathName();

    public abstract void setSaveFilePathName(String saveFilePathName);

    /**
     * The file a recording is kept in: none without a path; the path itself without a name;
     * otherwise the name, as a WAV file, in the path's folder.
     */
    protected String buildSaveFilePath(String name, String path) {
        if (path == null) {
            return null;
        }
        if (name == null) {
            return path;
        }
        return new File(path, SpeechRecognizerExFileUtils.appendWavExtension(name)).getPath();
    }

    /** The file of that name in that folder. */
    protected String getFilePathName(String dir, String fileName) {
        return new File(dir, fileName).getPath();
    }
}
