/*
 * Speaks, plays silence and writes audio files through one Android TextToSpeech instance. Every
 * request passes through register, which makes a fresh utterance id, records the locale, attaches
 * the caller's listener under that id and, for timed speech, schedules a main-thread call.
 * Android's done, error and stop callbacks and that timer all hand the id to
 * removeAndNotifyListener. Text goes through the lexicon and loses its accent marks before Android
 * sees it.
 */
package com.draratro.csx.sagent.text_to_speech_ex.toshiba;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.draratro.csx.sagent.text_to_speech_ex.TextToSpeechEngine;
import com.draratro.csx.sagent.text_to_speech_ex.TextToSpeechEngineType;
import com.draratro.csx.sagent.text_to_speech_ex.TextToSpeechExException;
import com.draratro.csx.sagent.text_to_speech_ex.TextToSpeechExSpeakParam;
import com.draratro.csx.sagent.text_to_speech_ex_lex.TextToSpeechExLex;

/**
 * The app's speech engine. The vendor's engine can't be had, so it speaks through Android's
 * TextToSpeech. Readings ("yomi") are katakana with "＾" after the accented mora; the phonetic
 * form writes that mark as "'".
 */
public class ToshibaTextToSpeechExEngine extends TextToSpeechEngine {
    /**
     * Accent mark of a reading, placed after the accented mora; spoken() removes it before Android
     * reads the text.
     */
    static final char ACCENT = '＾';
    /**
     * How the phonetic form writes that accent; createPhonetic maps each ACCENT to it.
     */
    static final char PHONETIC_ACCENT = '\'';

    private final TextToSpeech tts;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Gives each request a distinct id, "utterance1", "utterance2" and so on, even across threads.
     */
    private final AtomicInteger ids = new AtomicInteger();

    public ToshibaTextToSpeechExEngine(Context context) {
        super(TextToSpeechEngineType.TOSHIBA);
        // Passing null means no initialization callback is received.
        tts = new TextToSpeech(context, null);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                removeAndNotifyListener(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                removeAndNotifyListener(utteranceId);
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                removeAndNotifyListener(utteranceId);
            }
        });
        setEnginePackageName(tts.getDefaultEngine());
    }

    /**
     * The reading of a name written in kana, as katakana, with the accent mark after the given
     * number of characters (none for -1).
     *
     * @throws TextToSpeechExException for a name that is not all kana
     */
    public static String createYomi(String name, int accent) throws TextToSpeechExException {
        if (name == null || name.isEmpty()) {
            throw new TextToSpeechExException("no name");
        }
        StringBuilder sb = new StringBuilder(name.length() + 1);
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Hiragana U+3041..U+3096 sit 0x60 below their katakana, so か (U+304B) becomes カ
            // (U+30AB).
            if (c >= '\u3041' && c <= '\u3096') {
                sb.append((char) (c + 0x60));
            } else if ((c >= '\u30A1' && c <= '\u30FA') || c == 'ー') {
                sb.append(c);
            } else {
                throw new TextToSpeechExException("cannot read: " + name);
            }
        }
        // The mark goes after accent characters: "サクラ" with 1 gives "サ＾クラ", and with 3 the mark
        // ends it; -1 or a value above the length adds none.
        if (accent >= 0 && accent <= sb.length()) {
            sb.insert(accent, ACCENT);
        }
        return sb.toString();
    }

    /**
     * The phonetic form of a reading.
     *
     * @throws TextToSpeechExException for a text that is not a reading
     */
    public static String createPhonetic(String yomi) throws TextToSpeechExException {
        if (yomi == null || yomi.isEmpty()) {
            throw new TextToSpeechExException("no reading");
        }
        StringBuilder sb = new StringBuilder(yomi.length());
        for (int i = 0; i < yomi.length(); i++) {
            char c = yomi.charAt(i);
            // Example: "サ＾クラ" becomes "サ'クラ"; a text already holding "'" is rejected like any
            // other non-katakana character.
            if (c == ACCENT) {
                sb.append(PHONETIC_ACCENT);
            } else if ((c >= '\u30A1' && c <= '\u30FA') || c == 'ー') {
                sb.append(c);
            } else {
                throw new TextToSpeechExException("not a reading: " + yomi);
            }
        }
        return sb.toString();
    }

    /** The text as Android's engine reads it: accent marks left out. */
    static String spoken(String text) {
        // Both "サ＾クラ" and "サ'クラ" become "サクラ", so neither mark is read aloud.
        return text.replace(String.valueOf(ACCENT), "").replace(String.valueOf(PHONETIC_ACCENT), "");
    }

    private String register(Locale locale, UtteranceCompletedListener listener, int timeoutMillis) {
        final String id = "utterance" + ids.incrementAndGet();
        // The locale is recorded even when null, as for silence, while the engine's language
        // changes only for a non-null one.
        setLastUtteranceLocale(locale);
        if (listener != null) {
            addUtteranceListener(id, listener);
        }
        if (locale != null) {
            tts.setLanguage(locale);
        }
        // Only startSpeak passes a timeout; after timeoutMillis the id is handled as if the
        // utterance had ended, whether or not Android has reported it.
        if (timeoutMillis > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeAndNotifyListener(id);
                }
            }, timeoutMillis);
        }
        return id;
    }

    private Bundle params(TextToSpeechExSpeakParam param) {
        Bundle params = new Bundle();
        // A null param sends an empty bundle and keeps whatever rate an earlier call set, since
        // setSpeechRate applies to the whole engine.
        if (param != null) {
            tts.setSpeechRate(param.getSpeed());
            params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, param.getVolume());
            params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, param.getStreamType());
        }
        return params;
    }

    private static String text(String message, TextToSpeechExLex lex) {
        // The lexicon runs first, so accent marks inside its readings are stripped too.
        return spoken(lex == null ? message : lex.apply(message));
    }

    @Override
    public void startSpeak(Locale locale, String message, TextToSpeechExSpeakParam tag, TextToSpeechExLex ttsex,
            int timeoutMillis, UtteranceCompletedListener listener) {
        String id = register(locale, listener, timeoutMillis);
        // QUEUE_FLUSH drops anything queued or playing, so a new message cuts off the previous
        // one.
        tts.speak(text(message, ttsex), TextToSpeech.QUEUE_FLUSH, params(tag), id);
    }

    @Override
    public void startPlaySilence(long durationInMillis, UtteranceCompletedListener listener) {
        String id = register(null, listener, 0);
        // QUEUE_ADD plays the pause after what is already queued instead of interrupting it.
        tts.playSilentUtterance(durationInMillis, TextToSpeech.QUEUE_ADD, id);
    }

    @Override
    public void stop() {
        tts.stop();
        removeAllUtteranceListeners();
    }

    @Override
    public void startSynthesizeToFile(Locale locale, String message, TextToSpeechExSpeakParam tag, TextToSpeechExLex ttsex,
            String filename, UtteranceCompletedListener listener) {
        String id = register(locale, listener, 0);
        // No timeout here: the listener waits for Android's own callback.
        tts.synthesizeToFile(text(message, ttsex), params(tag), new File(filename), id);
    }

    @Override
    public void startSynthesizeToFilePhonetic(Locale locale, String message, TextToSpeechExSpeakParam tag,
            TextToSpeechExLex ttsex, String filename, UtteranceCompletedListener listener) {
        // The lexicon is not applied here, and the message goes through the plain synthesis path.
        startSynthesizeToFile(locale, message, tag, null, filename, listener);
    }

    @Override
    public void shutdown() {
        removeAllUtteranceListeners();
        tts.shutdown();
    }
}
