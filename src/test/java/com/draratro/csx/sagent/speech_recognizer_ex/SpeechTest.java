/*
 * Robolectric tests of the speech recognizers and the text-to-speech engine.
 * GoogleSpeechRecognizer is driven through ShadowSpeechRecognizer triggers. NuanceSpeechRecognizer
 * runs on preferences written by nuanceSettings and on audio and a transcription set up
 * beforehand. Other tests cover pruning old voice files, ToshibaTextToSpeechExEngine through
 * ShadowTextToSpeech, a lexicon item's parcel round trip, and the kana reading helpers. Heard
 * collects every callback for the asserts. ShadowLooper advances time so that delayed callbacks
 * and timeouts fire.
 */
package com.draratro.csx.sagent.speech_recognizer_ex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.draratro.csx.sagent.speech_recognizer_ex.SpeechRecognizerEx.SpeechRecognitionCallback;
import com.draratro.csx.sagent.speech_recognizer_ex.SpeechRecognizerEx.SpeechRecognitionError;
import com.draratro.csx.sagent.speech_recognizer_ex.google.GoogleSpeechRecognizer;
import com.draratro.csx.sagent.speech_recognizer_ex.nuance.NuanceSpeechRecognizer;
import com.draratro.csx.sagent.text_to_speech_ex.TextToSpeechEngine;
import com.draratro.csx.sagent.text_to_speech_ex.TextToSpeechExException;
import com.draratro.csx.sagent.text_to_speech_ex.TextToSpeechExSpeakParam;
import com.draratro.csx.sagent.text_to_speech_ex.toshiba.ToshibaTextToSpeechExEngine;
import com.draratro.csx.sagent.text_to_speech_ex_lex.TextToSpeechExLex;
import com.draratro.csx.sagent.text_to_speech_ex_lex.TextToSpeechExLexItem;
import com.draratro.csx.sagent.text_to_speech_ex_lex.TextToSpeechExLexParcel;
import com.draratro.csx.sagent.util.preference.PreferenceFactory;
import com.nuance.dragon.toolkit.audio.sources.MicrophoneRecorderSource;
import com.nuance.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test gets a fresh instance, so heard starts empty every time.
     */
    private final Heard heard = new Heard();

    /** What a recognizer told. */
    static class Heard implements SpeechRecognitionCallback {
        /**
         * Only lifecycle callbacks are logged, in order. RMS changes are ignored.
         */
        final List<String> events = new ArrayList<String>();
        /**
         * These fields stay null until onResult or onError runs, and the asserts rely on that
         * null.
         */
        List<String> sentences;
        List<Integer> confidences;
        SpeechRecognitionError error;

        public void onPreRecognition() {
            events.add("pre");
        }

        public void onReadyForSpeech() {
            events.add("ready");
        }

        public void onBeginningOfSpeech() {
            events.add("begin");
        }

        public void onEndOfSpeech() {
            events.add("end");
        }

        public void onRmsChanged(int rmsdB) {
        }

        public void onError(SpeechRecognitionError e) {
            error = e;
        }

        public void onResult(List<String> s, List<Integer> c) {
            sentences = s;
            confidences = c;
        }
    }

    @Before
    public void setUp() {
        // Registers a service with the RecognitionService intent filter so the package manager
        // reports a recognition service.
        ComponentName service = new ComponentName("com.google.android.googlequicksearchbox", "com.google.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    private ShadowSpeechRecognizer startGoogle(String wavPath) {
        GoogleSpeechRecognizer google = new GoogleSpeechRecognizer(app, RecognizerEngine.GOOGLE);
        google.start(Locale.JAPAN, wavPath, heard);
        // start posts work to the main looper, so the looper must be idled before
        // getLatestSpeechRecognizer returns this run's recognizer.
        ShadowLooper.idleMainLooper();
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    /**
     * Whatever the number of sentences, the bundle carries one confidence value of 0.9f.
     */
    private static Bundle results(String... sentences) {
        Bundle b = new Bundle();
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(sentences)));
        b.putFloatArray(SpeechRecognizer.CONFIDENCE_SCORES, new float[] {0.9f});
        return b;
    }

    @Test
    public void googleRecognizesAndKeepsTheRecording() throws Exception {
        File wav = new File(app.getFilesDir(), "rec/take.wav");
        ShadowSpeechRecognizer recognizer = startGoogle(wav.getPath());
        // Locale.JAPAN is passed on as the language tag "ja-JP".
        assertEquals("ja-JP", recognizer.getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        recognizer.triggerOnReadyForSpeech(new Bundle());
        // The shadow does not expose the listener, so it is read by reflection to feed raw audio
        // buffers straight in.
        RecognitionListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.callInstanceMethod(recognizer, "getState"), "recognitionListener");
        listener.onBufferReceived(new byte[] {1, 2, 3, 4});
        recognizer.triggerOnEndOfSpeech();
        byte[] written = Files.readAllBytes(wav.toPath());
        // A 44-byte WAV header starting with RIFF is followed by the 4 fed bytes, written
        // unchanged.
        assertEquals(44 + 4, written.length);
        assertEquals("RIFF", new String(written, 0, 4, "US-ASCII"));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Arrays.copyOfRange(written, 44, 48));

        recognizer.triggerOnResults(results("おはよう"));
        // "pre" comes from start itself. "begin" is missing because no beginning-of-speech trigger
        // was fired.
        assertEquals(Arrays.asList("pre", "ready", "end"), heard.events);
        assertEquals(Arrays.asList("おはよう"), heard.sentences);
        // The confidence 0.9 arrives as the integer 900.
        assertEquals(Arrays.asList(900), heard.confidences);
    }

    @Test
    public void googleErrorsAndPartialResults() {
        // With a null path, nothing is recorded. The platform's network error code maps to
        // SpeechRecognitionError.ERROR_NETWORK.
        startGoogle(null).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertEquals(SpeechRecognitionError.ERROR_NETWORK, heard.error);

        ShadowSpeechRecognizer recognizer = startGoogle(null);
        recognizer.triggerOnPartialResults(results("おは"));
        // A partial result is delivered as the final one only after a wait. It has not arrived at
        // 1900 ms and has arrived by 2100 ms.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(heard.sentences);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("おは"), heard.sentences);
    }

    private void nuanceSettings() {
        // The app id, app key, server address and port go into the default preferences file, and
        // the address and port are keyed by the ja_JP locale.
        app.getSharedPreferences(PreferenceFactory.DEFAULT_NAME, Context.MODE_PRIVATE).edit()
                .putString("NUANCE_APP_ID", "liko").putString("NUANCE_APP_KEY", "0a1b")
                .putString("NUANCE_SERVER_IP_JA_JP", "127.0.0.1").putString("NUANCE_SERVER_PORT_JA_JP", "4430")
                .commit();
    }

    private static short[] speech() {
        // 16000 samples: the first 8000 are a square wave of ±3000 with a period of 40 samples,
        // and the rest are silence.
        short[] pcm = new short[16000];
        for (int i = 0; i < 8000; i++) {
            pcm[i] = (short) (i % 40 < 20 ? 3000 : -3000);
        }
        return pcm;
    }

    @Test
    public void nuanceRecognizesInTheCloudAndKeepsTheAudio() {
        nuanceSettings();
        NuanceSpeechRecognizer nuance = new NuanceSpeechRecognizer(app, RecognizerType.NUANCE_RECORD, false);
        // The audio and the transcription set here are what the next start call uses. The
        // transcription's surrounding space and newline are trimmed from the result.
        MicrophoneRecorderSource.speak(speech());
        CloudRecognizer.handTranscription(" おはよう\n");
        nuance.start(Locale.JAPAN, "s42", heard);
        // 700 ms are advanced first, and the looper is then drained so the rest of the run
        // completes.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("pre", "ready", "begin", "end"), heard.events);
        assertEquals(Arrays.asList("おはよう"), heard.sentences);
        // The saved file is named <locale>.<id> under the voice directory. Its 8000 * 2 = 16000
        // bytes match the sounding half at 2 bytes per sample.
        File saved = new File(SpeechRecognizerExFileUtils.getVoiceDirPath(app), "ja_JP.s42");
        assertEquals(8000 * 2, saved.length());

        // No new transcription is handed over before this run, and it ends in ERROR_NO_MATCH.
        MicrophoneRecorderSource.speak(speech());
        nuance.start(Locale.JAPAN, "s43", heard);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        assertEquals(SpeechRecognitionError.ERROR_NO_MATCH, heard.error);
        nuance.close();
    }

    @Test
    public void silenceTimesOut() {
        nuanceSettings();
        NuanceSpeechRecognizer nuance = new NuanceSpeechRecognizer(app, RecognizerType.NUANCE_NORMAL, false);
        // No audio is fed. No error is reported within 700 ms, and the speech timeout has fired
        // after 15 more seconds.
        nuance.start(Locale.JAPAN, "s44", heard);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertNull(heard.error);
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(SpeechRecognitionError.ERROR_SPEECH_TIMEOUT, heard.error);
    }

    @Test
    public void oldVoiceFilesArePrunedNewestKept() throws Exception {
        File dir = new File(SpeechRecognizerExFileUtils.getVoiceDirPath(app));
        // Four 10-byte files get modification times of 1000000 ms times 1..4, so v0 is the oldest.
        for (int i = 0; i < 4; i++) {
            File f = new File(dir, "v" + i);
            Files.write(f.toPath(), new byte[10]);
            f.setLastModified(1000000L * (i + 1));
        }
        // With a first limit of 1000 and a count of 2, the two newest files remain.
        SpeechRecognizerExFileUtils.removeOldFiles(dir, 1000, 2);
        assertEquals(Arrays.asList("v2", "v3"), sortedNames(dir));
        // Only v3 remains although ten files are allowed. This fits the 15 acting as a byte limit:
        // two 10-byte files would make 20.
        SpeechRecognizerExFileUtils.removeOldFiles(dir, 15, 10);
        assertEquals(Arrays.asList("v3"), sortedNames(dir));
    }

    private static List<String> sortedNames(File dir) {
        List<String> names = new ArrayList<String>(Arrays.asList(dir.list()));
        // File.list gives no fixed order, so the names are sorted naturally before they are
        // compared.
        names.sort(null);
        return names;
    }

    @Test
    public void theEngineSpeaksThroughAndroidsTextToSpeech() throws Exception {
        ToshibaTextToSpeechExEngine engine = new ToshibaTextToSpeechExEngine(app);
        TextToSpeechExLex lex = new TextToSpeechExLex();
        // The reading marks a position with ＾, and that mark does not reach the spoken text.
        lex.add(new TextToSpeechExLexItem("理子", "り＾こ"));
        final List<String> done = new ArrayList<String>();
        TextToSpeechEngine.UtteranceCompletedListener listener = done::add;
        // The lexicon rewrites the spelling to its reading before speaking, so the spoken text
        // becomes りこです.
        engine.startSpeak(Locale.JAPAN, "理子です", new TextToSpeechExSpeakParam(), lex, 0, listener);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("りこです", tts.getLastSpokenText());
        assertEquals(Locale.JAPAN, tts.getCurrentLanguage());
        // Completion on the platform engine is passed on to the listener with the same utterance
        // id.
        tts.getUtteranceProgressListener().onDone("utterance1");
        assertEquals(Arrays.asList("utterance1"), done);

        File out = new File(app.getFilesDir(), "voice.wav");
        // The apostrophe in the phonetic form is removed before synthesis.
        engine.startSynthesizeToFilePhonetic(Locale.JAPAN, "リ'コ", null, null, out.getPath(), listener);
        assertEquals("リコ", tts.getLastSynthesizeToFileText());
        // This third call's id, utterance3, reaches the listener once 3 seconds pass, although
        // onDone is never called for it.
        engine.startSpeak(Locale.JAPAN, "まって", null, null, 3000, listener);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("utterance1", "utterance3"), done);

        Parcel parcel = Parcel.obtain();
        new TextToSpeechExLexParcel(new TextToSpeechExLexItem("理子", "リコ")).writeToParcel(parcel, 0);
        // The read position is reset so that createFromParcel reads from the start of what was
        // written.
        parcel.setDataPosition(0);
        TextToSpeechExLexItem back = TextToSpeechExLexParcel.CREATOR.createFromParcel(parcel).toItem();
        assertEquals("理子", back.getSpelling());
        assertEquals("リコ", back.getReading());
    }

    @Test
    public void readingsOfKanaOnly() throws Exception {
        // Hiragana becomes katakana. An index of -1 adds no mark, and an index of 1 puts ＾ before
        // the second character, even in mixed input.
        assertEquals("リコ", ToshibaTextToSpeechExEngine.createYomi("りこ", -1));
        assertEquals("リ＾コ", ToshibaTextToSpeechExEngine.createYomi("リこ", 1));
        // createPhonetic turns ＾ into an apostrophe.
        assertEquals("リ'コ", ToshibaTextToSpeechExEngine.createPhonetic("リ＾コ"));
        // Kanji, Latin letters and the empty string are each rejected with a non-empty message.
        for (String name : new String[] {"理子", "liko", ""}) {
            try {
                ToshibaTextToSpeechExEngine.createYomi(name, -1);
                fail(name);
            } catch (TextToSpeechExException e) {
                assertFalse(e.getMessage().isEmpty());
            }
        }
        try {
            // Hiragana input is rejected, and the message names the input.
            ToshibaTextToSpeechExEngine.createPhonetic("りこ");
            fail();
        } catch (TextToSpeechExException e) {
            assertTrue(e.getMessage().contains("りこ"));
        }
    }
}
