/*
 * Runs the app's start-up under Robolectric from a plain command line: main hands the nested App
 * test to JUnitCore and maps its outcome to the process exit code. The test starts an AppHost and,
 * when port 443 can be bound, a TextServer given credentials read from the asset item/basic. It
 * then drives the EULA activity, passes the intent that activity started on to the main activity,
 * advances the host and draws frames of the Live2D view, prints the data manager's statuses and
 * the visible view tree, and writes a PNG. The servers are stopped as the test's last steps.
 */
package com.velnotra.liko;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnotra.liko.app.LAppView;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.DataManager;
import com.velnotra.liko.dlutil.EulaChackActivity;

import stubserver.TextServer;

/**
 * Starts the app as a user does (see the README): the launcher, the EULA, the main screen's
 * start-up; then prints what the screen shows and saves a screenshot to target/screen.png. The
 * text hosts' replacement runs where it can bind port 443 (as root).
 */
public final class Start {
    public static void main(String[] args) {
        // runClasses catches failures rather than throwing them, so they are reported by the next
        // two lines.
        Result result = JUnitCore.runClasses(App.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Exit code 0 only when every test passed, 1 otherwise, so a calling script can test the
        // result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics makes Bitmap and Canvas draw real pixels for the screenshot; xhdpi is a
     * density of 2, so 360x640 dp gives the 720x1280 pixels used for the frames below.
     */
    @RunWith(AppTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class App {
        @Test
        public void start() throws Exception {
            AppHost host = new AppHost();
            System.out.println("Server replacement at " + host.server.statusUrl());
            // Stays null when port 443 cannot be bound, which skips the stop call at the end.
            TextServer texts = null;
            try {
                // Reads the asset as UTF-8 text and takes the first element of its "basic" array.
                JsonObject basic = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/assets/item/basic")),
                        StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("basic").get(0).getAsJsonObject();
                texts = TextServer.start(new File("stubs/servers/texts"), basic.get("|a|").getAsString(), basic.get("|p|").getAsString());
                System.out.println("Text hosts' replacement on 127.0.0.1:443, with the credentials of item/basic");
            } catch (BindException e) {
                System.out.println("Text hosts' replacement not started (port 443 needs root): " + e.getMessage());
            }
            // setup() takes the activity through create, start and resume, which is when its
            // dialog appears.
            EulaChackActivity eula = Robolectric.buildActivity(EulaChackActivity.class).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // When no dialog was shown the click is skipped and the started intent is read
            // directly.
            if (dialog != null) {
                System.out.println("EULA: " + shadowOf(dialog).getTitle() + " - accepted");
                // The negative button is the one this run treats as accepting, as the message
                // above states.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                AppHost.run(100);
            }
            // The intent carries whatever the EULA activity put in it, so the main activity starts
            // as it would after the launcher.
            Intent intent = shadowOf(eula).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(VelnotraLikoMainActivity.class, intent).setup().get();
            // Private fields are read by reflection, so renaming mView, live2DMgr or view breaks
            // this only at run time.
            Object view = ReflectionHelpers.getField(main, "mView");
            LAppView surface = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "live2DMgr"), "view");
            AppHost.drawFrames(surface, 720, 1280, 1);
            // Alternates host time and a rendered frame 100 times, letting loaded data and
            // animation reach the screen.
            for (int i = 0; i < 100; i++) {
                AppHost.run(100);
                surface.getRenderer().onDrawFrame(AppHost.GL);
            }
            DataManager data = MyApplication.getDataManager();
            System.out.println("Night story: " + data.nightStoryInfo().status() + " " + data.nightStoryInfo().title());
            System.out.println("Talk text: " + data.talkTextInfo().status());
            System.out.println("Screen of " + main.getClass().getSimpleName() + ":");
            print(main.getWindow().getDecorView(), "  ");
            View root = main.getWindow().getDecorView();
            // Math.max keeps each side at least 1 pixel, since createBitmap rejects a zero width
            // or height from a view not yet laid out.
            Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            // drawn as a device's draw loop draws, at the drawing time of now
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(new Canvas(shot));
            File file = new File("target/screen.png");
            // try-with-resources closes the file even if compressing fails.
            try (OutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
            main.finish();
            host.stop();
            if (texts != null) {
                texts.stop();
            }
        }

        /**
         * Prints visible views depth first; an invisible view is skipped with its whole subtree.
         */
        private static void print(View v, String indent) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            String name = "";
            try {
                // Only positive ids are looked up, as View.NO_ID is -1.
                name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            } catch (RuntimeException e) {
                // an id that no resource names
            }
            // A TextView with text prints its text; other views print only when named; an unnamed
            // view prints nothing.
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println(indent + v.getClass().getSimpleName() + " " + name + ": " + ((TextView) v).getText());
            } else if (!name.isEmpty()) {
                System.out.println(indent + v.getClass().getSimpleName() + " " + name);
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    // Children gain indent only under a named view, so an unnamed FrameLayout's
                    // TextView prints at the FrameLayout's own indent.
                    print(((ViewGroup) v).getChildAt(i), indent + (name.isEmpty() ? "" : "  "));
                }
            }
        }
    }
}
