/*
 * Runs one cloud speech recognition session at a time: startSpeech builds a microphone audio
 * pipeline and streams encoded audio through an end-pointer to the cloud recognizer. Progress,
 * results and errors go to a RecognizerListener. The constructor loads server settings and creates
 * the cloud services once per instance. Two flags coordinate callbacks: idle guards startSpeech,
 * and active gates every listener notification, so nothing is reported after cancel. End of speech
 * calls stop, which tears down audio but lets the server result arrive; timeouts, mapped errors
 * and stopListening call cancel, which also aborts the server transaction.
 */
package com.draratro.csx.sagent.speech_recognizer_ex.nuance.cloud;

import android.content.Context;

import com.nuance.dragon.toolkit.audio.AudioChunk;
import com.nuance.dragon.toolkit.audio.AudioEnergyListener;
import com.nuance.dragon.toolkit.audio.AudioType;
import com.nuance.dragon.toolkit.audio.SpeechDetectionListener;
import com.nuance.dragon.toolkit.audio.pipes.AudioEnergyCalculatorPipe;
import com.nuance.dragon.toolkit.audio.pipes.DuplicatorPipe;
import com.nuance.dragon.toolkit.audio.pipes.EndPointerPipe;
import com.nuance.dragon.toolkit.audio.pipes.SpeexEncoderPipe;
import com.nuance.dragon.toolkit.audio.pipes.TimeoutPipe;
import com.nuance.dragon.toolkit.audio.sinks.FilePlayerSink;
import com.nuance.dragon.toolkit.audio.sinks.PlayerSink;
import com.nuance.dragon.toolkit.audio.sources.MicrophoneRecorderSource;
import com.nuance.dragon.toolkit.audio.sources.RecorderSource;
import com.nuance.dragon.toolkit.cloudservices.CloudConfig;
import com.nuance.dragon.toolkit.cloudservices.CloudServices;
import com.nuance.dragon.toolkit.cloudservices.DictionaryParam;
import com.nuance.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.nuance.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.nuance.dragon.toolkit.cloudservices.recognizer.CloudRecognizer;
import com.nuance.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.nuance.dragon.toolkit.data.Data;
import com.draratro.csx.sagent.client.util.codec.StringBytesConverter;
import com.draratro.csx.sagent.common.util.SystemContextAndroid;
import com.draratro.csx.sagent.common.util.common.StringUtil;
import com.draratro.csx.sagent.speech_recognizer_ex.SpeechRecognizerEx.SpeechRecognitionError;
import com.draratro.csx.sagent.speech_recognizer_ex.SpeechRecognizerExFileUtils;
import com.draratro.csx.sagent.speech_recognizer_ex.nuance.RecognizerEngine;
import com.draratro.csx.sagent.speech_recognizer_ex.nuance.RecognizerListener;
import com.draratro.csx.sagent.speech_recognizer_ex.nuance.RecognizerSettingsLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NuanceCloudRecognizer implements RecognizerEngine {

    /**
     * Bounds the timeout pipe fed from raw microphone audio; SpeechDetectionHandler.ct detaches
     * that pipe, after which the timeout can no longer fire.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    /**
     * Used for the save file and as the codec for both directions of the CloudConfig.
     */
    private static final AudioType audioType = AudioType.SPEEX_WB;
    /**
     * 10 * 1024 * 1024 = 10,485,760; passed with MIN_FREE_SPACE to removeOldFiles each time a
     * save-file sink is released.
     */
    private static final long MAX_FILE_SIZE = 10 * 1024 * 1024;
    private static final long MIN_FREE_SPACE = 200;

    /**
     * active gates listener callbacks and processResult; idle guards startSpeech. Both go through
     * synchronized accessors, so a write on one thread is visible to reads on another.
     */
    private boolean active, idle;
    private final Logger mLogger = LoggerFactory.getLogger(NuanceCloudRecognizer.class);

    private File saveFile;
    private Context mContext;

    private CloudRecognizer cloudRecognizer;
    private CloudServices cloudServices;
    private RecorderSource recorderSource;
    private FilePlayerSink filePlayerSink;
    private DuplicatorPipe<AudioChunk> duplicatorPipe;
    private AudioEnergyCalculatorPipe energyPipe;
    private EndPointerPipe endPointerPipe;
    private SpeexEncoderPipe encoderPipe;
    private TimeoutPipe<AudioChunk> timeoutPipe;
    private RecognizerListener listener;
    private String saveFilePathName = null;

    /**
     * Initializes the {@link com.nuance.dragon.toolkit.cloudservices.CloudServices} instance
     * used for all recognition operations.
     */
    public NuanceCloudRecognizer(Context context, Locale locale, boolean development) {
        mContext = context;
        initIdentities(context, locale, development);

        setIdle(true);
    }

    private synchronized void setActive(boolean active) {
        this.active = active;
    }

    private synchronized void setIdle(boolean idle) {
        this.idle = idle;
    }

    /**
     * Replaces every newline with a space, then removes at most one whitespace character at each
     * end; e.g. "  hi\n" becomes "  hi " and then " hi". text must not be null.
     */
    public static String normalizeText(final String text) {
        String t = text;
        t = t.replaceAll("\\n", " ");
        t = t.replaceAll("^\\s|\\s$", "");
        return t;
    }

    private void startRecording(final String grammarLanguage) {
        mLogger.debug("NuanceNmtSpeechRecognizer.start()");

        // Gives the listener readiness and an initial level of 0 before any energy value arrives.
        if (listener != null && isActive()) {
            listener.onReadyForSpeech();
            listener.onRmsChanged(0.0f);
        }

        recorderSource = new MicrophoneRecorderSource(AudioType.PCM_16k);

        //split microphone audio to encoderPipe, timeoutPipe and energyPipe
        duplicatorPipe = new DuplicatorPipe<AudioChunk>();
        duplicatorPipe.connectAudioSource(recorderSource);

        //connect recorderSource - encoderPipe(convert and encode raw to Speex) - and,endPointerPipe(detect utterance) - and ,cloudRecognizer(recognition)
        encoderPipe = new SpeexEncoderPipe();
        encoderPipe.connectAudioSource(duplicatorPipe);

        // This second duplicator lets the encoded stream feed both the end-pointer and, when a
        // save path is set, the file sink.
        DuplicatorPipe<AudioChunk> dupPipe = new DuplicatorPipe<AudioChunk>();
        dupPipe.connectAudioSource(encoderPipe);
        endPointerPipe = new EndPointerPipe(new SpeechDetectionHandler());

        endPointerPipe.connectAudioSource(dupPipe);

        timeoutPipe = new TimeoutPipe<AudioChunk>(TIMEOUT_MILLIS, new TimeoutListener());
        timeoutPipe.connectAudioSource(duplicatorPipe);

        // Set energy changed for Mic
        energyPipe = new AudioEnergyCalculatorPipe(new EnergyListener());
        energyPipe.connectAudioSource(duplicatorPipe);

        // Without a save path no file is written and filePlayerSink stays null (cancel cleared
        // it), which releaseAudioSources relies on to skip file pruning.
        if (saveFilePathName != null) {
            saveFile = new File(saveFilePathName);
            filePlayerSink = new FilePlayerSink(audioType, saveFile.toString());
            filePlayerSink.connectAudioSource(dupPipe);
        }

        //At last recorder start()
        recorderSource.startRecording();

        if (filePlayerSink != null) {
            filePlayerSink.startPlaying(new PlayerListener());
        }

        //Start CloudRecognizer on endPointerPipe
        cloudRecognizer.startRecognition(createRecogSpec(grammarLanguage), endPointerPipe, new CloudResultListener());
    }

    private RecogSpec createRecogSpec(final String grammarLanguage) {
        mLogger.debug("NuanceNmtSpeechRecognizer.createRecogSpec()");

        // The request carries the dictation type and the grammar language chosen by the caller.
        Data.Dictionary requestInfo = new Data.Dictionary();
        requestInfo.put("dictation_type", "Dictation");
        requestInfo.put("dictation_language", grammarLanguage);

        RecogSpec spec = new RecogSpec("NVC_ASR_CMD", requestInfo, "AUDIO_INFO");

        Data.Dictionary dictionary = new Data.Dictionary();
        dictionary.put("start", 0);
        dictionary.put("end", 0);
        dictionary.put("text", "");

        spec.addParam(new DictionaryParam("REQUEST_INFO", dictionary));

        return spec;
    }

    private SpeechRecognitionError mapError(CloudRecognitionError error) {
        // Defaults to ERROR_SERVER, which is returned unchanged when error.getType() is not 0.
        SpeechRecognitionError speechError = SpeechRecognitionError.ERROR_SERVER;

        //debug log
        if (error.getType() == 0) {
            String errorName;
            //Transaction Error
            switch (error.getTransactionError().getType()) {
                case 4:
                    errorName = "OTHER_ERROR";
                    speechError = SpeechRecognitionError.ERROR_SERVER;
                    break;
                // A cancel maps to null; the caller then neither reports an error nor calls cancel
                // again.
                case 0:
                    errorName = "CANCELED";
                    // Nothing
                    speechError = null;
                    break;
                case 1:
                    errorName = "CONNECTION_ERROR";
                    speechError = SpeechRecognitionError.ERROR_NETWORK;
                    break;
                case 3:
                    errorName = "QUERY_ERROR";
                    speechError = SpeechRecognitionError.ERROR_SERVER;
                    break;
                // Type 2 is reported as no match rather than as a server error.
                case 2:
                    errorName = "RETRY_ERROR";
                    speechError = SpeechRecognitionError.ERROR_NO_MATCH;
                    break;
                default:
                    errorName = "ERROR_UNKNOWN";
                    speechError = SpeechRecognitionError.ERROR_SERVER;
                    break;
            }

            String errorText = error.getTransactionError().getErrorText();
            mLogger.debug("NuanceNmtSpeechRecognizer.CloudRecognizer.Listener:onError={}, errorText={}", errorName, errorText);
        } else {
            mLogger.error("NuanceNmtSpeechRecognizer.CloudRecognizer.Listener:onError={}", error.toString());
        }
        return speechError;
    }

    private void initIdentities(Context context, Locale locale, boolean development) {
        mLogger.debug("NuanceNmtSpeechRecognizer.initIdentities()");

        String appKeyName;
        String serverPortName;
        String serverIpName;
        String appIdName;

        // get key,ip,port
        com.draratro.csx.sagent.util.crypto.RecognizerSettings settings = RecognizerSettingsLoader.load(new SystemContextAndroid(context));
        // Invalid settings make the constructor throw, so no instance exists without cloud
        // services.
        if (!settings.valid()) {
            throw new RuntimeException("sound recognizer setting load error");
        }

        // Development always uses the development key, host and app id with the en-US port,
        // whatever the locale.
        if (development) {// development
            appKeyName = "NUANCE_APP_KEY_DEVELOPMENT";
            serverIpName = "NUANCE_SERVER_IP_DEVELOPMENT";
            serverPortName = "NUANCE_SERVER_PORT_EN_US";
            appIdName = "NUANCE_APP_ID_DEVELOPMENT";
        } else {//live
            // Live servers are chosen by language, and country is consulted only for English: en
            // with GB or UK uses the en-GB entries, other en uses en-US, and any unlisted language
            // falls back to en-US; e.g. Locale("fr","CA") uses the fr-FR entries.
            if ("en".equals(locale.getLanguage()) && ("GB".equals(locale.getCountry()) || "UK".equals(locale.getCountry()))) {// uk
                appKeyName = "NUANCE_APP_KEY";
                serverIpName = "NUANCE_SERVER_IP_EN_GB";
                serverPortName = "NUANCE_SERVER_PORT_EN_GB";
                appIdName = "NUANCE_APP_ID";
            } else if ("en".equals(locale.getLanguage())) {// us
                appKeyName = "NUANCE_APP_KEY";
                serverIpName = "NUANCE_SERVER_IP_EN_US";
                serverPortName = "NUANCE_SERVER_PORT_EN_US";
                appIdName = "NUANCE_APP_ID";
            } else if ("fr".equals(locale.getLanguage())) {// french
                appKeyName = "NUANCE_APP_KEY";
                serverIpName = "NUANCE_SERVER_IP_FR_FR";
                serverPortName = "NUANCE_SERVER_PORT_FR_FR";
                appIdName = "NUANCE_APP_ID";
            } else if ("es".equals(locale.getLanguage())) {// espanol
                appKeyName = "NUANCE_APP_KEY";
                serverIpName = "NUANCE_SERVER_IP_ES_ES";
                serverPortName = "NUANCE_SERVER_PORT_ES_ES";
                appIdName = "NUANCE_APP_ID";
            } else if ("it".equals(locale.getLanguage())) { // italiano
                appKeyName = "NUANCE_APP_KEY";
                serverIpName = "NUANCE_SERVER_IP_IT_IT";
                serverPortName = "NUANCE_SERVER_PORT_IT_IT";
                appIdName = "NUANCE_APP_ID";
            } else if ("de".equals(locale.getLanguage())) {// deutch
                appKeyName = "NUANCE_APP_KEY";
                serverIpName = "NUANCE_SERVER_IP_DE_DE";
                serverPortName = "NUANCE_SERVER_PORT_DE_DE";
                appIdName = "NUANCE_APP_ID";
            } else if ("ru".equals(locale.getLanguage())) {// russian
                appKeyName = "NUANCE_APP_KEY";
                serverIpName = "NUANCE_SERVER_IP_RU_RU";
                serverPortName = "NUANCE_SERVER_PORT_RU_RU";
                appIdName = "NUANCE_APP_ID";
            } else if ("ja".equals(locale.getLanguage())) {// japanese
                appKeyName = "NUANCE_APP_KEY";
                serverIpName = "NUANCE_SERVER_IP_JA_JP";
                serverPortName = "NUANCE_SERVER_PORT_JA_JP";
                appIdName = "NUANCE_APP_ID";
            } else {// en:us
                appKeyName = "NUANCE_APP_KEY";
                serverIpName = "NUANCE_SERVER_IP_EN_US";
                serverPortName = "NUANCE_SERVER_PORT_EN_US";
                appIdName = "NUANCE_APP_ID";
            }
        }

        String serverHost = settings.get(serverIpName);
        // The port entry must hold a decimal integer, or Integer.valueOf throws
        // NumberFormatException out of the constructor.
        int serverPort = Integer.valueOf(settings.get(serverPortName));
        String appId = settings.get(appIdName);
        byte[] appKey = StringBytesConverter.toBytes(settings.get(appKeyName));

        cloudServices =
                CloudServices.createCloudServices(mContext, new CloudConfig(serverHost, serverPort, appId, appKey, audioType, audioType));

        // Both objects are created once here and released only by destroy.
        cloudRecognizer = new CloudRecognizer(cloudServices);
    }

    private synchronized boolean isActive() {
        return active;
    }

    private synchronized boolean isIdle() {
        return idle;
    }

    /**
     * Unlike stop, also aborts the server transaction and clears active, so any later callback
     * from this session is not forwarded.
     */
    private void cancel() {
        mLogger.debug("NuanceNmtSpeechRecognizer.cancel()");
        releaseAudioSources();

        if (cloudRecognizer != null) {
            cloudRecognizer.cancel();// cancel transaction with server
        }

        setActive(false);
        setIdle(true);
    }

    private void releaseAudioSources() {
        mLogger.debug("NuanceNmtSpeechRecognizer.releaseAudioSources()");

        //release Source
        if (filePlayerSink != null) {
            filePlayerSink.stopPlaying();
            filePlayerSink.disconnectAudioSource();
            filePlayerSink = null;
            // delete over max file size
            File oldFile = new File(saveFilePathName);
            File dir = oldFile.getParentFile();
            SpeechRecognizerExFileUtils.removeOldFiles(dir, MAX_FILE_SIZE, MIN_FREE_SPACE);

        }

        //release Source
        if (recorderSource != null) {
            recorderSource.stopRecording();
            recorderSource = null;
        }

        //release pipe
        if (timeoutPipe != null) {
            timeoutPipe.disconnectAudioSource();
            timeoutPipe = null;
        }

        //release pipe
        if (endPointerPipe != null) {
            endPointerPipe.disconnectAudioSource();
            endPointerPipe = null;
        }

        //release pipe
        if (energyPipe != null) {
            energyPipe.disconnectAudioSource();
            energyPipe = null;
        }

        //release pipe
        if (encoderPipe != null) {
            encoderPipe.disconnectAudioSource();
            encoderPipe.release();
            encoderPipe = null;
        }
    }

    private void stop() {
        mLogger.debug("NuanceNmtSpeechRecognizer.stop()");

        releaseAudioSources();

        // stop leaves active set so the server result can still reach the listener; once cancel
        // has cleared active, processResult is skipped.
        if (cloudRecognizer != null && isActive()) {
            cloudRecognizer.processResult();// stop recording and start sending
        }
    }

    public class PlayerListener implements PlayerSink.Listener {
        @Override
        public void a(PlayerSink sink) {
            mLogger.debug("NuanceNmtSpeechRecognizer.PlayerSink.Listener:onStarted()");
        }

        @Override
        public void b(PlayerSink sink) {
            mLogger.debug("NuanceNmtSpeechRecognizer.PlayerSink.Listener:player()");
        }
    }

    public class TimeoutListener implements TimeoutPipe.Listener {
        @Override
        public void cu() {
            mLogger.debug("NuanceNmtSpeechRecognizer.TimeoutListener.onTimeout()");

            // Reported before cancel, because cancel clears active and would suppress the
            // callback.
            if (listener != null && isActive()) {
                listener.onError(SpeechRecognitionError.ERROR_SPEECH_TIMEOUT);
            }

            cancel();
        }
    }

    @Override
    public void setListener(RecognizerListener listener) {
        this.listener = listener;
    }

    public class CloudResultListener implements CloudRecognizer.Listener {
        @Override
        public void Q(String text) {
            // not used
        }

        @Override
        public void a(CloudRecognitionError error) {

            SpeechRecognitionError speechError = mapError(error);

            // A null mapping (a cancel) skips both the report and cancel; any other error is
            // reported only while active and then ends the session.
            if (listener != null && isActive() && speechError != null) {
                listener.onError(speechError);
            }

            if (speechError != null) {
                cancel();
            }
        }

        @Override
        public void a(CloudRecognitionResult result) {
            mLogger.debug("NuanceNmtSpeechRecognizer.CloudRecognizer.Listener.onResult()");

            Data.Dictionary dictionary = result.getDictionary();

            // This branch reports no match and ends the session.
            if (dictionary == null) {
                mLogger.debug("NuanceNmtSpeechRecognizer.CloudRecognizer.Listener.onResult processedResult is null");
                if (listener != null && isActive()) {
                    listener.onError(SpeechRecognitionError.ERROR_NO_MATCH);
                }
                setActive(false);// completed
                setIdle(true);
            } else {
                Data.Sequence texts = dictionary.getSequence("transcriptions");
                Data.Sequence scores = dictionary.getSequence("confidences");
                Data.String text;
                Data.Integer score;
                // If the two sequences differ in length, resultNum becomes 0, no entry is used,
                // and the listener gets ERROR_NO_MATCH instead of a result.
                int resultNum = texts.size();
                if (scores.size() != resultNum) {
                    resultNum = 0;
                }
                List<String> results = new ArrayList<String>();
                List<Integer> confidences = new ArrayList<Integer>();
                for (int i = 0; i < resultNum; i++) {
                    text = texts.getString(i);
                    score = scores.getInt(i);
                    String normalizedText = normalizeText(text.value);
                    // Entries that normalize to empty are dropped together with their score,
                    // keeping both lists aligned by index.
                    if (StringUtil.isNotEmpty(normalizedText)) {
                        results.add(normalizedText);
                        confidences.add(score.value);
                    }
                    mLogger.debug("NuanceNmtSpeechRecognizer.CloudRecognizer.Listener.onResult text={}, score={}", text.value, score.value);
                }

                // Results go out only when at least one non-empty transcription survived;
                // otherwise no match is reported.
                if (listener != null && isActive()) {
                    if (results.size() > 0) {// not empty text case
                        listener.onResult(results, confidences);
                    } else {
                        listener.onError(SpeechRecognitionError.ERROR_NO_MATCH);
                    }
                }

                // Clears active and sets idle so startSpeech can run again; audio release is left
                // to stop or cancel.
                setActive(false);// completed
                setIdle(true);
            }
        }
    }

    public class SpeechDetectionHandler implements SpeechDetectionListener {
        @Override
        public void onEndOfSpeech() {
            mLogger.debug("NuanceNmtSpeechRecognizer.SpeechDetectionListener:onEndOfSpeech()");

            if (listener != null && isActive()) {
                listener.onEndOfSpeech(0);
            }

            // stop releases the audio pipeline and asks the server for its result; active stays
            // set so CloudResultListener can still deliver it.
            stop();
        }

        @Override
        public void ct() {
            mLogger.debug("NuanceNmtSpeechRecognizer.SpeechDetectionListener:onStartOfSpeech()");

            if (listener != null && isActive()) {
                listener.onBeginningOfSpeech();
            }

            // disconnect timeout pipe
            mLogger.debug("NuanceNmtSpeechRecognizer.SpeechDetectionListener:onStartOfSpeech disconnect timeoutPipe");
            // Dropping the timeout pipe means TIMEOUT_MILLIS no longer applies to this session.
            if (timeoutPipe != null) {
                timeoutPipe.disconnectAudioSource();
                timeoutPipe = null;
            }
        }
    }

    public class EnergyListener implements AudioEnergyListener {
        @Override
        public void a(float energy, boolean voiceIsActive) {

            // Shifts the energy down by 40 and clamps to 0..40; e.g. 55 gives 15, 90 gives 40 and
            // 30 gives 0.
            energy = energy - 40;
            if (energy > 40) {
                energy = 40;
            }
            if (energy < 0) {
                energy = 0;
            }
            if (listener != null && isActive()) {
                listener.onRmsChanged(energy);
            }
        }
    }

    @Override
    public void startSpeech(String grammarLanguage) {
        mLogger.debug("NuanceNmtSpeechRecognizer.speech()");

        // A call while a session runs cancels it and returns without starting a new one, so the
        // caller must call again to start.
        if (!isIdle()) {
            //Must be pipeline release
            cancel();
            mLogger.error("NuanceNmtSpeechRecognizer.speech:Already speech started");
            return;
        }

        // Clears leftovers from a session that ended without cancel, such as one finished by a
        // result, including any server transaction.
        cancel();

        // Flags are set before recording starts so callbacks raised during startRecording are
        // forwarded.
        setIdle(false);
        setActive(true);
        startRecording(grammarLanguage);

    }

    @Override
    public void destroy() {
        mLogger.debug("NuanceNmtSpeechRecognizer.destroy");

        // Nothing rebuilds cloudRecognizer or cloudServices afterwards, so startSpeech must not be
        // called on a destroyed instance.
        releaseAudioSources();

        if (cloudRecognizer != null) {
            cloudRecognizer.cancel();
            cloudRecognizer = null;
        }

        if (cloudServices != null) {
            cloudServices.release();
            cloudServices = null;
        }
    }

    @Override
    public void setSaveFilePathName(String name) {
        // Read at the next startRecording, and by releaseAudioSources to find the directory to
        // prune.
        this.saveFilePathName = name;
    }

    @Override
    public void stopListening() {
        mLogger.debug("NuanceNmtSpeechRecognizer.stopListening()");

        // Goes through cancel rather than stop, so the server transaction is aborted and no result
        // is delivered.
        cancel();
    }

}
