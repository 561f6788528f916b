/*
 * Runs the main screen end to end under Robolectric against the dialog server that AppHost starts.
 * start() builds the main activity and reaches the view, the Live2D manager and its GL view
 * through private fields. It feeds the renderer two frames and waits for the view model to finish
 * initialising. until() then advances real and looper time 100 ms at a time, drawing one frame per
 * step; if a condition never holds, it fails with the script status, scenario and spoken lines.
 * Tests act through taps, recognizer results, broadcasts and saved data, and read back TTS lines,
 * subtitles, alarms, notifications and the offsets of played assets. close() has to run before a
 * second start() in the same test, because each start replaces the fields that the helpers read.
 */
package com.velnotra.liko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draratro.csx.ooy_service_lib.OoyStore;
import com.draratro.csx.sagent.client.api.client_state.SAgentClientState;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.sagent.client.ooy_manager.BaseOoyBroadcastReciver;
import com.velnotra.liko.app.LAppLive2DManager;
import com.velnotra.liko.app.LAppView;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.AlarmBgmSetInfo;
import com.velnotra.liko.app.common.DataManager;
import com.velnotra.liko.app.common.DateInfo;
import com.velnotra.liko.app.common.GarbageDayInfo;
import com.velnotra.liko.app.common.LikoLockInfo;
import com.velnotra.liko.app.common.SoundPlayer;
import com.velnotra.liko.app.script.ScriptItemInfo;
import com.velnotra.liko.app.ui.AlarmBootActivity;
import com.velnotra.liko.app.ui.CostumeMenuActivity;
import com.velnotra.liko.app.ui.LikoLockSecondDialog;
import com.velnotra.liko.app.ui.ScriptDialog;
import com.velnotra.liko.app.ui.TopMenuActivity;
import com.velnotra.liko.app.ui.VelnotraLikoMainView;
import com.velnotra.liko.app.ui.viewmodel.OoyViewModel;

import stubserver.TextServer;

/**
 * AppTestRunner rather than the plain runner, so the app's HTTP calls to the stub servers use the
 * httpclient jar's classes.
 */
@RunWith(AppTestRunner.class)
public class MainScreenTest {
    private AppHost host;
    /**
     * Replaced by each start(); close() and tearDown act on whichever controller is current.
     */
    private ActivityController<VelnotraLikoMainActivity> main;
    /**
     * Read from the activity's private mView field; the next two fields are reached the same way
     * from it.
     */
    private VelnotraLikoMainView view;
    private LAppLive2DManager live2d;
    private LAppView surface;

    /** Where in the package each asset the app played lies: the host tells the music apart by it. */
    private final List<Long> played = new ArrayList<Long>();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Every media source that the shadow player opens passes through here, so the offset of
        // each played asset is recorded; the returned key only has to differ by descriptor and
        // offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            played.add(offset);
            return fd + "@" + offset;
        });
    }

    /**
     * Matches by start offset inside the package, so two assets can only be told apart if they
     * start at different offsets.
     */
    private boolean played(String asset) throws IOException {
        try (AssetFileDescriptor fd = host.app.getAssets().openFd(asset)) {
            return played.contains(fd.getStartOffset());
        }
    }

    @After
    public void tearDown() {
        // A test may have closed the screen already without starting it again, so only a screen
        // that has not been destroyed is closed.
        if (main != null && !main.get().isDestroyed()) {
            close();
        }
        host.stop();
        // Removes the transform so that later tests get the default data sources again.
        DataSource.reset();
    }

    /** Closes the main screen; like a device, its views stop animating once they leave the window. */
    private void close() {
        // Breadth-first walk: children are appended as the loop runs, and the size is read on each
        // pass, so every view under the decor view is reached.
        List<View> views = new ArrayList<View>(Arrays.asList(main.get().getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            views.get(i).clearAnimation();
            if (views.get(i) instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) views.get(i)).getChildCount(); c++) {
                    views.add(((ViewGroup) views.get(i)).getChildAt(c));
                }
            }
        }
        // Goes through pause and stop before destroy, so the activity's lifecycle callbacks run in
        // device order.
        main.pause().stop().destroy();
    }

    private void start(Intent intent) throws InterruptedException {
        // A null intent is a plain launch; the notification, alarm and reset tests pass in the
        // intent they captured or built.
        main = Robolectric.buildActivity(VelnotraLikoMainActivity.class, intent).setup();
        // The chain mView, live2DMgr, view has to match the app's private field names; renaming
        // any of them breaks every test here.
        view = ReflectionHelpers.getField(main.get(), "mView");
        live2d = ReflectionHelpers.getField(view, "live2DMgr");
        surface = ReflectionHelpers.getField(live2d, "view");
        // A 720 by 1280 surface; the tap tests aim at its centre, 360 by 640.
        AppHost.drawFrames(surface, 720, 1280, 2);
        OoyViewModel model = ReflectionHelpers.getField(view, "mViewModel");
        // Every test therefore begins with the view model ready, before any scenario has to be
        // awaited.
        until(model::isInitialize);
    }

    /** Runs the app, a frame every 100 ms, until the condition holds (at most 20 s). */
    private void until(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 100 ms give the 20 s limit; the condition is tested before each round, so
        // a condition that already holds costs no time, and each round also draws one frame for
        // anything that waits on drawing.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            AppHost.run(100);
            surface.getRenderer().onDrawFrame(AppHost.GL);
        }
        // The condition is tested once more after the loop, so one met in the last round still
        // passes; on failure the message records where the script stood and what was said.
        assertTrue("timed out in " + status() + " " + scenario() + " saying " + spoken(), condition.getAsBoolean());
    }

    private String status() {
        Object s = ReflectionHelpers.getField(view, "mScriptStatus");
        return String.valueOf(s);
    }

    private String scenario() {
        return ReflectionHelpers.getField(view, "playScenarioID");
    }

    private boolean idle() {
        Object interrupt = ReflectionHelpers.getField(view, "mSInterruptStatus");
        // Idle means both the script state and the interrupt state are at their none values,
        // compared through their string forms.
        return status().equals("SCRIPT_NON") && String.valueOf(interrupt).equals("INTERRUPT_NON");
    }

    private List<String> spoken() {
        return AppHost.spoken();
    }

    private String subtitle() {
        return ((TextView) main.get().findViewById(R.id.text_subtitle)).getText().toString();
    }

    private void startAndBoot() throws InterruptedException {
        start(null);
        // The first start in a test plays pre_boot_fast; later starts in the same test play
        // pre_boot_00, which is what the tests below wait for.
        until(() -> "pre_boot_fast".equals(scenario()));
        until(this::idle);
    }

    private void play(String id) throws InterruptedException {
        view.setPlayScenarioID(id);
        // Waits only until the script is no longer idle; callers then wait themselves for the line
        // or state they expect.
        until(() -> !idle());
    }

    private void talk(String sentence) throws InterruptedException {
        // The talk button starts recognition; 200 ms of running lets the app create and start its
        // recognizer before the sentence is delivered.
        main.get().findViewById(R.id.btn_spot).performClick();
        AppHost.run(200);
        hear(sentence);
    }

    /** The listening recognizer hears the sentence. */
    private void hear(String sentence) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(sentence)));
        // Goes to the most recently created recognizer, so the result reaches whichever one the
        // app made last.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    private void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart in event time.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private DialogFragment choice() {
        return (DialogFragment) main.get().getFragmentManager().findFragmentByTag("script_diarog");
    }

    @Test
    public void theFirstBootPlaysItsScenarioWithMotionVoiceAndSubtitle() throws Exception {
        start(null);
        assertNotNull(live2d.getModel());
        until(() -> "pre_boot_fast".equals(scenario()));
        until(() -> live2d.isEventPlay());
        until(() -> spoken().contains("はじめまして！りこだよ。よろしくね、マスターさん！"));
        until(() -> subtitle().equals("今日からよろしくね、マスターさん！"));
        until(this::idle);
        // Once the first boot scenario has ended, the startup screen is gone and the tutorial flag
        // is saved as done.
        assertEquals(View.GONE, main.get().findViewById(R.id.startup_screen).getVisibility());
        assertTrue(MyApplication.getDataManager().settingFlagInfo().getFlag("flag_tutorial_end"));
    }

    @Test
    public void aTapOnTheCharacterPlaysTheTouchScenario() throws Exception {
        startAndBoot();
        tap(surface, 360, 640);
        // The scenario id is already set when the touch dispatch returns, so it is asserted
        // without waiting.
        assertEquals("touch_00", scenario());
        until(() -> spoken().contains("ひゃっ！くすぐったいよ。"));
    }

    @Test
    public void withTheVoiceKitSetATapSaysTheKitsLine() throws Exception {
        startAndBoot();
        main.get().findViewById(R.id.btn_mainmenu).performClick();
        // Each screen is built from the intent that the previous screen started, following the
        // path of the menu buttons.
        TopMenuActivity top = Robolectric.buildActivity(TopMenuActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        top.findViewById(R.id.btn_costume_menu).performClick();
        CostumeMenuActivity store = Robolectric.buildActivity(CostumeMenuActivity.class, shadowOf(top).getNextStartedActivity()).setup().get();
        // The costume screen is given time to fill in its items before one of them is clicked.
        AppHost.run(300);
        store.findViewById(R.id.costume_item_02).performClick();
        AppHost.run(100);
        ((DialogFragment) store.getFragmentManager().findFragmentByTag("CHANGE_VOICE_DIALOG")).getDialog().findViewById(R.id.d_btn_change).performClick();
        // After the voice-change dialog is confirmed, the same tap speaks the new line and the
        // default touch line never plays.
        tap(surface, 360, 640);
        until(() -> spoken().contains("きゃははっ！くすぐったーい！もっと遊ぼうよ！"));
        assertFalse(spoken().contains("ひゃっ！くすぐったいよ。"));
    }

    @Test
    public void aLaterStartShowsNewCostumesOnceEachTimeTheyArrive() throws Exception {
        String reminder = "新しい衣装が届いたよ！着せ替えメニューで見てみてね。";
        // The first start boots, the second says the reminder once, and the third plays the normal
        // boot and does not mention costumes.
        startAndBoot();
        close();
        start(null);
        until(() -> spoken().contains(reminder));
        until(this::idle);
        close();
        start(null);
        until(() -> "pre_boot_00".equals(scenario()));
        until(this::idle);
        assertFalse(spoken().contains(reminder));

        // the store now lists one costume more than the app counted last time
        DataManager data = MyApplication.getDataManager();
        // Setting the saved count one below the store list makes the next start find one new
        // costume.
        data.settingParameterInfo().setParam("param_all_costume_num", data.getItemList().data.size() - 1);
        // Saved before close, so the next start reads the lowered count.
        data.saveBaseData(main.get());
        close();
        start(null);
        until(() -> spoken().contains(reminder));
    }

    @Test
    public void talkGoesToTheServerAndTheAnswerPlays() throws Exception {
        startAndBoot();
        // The recognized sentence goes to the dialog server, and its answer selects
        // result_GOOD_EVENING.
        talk("こんばんは");
        until(() -> "result_GOOD_EVENING".equals(scenario()));
        until(() -> spoken().contains("うん！"));
        until(this::idle);

        talk("ぴよぴよ");
        // A sentence with no matching answer ends in the apology line.
        until(() -> spoken().contains("ごめんね、よく聞き取れなかったよ。"));
        until(this::idle);

        main.get().findViewById(R.id.btn_spot).performClick();
        AppHost.run(200);
        OoyViewModel model = ReflectionHelpers.getField(view, "mViewModel");
        assertEquals(SAgentClientState.RECOGNIZING, model.getClientManagerState());
        // A no-match recognizer error has to bring the client back to STOPPED and the script back
        // to idle.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        until(() -> model.getClientManagerState() == SAgentClientState.STOPPED && idle());
    }

    @Test
    public void topicsAskedByTalkSayTheirLines() throws Exception {
        startAndBoot();
        talk("占い");
        // The fortune text varies with the sign and score, so it is matched by pattern.
        until(() -> spoken().stream().anyMatch(said -> said.matches("今日の.+の運勢は.+点。.+")));
        until(this::idle);
        talk("ごみの日");
        until(() -> spoken().contains("今日はごみの日じゃないよ。"));
        until(this::idle);
        // as the settings menu saves them: every day is a burnable-garbage day
        DataManager data = MyApplication.getDataManager();
        // The keys are copied first, so setFlag cannot change the collection being iterated.
        for (String day : new ArrayList<String>(data.garbageDayInfo().getAllFlag().keySet())) {
            data.garbageDayInfo().setFlag(day, GarbageDayInfo.eGOMI_TYPE.GOMI_KANEN);
        }
        talk("ごみの日");
        until(() -> spoken().contains("今日は可燃ごみの日だよ。"));
        until(this::idle);
        talk("忘れ物ある？");
        until(() -> spoken().contains("忘れ物メモは登録されていないよ。"));
        until(this::idle);
        // The memo is set before setWasuremonoFlag is called; the next talk reads the result of
        // both.
        data._wasuremonoList = "傘";
        data.setWasuremonoFlag();
        talk("忘れ物ある？");
        until(() -> spoken().contains("傘、忘れないでね。"));
    }

    @Test
    public void goodMorningAsksForATopicAndPlaysTheOneHeard() throws Exception {
        startAndBoot();
        talk("おはよう");
        until(() -> spoken().contains("朝の話題、何が聞きたい？天気、占い、ごみの日、忘れ物から選んでね。"));
        OoyViewModel model = ReflectionHelpers.getField(view, "mViewModel");
        // The good-morning scenario listens again; the topic is only delivered once the client is
        // recognizing.
        until(() -> model.getClientManagerState() == SAgentClientState.RECOGNIZING);
        hear("占い");
        until(() -> "morning_info_uranai".equals(scenario()));
        until(() -> spoken().stream().anyMatch(said -> said.matches("今日の.+の運勢は.+点。.+")));
    }

    @Test
    public void notTomorrowTurnsOffTheNextAlarm() throws Exception {
        startAndBoot();
        talk("7時に起こして");
        until(() -> spoken().stream().anyMatch(said -> said.endsWith("7時に起こすね")));
        until(this::idle);
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        // An alarm set by voice is scheduled with the system AlarmManager.
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
        talk("明日はいいや");
        until(() -> spoken().contains("わかった、明日は起こさないね。"));
        // Declining tomorrow's alarm removes every scheduled alarm and blanks the displayed time.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals("--:--", ((TextView) main.get().findViewById(R.id.text_alarm_time)).getText().toString());
    }

    @Test
    public void theLockEventLocksTheTalkButtonUntilItsEnd() throws Exception {
        startAndBoot();
        View talk = main.get().findViewById(R.id.btn_spot);
        // as the start plays it inside the event's window
        play("lock_start");
        until(() -> spoken().contains("あれ…？体がうまく動かないよ…。マスターさん、たすけて…！"));
        until(this::idle);
        // The lock scenario leaves the lock state saved and the talk button disabled.
        assertEquals(LikoLockInfo.LOCK_STATE_LOCK, LikoLockInfo.getLikoLockState());
        assertFalse(talk.isEnabled());
        // the pilot menu's spinner set to 終了イベント
        LikoLockInfo.setLikoLockState(LikoLockInfo.LOCK_STATE_END_SCENARIO);
        // Saved so that the restart reads the end state and plays lock_end.
        MyApplication.getDataManager().saveBaseData(main.get());
        close();
        start(null);
        until(() -> "lock_end".equals(scenario()));
        until(() -> spoken().contains("やっと出られた！待っててくれてありがとう、マスターさん！"));
        until(this::idle);
        // Playing lock_end moves the state on to END and enables the talk button again.
        assertEquals(LikoLockInfo.LOCK_STATE_END, LikoLockInfo.getLikoLockState());
        assertTrue(main.get().findViewById(R.id.btn_spot).isEnabled());
        close();
        start(null);
        // Once the lock has ended, a restart is an ordinary boot.
        until(() -> "pre_boot_00".equals(scenario()));
    }

    @Test
    public void theSecondLockShowsItsDialogThenGivesTheButtonsBack() throws Exception {
        startAndBoot();
        View talk = main.get().findViewById(R.id.btn_spot);
        play("lock_second");
        // Waits for the dialog fragment itself; while it is shown the talk button is hidden.
        until(() -> main.get().getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LikoLockSecondDialog));
        assertEquals(View.INVISIBLE, talk.getVisibility());
        until(this::idle);
        assertTrue(spoken().contains("えっ、なにこれ…？勝手に何かが始まったよ…！"));
        // When the scenario ends, its done flag is saved and the talk button is visible and
        // enabled again.
        assertTrue(MyApplication.getDataManager().settingFlagInfo().getFlag("flag_lock_second_fin"));
        assertEquals(View.VISIBLE, talk.getVisibility());
        assertTrue(talk.isEnabled());
    }

    @Test
    public void anAlarmSetByVoiceShowsAsTheNextAlarm() throws Exception {
        startAndBoot();
        TextView time = main.get().findViewById(R.id.text_alarm_time);
        assertEquals("--:--", time.getText().toString());
        talk("7時に起こして");
        // The hour is shown without a leading zero, with a separate AM marker beside it.
        until(() -> "7:00".equals(time.getText().toString()));
        until(() -> spoken().stream().anyMatch(s -> s.endsWith("7時に起こすね")));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.text_alarm_am).getVisibility());
    }

    @Test
    public void scenariosChooseJumpCountAndWait() throws Exception {
        // every scenario closes with its end marker, which is read like the rest
        ScriptItemInfo ending = new ScriptItemInfo("x", new ArrayList<String>(Arrays.asList("sPlayMotionVoice", "mt_lock_end", "sEnd")));
        assertEquals(ScriptItemInfo.eSCRIPT_ITEM_TYPE.SITYPE_END, ending.getScriptItem(1).getItemType());
        startAndBoot();
        // result_CONFIRM_ALARM asks a question in the choice dialog; its positive button picks the
        // branch checked below.
        play("result_CONFIRM_ALARM");
        until(() -> choice() != null && choice().getDialog() != null);
        choice().getDialog().findViewById(R.id.btn_positive).performClick();
        until(() -> spoken().contains("そっか。"));
        // Taking that branch also counts one notice play in the saved parameters.
        assertEquals(1, MyApplication.getDataManager().settingParameterInfo().getParam("param_notice_play_num"));
        until(this::idle);
    }

    @Test
    public void aChoiceOpenWhenItsScreenIsMadeAgainIsClosed() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Creating a ScriptDialog shows it on the given fragment manager under SCRIPT_DIALOG,
        // which is the tag looked up below.
        new ScriptDialog(ScriptDialog.SCRIPT_DIALOG, "", "はい", "いいえ", screen.get().getFragmentManager());
        AppHost.run(100);
        // as the system makes the screen again from its saved state
        Bundle state = new Bundle();
        // Saving, destroying and rebuilding from the saved state does what the system does; the
        // restored dialog must not survive it.
        screen.pause().stop().saveInstanceState(state).destroy();
        screen = Robolectric.buildActivity(Activity.class).setup(state);
        AppHost.run(100);
        assertNull(screen.get().getFragmentManager().findFragmentByTag(ScriptDialog.SCRIPT_DIALOG));
    }

    @Test
    public void aScenarioIsCancelledOrSkipped() throws Exception {
        startAndBoot();
        play("alarm_receiver");
        // Skip is pressed only while a scenario is playing or waiting on its voice.
        until(() -> status().equals("SCRIPT_PLAY") || status().equals("SCRIPT_VOICE_WAIT"));
        // Skip opens a choice; cancel then has to end both the scenario and that choice.
        main.get().findViewById(R.id.scenario_skip_button).performClick();
        until(() -> choice() != null && choice().getDialog() != null);
        main.get().findViewById(R.id.scenario_cancel_button).performClick();
        AppHost.run(200);
        assertTrue(idle());
        assertFalse(choice() != null && choice().getDialog() != null && choice().getDialog().isShowing());
    }

    @Test
    public void outingModeOnAndNightModeOff() throws Exception {
        startAndBoot();
        play("result_GOOD_NIGHT");
        until(this::idle);
        View night = main.get().findViewById(R.id.btn_night_mode);
        // Good night turns night mode on and shows its button; tapping the button turns the mode
        // off again.
        assertEquals(View.VISIBLE, night.getVisibility());
        night.performClick();
        assertEquals(View.GONE, night.getVisibility());
        assertFalse(MyApplication.getDataManager().settingFlagInfo().getFlag("flag_night_mode"));

        talk("いってきます");
        until(() -> "result_I_AM_GOING".equals(scenario()));
        until(this::idle);
        // Saying goodbye saves outing mode, so the next start opens on the outing screen.
        assertTrue(MyApplication.getDataManager().settingFlagInfo().getFlag("flag_odekake_mode"));
        close();
        start(null);
        until(() -> main.get().findViewById(R.id.odekake_mode_screen).getVisibility() == View.VISIBLE);
        // Counts the earlier farewells, so the check below needs a new one caused by the bubble
        // tap.
        long said = spoken().stream().filter("いってらっしゃい！"::equals).count();
        main.get().findViewById(R.id.btn_odekake_hukidashi).performClick();
        until(() -> "odekake_touch_00".equals(scenario()));
        until(() -> spoken().stream().filter("いってらっしゃい！"::equals).count() > said);
    }

    @Test
    public void aRequiredUpdateStopsTheApp() throws Exception {
        // With these versions from the server, the app has to update: talk stays disabled and the
        // required-update dialog shows.
        host.server.info().setVersions(2, 2);
        start(null);
        until(() -> "require_update".equals(scenario()));
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.app.getString(R.string.update_require_message), shadowOf(dialog).getMessage().toString());
        assertFalse(main.get().findViewById(R.id.btn_spot).isEnabled());
    }

    @Test
    public void theNextBootReadsNoticesAndOffersAnUpdate() throws Exception {
        // Notices are read on the start after the first boot, not during it.
        host.server.info().addNotice(10001, "明日はメンテナンスです");
        startAndBoot();
        close();
        start(null);
        until(() -> spoken().contains("お知らせだよ。明日はメンテナンスです"));
        until(this::idle);

        // With these versions the update is offered rather than required.
        host.server.info().setVersions(2, 1);
        close();
        start(null);
        until(() -> "new_version_available".equals(scenario()));
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(host.app.getString(R.string.update_request_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theWeatherIsAskedAndSpoken() throws Exception {
        // The forecast code and values set here are the ones that appear in the spoken line below.
        host.server.info().putForecast("44132", "TODAY", "晴れ", 20, 10);
        startAndBoot();
        talk("今日の天気");
        until(() -> spoken().contains("東京の今日の天気は晴れ、最高気温は20度、最低気温は10度です"));
    }

    @Test
    public void theReminderNotificationOpensTheNightReminder() throws Exception {
        startAndBoot();
        play("result_GOOD_NIGHT");
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Good night posts a reminder notification; its content intent, given to a new start,
        // opens night_reminder_00.
        until(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        until(this::idle);
        close();
        start(tapped);
        until(() -> "night_reminder_00".equals(scenario()));
        until(() -> spoken().stream().anyMatch(s -> s.startsWith("明日のアラームは")));
    }

    @Test
    public void theAppLeavesAfterThreeMinutesWithoutInput() throws Exception {
        startAndBoot();
        // Half a second is far below the limit, so the screen stays open.
        AppHost.run(500);
        assertFalse(main.get().isFinishing());
        // Moving the start back 181 s puts it just past three minutes; the next 300 ms lets the
        // manager notice and finish the activity.
        ReflectionHelpers.setField(MyApplication.getAutoFinishManager(), "mStartDate",
                new DateInfo(System.currentTimeMillis() - 181 * 1000L));
        AppHost.run(300);
        assertTrue(main.get().isFinishing());
    }

    /**
     * Stores an alarm row through OoyStore, broadcasts the ring intent with its id, and returns
     * the activity intent that the receiver started; the wake hour is passed as a string.
     */
    private Intent fireAlarm(String wakeHour) throws InterruptedException {
        OoyStore store = new OoyStore(host.app);
        AlarmDto dto = new AlarmDto();
        dto.setAppName(host.app.getPackageName());
        dto.setWakeHour(wakeHour);
        dto.setCheckFlags(true);
        long id = store.alarmInsert(dto);
        Intent ring = new Intent(BaseOoyBroadcastReciver.ACTION_ALARM).setPackage(host.app.getPackageName())
                .putExtra(BaseOoyBroadcastReciver.EXTRA_ALARM_ID, id).putExtra(BaseOoyBroadcastReciver.EXTRA_KIND, "ALARM");
        // Sent to the app's own package so its receiver handles it; after 200 ms, the boot
        // activity start is recorded on the application.
        host.app.sendBroadcast(ring);
        AppHost.run(200);
        Intent boot = shadowOf(host.app).getNextStartedActivity();
        assertEquals(AlarmBootActivity.class.getName(), boot.getComponent().getClassName());
        return boot;
    }

    @Test
    public void anAlarmWakesTheAppIntoTheAlarmScenario() throws Exception {
        Intent boot = fireAlarm("7");
        AlarmBootActivity alarm = Robolectric.buildActivity(AlarmBootActivity.class, boot).setup().get();
        AppHost.run(300);
        Intent toMain = shadowOf(alarm).getNextStartedActivity();
        assertEquals(VelnotraLikoMainActivity.class.getName(), toMain.getComponent().getClassName());
        // The main screen is started from the intent the alarm boot activity passed on, which
        // leads straight into alarm_receiver.
        start(toMain);
        until(() -> "alarm_receiver".equals(scenario()));
        until(() -> spoken().contains("朝だよ、マスターさん！起きて！"));
    }

    @Test
    public void anAlarmRingsWhileTheAppIsOpen() throws Exception {
        startAndBoot();
        Intent boot = fireAlarm("6");
        ActivityController<AlarmBootActivity> alarm = Robolectric.buildActivity(AlarmBootActivity.class, boot);
        // Marked as not the task root, as when it opens over the main screen already running; the
        // main screen then plays the alarm.
        shadowOf(alarm.get()).setIsTaskRoot(false);
        alarm.setup();
        AppHost.run(300);
        until(() -> "alarm_receiver".equals(scenario()));
        until(() -> spoken().contains("朝だよ、マスターさん！起きて！"));
    }

    @Test
    public void anAlarmRingsOverAScenarioWhileTheLockEnds() throws Exception {
        startAndBoot();
        // the pilot menu's spinner set to 終了イベント
        LikoLockInfo.setLikoLockState(LikoLockInfo.LOCK_STATE_END_SCENARIO);
        // The alarm arrives while touch_00 plays and the lock is at its end stage; the alarm line
        // must still be spoken.
        play("touch_00");
        ActivityController<AlarmBootActivity> alarm = Robolectric.buildActivity(AlarmBootActivity.class, fireAlarm("6"));
        shadowOf(alarm.get()).setIsTaskRoot(false);
        alarm.setup();
        until(() -> spoken().contains("朝だよ、マスターさん！起きて！"));
    }

    @Test
    public void wakingUpPlaysTheAlarmMusicAndTheMorningTopicsThatAreOn() throws Exception {
        startAndBoot();
        // as the talk-topic, background and top menus save them
        DataManager data = MyApplication.getDataManager();
        data.settingFlagInfo().setFlag("flag_morning_wather", false);
        data.settingFlagInfo().setFlag("flag_sce_morning_bgm_play", false);
        data._wasuremonoList = "傘";
        data.setWasuremonoFlag();
        ActivityController<AlarmBootActivity> alarm = Robolectric.buildActivity(AlarmBootActivity.class, fireAlarm("6"));
        shadowOf(alarm.get()).setIsTaskRoot(false);
        alarm.setup();
        // The alarm scenario asks its question while the alarm music is playing.
        until(() -> choice() != null && choice().getDialog() != null);
        assertTrue(played(AlarmBgmSetInfo.ALARM_MUSIC_NAME));
        choice().getDialog().findViewById(R.id.btn_positive).performClick();
        until(() -> spoken().contains("傘、忘れないでね。"));
        until(this::idle);
        // The fortune topic is on while weather and morning music are off, so only the fortune is
        // heard.
        assertTrue(spoken().stream().anyMatch(said -> said.matches("今日の.+の運勢は.+点。.+")));
        assertFalse(spoken().stream().anyMatch(said -> said.endsWith("の天気を調べるね。")));
        assertFalse(played(AlarmBgmSetInfo.MORNING_MUSIC_NAME));
    }

    @Test
    public void aStopOrAFadeEndsOnlyTheSoundItWasAskedFor() throws Exception {
        startAndBoot();
        SoundPlayer bgm = MyApplication.getCommon().m_SPBgm;
        // a stop while the music prepares ends that music, not the next
        bgm.soundPlay(host.app, AlarmBgmSetInfo.MORNING_MUSIC_NAME, 1f);
        // A stop issued while the player is still preparing has to cancel that start.
        bgm.soundStop(false);
        AppHost.run(100);
        assertFalse(bgm.isSoundPlay());
        bgm.soundPlay(host.app, AlarmBgmSetInfo.ALARM_MUSIC_NAME, 1f);
        AppHost.run(100);
        assertTrue(bgm.isSoundPlay());
        // music played during a fade keeps its volume
        bgm.soundStop(true);
        // The sleep lets the fade begin before the next music starts.
        Thread.sleep(100);
        bgm.soundPlay(host.app, AlarmBgmSetInfo.MORNING_MUSIC_NAME, 1f);
        AppHost.run(100);
        Thread.sleep(700);
        // Runs whatever the fade posted, so a stray volume change would show in the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1f, shadowOf((MediaPlayer) ReflectionHelpers.getField(bgm, "m_MPSound")).getLeftVolume(), 0f);
        // after a fade asked for twice, the next music is neither faded nor stopped
        bgm.soundStop(true);
        // Two fade requests in a row; the music started next has to play on at full volume.
        bgm.soundStop(true);
        Thread.sleep(100);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        bgm.soundPlay(host.app, AlarmBgmSetInfo.ALARM_MUSIC_NAME, 1f);
        AppHost.run(100);
        Thread.sleep(700);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(bgm.isSoundPlay());
        assertEquals(1f, shadowOf((MediaPlayer) ReflectionHelpers.getField(bgm, "m_MPSound")).getLeftVolume(), 0f);
    }

    @Test
    public void goingToBedTellsTomorrowsAlarmAndTheStoryAsTheirSwitchesSay() throws Exception {
        startAndBoot();
        MyApplication.getDataManager().settingFlagInfo().setFlag("flag_night_story", false);
        MyApplication.getDataManager().settingFlagInfo().setFlag("flag_sce_night_bgm_play", false);
        talk("おやすみ");
        until(() -> spoken().contains("明日のアラームは設定されていないよ。"));
        until(this::idle);
        assertFalse(spoken().stream().anyMatch(said -> said.startsWith("今日のお話は")));
        assertFalse(played(AlarmBgmSetInfo.NIGHT_MUSIC_NAME));

        // Night mode from the first good night is turned off before the switches are set for the
        // second.
        main.get().findViewById(R.id.btn_night_mode).performClick();
        MyApplication.getDataManager().settingFlagInfo().setFlag("flag_night_story", true);
        MyApplication.getDataManager().settingFlagInfo().setFlag("flag_sce_night_bgm_play", true);
        talk("7時に起こして");
        until(() -> spoken().stream().anyMatch(said -> said.endsWith("7時に起こすね")));
        until(this::idle);
        talk("おやすみ");
        until(() -> spoken().stream().anyMatch(said -> said.startsWith("今日のお話は")));
        // With both switches on and an alarm set, good night tells the story and names the 7
        // o'clock alarm.
        assertTrue(spoken().stream().anyMatch(said -> said.startsWith("明日のアラームは") && said.contains("7時")));
        assertTrue(played(AlarmBgmSetInfo.NIGHT_MUSIC_NAME));
    }

    @Test
    public void afterTheDataResetTheRestartRunsTheTutorialAgain() throws Exception {
        startAndBoot();
        close();
        start(null);
        until(() -> "pre_boot_00".equals(scenario()));
        until(this::idle);
        // the unlock menu's reset: the data is erased and the main screen starts again over it
        MyApplication.getDataManager().dataUnInstall(host.app);
        close();
        // The boot_tutorial extra makes the main screen run the tutorial again over the erased
        // data.
        start(new Intent().putExtra(host.app.getString(R.string.boot_tutorial), true));
        until(() -> MyApplication.getDataManager().isTutorialEnd()
                && spoken().stream().anyMatch(said -> said.startsWith("はじめまして！")));
    }

    @Test
    public void theGoingOutNoticeSaysItsMinutes() throws Exception {
        startAndBoot();
        // The saved minutes go into the spoken line, so 15 here becomes 15 in the text.
        MyApplication.getDataManager().settingParameterInfo().setParam("param_going_time_notice", 15);
        play("notice_00");
        until(() -> spoken().contains("おでかけの15分前だよ。"));
    }

    @Test
    public void theTalkTextAndTheNightStoryAreDownloadedAndSpoken() throws Exception {
        // Serves texts from the stubs folder and accepts only the given user name and password.
        TextServer texts = TextServer.start(new File("stubs/servers/texts"), "liko", "stand-in");
        try {
            startAndBoot();
            talk("アニメのあらすじ");
            until(() -> spoken().contains("りこが町のみんなと歌を作るお話だよ。"));
            until(this::idle);
            play("night_talk_debug");
            until(() -> spoken().contains("今日のお話は「月の舟」。むかしむかし、月の舟に乗った子うさぎがいました。"));
        } finally {
            // Stopped even when an assertion fails, so the server does not outlive the test.
            texts.stop();
        }
    }

    @Test
    public void withRefusedCredentialsTheTalkTextFailsAndTheDefaultStoryIsTold() throws Exception {
        // A different password, so the server refuses: the talk text falls back to the apology and
        // the night story to the default one.
        TextServer texts = TextServer.start(new File("stubs/servers/texts"), "liko", "another");
        try {
            startAndBoot();
            talk("アニメのあらすじ");
            until(() -> spoken().contains("ごめんね、よく聞き取れなかったよ。"));
            until(this::idle);
            play("night_talk_debug");
            until(() -> spoken().stream().anyMatch(s -> s.startsWith("今日のお話は「一寸法師」。昔々")));
        } finally {
            texts.stop();
        }
    }
}
