/*
 * Adapts a cloud recognition engine to the AbstractSpeechRecognizer contract. A call to start
 * stores the language, listener and sentence id, then calls stop to drop any pending start and
 * halt the engine. It then creates the engine on first use, picks the audio save path and
 * schedules StartSpeechTask 600 ms later on a Handler. Engine callbacks reach the caller through
 * RecognitionListenerAdapter, which calls stop before forwarding an error or result, so a session
 * ends once it reports an outcome.
 */
package com.draratro.csx.sagent.speech_recognizer_ex.nuance;

import android.content.Context;
import android.os.Handler;

import com.nuance.dragon.toolkit.language.Language;
import com.draratro.csx.sagent.speech_recognizer_ex.AbstractSpeechRecognizer;
import com.draratro.csx.sagent.speech_recognizer_ex.RecognizerType;
import com.draratro.csx.sagent.speech_recognizer_ex.SpeechRecognizerEx.SpeechRecognitionCallback;
import com.draratro.csx.sagent.speech_recognizer_ex.SpeechRecognizerEx.SpeechRecognitionError;
import com.draratro.csx.sagent.speech_recognizer_ex.SpeechRecognizerExFileUtils;
import com.draratro.csx.sagent.speech_recognizer_ex.UnsupportedEngineException;
import com.draratro.csx.sagent.speech_recognizer_ex.nuance.cloud.NuanceCloudRecognizer;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NuanceSpeechRecognizer extends AbstractSpeechRecognizer {
    private Handler mHandler;
    private final Logger mLogger = LoggerFactory.getLogger(NuanceSpeechRecognizer.class);

    private final Context mContext;
    private final RecognizerType type;
    private final boolean development;
    private String mSentenceId;
    private String grammarLanguage;
    private String saveFilePathName;
    private String usedFilePathName;
    private final String cacheDir;
    private RecognizerEngine engine;
    private SpeechRecognitionCallback listener;
    /**
     * Window between scheduling and engine.startSpeech; a stop inside it removes the single shared
     * startTask, so the engine never starts.
     */
    private static final long START_DELAY_MS = 600;

    private StartSpeechTask startTask = new StartSpeechTask();

    public NuanceSpeechRecognizer(Context context, RecognizerType type, boolean development) {
        // Only the three listed types are accepted; any other throws UnsupportedEngineException.
        // The type is kept only for getType, since startListening builds the same cloud engine for
        // each accepted type.
        switch (type) {
            case NUANCE_NORMAL:
            case NUANCE_RECORD:
            case NUANCE_VOCON:
                mContext = context;
                this.type = type;
                this.development = development;
                cacheDir = SpeechRecognizerExFileUtils.getVoiceDirPath(context);
                break;

            default:
                throw new UnsupportedEngineException(type.toString());
        }
    }

    @Override
    public RecognizerType getType() {
        return type;
    }

    @Override
    public void close() {
        stop();
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
    }

    @Override
    public String getSaveFilePathName() {
        // Returns the path chosen by the last start when there is one, otherwise the configured
        // path, which is null until one is set.
        return usedFilePathName != null ? usedFilePathName : saveFilePathName;
    }

    @Override
    public void setSaveFilePathName(String name) {
        saveFilePathName = name;
        // Clearing the used path makes getSaveFilePathName report the new name until the next
        // start picks a path again.
        usedFilePathName = null;
    }

    /**
     * @param locale Recognition locale.
     * @param sentenceId Used for the save file name.
     * @param listener Used for recognition results.
     */
    @Override
    public void start(Locale locale, String sentenceId, SpeechRecognitionCallback listener) {
        grammarLanguage = Language.getGrammarLanguage(locale);
        this.listener = listener;
        mSentenceId = sentenceId;
        // stop runs after the new values are stored but before scheduling, so a task still queued
        // from an earlier start is dropped and the engine stops listening first.
        stop();
        startListening(this.listener, mSentenceId, locale);
    }

    @Override
    public void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacks(startTask);
            mHandler = null;
        }
        if (engine != null) {
            engine.stopListening();
        }
    }

    private void startListening(SpeechRecognitionCallback listener, String sentenceId, Locale locale) {
        listener.onPreRecognition();

        // Built only on the first start after construction or close; later starts reuse it with
        // the locale it was built with.
        if (engine == null) {
            engine = new NuanceCloudRecognizer(mContext, locale, development);
        }

        // Example: Locale en_US with sentence id 42 gives en_US.42 in the voice cache directory,
        // unless an explicit save path was set.
        String fileName = locale.toString() + "." + sentenceId;
        String filePathName = saveFilePathName != null ? saveFilePathName : getFilePathName(cacheDir, fileName);
        usedFilePathName = filePathName;
        engine.setSaveFilePathName(filePathName);
        engine.setListener(new RecognitionListenerAdapter(listener));
        // new Handler() binds to the calling thread's Looper, so start needs a thread with one,
        // and StartSpeechTask runs there.
        mHandler = new Handler();
        mHandler.postDelayed(startTask, START_DELAY_MS);
    }

    public class StartSpeechTask implements Runnable {
        @Override
        public void run() {
            // Reads grammarLanguage when it runs, so it uses the value stored by the latest start.
            engine.startSpeech(grammarLanguage);
        }
    }

    /**
     * RecognizerListener --> SpeechRecognitionCallback
     */
    public class RecognitionListenerAdapter implements RecognizerListener {
        private final SpeechRecognitionCallback listener;

        public RecognitionListenerAdapter(SpeechRecognitionCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onBeginningOfSpeech() {
            listener.onBeginningOfSpeech();
        }

        @Override
        public void onEndOfSpeech(int errorCode) {
            listener.onEndOfSpeech();
        }

        @Override
        public void onError(SpeechRecognitionError error) {
            // stop comes first so the pending start is removed and the engine told to stop before
            // the caller sees the error.
            stop();

            listener.onError(error);
        }

        @Override
        public void onReadyForSpeech() {
            listener.onReadyForSpeech();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            // The cast truncates toward zero, e.g. 15.7 becomes 15.
            listener.onRmsChanged((int) rmsdB);
        }

        @Override
        public void onResult(List<String> result, List<Integer> score) {
            stop();

            listener.onResult(result, score);
        }
    }
}
