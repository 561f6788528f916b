/*
 * Tests the app's menu screens under Robolectric by reaching them the way a user does: each test
 * starts the main activity, waits for its view model to finish initializing, presses the main menu
 * button and follows each started intent into a hand-built sub-activity. The helpers share the
 * main controller and the rendering surface from setUp. next checks which activity was asked for
 * before building it, dialog lets queued work run before it looks up a dialog fragment by tag, and
 * frames keeps drawing until a condition holds. Results are read back from the data manager, the
 * save file, shared preferences, scheduled alarms and GL texture uploads. tearDown undoes payment,
 * pauses the main screen and stops the host, so no state carries into the next test.
 */
package com.velnotra.liko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.velnotra.liko.app.LAppDefine;
import com.velnotra.liko.app.LAppLive2DManager;
import com.velnotra.liko.app.LAppView;
import stubserver.LicenceServer;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.AlarmUtil;
import com.velnotra.liko.app.billing_util.PaidStore;
import com.velnotra.liko.app.common.LikoLockInfo;
import com.velnotra.liko.app.common.PurchaseInfo;
import com.velnotra.liko.app.ui.CostumeMenuActivity;
import com.velnotra.liko.app.common.SaveDataManager;
import com.velnotra.liko.app.ui.BGChangeMenuActivity;
import com.velnotra.liko.app.ui.HelpLicenseActivity;
import com.velnotra.liko.app.ui.LanguageMenuActivity;
import com.velnotra.liko.app.ui.PirotMenuActivity;
import com.velnotra.liko.app.ui.StampMenuActivity;
import com.velnotra.liko.app.ui.UnlockMenuActivity;
import com.velnotra.liko.app.ui.HelpMenuActivity;
import com.velnotra.liko.app.ui.MultiAlarmMenuActivity;
import com.velnotra.liko.app.ui.SettingMenuActivity;
import com.velnotra.liko.app.ui.TalkMenuActivity;
import com.velnotra.liko.app.ui.TopMenuActivity;
import com.velnotra.liko.app.ui.viewmodel.OoyViewModel;

/** The menu screens, opened as the app opens them: the main screen's menu button, then the top menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Created first in setUp; tests use its app context and stop it in tearDown, while its static
     * helpers (run, drawFrames, GL, spoken) advance work and rendering.
     */
    private AppHost host;
    /**
     * Kept as a controller, not just an activity, so tearDown can pause it and tests can deliver
     * activity results back to it.
     */
    private ActivityController<VelnotraLikoMainActivity> main;
    /**
     * The GL view, reached through the private chain mView.live2DMgr.view; frames and
     * backgroundDrawn call its renderer directly rather than waiting on a GL thread.
     */
    private LAppView surface;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        main = Robolectric.buildActivity(VelnotraLikoMainActivity.class).setup();
        // Private fields are read by name through reflection, so renaming mView, live2DMgr, view
        // or mViewModel breaks every test at run time, not at compile time.
        Object view = ReflectionHelpers.getField(main.get(), "mView");
        surface = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "live2DMgr"), "view");
        // Gives the renderer a 720x1280 surface and two frames before the wait below, so later
        // frames draw at a real size.
        AppHost.drawFrames(surface, 720, 1280, 2);
        OoyViewModel model = ReflectionHelpers.getField(view, "mViewModel");
        // Polls at most 100 rounds of AppHost.run(100), roughly 10 s at the 100 ms per round that
        // frames assumes, and stops early once the model reports it is initialized.
        for (int i = 0; i < 100 && !model.isInitialize(); i++) {
            AppHost.run(100);
        }
        // Fails here with a clear cause instead of letting the menu tests fail later against a
        // half-loaded app.
        assertTrue(model.isInitialize());
    }

    @After
    public void tearDown() {
        // Tests that call PaidStore.pay() would otherwise leave purchases succeeding in later
        // tests.
        PaidStore.unpay();
        // Pausing stops the main screen's frame timer, which would go on into later tests.
        main.pause();
        host.stop();
    }

    /** Starts the activity that the given one asked for, as the system does. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity can be taken only once; if nothing was started it returns null and the next
        // line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The intent is passed on so the new activity sees its extras; setup() runs create, start
        // and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private TopMenuActivity topMenu() {
        main.get().findViewById(R.id.btn_mainmenu).performClick();
        // Used by tests that need only the top menu; the costume test opens it by hand because it
        // later needs the intent.
        return next(main.get(), TopMenuActivity.class);
    }

    /** Opens the costume store from the top menu and lets it load its pages. */
    private CostumeMenuActivity costumeStore(TopMenuActivity top) throws InterruptedException {
        top.findViewById(R.id.btn_costume_menu).performClick();
        CostumeMenuActivity store = next(top, CostumeMenuActivity.class);
        // Gives the store 300 ms of queued work to build its item pages before any slot is tapped.
        AppHost.run(300);
        return store;
    }

    /** Taps the item in that slot and asks to buy it. */
    private void buy(CostumeMenuActivity store, int slot) throws InterruptedException {
        store.findViewById(slot).performClick();
        // The purchase button only records an item while PaidStore is paid; unpaid, the same
        // clicks leave nothing bought.
        dialog(store, "BUY_ITEM_DIALOG").findViewById(R.id.d_btn_get_purchase).performClick();
        AppHost.run(300);
    }

    /** Runs the main screen, a frame every 100 ms, until the condition holds (at most 20 s). */
    private void frames(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 100 ms give the 20 s limit; each round runs queued work, then draws one
        // frame with AppHost.GL so the main screen's model and speech can move on.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            AppHost.run(100);
            surface.getRenderer().onDrawFrame(AppHost.GL);
        }
        // The message carries what the character has said so far, which shows how far the screen
        // got when the wait runs out.
        assertTrue("timed out saying " + AppHost.spoken(), condition.getAsBoolean());
    }

    private AlertDialog dialog(Activity activity, String tag) throws InterruptedException {
        // DialogFragments appear through fragment transactions that commit later, so without this
        // run the lookup by tag can return null; the casts fail if the fragment or its dialog is
        // not of the expected type.
        AppHost.run(100);
        return (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void theTopMenuKeepsTheMemoAndOpensItsMenus() throws Exception {
        TopMenuActivity top = topMenu();
        AppHost.run(100);
        // A width above zero shows the memo field was laid out after the 100 ms run, not just
        // inflated.
        assertTrue(top.findViewById(R.id.edit_wasuremono).getWidth() > 0);
        top.findViewById(R.id.edit_wasuremono).performClick();
        AlertDialog input = dialog(top, "user_input_diarog");
        ((EditText) ReflectionHelpers.getField(top, "mEditView")).setText("ばか");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        // A refused word opens the NG-word dialog and leaves the memo empty; the next attempt with
        // an accepted word is stored as typed.
        assertTrue(dialog(top, "user_input_ng_word_diarog").isShowing());
        assertEquals("", MyApplication.getDataManager()._wasuremonoList);

        top.findViewById(R.id.edit_wasuremono).performClick();
        input = dialog(top, "user_input_diarog");
        ((EditText) ReflectionHelpers.getField(top, "mEditView")).setText("傘");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        assertEquals("傘", MyApplication.getDataManager()._wasuremonoList);

        top.findViewById(R.id.btn_talkinfo_menu).performClick();
        // Only the class of the started talk activity is checked here; its behaviour is tested in
        // talkTopicsSwitchOff.
        next(top, TalkMenuActivity.class);
        top.findViewById(R.id.btn_help_menu).performClick();
        HelpMenuActivity help = next(top, HelpMenuActivity.class);
        help.findViewById(R.id.btn_howto).performClick();
        // The how-to button starts a VIEW intent for a web page rather than an app activity, so
        // only its action and host are checked.
        Intent howto = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, howto.getAction());
        assertEquals("support.example", howto.getData().getHost());
        help.findViewById(R.id.btn_license).performClick();
        HelpLicenseActivity license = next(help, HelpLicenseActivity.class);
        assertTrue(((TextView) license.findViewById(R.id.text_order_text)).getText().toString().contains("Apache License 2.0"));
        help.findViewById(R.id.btn_license_json).performClick();
        HelpLicenseActivity json = next(help, HelpLicenseActivity.class);
        // Both license screens use the same activity and text view, so this compares their texts
        // to show the second button opens a different license, with its own title below.
        assertNotEquals(((TextView) license.findViewById(R.id.text_order_text)).getText(),
                ((TextView) json.findViewById(R.id.text_order_text)).getText());
        assertEquals("JSONライセンス", ((TextView) json.findViewById(R.id.text_menu)).getText().toString());
    }

    @Test
    public void theAlarmEditorSetsSevenWeekdayAlarms() throws Exception {
        TopMenuActivity top = topMenu();
        top.findViewById(R.id.btn_alarm_change).performClick();
        ActivityController<MultiAlarmMenuActivity> editor = Robolectric.buildActivity(MultiAlarmMenuActivity.class,
                shadowOf(top).getNextStartedActivity()).setup();
        // List 0 holds the wake-up alarms, seven entries, one per weekday; index 1 is the Monday
        // row, as the ring day checked at the end confirms.
        List<AlarmDto> alarms = AlarmUtil.getAlarmList(0);
        assertEquals(7, alarms.size());
        editor.get().findViewById(R.id.btn_alarm_change).performClick();
        // The time picker is a plain dialog, not a fragment, so it is fetched from ShadowDialog;
        // the activity's mTimePicker field is what the positive button reads.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker time = ReflectionHelpers.getField(editor.get(), "mTimePicker");
        time.setHour(6);
        time.setMinute(45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        // Changing all days writes the same time to every entry; the hour is stored as "6" with no
        // leading zero.
        for (AlarmDto dto : AlarmUtil.getAlarmList(0)) {
            assertEquals("6", dto.getWakeHour());
            assertEquals("45", dto.getWakeMinute());
        }
        // Non-digits are stripped from the label so only the minute value is compared, whatever
        // text surrounds it.
        assertEquals("45", ((TextView) editor.get().findViewById(R.id.alarm_minute)).getText().toString().replaceAll("\\D", ""));

        // Monday armed, then all days changed again: the alarm rings at the new time
        editor.get().findViewById(R.id.btn_week_change).performClick();
        ListView days = ReflectionHelpers.getField(editor.get(), "mList");
        // getView builds a fresh row for position 1, and clicking its checkbox runs the adapter's
        // own listener, so the stored flag changes without the list being laid out.
        days.getAdapter().getView(1, null, days).findViewById(R.id.week_check).performClick();
        assertTrue(AlarmUtil.getAlarmList(0).get(1).isCheckFlags());
        // a row's time dialog closed without a choice leaves the next change to all days
        days.getAdapter().getView(2, null, days).findViewById(R.id.alarm_change).performClick();
        // Closing a row's dialog without choosing must not leave that row selected, or the
        // following all-days change would go to it alone.
        ShadowDialog.getLatestDialog().dismiss();
        editor.get().findViewById(R.id.btn_alarm_change).performClick();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        time = ReflectionHelpers.getField(editor.get(), "mTimePicker");
        time.setHour(7);
        time.setMinute(10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        Calendar ring = Calendar.getInstance();
        // The next scheduled alarm is the one with the earliest trigger; with only Monday armed it
        // must fall on Monday at 7:10, which is 7 * 60 + 10 = 430 minutes into the day.
        ring.setTimeInMillis(shadowOf(host.app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(Calendar.MONDAY, ring.get(Calendar.DAY_OF_WEEK));
        assertEquals(7 * 60 + 10, ring.get(Calendar.HOUR_OF_DAY) * 60 + ring.get(Calendar.MINUTE));
        // The editor is taken through pause, stop and destroy so it does not outlive the test.
        editor.pause().stop().destroy();
    }

    @Test
    public void settingsCheckTheNickname() throws Exception {
        TopMenuActivity top = topMenu();
        top.findViewById(R.id.btn_setting_menu).performClick();
        ActivityController<SettingMenuActivity> setting = Robolectric.buildActivity(SettingMenuActivity.class,
                shadowOf(top).getNextStartedActivity()).setup();
        String before = MyApplication.getDataManager().userName();
        setting.get().findViewById(R.id.btn_user_name).performClick();
        AlertDialog input = dialog(setting.get(), "user_name_diarog");
        EditText edit = ReflectionHelpers.getField(setting.get(), "mEditView");
        // This name holds a character the app refuses, so the stored name stays as it was and the
        // NG-character dialog is shown.
        edit.setText("りこ!");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        assertEquals(before, MyApplication.getDataManager().userName());

        assertTrue(dialog(setting.get(), "user_name_input_ng_chara_diarog").isShowing());
        setting.get().findViewById(R.id.btn_user_name).performClick();
        input = dialog(setting.get(), "user_name_diarog");
        edit = ReflectionHelpers.getField(setting.get(), "mEditView");
        edit.setText("たろう");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        assertEquals("たろう", MyApplication.getDataManager().userName());

        setting.get().findViewById(R.id.btn_accent).performClick();
        // The accent choice is a plain dialog; its radio group is expected to lay out
        // horizontally.
        RadioGroup accent = ShadowDialog.getLatestDialog().findViewById(R.id.radio_group);
        assertEquals(LinearLayout.HORIZONTAL, accent.getOrientation());
        // check(1) selects the button whose view id is 1, and the next line expects the two first
        // buttons to show different background states.
        accent.check(1);
        assertNotSame(accent.getChildAt(0).getBackground().getCurrent(), accent.getChildAt(1).getBackground().getCurrent());
        setting.pause();
    }

    @Test
    public void settingsPickAPlaceAndRefuseAnAccentForAnUnreadableName() throws Exception {
        // A name with no kana reading makes the accent button refuse with the kana dialog instead
        // of opening the accent choice.
        MyApplication.getDataManager().setUserName("太郎");
        TopMenuActivity top = topMenu();
        top.findViewById(R.id.btn_setting_menu).performClick();
        SettingMenuActivity setting = next(top, SettingMenuActivity.class);
        setting.findViewById(R.id.btn_accent).performClick();
        assertTrue(dialog(setting, "user_name_input_kana_diarog").isShowing());

        setting.findViewById(R.id.btn_place_change).performClick();
        AppHost.run(100);
        ExpandableListView places = ReflectionHelpers.getField(setting, "mExListView");
        // The click listener is read from ExpandableListView's private field and called directly,
        // so no rows need to be laid out; group 0, child 4 is the place picked.
        ExpandableListView.OnChildClickListener pick = ReflectionHelpers.getField(places, "mOnChildClickListener");
        pick.onChildClick(places, null, 0, 4, 0);
        // The data manager keeps the place as a code, while the settings screen shows its name.
        assertEquals("62078", MyApplication.getDataManager()._userPlaceName);
        assertEquals("大阪", ((TextView) setting.findViewById(R.id.text_user_place)).getText().toString());
    }

    @Test
    public void talkTopicsSwitchOff() throws Exception {
        TopMenuActivity top = topMenu();
        top.findViewById(R.id.btn_talkinfo_menu).performClick();
        TalkMenuActivity talk = next(top, TalkMenuActivity.class);
        CheckBox tomorrow = talk.findViewById(R.id.checkbox_tomorrow);
        assertTrue(tomorrow.isChecked());
        tomorrow.performClick();
        // Switching the topic off must reach both the in-memory flag and shared preferences; the
        // default of true makes a missing key fail the check.
        assertFalse(MyApplication.getDataManager().settingFlagInfo().getFlag("flag_night_tomorrow"));
        assertFalse(host.app.getSharedPreferences(host.app.getString(R.string.preference_name), Context.MODE_PRIVATE)
                .getBoolean("NIGHT_TOMORROW_FLAG", true));
    }

    @Test
    public void theGoingOutEditorSetsNoticeMinutesAndWeekdays() throws Exception {
        TopMenuActivity top = topMenu();
        top.findViewById(R.id.btn_odekake_change).performClick();
        ActivityController<MultiAlarmMenuActivity> editor = Robolectric.buildActivity(MultiAlarmMenuActivity.class,
                shadowOf(top).getNextStartedActivity()).setup();
        editor.get().findViewById(R.id.btn_sub_time_change).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.number_picker)).setValue(15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        for (AlarmDto dto : AlarmUtil.getAlarmList(2)) {
            assertEquals(Integer.valueOf(15), dto.getGoOutTimeHolder().getTimeList().get(0));
        }
        assertEquals("15 分前", ((TextView) editor.get().findViewById(R.id.sub_time_num)).getText().toString());

        editor.get().findViewById(R.id.btn_week_change).performClick();
        ListView days = ReflectionHelpers.getField(editor.get(), "mList");
        // Monday's flag is read first because its starting value is not fixed, and the click must
        // flip it and change the summary text of chosen weekdays.
        boolean monday = AlarmUtil.getAlarmList(2).get(1).isCheckFlags();
        String shown = ((TextView) editor.get().findViewById(R.id.week_text)).getText().toString();
        days.getAdapter().getView(1, null, days).findViewById(R.id.week_check).performClick();
        assertEquals(!monday, AlarmUtil.getAlarmList(2).get(1).isCheckFlags());
        assertNotEquals(shown, ((TextView) editor.get().findViewById(R.id.week_text)).getText().toString());

        // Pausing the editor writes the save file, which is read as UTF-8 JSON; spaces are removed
        // so the search matches with or without them.
        editor.pause();
        String saved = new String(Files.readAllBytes(host.app.getFileStreamPath(SaveDataManager.SAVE_FILE).toPath()), "UTF-8");
        assertTrue(saved.replace(" ", "").contains("\"param_going_time_notice\":15"));
    }

    @Test
    public void subtitlesAreSetAndAPaidOptionOffersItsPurchase() throws Exception {
        TopMenuActivity top = topMenu();
        top.findViewById(R.id.btn_bg_menu).performClick();
        BGChangeMenuActivity bg = next(top, BGChangeMenuActivity.class);
        bg.findViewById(R.id.btn_language).performClick();
        LanguageMenuActivity language = next(bg, LanguageMenuActivity.class);
        AppHost.run(300);
        ((RadioButton) language.findViewById(R.id.radio_subtitle_non)).setChecked(true);
        // Choosing no subtitles is stored as -1.
        assertEquals(-1, MyApplication.getDataManager().getSubtitleSetting());
        // The English button is looked up by its resource name at run time instead of through
        // R.id.
        RadioButton english = language.findViewById(host.app.getResources().getIdentifier("radio_english", "id", host.app.getPackageName()));
        english.setChecked(true);
        // Choosing an unbought language snaps the choice back to none and offers the item in a
        // purchase dialog, whose negative button is the one that buys.
        assertTrue(((RadioButton) language.findViewById(R.id.radio_subtitle_non)).isChecked());
        dialog(language, "BUY_ITEM_DIALOG").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.run(300);
        PurchaseInfo bought = MyApplication.getSaveDataManager().getPurchasedItem();
        // bought is read once and asserted again after payment, so the test relies on this object
        // showing purchases made later.
        assertFalse(bought.isPurchased("字幕(英語)"));

        PaidStore.pay();
        english.setChecked(true);
        dialog(language, "BUY_ITEM_DIALOG").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.run(300);
        assertTrue(bought.isPurchased("字幕(英語)"));
        assertTrue(dialog(language, "BUY_COMPLETION").isShowing());
    }

    @Test
    public void theStampSheetShowsTheSheetOfTheLastStamp() throws Exception {
        List<Integer> stamps = MyApplication.getDataManager().morningStampInfo();
        // The stamp list is the data manager's own list, cleared and refilled before the stamp
        // sheet opens.
        stamps.clear();
        for (int i = 0; i < 101; i++) {
            // Each run of 28 stamps adds 100 to the value and the day part cycles through 0 to 27;
            // the last one, i = 100, adds 3 * 100 + 16 to the base value.
            stamps.add(20260101 + (i / 28) * 100 + i % 28);
        }
        TopMenuActivity top = topMenu();
        top.findViewById(R.id.btn_stamp_menu).performClick();
        StampMenuActivity sheet = next(top, StampMenuActivity.class);
        assertEquals(host.app.getString(R.string.stamp_num, 101), ((TextView) sheet.findViewById(R.id.text_stamp_num)).getText().toString());
        assertEquals(host.app.getString(R.string.stamp_num, 3), ((TextView) sheet.findViewById(R.id.text_sheet_num)).getText().toString());
        TableRow first = (TableRow) ((TableLayout) sheet.findViewById(R.id.stamp_table)).getChildAt(0);
        TextView date = ((ViewGroup) first.getChildAt(0)).findViewById(R.id.text_stamp_date);
        // The first cell of the sheet shows 4/17, the day of the last stamp added, so the sheet
        // shown is the one that stamp is on.
        assertEquals("4/17", date.getText().toString());
    }

    @Test
    public void theUnlockMenuResetsAllData() throws Exception {
        // The lock state is set to 2 and the memo filled so the reset can be seen to change both.
        LikoLockInfo.setLikoLockState(2);
        MyApplication.getDataManager()._wasuremonoList = "傘";
        TopMenuActivity top = topMenu();
        top.findViewById(R.id.btn_unlock_menu).performClick();
        UnlockMenuActivity unlock = next(top, UnlockMenuActivity.class);
        unlock.findViewById(R.id.btn_uninstall).performClick();
        String[] steps = {"LIKO_UNINSTALL_DIALOG", "LIKO_UNINSTALL_RE1_DIALOG", "LIKO_UNINSTALL_RE2_DIALOG",
                "LIKO_UNINSTALL_RE3_DIALOG", "LIKO_UNINSTALL_RE4_DIALOG"};
        // The first five confirmation dialogs go on through their negative button and the last one
        // through its positive button; each is looked up after the previous click.
        for (String step : steps) {
            dialog(unlock, step).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        dialog(unlock, "LIKO_UNINSTALL_RE5_DIALOG").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        Intent restart = shadowOf(unlock).getNextStartedActivity();
        assertEquals(VelnotraLikoMainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must ask for the tutorial; the false default makes a missing extra fail.
        assertTrue(restart.getBooleanExtra(host.app.getString(R.string.boot_tutorial), false));
        // After the reset the lock state reads 4 and the tutorial is marked unfinished.
        assertEquals(4, LikoLockInfo.getLikoLockState());
        assertFalse(MyApplication.getDataManager().isTutorialEnd());
    }

    @Test
    public void thePilotMenuPlaysAChosenScenario() throws Exception {
        // Built directly rather than from the menu; a scenario button finishes the activity and
        // returns the scenario id in its result intent.
        PirotMenuActivity pilot = Robolectric.buildActivity(PirotMenuActivity.class).setup().get();
        pilot.findViewById(R.id.btn_scenario_play01).performClick();
        assertTrue(pilot.isFinishing());
        assertEquals("alarm_receiver", shadowOf(pilot).getResultIntent().getStringExtra("playScenarioID"));
    }

    @Test
    public void theCostumeStoreSellsOnlyWhenPaidAndTheNewCostumeGoesBack() throws Exception {
        // The menu and store are opened by hand, not through topMenu and costumeStore, because
        // both intents are needed later to deliver results.
        main.get().findViewById(R.id.btn_mainmenu).performClick();
        Intent menu = shadowOf(main.get()).getNextStartedActivity();
        TopMenuActivity top = Robolectric.buildActivity(TopMenuActivity.class, menu).setup().get();
        top.findViewById(R.id.btn_costume_menu).performClick();
        Intent open = shadowOf(top).getNextStartedActivity();
        CostumeMenuActivity store = Robolectric.buildActivity(CostumeMenuActivity.class, open).setup().get();
        AppHost.run(300);
        // The store opens on its first page, which is titled with the starting season name.
        assertEquals("はじまりの衣装", ((TextView) store.findViewById(R.id.text_season_name)).getText().toString());
        PurchaseInfo bought = MyApplication.getSaveDataManager().getPurchasedItem();

        // Unpaid, the purchase flow runs but records nothing.
        buy(store, R.id.costume_item_10);
        assertFalse(bought.isPurchased("りこ(ゆかた)"));

        PaidStore.pay();
        buy(store, R.id.costume_item_10);
        assertTrue(bought.isPurchased("りこ(ゆかた)"));
        assertEquals("ゆかたを購入しました", shadowOf(dialog(store, "BUY_COMPLETION")).getMessage().toString());

        // Tapping an item that is now bought offers the costume change instead of the purchase.
        store.findViewById(R.id.costume_item_10).performClick();
        dialog(store, "CHANGE_COSTUME_DIALOG").findViewById(R.id.d_btn_change).performClick();
        assertTrue(store.isFinishing());
        // Robolectric does not pass results between hand-built activities, so the store's result
        // is handed to the top menu, which finishes and passes the change on in its own result.
        shadowOf(top).receiveResult(open, Activity.RESULT_OK, shadowOf(store).getResultIntent());
        assertTrue(top.isFinishing());
        assertEquals("purchase_costume_change", shadowOf(top).getResultIntent().getStringExtra("change_costume"));

        // back on the main screen, the chosen costume is loaded and the character speaks of it
        LAppLive2DManager live2d = ReflectionHelpers.getField(ReflectionHelpers.getField(main.get(), "mView"), "live2DMgr");
        // The data manager already holds the new model id, while the drawn model still has the old
        // one until the main screen gets the result.
        int yukata = MyApplication.getDataManager().modelID();
        assertNotEquals(yukata, live2d.getModelID());
        shadowOf(main.get()).receiveResult(menu, Activity.RESULT_OK, shadowOf(top).getResultIntent());
        // Frames are drawn until the new model is loaded and the character has said the line about
        // the new costume.
        frames(() -> live2d.getModelID() == yukata && AppHost.spoken().contains("どうかな？似合う？"));
    }

    @Test
    public void theUnlockItemIsSoldAndOffersTheBgmVersions() throws Exception {
        TopMenuActivity top = topMenu();
        top.findViewById(R.id.btn_bg_menu).performClick();
        // Before the unlock item is bought, the BGM settings are hidden on the background screen.
        assertEquals(View.GONE, next(top, BGChangeMenuActivity.class).findViewById(R.id.layout_bgm_set).getVisibility());
        PaidStore.pay();
        CostumeMenuActivity store = costumeStore(top);
        buy(store, R.id.costume_item_20);
        assertEquals("ロック解除を購入しました", shadowOf(dialog(store, "BUY_COMPLETION")).getMessage().toString());
        top.findViewById(R.id.btn_bg_menu).performClick();
        // A fresh background screen is opened after the purchase, since the visibility is set when
        // that screen is built.
        assertEquals(View.VISIBLE, next(top, BGChangeMenuActivity.class).findViewById(R.id.layout_bgm_set).getVisibility());
    }

    @Test
    public void itemStatesDecideWhatATapOpens() throws Exception {
        TopMenuActivity top = topMenu();
        CostumeMenuActivity store = costumeStore(top);
        // The second page holds items in other states: slot 01 shows the coming-soon icon.
        store.findViewById(R.id.btn_page_next).performClick();
        assertEquals("ないしょの衣装", ((TextView) store.findViewById(R.id.text_season_name)).getText().toString());
        ImageView soon = (ImageView) store.findViewById(R.id.costume_item_01).findViewById(R.id.item_icon_main);
        assertEquals(R.drawable.item_comingsoon, shadowOf(soon.getDrawable()).getCreatedFromResId());
        // Taps on a coming-soon item and on slot 20 must open no dialog, so the fragment count is
        // compared before and after.
        int shown = store.getFragmentManager().getFragments().size();
        store.findViewById(R.id.costume_item_01).performClick();
        store.findViewById(R.id.costume_item_20).performClick();
        AppHost.run(100);
        assertEquals(shown, store.getFragmentManager().getFragments().size());

        store.findViewById(R.id.costume_item_10).performClick();
        // Slot 10 on this page opens the locked-item dialog, slot 02 the serial-code dialog, and
        // slot 20 offers the change only once the beta-tester flag is set.
        assertTrue(shadowOf(dialog(store, "ITEM_LOCKED_COMPLETE_PAGE")).getMessage().toString().startsWith("Season ごとの衣装"));
        store.findViewById(R.id.costume_item_02).performClick();
        assertNotNull(dialog(store, "SERIAL_ITEM_DIALOG"));
        MyApplication.getDataManager().settingFlagInfo().setFlag("flag_beta_tester", true);
        store.findViewById(R.id.costume_item_20).performClick();
        assertNotNull(dialog(store, "CHANGE_COSTUME_DIALOG"));
    }

    @Test
    public void aVoiceKitIsSetAndUnset() throws Exception {
        TopMenuActivity top = topMenu();
        CostumeMenuActivity store = costumeStore(top);
        // Slot 02 on the first page is a voice kit: the first tap offers to set it, making the kit
        // id 1.
        store.findViewById(R.id.costume_item_02).performClick();
        dialog(store, "CHANGE_VOICE_DIALOG").findViewById(R.id.d_btn_change).performClick();
        assertEquals(1, MyApplication.getDataManager().voiceKitID());
        assertEquals("元気ボイスを設定しました", shadowOf(dialog(store, "SET_VOICE_DIALOG")).getMessage().toString());
        // Lets the confirmation settle so the second tap on the same slot opens the dialog for a
        // kit already set, whose change button sets the id back to 0.
        AppHost.run(100);
        store.findViewById(R.id.costume_item_02).performClick();
        dialog(store, "ITEM_VOICE_DATA_DIALOG").findViewById(R.id.d_btn_change).performClick();
        assertEquals(0, MyApplication.getDataManager().voiceKitID());
    }

    @Test
    public void theLicenceServerRefusesASerialCode() throws Exception {
        // The licence server is stopped in finally so it does not stay running when an assertion
        // fails.
        LicenceServer licence = LicenceServer.start();
        try {
            // the device gives SerialCode the accounts only with this permission
            assertTrue(Arrays.asList(host.app.getPackageManager().getPackageInfo(host.app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions).contains("android.permission.GET_ACCOUNTS"));
            // An account is added so the app has one to send with the serial code.
            shadowOf(AccountManager.get(host.app)).addAccount(new Account("user@example.com", "com.google"));
            TopMenuActivity top = topMenu();
            CostumeMenuActivity store = costumeStore(top);
            store.findViewById(R.id.costume_item_10).performClick();
            dialog(store, "BUY_ITEM_DIALOG").findViewById(R.id.d_btn_get_code).performClick();
            AlertDialog input = dialog(store, "SERIAL_CODE_INPUT_DIALOG");
            assertEquals("ゆかたのシリアルコードを入力してください",
                    ((TextView) input.findViewById(R.id.dialog_textview)).getText().toString());
            ((EditText) input.findViewById(R.id.dialog_edittext)).setText("ABCD1234");
            input.findViewById(R.id.d_btn_change).performClick();
            // The check runs in the background, so this polls for the refusal dialog for at most
            // 100 rounds before reading it.
            for (int i = 0; i < 100 && store.getFragmentManager().findFragmentByTag("SERIAL_CODE_NG_DIALOG") == null; i++) {
                AppHost.run(100);
            }
            AlertDialog refused = dialog(store, "SERIAL_CODE_NG_DIALOG");
            assertTrue(shadowOf(refused).getMessage().toString().contains("このシリアルコードは使えません"));
            // A refused code records no purchase.
            assertFalse(MyApplication.getSaveDataManager().getPurchasedItem().isPurchased("りこ(ゆかた)"));
        } finally {
            licence.stop();
        }
    }

    /** The gallery's part: one picked image, at the path its DATA column gives. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before the provider is registered; each instance reads the
         * same value.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The single row holds only path, so the caller's projection must name exactly one
            // column or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file read-only whatever mode is asked for; a missing file throws
            // FileNotFoundException.
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the system the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates are not supported and change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedImageBecomesTheBackgroundUntilReset() throws Exception {
        File picture = new File(host.app.getCacheDir(), "picture.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            // A 300x200 picture is used so the square saved background shows the app resized or
            // cropped it.
            Bitmap picked = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            picked.eraseColor(Color.rgb(232, 80, 80));
            picked.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.path = picture.getPath();
        // Registered under the authority "gallery", which the picked Uri below names.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        TopMenuActivity top = topMenu();
        top.findViewById(R.id.btn_bg_menu).performClick();
        BGChangeMenuActivity bg = next(top, BGChangeMenuActivity.class);
        bg.findViewById(R.id.checkbox_bgm_morning).performClick();
        // The morning BGM checkbox and its flag must agree after the click, whatever the starting
        // value was.
        assertEquals(((CheckBox) bg.findViewById(R.id.checkbox_bgm_morning)).isChecked(),
                MyApplication.getDataManager().settingFlagInfo().getFlag("flag_sce_morning_bgm_play"));

        bg.findViewById(R.id.btn_backillust).performClick();
        Intent pick = shadowOf(bg).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Robolectric does not run the picker, so the pick result is handed back by hand with a
        // Uri served by Gallery.
        shadowOf(bg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        assertEquals("背景を設定しました", shadowOf(dialog(bg, "set_bg_dialog_info")).getMessage().toString());
        File saved = host.app.getFileStreamPath(host.app.getString(R.string.main_user_bg));
        byte[] jpeg = Files.readAllBytes(saved.toPath());
        Bitmap background = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(background.getWidth(), background.getHeight());
        assertTrue(MyApplication.getDataManager().settingFlagInfo().getFlag("flag_set_user_bg"));
        assertTrue(bg.findViewById(R.id.btn_backillust_reset).isEnabled());
        // The saved background's pixels must match the texture the renderer uploads on the next
        // frame.
        assertEquals(pixels(background), backgroundDrawn());

        bg.findViewById(R.id.btn_backillust_reset).performClick();
        AlertDialog confirm = dialog(bg, "reset_bg_dialog");
        assertEquals("背景を元に戻しますか？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(300);
        assertEquals("背景を元に戻しました", shadowOf(dialog(bg, "reset_bg_dialog_info")).getMessage().toString());
        // Resetting deletes the saved file, clears the flag and makes the renderer draw the
        // default asset image again.
        assertFalse(saved.exists());
        assertFalse(MyApplication.getDataManager().settingFlagInfo().getFlag("flag_set_user_bg"));
        assertEquals(pixels(BitmapFactory.decodeStream(host.app.getAssets().open(LAppDefine.BACK_IMAGE_NAME))), backgroundDrawn());
    }

    private static ByteBuffer pixels(Bitmap bitmap) {
        // Sized to the bitmap's byte count so copyPixelsToBuffer fills it completely.
        ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        // Rewound because ByteBuffer.equals compares only the bytes from position to limit; the
        // cast is needed where rewind returns Buffer.
        return (ByteBuffer) pixels.rewind();
    }

    /** Draws a frame of the main screen; returns the pixels of the texture it handed to GL last. */
    private ByteBuffer backgroundDrawn() {
        // A one-element array so the lambda below can store the buffer it sees.
        ByteBuffer[] texture = new ByteBuffer[1];
        surface.getRenderer().onDrawFrame((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    // glTexImage2D takes its pixel data as its ninth argument, index 8; each
                    // upload overwrites the last, so the buffer of the final upload in the frame
                    // is kept.
                    if (method.getName().equals("glTexImage2D")) {
                        texture[0] = (ByteBuffer) args[8];
                    }
                    // Every call, including the upload, is forwarded to AppHost.GL so the frame
                    // draws as usual.
                    return method.invoke(AppHost.GL, args);
                }));
        // Null if the frame uploaded no texture.
        return texture[0];
    }
}
