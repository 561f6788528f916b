/*
 * Runs one app's voice dialog and its alarm records. initialize must come first, since it builds
 * the server clients, dispatch controller, recognizer and TTS engine that later calls use. A turn
 * starts in start or putSentence, passes through the recognition callback when listening, goes to
 * the server by dispatch and comes back through dialogCallback to deliver, which may speak. Each
 * state change is stored at once and posted to the listener on the main thread. Server questions
 * run one at a time on a worker thread, while alarm, user and shift records go straight to the
 * store under this manager's name.
 */
package com.draratro.csx.sagent.client.ooy_manager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.draratro.csx.ooy_service_lib.OoyStore;
import com.draratro.csx.ooy_service_lib.ooy_alarm.AlarmScheduler;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_shift.model.ShiftDto;
import com.draratro.csx.ooy_service_lib.ooy_user.model.UserDto;
import com.draratro.csx.sagent.client.aidl.PresentationParcelable;
import com.draratro.csx.sagent.client.api.client_state.SAgentClientState;
import com.draratro.csx.sagent.client.api.dialog_param.DialogParam;
import com.draratro.csx.sagent.client.api.speechrecognizer.AvailableSpeechRecognizerEngine;
import com.draratro.csx.sagent.client.debug_preference.DebugPreference;
import com.draratro.csx.sagent.client.ooy_manager.tts.TTSStreamType;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoParam;
import com.draratro.csx.sagent.client.service.lib.callback.ResultCallback;
import com.draratro.csx.sagent.client.service.lib.executor.ExecutorUtil;
import com.draratro.csx.sagent.client.service.lib.net.ServerAddressProvider;
import com.draratro.csx.sagent.client.service.lib.recipe_manager.RecipeManagerResult;
import com.draratro.csx.sagent.client.service.lib.recipe_manager_invoker.RecipeManagerInvokerController;
import com.draratro.csx.sagent.client.service.lib.recipe_manager_invoker.RemoteServiceFactory;
import com.draratro.csx.sagent.client.service.lib.recipe_manager_invoker.ServerConnector;
import com.draratro.csx.sagent.core.common.recipe_manager.RecipeManagerEvent;
import com.draratro.csx.sagent.core.common.recipe_manager.RecipeManagerRequest;
import com.draratro.csx.sagent.core.common.recipe_manager.RecipeManagerSentence;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializationSyntaxException;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;
import com.draratro.csx.sagent.recipe.common.api.event.Event;
import com.draratro.csx.sagent.recipe.common.api.event.EventBuilder;
import com.draratro.csx.sagent.recipe.common.presentation.Presentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.SimplePresentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.SpeechPresentationMessage;
import com.draratro.csx.sagent.recipe.common.presentation.implement.StatePresentation;
import com.draratro.csx.sagent.recipe.core.DialogState;
import com.draratro.csx.sagent.recipe.core.history.HistoryCoreConfig;
import com.draratro.csx.sagent.recipe.core.recipe.RecipeCoreConfig;
import com.draratro.csx.sagent.recipe.service.RecipeServiceInfo;
import com.draratro.csx.sagent.recipe.service.RecipeServiceInfoRequest;
import com.draratro.csx.sagent.speech_recognizer_ex.AbstractSpeechRecognizer;
import com.draratro.csx.sagent.speech_recognizer_ex.RecognizerEngine;
import com.draratro.csx.sagent.speech_recognizer_ex.RecognizerType;
import com.draratro.csx.sagent.speech_recognizer_ex.SpeechRecognizerEx.SpeechRecognitionCallback;
import com.draratro.csx.sagent.speech_recognizer_ex.SpeechRecognizerEx.SpeechRecognitionError;
import com.draratro.csx.sagent.speech_recognizer_ex.google.GoogleSpeechRecognizer;
import com.draratro.csx.sagent.speech_recognizer_ex.nuance.NuanceSpeechRecognizer;
import com.draratro.csx.sagent.text_to_speech_ex.TextToSpeechEngine;
import com.draratro.csx.sagent.text_to_speech_ex.TextToSpeechExSpeakParam;
import com.draratro.csx.sagent.text_to_speech_ex.toshiba.ToshibaTextToSpeechExEngine;
import com.draratro.csx.sagent.text_to_speech_ex_lex.TextToSpeechExLex;
import com.draratro.csx.sagent.text_to_speech_ex_lex.TextToSpeechExLexItem;
import com.draratro.csx.sagent.util.SAgentConfig;
import com.draratro.csx.sagent.util.SAgentConfigLoader;
import com.draratro.csx.sagent.util.common.ClientAppInfo;
import com.draratro.csx.sagent.util.common.SAgentErrorCode;
import com.draratro.csx.sagent.util.common.SAgentException;
import com.draratro.csx.sagent.util.common.ServiceStatus;
import com.draratro.csx.sagent.util.component_config.ComponentConfig;
import com.draratro.csx.sagent.util.context.ClientContext;
import com.draratro.csx.sagent.util.preference.PreferenceFactory;

/**
 * The speech agent's client for an app: it listens (a recognizer), talks with the dialog server
 * (turn by turn through the dispatch controller), speaks (the TTS engine), asks the server for
 * information, and keeps and arms the app's alarms. What happens goes to its listener on the main
 * thread.
 */
public class OoyClientManager {
    /** The recognizer name of a sentence put to be spoken rather than heard. */
    static final String SPOKEN_TEXT = "TEXT";
    /**
     * The wait passed with every dispatch: 30 * 1000 ms, which is thirty seconds.
     */
    private static final int DISPATCH_TIMEOUT_MS = 30 * 1000;

    private final Context context;
    private final String name;
    private final ComponentConfig componentConfig;
    private final OoyClientManagerNotifyListener listener;
    /**
     * Every listener callback goes through this handler, so the listener only runs on the main
     * thread, whatever thread reported the event.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Being a single thread, it sends server questions and logs in the order they were asked.
     * terminate shuts it down, after which the executor rejects new work.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Only startSpeak passes this user lexicon to the engine; the yomi and phonetic calls speak
     * without it.
     */
    private final TextToSpeechExLex lexicon = new TextToSpeechExLex();
    /**
     * Opened once for the manager and used on the caller's thread by every store method below.
     */
    private final OoyStore store;

    /**
     * Stays null until initialize runs; every request and server question reads it.
     */
    private ClientAppInfo appInfo;
    private Locale ttsLocale = Locale.JAPAN;
    /**
     * This field and the other service fields below are set only by initialize, so it must run
     * before any dialog, speech or server call.
     */
    private RecipeManagerInvokerController controller;
    private OoyInfoService info;
    private ServerConnector connector;
    private AbstractSpeechRecognizer recognizer;
    private RecognizerEngine recognizerEngine;
    private TextToSpeechEngine tts;
    /**
     * Starts as PROCESSING until initialize sets STOPPED. It is written on whichever thread
     * reports an event, while the listener's copy arrives later through the main handler.
     */
    private SAgentClientState state = SAgentClientState.PROCESSING;
    private boolean textToSpeechEnabled = true;
    /**
     * Holds the presentations of the latest dialog result for repeatLastPresentation; a forecast
     * does not replace them.
     */
    private List<Presentation> lastPresentations = new ArrayList<Presentation>();
    private float speed = 1f;
    private float volume = 1f;
    private TTSStreamType streamType = TTSStreamType.MEDIA;

    OoyClientManager(Context context, String name, ComponentConfig componentConfig, OoyClientManagerNotifyListener listener) {
        // Keeps the process-wide application context rather than the caller's, falling back to the
        // given context when that returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
        this.componentConfig = componentConfig;
        this.listener = listener;
        this.store = new OoyStore(this.context);
    }

    private void post(Runnable r) {
        main.post(r);
    }

    /**
     * The field changes at once, but the listener hears the change later on the main thread, in
     * the order the changes were posted.
     */
    private void setState(final SAgentClientState newState) {
        state = newState;
        post(new Runnable() {
            public void run() {
                listener.onStateChanged(newState);
            }
        });
    }

    public SAgentClientState getState() {
        return state;
    }

    public ComponentConfig getComponentConfig() {
        return componentConfig;
    }

    /** Starts the client: server, recognizer and speech; the listener hears onInitializeCompleted. */
    public void initialize(OoyClientManagerInitializeParam param) {
        // The service and speech locales go into the app info sent with every request; the TTS
        // locale is kept apart for the engine.
        appInfo = new ClientAppInfo(name, param.getDeviceType(), param.getServiceLocale(), param.getSpeechLocale());
        ttsLocale = param.getTtsLocale();
        // Reuses the process-wide preference factory, creating it from the context when none
        // exists, just as ClientDebugFactory does.
        PreferenceFactory factory = PreferenceFactory.getFactory();
        if (factory == null) {
            factory = PreferenceFactory.createFactory(context, null);
        }
        SAgentConfig config;
        try {
            config = SAgentConfigLoader.loadSAgentConfig(context);
        } catch (RuntimeException e) {
            // the encrypted config cannot be read here; the debug settings reach the server
            config = new SAgentConfig();
        }
        ServerAddressProvider address = new ServerAddressProvider(factory.getPreference(DebugPreference.class), config);
        ClientContext clientContext = new ClientContext(context);
        info = new RemoteServiceFactory(1, clientContext, address).getService(OoyInfoService.class);
        connector = new ServerConnector(clientContext, address);
        // dialogCallback receives every result and every error of the dispatches made below.
        controller = new RecipeManagerInvokerController(dialogCallback, new RecipeCoreConfig(), new HistoryCoreConfig(100));
        // Log entries produced by the controller are handed to logging, which sends them on the
        // worker thread.
        controller.initialize(1, log -> logging(log), new ExecutorUtil(), clientContext, address);
        // Only the first listed engine decides, so the list must hold at least one: NUANCE picks
        // the Nuance recognizer, and anything else picks Google.
        recognizerEngine = param.getAvailableEngine().getEngines().get(0) == AvailableSpeechRecognizerEngine.EngineType.NUANCE
                ? RecognizerEngine.NUANCE : RecognizerEngine.GOOGLE;
        recognizer = recognizerEngine == RecognizerEngine.GOOGLE
                ? new GoogleSpeechRecognizer(context, RecognizerEngine.GOOGLE)
                : new NuanceSpeechRecognizer(context, RecognizerType.NUANCE_RECORD, false);
        tts = new ToshibaTextToSpeechExEngine(context);
        // Both completion callbacks are posted together, the TTS one first, and the STOPPED change
        // is posted after them, so the listener hears that initialization is complete before the
        // state change.
        post(new Runnable() {
            public void run() {
                listener.onPrepareTextToSpeechEngineCompleted(ttsLocale);
                listener.onInitializeCompleted();
            }
        });
        setState(SAgentClientState.STOPPED);
    }

    public void setTextToSpeechEnabled(boolean enabled) {
        textToSpeechEnabled = enabled;
    }

    // ---- dialog ----

    /** Starts a turn: the event, or, without one, listening for the user's sentence. */
    public void start(Event event, DialogParam param) {
        // An event skips listening and goes straight to the server, leaving any speech that is
        // playing untouched.
        if (event != null) {
            dispatch(newRequest().setEventHolder(new RecipeManagerEvent(event, "event")));
            return;
        }
        // Speech in progress is cut without an onStopSpeak call, because stopSpeak(false) stays
        // quiet.
        stopSpeak(false);
        setState(SAgentClientState.RECOGNIZING);
        recognizer.start(appInfo.getLocaleForUserSpeech(), null, recognition);
    }

    private final SpeechRecognitionCallback recognition = new SpeechRecognitionCallback() {
        public void onPreRecognition() {
            post(() -> listener.onRecognizerPreRecognition());
        }

        public void onReadyForSpeech() {
            post(() -> listener.onRecognizerReadyForSpeech());
        }

        public void onBeginningOfSpeech() {
        }

        public void onEndOfSpeech() {
            post(() -> listener.onRecognizerEndOfSpeech());
        }

        public void onRmsChanged(int rmsdB) {
        }

        // A recognition error ends the turn: the state becomes STOPPED and the error's enum name
        // goes to the listener.
        public void onError(final SpeechRecognitionError error) {
            setState(SAgentClientState.STOPPED);
            post(() -> listener.onRecognizerError(error.name()));
        }

        public void onResult(List<String> sentences, List<Integer> confidences) {
            // Each alternative gets its own index as its position; for example, three sentences
            // give positions 0, 1 and 2.
            List<Integer> positions = new ArrayList<Integer>();
            for (int i = 0; i < sentences.size(); i++) {
                positions.add(i);
            }
            final RecipeManagerSentence sentence = new RecipeManagerSentence(sentences, positions, Calendar.getInstance(),
                    false, "talk", recognizerEngine.name());
            // The listener hears the recognized sentence before the request is dispatched;
            // dispatch then sets PROCESSING.
            post(() -> listener.onRecognizerResult(sentence.getSentenceUniqueId(), sentence.getSentence()));
            dispatch(newRequest().setSentenceHolder(sentence));
        }
    };

    /**
     * Each request carries the app info and a fresh, empty parameter map.
     */
    private RecipeManagerRequest newRequest() {
        return new RecipeManagerRequest(appInfo, new HashMap<String, String>());
    }

    private void dispatch(RecipeManagerRequest request) {
        setState(SAgentClientState.PROCESSING);
        controller.dispatch(request, DISPATCH_TIMEOUT_MS);
    }

    /** Puts a sentence of the app's to be spoken through the dialog. */
    public void putSentence(String sentence, DialogParam param) {
        // Marked with the type put and the recognizer name SPOKEN_TEXT, whereas heard sentences
        // carry the type talk and the engine's name.
        dispatch(newRequest().setSentenceHolder(
                new RecipeManagerSentence(sentence, Calendar.getInstance(), true, "put", SPOKEN_TEXT)));
    }

    /**
     * Each request method below builds an event of its type and starts a turn with it, so it
     * reaches the server without listening.
     */
    private void event(String type) {
        start(new EventBuilder(type).build(), null);
    }

    public void requestStartReminderForOoyliko() {
        event("ooyliko_REMINDER");
    }

    public void requestStartConfirmToUser() {
        event("ooyliko_CONFIRM");
    }

    public void requestStartAlarmScenario() {
        event("ooyliko_DAILY_ALARM");
    }

    public void requestStartMorningInfo() {
        event("ooyliko_MORNING_INFO");
    }

    private final ResultCallback dialogCallback = new ResultCallback() {
        public void onResult(RecipeManagerResult result) {
            final List<Presentation> presentations = new ArrayList<Presentation>();
            // A parcel that fails to parse is skipped, and the rest still arrive in their order.
            for (PresentationParcelable p : result.getPresentations().getPresentations()) {
                try {
                    presentations.add(p.toPresentation());
                } catch (SAgentSerializationSyntaxException e) {
                    // a presentation this client does not know is left out
                }
            }
            // Stored before delivery, so repeatLastPresentation replays exactly what the listener
            // is about to receive.
            lastPresentations = presentations;
            deliver(presentations, false);
        }

        // A failed dispatch ends the turn. The listener always hears the error code. A server
        // status follows when one is present; without one, a send failure is also reported as an
        // access error, and other codes get nothing more.
        public void onResult(final SAgentException error, final ServiceStatus status) {
            setState(SAgentClientState.STOPPED);
            post(new Runnable() {
                public void run() {
                    listener.onError(error.getErrorcode());
                    if (status != null) {
                        listener.onServiceStatus(status);
                    } else if (error.getErrorcode() == SAgentErrorCode.COMMUNICATION_SEND_SERVER_EXCEPTION) {
                        listener.onServiceStatusAccessError();
                    }
                }
            });
        }

        public void onRecipeServiceInfo(RecipeServiceInfoRequest request, RecipeServiceInfo serviceInfo, SAgentException error,
                ServiceStatus status) {
        }
    };

    /**
     * Speaks only the first non-empty sentence across all messages of all presentations. For
     * example, with messages that are null, empty, then two sentences, only the third message is
     * spoken.
     */
    private void deliver(final List<Presentation> presentations, final boolean isRepeat) {
        String sentence = null;
        for (Presentation p : presentations) {
            for (SpeechPresentationMessage m : p.getMessages()) {
                if (sentence == null && m.getSentence() != null && !m.getSentence().isEmpty()) {
                    sentence = m.getSentence();
                }
            }
        }
        // STOPPED is set before speaking, so with speech on the listener sees STOPPED, then the
        // result, then SPEAKING.
        setState(SAgentClientState.STOPPED);
        post(() -> listener.onResult(presentations, isRepeat));
        // Nothing is spoken when speech is switched off or no message holds a sentence, but the
        // result is delivered either way.
        if (textToSpeechEnabled && sentence != null) {
            startSpeak(sentence);
        }
    }

    public void repeatLastPresentation() {
        // Before any result arrives the list is empty, so the listener gets an empty repeat and
        // nothing is spoken.
        deliver(lastPresentations, true);
    }

    /**
     * Stops: with true only the speech, otherwise listening and the turn under way too.
     */
    @Deprecated
    public void stop(boolean speechOnly) {
        // The engine is stopped in both modes.
        tts.stop();
        if (!speechOnly) {
            recognizer.stop();
            controller.stopDispatch();
        }
        // With speechOnly, a turn that is listening or waiting for the server keeps its state. For
        // example, stop(true) while PROCESSING leaves PROCESSING, but stop(true) while SPEAKING
        // sets STOPPED.
        if (!speechOnly || (state != SAgentClientState.RECOGNIZING && state != SAgentClientState.PROCESSING)) {
            setState(SAgentClientState.STOPPED);
        }
    }

    /** Stops everything and forgets the dialog's pending turns. */
    public void cancel(boolean willBackgroundReboot) {
        stop(false);
        // stop(false) first ends listening and the dispatch under way; the controller then drops
        // its queued turns.
        controller.cancelPending();
    }

    public void terminate() {
        // Closes the recognizer, dispatch, controller, engine and worker in that order; after this
        // the worker accepts no more questions or logs.
        recognizer.close();
        controller.stopDispatch();
        controller.terminate();
        tts.shutdown();
        worker.shutdown();
        setState(SAgentClientState.STOPPED);
    }

    // ---- speech ----

    private TextToSpeechExSpeakParam speakParam() {
        // Built fresh for each utterance, so changes to speed, volume and stream apply from the
        // next utterance on.
        return new TextToSpeechExSpeakParam(speed, volume, streamType.getStreamType());
    }

    private void speak(String text, TextToSpeechExLex lex) {
        // SPEAKING is set before the engine starts, and the completion listener sets STOPPED
        // whatever state another call has set in the meantime.
        setState(SAgentClientState.SPEAKING);
        tts.startSpeak(ttsLocale, text, speakParam(), lex, 0, new TextToSpeechEngine.UtteranceCompletedListener() {
            public void onUtteranceCompleted(String utteranceId) {
                setState(SAgentClientState.STOPPED);
                post(() -> listener.onTtsUtteranceCompleted());
            }
        });
    }

    @Deprecated
    public void startSpeak(String text) {
        speak(text, lexicon);
    }

    /** Speaks a reading: kana with accent marks. */
    @Deprecated
    public void startSpeakByYomi(String yomi) {
        speak(yomi, null);
    }

    /** Speaks a text in the engine's phonetic form. */
    public void startSpeakPhonetic(String phonetic) {
        speak(phonetic, null);
    }

    public void stopSpeak() {
        stopSpeak(true);
    }

    private void stopSpeak(boolean tell) {
        // Acts only while SPEAKING; in any other state it neither stops the engine nor tells the
        // listener.
        if (state == SAgentClientState.SPEAKING) {
            tts.stop();
            setState(SAgentClientState.STOPPED);
            if (tell) {
                post(() -> listener.onStopSpeak());
            }
        }
    }

    public void addTextToSpeechUserLexItem(String spelling, String reading) {
        // Entries build up in the lexicon that startSpeak uses until
        // removeTextToSpeechUserLexAllItems clears them.
        lexicon.add(new TextToSpeechExLexItem(spelling, reading));
    }

    public void removeTextToSpeechUserLexAllItems() {
        lexicon.clear();
    }

    public boolean SetVolumeforPlayWav(float volume) {
        // Accepts values from 0 to 1 inclusive; for example, 1.5 returns false and leaves the
        // volume as it was.
        if (volume < 0 || volume > 1) {
            return false;
        }
        this.volume = volume;
        return true;
    }

    public void setSpeedTTS(float speed) {
        // Unlike the volume, the speed is not range-checked.
        this.speed = speed;
    }

    public void setStreamTypeforPlayWav(TTSStreamType streamType) {
        this.streamType = streamType;
    }

    public void activateBluetoothHeadsetControl() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Starts the Bluetooth SCO audio link and then routes audio to it; deactivate undoes these
        // two steps in reverse order.
        audio.startBluetoothSco();
        audio.setBluetoothScoOn(true);
    }

    public void deactivateBluetoothHeadsetControl() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setBluetoothScoOn(false);
        audio.stopBluetoothSco();
    }

    // ---- information from the server ----

    private interface Ask<T> {
        T ask();
    }

    private interface Tell<T> {
        void tell(T answer);
    }

    /** Asks the server on the worker thread; a failure is told as the service's status. */
    private <T> void ask(final Ask<T> ask, final Tell<T> tell) {
        // Runs on the worker thread, so questions are answered one at a time in the order asked,
        // and each answer is handed to tell on the main thread.
        worker.execute(new Runnable() {
            public void run() {
                try {
                    final T answer = ask.ask();
                    post(() -> tell.tell(answer));
                } catch (RuntimeException e) {
                    // The service status is also fetched on the worker. A null status is reported
                    // as an access error; otherwise the status itself is passed on.
                    final ServiceStatus status = connector.getServiceStatus(appInfo);
                    post(new Runnable() {
                        public void run() {
                            if (status == null) {
                                listener.onServiceStatusAccessError();
                            } else {
                                listener.onServiceStatus(status);
                            }
                        }
                    });
                }
            }
        });
    }

    public void getClientUpdateInfo() {
        // The app's version code goes with the question; it falls back to 0 when the package
        // cannot be found.
        ask(() -> info.getClientUpdateInfo(appInfo, versionCode()), answer -> listener.onClientUpdateInfo(answer));
    }

    private int versionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public void getServiceNotice() {
        ask(() -> info.getServiceNotice(appInfo), answer -> listener.onServiceNotice(answer));
    }

    public void getClientAppConfig() {
        ask(() -> info.getClientAppConfig(appInfo), answer -> listener.onClientAppConfig(answer));
    }

    public void getCurrentTime() {
        ask(() -> info.getCurrentTime(), answer -> listener.onCurrentTime(answer));
    }

    public void logging(final SAgentClientLoggingLog log) {
        // Logs share the worker with server questions, so they queue behind them.
        worker.execute(new Runnable() {
            public void run() {
                try {
                    info.logging(appInfo, log);
                } catch (RuntimeException e) {
                    // a log that cannot be sent is dropped
                }
            }
        });
    }

    /** Asks the forecast; it comes to the listener as a result to speak. */
    public void requestKyodoForecast(final KyodoParam param) {
        // The forecast sentence becomes a simple presentation followed by a DONE state and is
        // delivered as a new result, so it is spoken like a dialog answer while lastPresentations
        // keeps the previous dialog result.
        ask(() -> info.getKyodoForecast(param), sentence -> deliver(
                Collections.<Presentation>unmodifiableList(java.util.Arrays.asList(new SimplePresentation(sentence),
                        new StatePresentation(StatePresentation.State.DONE))), false));
    }

    // ---- the OOY store: alarms, user, shift ----

    public AlarmDto newData() {
        // Stamps the new alarm with this manager's app name, the same name alarmReadAll reads by.
        AlarmDto dto = new AlarmDto();
        dto.setAppName(name);
        return dto;
    }

    public long alarmInsert(Context c, AlarmDto dto) {
        // Overwrites any app name on the record with this manager's name; the alarm is stored but
        // not armed.
        dto.setAppName(name);
        return store.alarmInsert(dto);
    }

    /** Stores the changed alarm and arms it again, when it is checked. */
    public long alarmUpdate(Context c, AlarmDto dto) {
        // The record is saved before scheduling, because the receiver reads the stored alarm when
        // it rings.
        long rows = store.alarmUpdate(dto);
        new AlarmScheduler(context).schedule(dto);
        return rows;
    }

    public long alarmDelete(Context c, AlarmDto dto) {
        // The alarm is cancelled with the scheduler first and then removed from the store; the
        // returned count comes from the delete.
        new AlarmScheduler(context).cancel(dto);
        return store.alarmDelete(dto);
    }

    public ArrayList<AlarmDto> alarmReadAll() {
        // Returns only the alarms stored under this manager's name.
        return store.alarmRead(name);
    }

    @Deprecated
    public ArrayList<AlarmDto> alarmOtherAppRead(String partnerAppName) {
        return store.alarmRead(partnerAppName);
    }

    public AlarmDto alarmReadForOneData(long id) {
        return store.alarmReadForOneData(id);
    }

    /** Arms the alarm. */
    public void setAlarm(AlarmDto dto) {
        // The flag is saved before scheduling, because the receiver drops any ring whose stored
        // alarm is not checked.
        dto.setCheckFlags(true);
        store.alarmUpdate(dto);
        new AlarmScheduler(context).schedule(dto);
    }

    /** Stops the alarm that rings (its snooze); its next ring stays armed. */
    public void stopAlarm(AlarmDto dto) {
        AlarmScheduler scheduler = new AlarmScheduler(context);
        // The snooze is cancelled and the regular ring is armed again; the check flag and the
        // stored record are left as they are.
        scheduler.cancelSnooze(dto);
        scheduler.schedule(dto);
    }

    /** Disarms the alarm. */
    public void cancelAlarm(AlarmDto dto) {
        // Saving the cleared flag also makes the receiver drop a ring already on its way, since it
        // checks the stored flag.
        dto.setCheckFlags(false);
        store.alarmUpdate(dto);
        new AlarmScheduler(context).cancel(dto);
    }

    public long userInsert(Context c, UserDto dto) {
        dto.setAppName(name);
        // userPut serves for both insert and update, which is why userUpdate just calls this
        // method.
        return store.userPut(dto);
    }

    public long userUpdate(Context c, UserDto dto) {
        return userInsert(c, dto);
    }

    public UserDto userRead() {
        return store.userRead(name);
    }

    @Deprecated
    public UserDto userOtherAppRead(String partnerAppName) {
        return store.userRead(partnerAppName);
    }

    @Deprecated
    public long shiftInsert(Context c, ShiftDto dto) {
        dto.setAppName(name);
        return store.shiftPut(dto);
    }

    @Deprecated
    public long shiftUpdate(Context c, ShiftDto dto) {
        return shiftInsert(c, dto);
    }

    public long shiftUpdate(Context c, int weekday, String newShift) {
        // Changes one weekday of the stored shift, starting a new shift when none exists;
        // shiftInsert then stamps the app name and saves it.
        ShiftDto dto = shiftRead();
        if (dto == null) {
            dto = new ShiftDto();
        }
        dto.setShift(weekday, newShift);
        return shiftInsert(c, dto);
    }

    public ShiftDto shiftRead() {
        return store.shiftRead(name);
    }

    @Deprecated
    public ShiftDto shiftOtherAppRead(String partnerAppName) {
        return store.shiftRead(partnerAppName);
    }

    /** The OOY apps that keep records in the store. */
    public ArrayList<String> appRead() {
        return store.apps();
    }
}
