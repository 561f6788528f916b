/*
 * Checks the licence gate shown at start. Each build of the activity shows the dialog, and the
 * button pressed decides whether acceptance is saved under eula_1 in the default preferences and
 * whether the main activity is started. The three passes share one preference file, so their order
 * matters: decline, then accept, then a start that finds the saved flag. AppHost resets the app's
 * singletons and starts the dialog server for each test; tearDown stops that server.
 */
package com.velnotra.liko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.velnotra.liko.dlutil.EulaChackActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void theEulaGatesTheMainScreen() throws Exception {
        EulaChackActivity eula = Robolectric.buildActivity(EulaChackActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("使用許諾"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper briefly, so anything the click posted has happened before the
        // checks.
        AppHost.run(100);
        assertTrue(eula.isFinishing());
        // The positive button finishes the activity without saving acceptance or starting
        // anything.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(host.app).getBoolean("eula_1", false));
        assertNull(shadowOf(eula).getNextStartedActivity());

        eula = Robolectric.buildActivity(EulaChackActivity.class).setup().get();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button is the one that saves eula_1 and opens the main activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.run(100);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(host.app).getBoolean("eula_1", false));
        Intent main = shadowOf(eula).getNextStartedActivity();
        assertEquals(VelnotraLikoMainActivity.class.getName(), main.getComponent().getClassName());

        // Forgets the dialogs tracked so far, so a null below means that this start showed none.
        ShadowDialog.reset();
        eula = Robolectric.buildActivity(EulaChackActivity.class).setup().get();
        // With eula_1 saved, no dialog is shown and the main activity is started straight away.
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(VelnotraLikoMainActivity.class.getName(), shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
    }
}
