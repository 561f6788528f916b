/*
 * Checks several utilities of the agent library in a Robolectric context: config loading from
 * assets, AES encryption, the performance logger's file output, and the notification helper's
 * launches, alarms and notifications. Each test builds what it needs from the shared application
 * context. Only the performance test changes global logger state, and it switches the logger back
 * off in a finally block. The AES test registers the Bouncy Castle provider before it uses the
 * cipher.
 */
package com.draratro.csx.sagent.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.draratro.csx.sagent.recipe.common.component_config.AndroidComponentConfigLoader;
import com.draratro.csx.sagent.util.common.DialogType;
import com.draratro.csx.sagent.util.common.SAgentErrorCode;
import com.draratro.csx.sagent.util.common.SAgentException;
import com.draratro.csx.sagent.util.component_config.ComponentConfig;
import com.draratro.csx.sagent.util.common.LogErrorCode;
import com.draratro.csx.sagent.util.common.ReadType;
import com.draratro.csx.sagent.util.crypto.AesCipher;
import com.draratro.csx.sagent.util.logging.PerformanceLogger;
import com.draratro.csx.sagent.util.notification.NotificationHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theEncryptedConfigRefusesToLoad() {
        try {
            // The loader reports its failure as a RuntimeException with this exact message, so a
            // change of wording breaks the test.
            SAgentConfigLoader.loadSAgentConfig(context);
            fail();
        } catch (RuntimeException e) {
            assertEquals("[fail] load sagent config", e.getMessage());
        }
    }

    @Test
    public void theComponentConfigLoadsFromItsAsset() {
        // The asset's file name comes from an app string resource, so this library test needs the
        // app's resources on its class path.
        ComponentConfig config = AndroidComponentConfigLoader.getDefault().load(context,
                context.getString(com.velnotra.liko.R.string.ooy_component_config_file_name));
        assertEquals("ooyliko_p1", config.getItem("ooyliko").getFullName());
        try {
            // A missing asset shows up as an SAgentException carrying a specific error code, which
            // is checked rather than the message.
            AndroidComponentConfigLoader.getDefault().load(context, "none.txt");
            fail();
        } catch (SAgentException e) {
            assertEquals(SAgentErrorCode.COMPONENT_CONFIG_RESOURCE_NOT_FOUND, e.getErrorcode());
        }
    }

    @Test
    public void aesRoundTripsAndRefusesAnotherKey() throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        byte[] key = AesCipher.generateKey(128);
        // The plaintext is exactly 16 UTF-8 bytes, so the expected 50-byte result is the 2 + 16 +
        // 32 that the assertion spells out.
        byte[] plain = "API_KEY.SPOT=abc".getBytes(StandardCharsets.UTF_8);
        byte[] enc = AesCipher.encrypt(plain, key);
        assertEquals(2 + 16 + 32, enc.length);
        assertArrayEquals(plain, AesCipher.decrypt(enc, key));
        // A wrong key of the same kind does not throw; decrypt returns null.
        assertNull(AesCipher.decrypt(enc, AesCipher.generateKey(128)));
        try {
            // An 18-byte array is rejected up front with an IllegalArgumentException, unlike the
            // wrong generated key above.
            AesCipher.decrypt(enc, new byte[18]);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("This is not correct key", e.getMessage());
        }
    }

    @Test
    public void performanceLogIsWrittenOnlyWhenSwitchedOn() throws Exception {
        // Robolectric's external storage directory may not exist yet, hence mkdirs before files
        // are listed in it.
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        // Clearing first keeps any earlier entries out of what is written and counted below.
        PerformanceLogger.resetLog();
        PerformanceLogger.log(LogErrorCode.C_HTTP_START);
        PerformanceLogger.outputTimeListLog();
        // Before init is called, logging and output leave no file whose name starts with
        // performanceLog.
        assertEquals(0, dir.listFiles((d, n) -> n.startsWith("performanceLog")).length);

        // From here on the logger's level is global state; the finally block turns it back off for
        // any test that runs later.
        PerformanceLogger.init(PerformanceLogger.LEVEL_TIMES);
        try {
            PerformanceLogger.log(LogErrorCode.C_HTTP_START);
            PerformanceLogger.log(LogErrorCode.C_HTTP_END);
            // formatLog(false) shows the pending entries, each name followed by a colon.
            assertTrue(PerformanceLogger.formatLog(false).contains("C_HTTP_END:"));
            PerformanceLogger.outputTimeListLog();
            File[] logs = dir.listFiles((d, n) -> n.startsWith("performanceLog"));
            assertEquals(1, logs.length);
            String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
            // The file form joins the entries with '|' as name=value pairs, and the first entry
            // written reads 0.
            assertTrue(text, text.contains("|C_HTTP_START=0|C_HTTP_END="));
            // Writing the file empties the pending entries, so formatLog returns an empty string
            // afterwards.
            assertEquals("", PerformanceLogger.formatLog(false));
        } finally {
            PerformanceLogger.init(PerformanceLogger.LEVEL_OFF);
        }
    }

    @Test
    public void notificationsAndScheduledLaunches() {
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        // The context is the application, not an activity, so the started intent has to carry
        // FLAG_ACTIVITY_NEW_TASK, as checked below.
        NotificationHelper.launchActivity(context, "com.example.SHOW", extras);
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals("com.example.SHOW", started.getAction());
        assertEquals("v", started.getStringExtra("k"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A 60000 ms delay; the check below accepts anything over 50000 ms, which allows 10 s for
        // the time that has passed.
        NotificationHelper.scheduleActivity(context, "com.example.LATER", extras, 60000);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertNotNull(alarm);
        // RTC_WAKEUP counts in wall-clock time, which is why the trigger time is compared with
        // currentTimeMillis.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() > 50000);

        Bundle display = new Bundle();
        Intent forExtras = new Intent();
        // putDisplayExtras writes to an Intent while showNotification takes a Bundle, so the
        // extras are built on a throwaway Intent and copied across.
        NotificationHelper.putDisplayExtras(forExtras, DialogType.NO_DISP, ReadType.READ_ON, 7);
        display.putAll(forExtras.getExtras());
        NotificationHelper.showNotification(context, "com.example.SHOW", display, "ticker", "title", "text",
                android.R.drawable.ic_dialog_info);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // There is exactly one notification, and it has to cancel itself when it is tapped.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The saved intent of the PendingIntent is what a tap would deliver, so the reader methods
        // are checked on it.
        Intent shown = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(NotificationHelper.shouldUseNotification(shown));
        // For the helper, NO_DISP combined with READ_ON counts as a silent read.
        assertTrue(NotificationHelper.isSilentRead(NotificationHelper.getDialogType(shown), NotificationHelper.getReadType(shown)));
    }
}
