/*
 * Runs one speech-recognition session at a time on the platform SpeechRecognizer and reports its
 * events to a SpeechRecognitionCallback. start() first tears down any earlier session with stop(),
 * then builds a recognition Intent carrying a language tag, the free-form model and partial
 * results. It installs a fresh RecordingRecognitionListener, which forwards events, may buffer the
 * raw audio and write it to a WAV file at end of speech, and maps platform error codes onto the
 * module's own error enum. The recognizer and listener fields hold the current session; stop()
 * clears both and is called again by the listener on a final result, an error or a partial-result
 * timeout, so each session ends exactly once.
 */
package com.draratro.csx.sagent.speech_recognizer_ex.google;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.Toast;

import com.draratro.csx.sagent.common.util.common.ValueHolder;
import com.draratro.csx.sagent.speech_recognizer_ex.AbstractSpeechRecognizer;
import com.draratro.csx.sagent.speech_recognizer_ex.RecognizerEngine;
import com.draratro.csx.sagent.speech_recognizer_ex.SpeechRecognizerEx.SpeechRecognitionCallback;
import com.draratro.csx.sagent.speech_recognizer_ex.SpeechRecognizerEx.SpeechRecognitionError;
import com.draratro.csx.sagent.speech_recognizer_ex.UnsupportedEngineException;
import com.draratro.csx.sagent.speech_recognizer_ex.WaveHeaderUtil;
import com.draratro.csx.sagent.util.common.LogErrorCode;
import com.draratro.csx.sagent.util.logging.PerformanceLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Android 標準の API で音声認識を行うためのクラス。
 * 
 */
public final class GoogleSpeechRecognizer extends AbstractSpeechRecognizer {

    private static final Logger LOGGER = LoggerFactory.getLogger(GoogleSpeechRecognizer.class.getSimpleName());
    private final Context mContext;
    private final RecognizerEngine engine;
    /**
     * Replaced on every start() and set to null by stop(); null means no session is active.
     */
    private SpeechRecognizer recognizer;
    /**
     * Listener of the active session; stop() reads its handler to cancel a pending partial-result
     * timeout before dropping it.
     */
    private RecordingRecognitionListener listener;
    /**
     * Combined with the per-call audio path by buildSaveFilePath in startRecognition, so a change
     * takes effect from the next start().
     */
    private String saveFilePathName;

    public GoogleSpeechRecognizer(final Context context, final RecognizerEngine aEngine) {
        // Only GOOGLE is accepted; any other engine throws UnsupportedEngineException with the
        // engine's name, and a null engine throws NullPointerException from the switch itself.
        switch (aEngine) {
            case GOOGLE:
                mContext = context;
                engine = aEngine;
                break;
            default:
                throw new UnsupportedEngineException(aEngine.toString());
        }
    }

    /**
     * Translates a SpeechRecognizer error code into SpeechRecognitionError one to one; any code
     * not listed, including codes added in later platform releases, becomes ERROR_UNKNOWN rather
     * than failing.
     */
    private static SpeechRecognitionError toSpeechError(int error) {
        SpeechRecognitionError speechError;
        switch (error) {
            case SpeechRecognizer.ERROR_CLIENT:
                speechError = SpeechRecognitionError.ERROR_CLIENT;
                break;
            case SpeechRecognizer.ERROR_AUDIO:
                speechError = SpeechRecognitionError.ERROR_AUDIO;
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                speechError = SpeechRecognitionError.ERROR_NO_MATCH;
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                speechError = SpeechRecognitionError.ERROR_INSUFFICIENT_PERMISSIONS;
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                // ネットワーク通信にエラーが発生しました。
                speechError = SpeechRecognitionError.ERROR_NETWORK;
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                // ネットワークタイムアウトが発生しました。
                speechError = SpeechRecognitionError.ERROR_NETWORK_TIMEOUT;
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                // 認識エンジンがビジー状態でした。
                speechError = SpeechRecognitionError.ERROR_RECOGNIZER_BUSY;
                break;
            case SpeechRecognizer.ERROR_SERVER:
                // エラーを生成する、サーバーサイドのエラーです。
                speechError = SpeechRecognitionError.ERROR_SERVER;
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                // 音声の入力がありませんでした。
                speechError = SpeechRecognitionError.ERROR_SPEECH_TIMEOUT;
                break;
            default:
                speechError = SpeechRecognitionError.ERROR_UNKNOWN;
                break;
        }
        return speechError;
    }

    private void startRecognition(final Locale locale, final SpeechRecognitionCallback callback,
            final String audioFilePath) {
        // onPreRecognition is always called first, even when the recognition service is missing
        // and the session ends at once with ERROR_CLIENT.
        callback.onPreRecognition();
        if (!SpeechRecognizer.isRecognitionAvailable(mContext)) {
            callback.onError(SpeechRecognitionError.ERROR_CLIENT);
        } else {
            // A new recognizer is created for each session; the previous one was already destroyed
            // by the stop() call in start().
            recognizer = SpeechRecognizer.createSpeechRecognizer(mContext);

            String fullAudioFilePath = buildSaveFilePath(saveFilePathName, audioFilePath);
            // Each session gets its own listener, so buffered audio, the partial-result timer and
            // the stored sentences never leak from one session to the next.
            listener = new RecordingRecognitionListener(callback, fullAudioFilePath);
            recognizer.setRecognitionListener(listener);

            // Google 音声認識エンジンは、 Locale ではなく IETF 言語タグと互換性のある文字列で言語指定を行います。
            Intent recognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

            String languageTag = buildLanguageTag(locale);
            recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageTag);
            // 言語モデルの指定
            recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // このアプリを呼び出しアプリであると認識させる
            recognitionIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mContext.getPackageName());
            // リアルタイム認識を有効に
            recognitionIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

            // The extra is only added when the package checked below is installed at a high enough
            // version; otherwise the Intent carries only the standard extras.
            if( isAdditionalLanguagesSupported(mContext) ){
                // マルチ言語の有効化
                recognitionIntent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[] { } );
            }

            PerformanceLogger.log(LogErrorCode.C_MyRecognitionListener_startRecognize);
            try {
                recognizer.startListening(recognitionIntent);
            } catch (SecurityException e) {
                LOGGER.debug("SpeechRecognizer.startRecognize() throw SequrityException");
                callback.onError(SpeechRecognitionError.ERROR_CLIENT);
            }
        }
    }
    
    /**
     * Joins language and country with a hyphen: Locale.JAPAN gives "ja-JP", new Locale("en") gives
     * "en". An empty language yields "" even when a country is set, because the country is only
     * read after a non-empty language.
     */
    private static String buildLanguageTag(final Locale locale) {
        StringBuilder buf = new StringBuilder();
        String language = locale.getLanguage();
        if( language != null && language.length() > 0 ){
            buf.append(language);
            String country = locale.getCountry();
            if( country != null && country.length() > 0 ){
                buf.append('-');
                buf.append(country);
            }
        }
        return buf.toString();
    }
    
    /**
     * Returns true only when the named package is installed and its versionCode is at least the
     * threshold; a missing package is caught and gives false, while any other exception reaches
     * the caller.
     */
    public static boolean isAdditionalLanguagesSupported(Context context){
        boolean result = false;
        String googlePackageName = "com.google.android.googlequicksearchbox";
        int supportedVersion = 300306140;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(googlePackageName, 0);
            if( supportedVersion <= packageInfo.versionCode ){
                result = true;
            }
            LOGGER.debug("isAdditionalLangaugesSupported() {} version:{} result:{}", googlePackageName, packageInfo.versionCode, result);
        }
        catch( PackageManager.NameNotFoundException e ){
            LOGGER.debug("isAdditionalLangaugesSupported() {} is not installed. result:false", googlePackageName);
            result = false;
        }
        return result;
    }

    @Override
    public RecognizerEngine getEngine() {
        return engine;
    }

    @Override
    public void close() {
        LOGGER.debug("close()");
        // Closing only ends the current session; the object can still be started again afterwards.
        stop();
    }

    @Override
    public String getSaveFilePathName() {
        return saveFilePathName;
    }

    @Override
    public void setSaveFilePathName(String saveFilePathName)
    {
        this.saveFilePathName = saveFilePathName;
    }

    @Override
    public void start(final Locale locale, final String audioFilePath,
            final SpeechRecognitionCallback callback) {
        LOGGER.debug("start({})", buildLanguageTag(locale));
        // Stopping first guarantees that at most one recognizer and one listener exist at a time,
        // even when start() is called during a running session.
        stop();
        startRecognition(locale, callback, audioFilePath);
    }

    @Override
    public void stop() {
        LOGGER.debug("stop()");
        // Cancels the listener's pending partial-result timeout so a stale result cannot reach the
        // callback after the session has ended.
        if (listener != null) {
            listener.handler.removeCallbacks(listener.partialResultsRunnable);
            listener = null;
        }
        // Both fields are set to null, so repeated calls, such as from a listener callback and
        // then from close(), are harmless no-ops.
        if (recognizer != null) {
            recognizer.stopListening();
            try {
                recognizer.destroy();
            } catch (IllegalArgumentException e) {
                LOGGER.debug("SpeechRecognizer.destroy() throw IllegalArgumentException");
            }
            recognizer = null;
        }
    }

    /**
     * Created per session; it forwards events to the callback, fills the audio buffer between
     * ready-for-speech and end-of-speech, and converts the last partial result into a final one
     * when no further partial result arrives in time.
     */
    public class RecordingRecognitionListener implements RecognitionListener {
        /**
         * Fires partialResultsTimeoutMs after the most recent non-empty partial result and
         * delivers it as the final result.
         */
        private final class PartialResultsRunnable implements Runnable {
            @Override
            public void run() {
                LOGGER.debug("RecognitionListener.PartialResultsRunnable#run() enter");
                // stop() tears the session down first; sentences and confidences belong to this
                // listener instance, so they remain readable after the outer field is cleared.
                stop();
                logResults("PartialResultsTimeout", sentences, confidences);
                callback.onResult(sentences, confidences);
                LOGGER.debug("RecognitionListener.PartialResultsRunnable#run() leave");
            }
        }

        private final SpeechRecognitionCallback callback;
        private final File audioFile;
        private final String audioFilePath;
        /**
         * Non-null only for sessions with an audio file; created fresh in onReadyForSpeech.
         */
        private ByteArrayOutputStream audioBuffer;
        /**
         * Example: partial results at 0 ms and 1500 ms move the deadline to 3500 ms, unless
         * onResults or onError cancels it first.
         */
        private long partialResultsTimeoutMs = 2000;
        private final Runnable partialResultsRunnable = new PartialResultsRunnable();
        /**
         * The Handler binds to the Looper of the thread that builds the listener, which is the
         * thread calling start(), so the timeout runs on that thread.
         */
        private final Handler handler = new Handler();
        private List<String> sentences;
        private List<Integer> confidences;

        public RecordingRecognitionListener(final SpeechRecognitionCallback callback, final String audioFilePath) {
            this.callback = callback;
            // A null path means no file is written and no audio is buffered.
            audioFile = audioFilePath == null ? null : new File(audioFilePath);
            this.audioFilePath = audioFilePath;
        }

        /**
         * On failure the holder's value stays null and a toast is shown; writeAudioFile and
         * closeAudioFile then skip the write and close.
         */
        private ValueHolder<FileOutputStream> openAudioFile(final File aAudioFile) {
            ValueHolder<FileOutputStream> aOs = new ValueHolder<FileOutputStream>(null);
            ensureParentDirectory(aAudioFile);
            try {
                aOs.setValue(new FileOutputStream(aAudioFile));
            } catch (FileNotFoundException e) {
                final String msg = String.format("録音ファイル %s を作成できません。", audioFilePath);
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();

            }
            return aOs;
        }

        @TargetApi(14)
        private List<Integer> extractConfidences(Bundle results) {
            List<Integer> dst = new ArrayList<Integer>();
            float[] confidenceArray = results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
            if (confidenceArray != null) {
                for (int i = 0; i < confidenceArray.length; ++i) {
                    //Confidence (0.0～1.0) を 1000 倍した整数に変換。負の値は -1。
                    dst.add(confidenceArray[i] >= 0 ? (int) (confidenceArray[i] * 1000) : -1);
                }
            }

            return dst;
        }

        private void writeAudioFile(ValueHolder<FileOutputStream> aAudioOs) {
            if (aAudioOs != null) {
                FileOutputStream os = aAudioOs.getValue();
                if (os != null) {
                    try {
                        // The header is built from the fixed value 8000 and the byte count already
                        // in the buffer, and it is written before the buffered bytes themselves.
                        os.write(WaveHeaderUtil.createHeader(8000, audioBuffer.size()));
                        os.write(audioBuffer.toByteArray());
                        audioBuffer.close();
                    } catch (IOException e) {
                        final String msg = String.format("録音ファイル %s に書き込めません。", audioFilePath);
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        private void logResults(final String message, final List<String> aSentences, final List<Integer> aConfidences) {
            LOGGER.debug("{} sentences:{} confidences:{}", message, aSentences == null ? null : aSentences.size(),
                    aConfidences == null ? null : aConfidences.size());
            for (int i = 0; aSentences != null && i < aSentences.size(); ++i) {
                LOGGER.debug("{}[{}] sentence:\"{}\" confidence:{}", message, i, aSentences.get(i),
                        aConfidences == null ? null : aConfidences.size() <= i ? "not present" : aConfidences.get(i));
            }
        }

        private void closeAudioFile(ValueHolder<FileOutputStream> aAudioOs) {
            if (aAudioOs != null) {
                FileOutputStream aOs = aAudioOs.getValue();
                if (aOs != null) {
                    try {
                        aOs.close();
                    } catch (IOException e) {
                        final String msg = String.format("録音ファイル %s をクローズできません。", audioFilePath);
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }
                    // The holder is emptied even when close() failed, so the stream is never
                    // closed a second time.
                    aAudioOs.setValue(null);
                }
            }
        }

        private void ensureParentDirectory(File aAudioFile) {
            if (!aAudioFile.getParentFile().exists()) {
                if (aAudioFile.getParentFile().mkdirs()) {
                } else {
                }
            }
        }

        @Override
        public void onBeginningOfSpeech() {
            LOGGER.debug("RecognitionListener#onBeginningOfSpeech()");
            PerformanceLogger.log(LogErrorCode.C_MyRecognitionListener_onBeginningOfSpeech);
            callback.onBeginningOfSpeech();
        }

        @Override
        public void onBufferReceived(final byte[] buffer) {
            // Audio is appended only while a buffer exists, that is, only for sessions started
            // with an audio path.
            if (audioBuffer != null) {
                try {
                    audioBuffer.write(buffer);
                } catch (IOException aE) {
                    final String msg = String.format("音声をバッファに保存できません。");
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onEndOfSpeech() {
            LOGGER.debug("RecognitionListener#onEndOfSpeech()");
            PerformanceLogger.log(LogErrorCode.C_MyRecognitionListener_onEndOfSpeech);
            callback.onEndOfSpeech();

            if (audioBuffer != null) {
                // An empty buffer creates no file at all, so a session that received no audio
                // leaves the disk unchanged.
                if (audioBuffer.size() > 0) {
                    ValueHolder<FileOutputStream> os = openAudioFile(audioFile);
                    writeAudioFile(os);
                    closeAudioFile(os);
                }
            }
        }

        @Override
        public void onError(final int error) {
            LOGGER.debug("RecognitionListener#onError({})", toSpeechError(error));
            PerformanceLogger.log(LogErrorCode.C_MyRecognitionListener_onError);
            // stop() is called before the callback, so a new start() made from inside onError
            // finds no stale session left to tear down.
            handler.removeCallbacks(partialResultsRunnable);
            stop();
            callback.onError(toSpeechError(error));
        }

        @Override
        public void onEvent(final int eventType, final Bundle params) {
        }

        @Override
        public void onPartialResults(final Bundle results) {
            LOGGER.debug("RecognitionListener#onPartialResults() enter");
            List<String> feats = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            List<Integer> conf = extractConfidences(results);
            logResults("PartialResults", feats, conf);

            // The first non-empty entry starts or restarts the timer, and the whole list, empty
            // entries included, is stored. Example: ["", "hello"] stores both entries and reposts
            // the runnable; a list holding only empty strings changes nothing.
            if (0 <= partialResultsTimeoutMs && feats != null) {
                for (int i = 0; i < feats.size(); ++i) {
                    String str = feats.get(i);
                    if (str == null || str.length() == 0) continue;  //短すぎる
                    sentences = feats;
                    confidences = conf;
                    handler.removeCallbacks(partialResultsRunnable);
                    logResults("PartialResultsPost", sentences, confidences);
                    handler.postDelayed(partialResultsRunnable, partialResultsTimeoutMs);
                    break;
                }
            }
            LOGGER.debug("RecognitionListener#onPartialResults() leave");
        }

        @Override
        public void onReadyForSpeech(final Bundle params) {
            LOGGER.debug("RecognitionListener#onReadyForSpeech()");
            PerformanceLogger.log(LogErrorCode.C_MyRecognitionListener_onReadyForSpeech);
            callback.onReadyForSpeech();

            // Resetting here discards audio from any earlier ready-for-speech event in the same
            // session.
            audioBuffer = null;
            if (audioFile != null) {
                audioBuffer = new ByteArrayOutputStream();
            }
        }

        @Override
        public void onResults(final Bundle results) {
            LOGGER.debug("RecognitionListener#onResults()");
            PerformanceLogger.log(LogErrorCode.C_MyRecognitionListener_onResults);

            // The final result replaces any pending partial-result timeout, so the callback
            // receives a result only once per session.
            handler.removeCallbacks(partialResultsRunnable);

            // These local lists shadow the fields; the stored partial results are ignored once a
            // final result arrives.
            List<String> sentences = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            List<Integer> confidences = extractConfidences(results);

            stop();
            // A null or empty final result is reported as ERROR_NO_MATCH instead of an empty
            // onResult.
            if (sentences == null || sentences.size() == 0) {
                LOGGER.debug("RecognitionListener#onResults() sentences is null or size zero. callback onError({})",
                        SpeechRecognitionError.ERROR_NO_MATCH);
                callback.onError(SpeechRecognitionError.ERROR_NO_MATCH);
            } else {
                callback.onResult(sentences, confidences);
            }
        }

        @Override
        public void onRmsChanged(final float rmsdB) {
            // The cast truncates toward zero: -2.7 dB becomes -2 and 5.9 dB becomes 5.
            callback.onRmsChanged((int) rmsdB);
        }
    }
}
