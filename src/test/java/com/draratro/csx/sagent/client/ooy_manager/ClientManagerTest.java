/*
 * Robolectric tests of OoyClientManager against a local stub DialogServer. setUp points the
 * manager's preferences at the stub, registers a speech recognition service, creates the manager
 * and waits until initialisation is reported. The listener records callbacks into heard in arrival
 * order; each test drives the manager, fakes recognizer, text-to-speech or alarm events through
 * Robolectric shadows, polls heard with waitFor while idling the main looper, and checks what
 * arrived. tearDown terminates and disposes the manager and stops the server so each test starts
 * fresh.
 */
package com.draratro.csx.sagent.client.ooy_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.GoOutTimeHolder;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;
import com.draratro.csx.sagent.client.api.client_state.SAgentClientState;
import com.draratro.csx.sagent.client.api.dialog_param.DialogParam;
import com.draratro.csx.sagent.client.api.speechrecognizer.AvailableSpeechRecognizerEngine;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoParam;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;
import com.draratro.csx.sagent.recipe.common.presentation.Presentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.ErrorPresentation;
import com.draratro.csx.sagent.recipe.ooyliko.presentation.p1.OoylikoPresentation;
import com.draratro.csx.sagent.util.common.ClientAppConfig;
import com.draratro.csx.sagent.util.common.CurrentTime;
import com.draratro.csx.sagent.util.common.LanguageSupport;
import com.draratro.csx.sagent.util.common.SAgentClientUpdate;
import com.draratro.csx.sagent.util.common.SAgentClientUpdateInfo;
import com.draratro.csx.sagent.util.common.SAgentErrorCode;
import com.draratro.csx.sagent.util.common.ServiceNotice;
import com.draratro.csx.sagent.util.common.ServiceStatus;
import com.draratro.csx.sagent.util.component_config.ComponentConfig;
import com.draratro.csx.sagent.util.preference.PreferenceFactory;

import stubserver.DialogServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks in arrival order: marker strings for events, plus the state, error, presentation
     * list and server objects themselves; tests search it by value or type.
     */
    private final List<Object> heard = new ArrayList<Object>();
    private DialogServer server;
    private OoyClientManager manager;

    /** The app's part: everything the manager tells, in order. */
    private final OoyClientManagerNotifyListener listener = new OoyClientManagerNotifyListener() {
        public void onAttached(OoyClientManager m) {
            // Initialisation starts from onAttached, with Japan for all three locales and two
            // recognizer engines allowed.
            OoyClientManagerInitializeParam p = new OoyClientManagerInitializeParam(Locale.JAPAN, Locale.JAPAN, Locale.JAPAN, "OOY_LIKO");
            p.setAvailableEngine(new AvailableSpeechRecognizerEngine(AvailableSpeechRecognizerEngine.EngineType.GOOGLE,
                    AvailableSpeechRecognizerEngine.EngineType.NUANCE));
            m.initialize(p);
        }

        public void onInitializeCompleted() {
            // setUp waits for this entry.
            heard.add("initialized");
        }

        public void onError(SAgentErrorCode error) {
            heard.add(error);
        }

        public void onStateChanged(SAgentClientState state) {
            heard.add(state);
        }

        public void onRecognizerPreRecognition() {
        }

        public void onRecognizerReadyForSpeech() {
        }

        public void onRecognizerEndOfSpeech() {
        }

        // Recognizer errors arrive as reason strings, such as ERROR_NO_MATCH in the first test.
        public void onRecognizerError(String errorReason) {
            heard.add(errorReason);
        }

        public void onRecognizerResult(String sentenceUID, String sentence) {
            heard.add("heard " + sentence);
        }

        public void onTtsUtteranceCompleted() {
            heard.add("spoken");
        }

        public void onResult(List<Presentation> presentations, boolean isRepeat) {
            // Each result list is one element; lastResult finds the newest.
            heard.add(presentations);
        }

        public void onClientUpdateInfo(SAgentClientUpdate update) {
            heard.add(update);
        }

        public void onLanguageSupport(LanguageSupport languageSupport) {
        }

        public void onServiceNotice(ServiceNotice notice) {
            heard.add(notice);
        }

        public void onClientAppConfig(ClientAppConfig config) {
            heard.add(config);
        }

        public void onServiceStatus(ServiceStatus status) {
            heard.add(status);
        }

        public void onServiceStatusAccessError() {
            heard.add("no status");
        }

        public void onSessionId(int sessionId) {
        }

        public void onPrepareTextToSpeechEngineCompleted(Locale locale) {
        }

        public void onCurrentTime(CurrentTime time) {
            heard.add(time);
        }

        public void onStopSpeak() {
        }
    };

    @Before
    public void setUp() throws Exception {
        // The stub's address, port and status URL are read back from it below rather than fixed
        // here.
        server = DialogServer.start(0);
        // The factory exists before the manager is created, and the stub's addresses go into that
        // same default preferences file.
        PreferenceFactory.createFactory(app, null);
        app.getSharedPreferences(PreferenceFactory.DEFAULT_NAME, Context.MODE_PRIVATE).edit()
                .putString("core_server_url_key", server.coreServerUrlKey())
                .putString("core_server_port_key", String.valueOf(server.port()))
                .putString("service_status_url_key", server.statusUrl()).commit();
        // A fake recognition service with the standard RecognitionService intent filter, so a
        // speech recognition service is installed under Robolectric.
        ComponentName recognition = new ComponentName("com.google.android.googlequicksearchbox", "com.google.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognition);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognition,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        manager = OoyClientManagerFactory.createClientManager(app, app.getPackageName(),
                new ComponentConfig(new ArrayList<>()), listener);
        // Initialisation completes asynchronously, and STOPPED must have been reported along the
        // way.
        waitFor(() -> heard.contains("initialized"));
        assertTrue(heard.contains(SAgentClientState.STOPPED));
        // The factory keeps the manager under the package name and returns the same instance.
        assertTrue(manager == OoyClientManagerFactory.getClientManager(app.getPackageName()));
    }

    @After
    public void tearDown() {
        manager.terminate();
        OoyClientManagerFactory.disposeClientManager(app.getPackageName());
        server.stop();
    }

    /**
     * Polls up to 400 times, 10 ms apart (about 4 seconds), running pending main-looper tasks each
     * time so callbacks posted there are delivered; a final idle and assert fail the test with
     * "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private List<Presentation> lastResult() {
        // Scans backwards so the newest presentation list wins; null means none has arrived yet.
        for (int i = heard.size() - 1; i >= 0; i--) {
            if (heard.get(i) instanceof List) {
                return (List<Presentation>) heard.get(i);
            }
        }
        return null;
    }

    private void speakToTheRecognizer(String sentence) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(sentence)));
        // Delivers the sentence as the latest recognizer's only result, as if the user had said
        // it.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    @Test
    public void aSpokenSentenceComesBackAsItsKeyPhrase() throws Exception {
        manager.start(null, new DialogParam());
        // Idling the looper runs what start queued, after which the state is RECOGNIZING.
        ShadowLooper.idleMainLooper();
        assertEquals(SAgentClientState.RECOGNIZING, manager.getState());
        speakToTheRecognizer("おはよう");
        waitFor(() -> lastResult() != null);
        assertTrue(heard.contains("heard おはよう"));
        OoylikoPresentation key = (OoylikoPresentation) lastResult().get(0);
        // The presentation's sentence maps back to a key-sentence enum, while unrelated text maps
        // to null.
        assertEquals(OoylikoKeySentenceUtterance.GOOD_MORNING, OoylikoKeySentenceUtterance.getEnum(key.getSentence()));
        assertEquals(SAgentClientState.STOPPED, manager.getState());
        assertNull(OoylikoKeySentenceUtterance.getEnum("ぜんぜん関係ない話"));
        assertEquals(OoyKeySentenceConfirm.CONFIRM_NO, OoyKeySentenceConfirm.getEnum("いいえ"));

        heard.clear();
        manager.start(null, new DialogParam());
        ShadowLooper.idleMainLooper();
        // A no-match error reaches the listener as the reason string ERROR_NO_MATCH.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        ShadowLooper.idleMainLooper();
        assertTrue(heard.contains("ERROR_NO_MATCH"));
    }

    @Test
    public void theAppsQuestionsTakeTheirOwnAnswers() throws Exception {
        // requestStartMorningInfo first answers with an empty list; the next utterance is then
        // taken as an answer to that question, tagged with the morning-info event type.
        manager.requestStartMorningInfo();
        waitFor(() -> lastResult() != null);
        assertTrue(lastResult().isEmpty());
        heard.clear();
        manager.start(null, new DialogParam());
        ShadowLooper.idleMainLooper();
        speakToTheRecognizer("天気を教えて");
        waitFor(() -> lastResult() != null);
        OoylikoPresentation answer = (OoylikoPresentation) lastResult().get(0);
        assertEquals("ooyliko_MORNING_INFO", answer.getEventType());
        assertEquals(OoyKeySentenceMorningInfo.WEATHER, OoyKeySentenceMorningInfo.getEnum(answer.getSentence()));

        heard.clear();
        // After requestStartConfirmToUser, an answer the confirm question does not recognise comes
        // back as an UNHANDLED_CONVERSATION error.
        manager.requestStartConfirmToUser();
        waitFor(() -> lastResult() != null);
        heard.clear();
        manager.start(null, new DialogParam());
        ShadowLooper.idleMainLooper();
        speakToTheRecognizer("たぶん");
        waitFor(() -> lastResult() != null);
        assertEquals(ErrorPresentation.ErrorType.UNHANDLED_CONVERSATION, ((ErrorPresentation) lastResult().get(0)).getError());
    }

    @Test
    public void speechIsSpokenAndItsEndTold() throws Exception {
        // The lexicon entry rewrites the word into its reading before the text reaches the engine,
        // as the spoken text shows.
        manager.addTextToSpeechUserLexItem("理子", "りこ");
        manager.startSpeak("理子だよ");
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("りこだよ", tts.getLastSpokenText());
        assertEquals(SAgentClientState.SPEAKING, manager.getState());
        // Finishing the utterance by hand reports onTtsUtteranceCompleted and returns the state to
        // STOPPED.
        tts.getUtteranceProgressListener().onDone("utterance1");
        ShadowLooper.idleMainLooper();
        assertTrue(heard.contains("spoken"));
        assertEquals(SAgentClientState.STOPPED, manager.getState());
    }

    @Test
    public void alarmsAreStoredArmedAndFired() throws Exception {
        final List<String> rang = new ArrayList<String>();
        // The receiver records each firing as "alarm" or "snooze" with the id and elapsed value,
        // and go-out events as "out".
        app.registerReceiver(new BaseOoyBroadcastReciver() {
            protected void startAlarmEvent(Context c, AlarmDto alarm) {
            }

            protected void startOutEvent(Context c, AlarmDto dto, int goOut) {
                rang.add("out " + dto.getAlarmID() + " " + goOut);
            }

            protected void startAlarmEvent(Context c, AlarmDto dto, boolean snooze, int elapsed) {
                rang.add((snooze ? "snooze " : "alarm ") + dto.getAlarmID() + " " + elapsed);
            }
        }, new IntentFilter(BaseOoyBroadcastReciver.ACTION_ALARM));

        AlarmDto dto = manager.newData();
        dto.setWakeHour("7");
        dto.setWakeMinute("30");
        dto.setSnoozeTime(5);
        WeekHolder week = new WeekHolder();
        week.setCheck(Calendar.MONDAY);
        dto.setWeekOfDay(week);
        // alarmInsert returns the new id and also writes it into the DTO as a string.
        long id = manager.alarmInsert(app, dto);
        assertEquals(String.valueOf(id), dto.getAlarmID());
        manager.setAlarm(dto);
        // setAlarm marks the stored alarm as armed.
        assertTrue(manager.alarmReadForOneData(id).isCheckFlags());
        assertEquals(1, manager.alarmReadAll().size());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.getTriggerAtMs());
        // For a Monday-only alarm at 7:30, the next trigger falls on a Monday at 7:30.
        assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // Firing the pending intent delivers a non-snooze alarm with elapsed 0 and leaves two
        // alarms scheduled.
        next.operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("alarm " + id + " 0"), rang);
        assertEquals(2, alarms.getScheduledAlarms().size());

        // stopAlarm removes one of the two; cancelAlarm removes the rest and clears the armed
        // flag.
        manager.stopAlarm(dto);
        assertEquals(1, alarms.getScheduledAlarms().size());
        manager.cancelAlarm(dto);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(manager.alarmReadForOneData(id).isCheckFlags());

        // A second alarm with a 15-minute go-out time keeps that list through storage and
        // schedules two alarms.
        AlarmDto out = manager.newData();
        out.setWakeHour("8");
        GoOutTimeHolder before = new GoOutTimeHolder();
        before.setTimeList(Arrays.asList(15));
        out.setGoOutTimeHolder(before);
        manager.alarmInsert(app, out);
        manager.setAlarm(out);
        assertEquals(15, manager.alarmReadForOneData(Long.parseLong(out.getAlarmID())).getGoOutTimeHolder().getTimeList().get(0).intValue());
        assertEquals(2, alarms.getScheduledAlarms().size());
        // appRead returns just this package's name.
        assertEquals(Arrays.asList(app.getPackageName()), manager.appRead());
    }

    @Test
    public void theServersInformationArrives() throws Exception {
        // The stub is primed with versions, one notice and a forecast before the four requests
        // run; every answer arrives through the listener.
        server.info().setVersions(3, 2);
        server.info().addNotice(10001, "メンテナンスします");
        server.info().putForecast("44132", "TOMORROW", "晴れ", 20, 10);
        manager.getClientUpdateInfo();
        manager.getServiceNotice();
        manager.getCurrentTime();
        KyodoParam param = new KyodoParam();
        param.setPointCode("44132");
        param.setForecastDate("TOMORROW");
        manager.requestKyodoForecast(param);
        waitFor(() -> lastResult() != null);
        SAgentClientUpdate update = (SAgentClientUpdate) heard.stream().filter(o -> o instanceof SAgentClientUpdate).findFirst().get();
        // The primed versions make the first update entry report REQUIRE_UPDATE.
        assertEquals(SAgentClientUpdateInfo.ClientCompatibility.REQUIRE_UPDATE, update.getUpdateList().get(0).getCompatibility());
        ServiceNotice notice = (ServiceNotice) heard.stream().filter(o -> o instanceof ServiceNotice).findFirst().get();
        assertEquals("メンテナンスします", notice.getItemList().get(0).getDescription());
        assertTrue(heard.stream().anyMatch(o -> o instanceof CurrentTime && ((CurrentTime) o).isValid()));
        // The forecast comes back as a presentation whose first message is a sentence built from
        // the primed weather and temperatures.
        assertEquals("東京の明日の天気は晴れ、最高気温は20度、最低気温は10度です",
                lastResult().get(0).getMessages().get(0).getSentence());

        // For a date with no primed forecast, the test waits for a service-status callback.
        param.setForecastDate("TODAY");
        manager.requestKyodoForecast(param);
        waitFor(() -> heard.stream().anyMatch(o -> o instanceof ServiceStatus));
        manager.logging(new SAgentClientLoggingLog("OOY_TEST", "x"));
        // logging sends the entry to the stub, whose recorded logs are polled for its process id.
        waitFor(() -> server.info().logs().stream().anyMatch(l -> l.getProcessId().equals("OOY_TEST")));
    }
}
