/*
 * Drives the two upload services under Robolectric against a local UploadServer. setUp points the
 * app's default preferences at the server's URL and leaves two recordings in the voice directory:
 * one of three bytes and one empty. Each test first sets the sticky battery broadcast, whose level
 * and plug state decide whether anything is sent, then starts a service. It then checks what
 * reached the server folder, what is left on disk and, for the periodic service, the next alarm. A
 * new server with a new temporary folder is started for each test and stopped in tearDown.
 */
package com.draratro.csx.sagent.speech_recognizer_ex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.draratro.csx.sagent.client.upload_service.UploadService;
import com.draratro.csx.sagent.uploader.service.PeriodicUploadService;
import com.draratro.csx.sagent.util.preference.PreferenceFactory;

import stubserver.UploadServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private UploadServer server;
    private File voice;
    private File spoken;
    private File empty;

    @Before
    public void setUp() throws Exception {
        // A temporary directory per test gives the server an empty folder; the last test counts
        // its entries to show that nothing arrived.
        server = UploadServer.start(Files.createTempDirectory("uploads").toFile());
        // The services look up the upload address under this key in the default preference file;
        // commit writes it synchronously, before any service is started.
        app.getSharedPreferences(PreferenceFactory.DEFAULT_NAME, Context.MODE_PRIVATE).edit()
                .putString("UPLOAD_SERVER_URL", server.url()).commit();
        voice = new File(SpeechRecognizerExFileUtils.getVoiceDirPath(app));
        // The stored path in the first test shows that the server files this name under
        // voice/ja_JP/sentence.
        spoken = new File(voice, "ja_JP.sentence42.spx");
        Files.write(spoken.toPath(), new byte[] {7, 8, 9});
        // A zero-length recording; the first test expects it to be deleted as well, though its
        // arrival on the server is not checked.
        empty = new File(voice, "ja_JP.sentence43.spx");
        empty.createNewFile();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sticky, so a later registerReceiver with a null receiver returns this intent; the level over
     * a scale of 100 gives the percent, and the plugged flag selects AC or 0.
     */
    private void battery(int percent, boolean plugged) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, percent);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0);
        app.sendStickyBroadcast(battery);
    }

    @Test
    public void savedVoiceIsUploadedAndDeleted() throws Exception {
        battery(80, true);
        // startCommand calls onStartCommand on the test thread, and the assertions follow at once,
        // so this service finishes its upload inside that call.
        Robolectric.buildService(PeriodicUploadService.class).create().startCommand(0, 1);
        File stored = new File(server.folder(), "voice/ja_JP/sentence/ja_JP.sentence42.spx");
        assertArrayEquals(new byte[] {7, 8, 9}, Files.readAllBytes(stored.toPath()));
        assertFalse(spoken.exists());
        assertFalse(empty.exists());
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // About an hour ahead: 3,500,000 ms is 58 minutes 20 seconds, which leaves slack for the
        // time the test itself took.
        assertTrue(shadowOf(am).getNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis() + 3500000);
    }

    @Test
    public void theThreadedServiceUploadsToo() throws Exception {
        battery(100, true);
        Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
        // This service uploads off the test thread, so the test polls up to 100 times at 50 ms,
        // about 5 s, before asserting.
        for (int i = 0; i < 100 && spoken.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(spoken.exists());
        // Exactly one file is in the sentence folder.
        assertEquals(1, new File(server.folder(), "voice/ja_JP/sentence").list().length);
    }

    @Test
    public void nothingGoesUpOnALowOrUnpluggedBattery() {
        // 59 percent on power and then 90 percent off power: each condition on its own keeps the
        // recording where it is.
        battery(59, true);
        Robolectric.buildService(PeriodicUploadService.class).create().startCommand(0, 1);
        battery(90, false);
        Robolectric.buildService(PeriodicUploadService.class).create().startCommand(0, 2);
        assertTrue(spoken.exists());
        // Not even a voice subdirectory is created when the battery check fails.
        assertEquals(0, server.folder().list().length);
    }
}
