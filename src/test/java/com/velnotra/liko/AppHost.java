package com.velnotra.liko;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.speech.RecognitionService;
import android.speech.tts.TextToSpeech;

import com.draratro.csx.sagent.util.preference.PreferenceFactory;
import com.velnotra.liko.app.LAppView;
import com.velnotra.liko.app.MyApplication;

import stubserver.DialogServer;

/**
 * The host's part for running the app: the speech services a device has, the dialog server
 * replacement and the settings that reach it, and the GL thread that draws the character.
 */
public final class AppHost {
    /** A GL that does nothing, as the GL thread hands the renderer. */
    public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
                    : method.getReturnType() == int.class ? 0 : null);

    public final Application app = RuntimeEnvironment.getApplication();
    public final DialogServer server;

    public AppHost() throws IOException {
        // each test is a fresh process: the app's lazily made singletons start again
        for (String field : new String[] {"common", "dataMgr", "saveDataMgr", "scriptItemMgr", "voiceMgr", "mAutoFinishMgr"}) {
            ReflectionHelpers.setStaticField(MyApplication.class, field, null);
        }
        server = DialogServer.start(0);
        // frames come with the clock, so an animation that restarts itself takes time as on a device
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        app.getSharedPreferences(PreferenceFactory.DEFAULT_NAME, Context.MODE_PRIVATE).edit()
                .putString("core_server_url_key", server.coreServerUrlKey())
                .putString("core_server_port_key", String.valueOf(server.port()))
                .putString("service_status_url_key", server.statusUrl()).commit();
        ComponentName recognizer = new ComponentName("com.google.android.googlequicksearchbox", "com.google.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        ComponentName tts = new ComponentName("com.example.tts", "com.example.tts.Engine");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(tts);
        shadowOf(app.getPackageManager()).addIntentFilterForService(tts,
                new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE));
    }

    /** Plays the GL thread: a surface of that size, then frames. */
    public static void drawFrames(LAppView view, int width, int height, int frames) {
        GLSurfaceView.Renderer renderer = view.getRenderer();
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, width, height);
        for (int i = 0; i < frames; i++) {
            renderer.onDrawFrame(GL);
        }
    }

    /**
     * Lets the app run for that long, 100 ms at a time: the main activity's frame timer ticks in
     * real time, the main thread in step with it.
     */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** What the app has said through TTS so far. */
    public static List<String> spoken() {
        return ShadowTextToSpeech.getLastTextToSpeechInstance() == null ? new ArrayList<String>()
                : shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    public void stop() {
        server.stop();
    }
}
