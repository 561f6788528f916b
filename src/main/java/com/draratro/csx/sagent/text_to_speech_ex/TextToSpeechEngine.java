/*
 * Base class for speech engines. It holds the engine type, the package name, the last utterance
 * locale, and a map of completion listeners keyed by utterance id. Subclasses register a listener
 * with addUtteranceListener when they start an utterance. removeAndNotifyListener later takes it
 * out and calls it once, while removeAllUtteranceListeners drops all listeners without calling
 * any. The map is a plain HashMap with no locking, and each log line records the instance hash and
 * thread id.
 */
package com.draratro.csx.sagent.text_to_speech_ex;

import com.draratro.csx.sagent.text_to_speech_ex_lex.TextToSpeechExLex;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TextToSpeechEngine {

    public interface StatusListener {
        public void onStatusChanged(boolean isTTSExAvailable);
    }

    public interface UtteranceCompletedListener {
        public void onUtteranceCompleted(String utteranceId);
    }

    private final Logger mLogger = LoggerFactory.getLogger(getClass().getSimpleName());

    private Locale utteranceLocale;

    /**
     * Holds one listener per utterance id. Registering the same id again replaces the earlier
     * listener, and the replaced one is never called.
     */
    private final Map<String, UtteranceCompletedListener> utteranceListeners = new HashMap<String, UtteranceCompletedListener>();

    private String enginePackageName = "";

    private final TextToSpeechEngineType engineType;

    protected TextToSpeechEngine(TextToSpeechEngineType engineType) {
        this.engineType = engineType;
    }

    /**
     * A null argument keeps the previous value, so getEnginePackageName never returns null.
     */
    protected final void setEnginePackageName(String enginePackageName) {
        if (enginePackageName != null) {
            this.enginePackageName = enginePackageName;
        }
    }

    public final void removeAndNotifyListener(String utteranceId) {

        mLogger.debug(
                "<{}:{}>removeAndCallbackOnUtteranceCompletedListener(utteranceId:{})",
                Integer.toHexString(hashCode()), Thread.currentThread().getId(), utteranceId);

        // The entry is removed before the listener runs, so a listener that registers the same id
        // again from its callback keeps the new entry. An unknown id does nothing.
        UtteranceCompletedListener listener = utteranceListeners.get(utteranceId);
        utteranceListeners.remove(utteranceId);

        if (listener != null) {
            listener.onUtteranceCompleted(utteranceId);
        }

    }

    protected final void addUtteranceListener(String utteranceId, UtteranceCompletedListener listener) {

        mLogger.debug("<{}:{}>putOnUtteranceCompletedListener(utteranceId:{})",
                Integer.toHexString(hashCode()), Thread.currentThread().getId(), utteranceId);

        utteranceListeners.put(utteranceId, listener);

    }

    protected final void setLastUtteranceLocale(Locale locale) {
        utteranceLocale = locale;
    }

    protected final void removeAllUtteranceListeners() {

        mLogger.debug("<{}:{}>removeAllOnUtteranceCompletedListeners()",
                Integer.toHexString(hashCode()), Thread.currentThread().getId());

        utteranceListeners.clear();
    }

    public String getEnginePackageName() {
        return enginePackageName;
    }

    public final TextToSpeechEngineType getEngineType() {
        return engineType;
    }

    public final Locale getLastUtteranceLocale() {
        // Null until a subclass calls setLastUtteranceLocale.
        return utteranceLocale;
    }

    public abstract void startSpeak(Locale locale, String message, TextToSpeechExSpeakParam tag,
            TextToSpeechExLex ttsex, int timeoutMillis, UtteranceCompletedListener listener);

    public abstract void startPlaySilence(long durationInMillis, UtteranceCompletedListener listener);

    public abstract void stop();

    public abstract void startSynthesizeToFile(Locale locale, String message, TextToSpeechExSpeakParam tag,
            TextToSpeechExLex ttsex, String filename, UtteranceCompletedListener listener);

    public abstract void startSynthesizeToFilePhonetic(Locale locale, String message, TextToSpeechExSpeakParam tag,
            TextToSpeechExLex ttsex, String filename, UtteranceCompletedListener listener);

    public abstract void shutdown();

}
