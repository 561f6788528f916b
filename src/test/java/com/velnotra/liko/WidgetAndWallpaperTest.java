/*
 * Two Robolectric tests of the app's home-screen parts. The first stores an alarm time and a mode
 * in the shared preferences, creates a large and a small widget, sends each its INTERVAL broadcast
 * and checks the drawn images, the rescheduled tick and that the boot button opens
 * EulaChackActivity, also after the small widget is rebuilt. The second creates the wallpaper
 * engine, runs its GL renderer through surface creation, resize and frames, sends a drag and
 * checks the model's drag point, then destroys the engine.
 */
package com.velnotra.liko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velnotra.liko.app.LAppModel;
import com.velnotra.liko.dlutil.EulaChackActivity;
import com.velnotra.liko.live_wallpaper.Live2DRenderer;
import com.velnotra.liko.live_wallpaper.LiveWallpaperService;
import com.velnotra.liko.widget.LargeWidgetActivity;
import com.velnotra.liko.widget.SmallWidgetActivity;

import jp.live2d.framework.L2DTargetPoint;
import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndWallpaperTest {
    /**
     * JUnit builds a new test instance for each test, so this is read again for each.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theWidgetShowsTheNextAlarmAndModesTicksAndOpensTheApp() throws Exception {
        // the next alarm and the modes, as the main app stores them for the widgets
        Calendar now = Calendar.getInstance();
        // Before 23:00 the alarm is an hour ahead today; at 23:xx it becomes 7:30 tomorrow, where
        // % 7 + 1 wraps Saturday (7) to Sunday (1).
        boolean today = now.get(Calendar.HOUR_OF_DAY) < 23;
        app.getSharedPreferences(app.getString(R.string.preference_name), Context.MODE_PRIVATE).edit()
                .putInt("common_alarm_time_hour", today ? now.get(Calendar.HOUR_OF_DAY) + 1 : 7)
                .putInt("common_alarm_time_minute", 30)
                .putInt("common_alarm_time_week", today ? now.get(Calendar.DAY_OF_WEEK) : now.get(Calendar.DAY_OF_WEEK) % 7 + 1)
                .putBoolean("common_boot_mode_odekake", true).commit();

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The returned id is how the views and clicks of this widget are found later.
        int id = widgets.createWidget(LargeWidgetActivity.class, R.layout.widget_large_layout);
        // The explicit class sends the broadcast to the large provider only.
        app.sendBroadcast(new Intent("com.velnotra.liko.widget.INTERVAL").setClass(app, LargeWidgetActivity.class));
        // Gives the broadcast time to be handled before the widget's views are read.
        AppHost.run(100);
        View widget = widgets.getViewFor(id);
        // getCreatedFromResId tells which drawable resource the image was set from.
        assertEquals(R.drawable.widget_half_alarm_on, shadowOf(((ImageView) widget.findViewById(R.id.alarm_set)).getDrawable()).getCreatedFromResId());
        assertNotNull(((ImageView) widget.findViewById(R.id.alarm_minute01)).getDrawable());
        // Recomputes the stored hour: hour 11 expects the AM view visible, hour 13 expects it
        // GONE, and the 7:30 case is AM.
        boolean am = (today ? now.get(Calendar.HOUR_OF_DAY) + 1 : 7) < 12;
        assertEquals(am ? View.VISIBLE : View.GONE, widget.findViewById(R.id.alarm_am_view).getVisibility());
        // With the odekake mode stored as true, the quiet image is expected in its on state.
        assertEquals(R.drawable.widget_full_quiet_on, shadowOf(((ImageView) widget.findViewById(R.id.quiet_mode)).getDrawable()).getCreatedFromResId());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm must fire the same INTERVAL action, so the widget keeps
        // ticking.
        assertEquals("com.velnotra.liko.widget.INTERVAL", shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());

        // The click runs the pending intent the widget attached to its button.
        widget.findViewById(R.id.widget_button_boot).performClick();
        assertEquals(EulaChackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the small widget still opens the app after its clock ticked, once the home screen rebuilds
        // it from the last views the widget sent (a rotation)
        int small = widgets.createWidget(SmallWidgetActivity.class, R.layout.widget_small_layout);
        app.sendBroadcast(new Intent("com.velnotra.liko.widget.INTERVAL").setClass(app, SmallWidgetActivity.class));
        AppHost.run(100);
        // Rebuilds the small widget from the last views it sent, as the home screen does on
        // rotation, so the click below uses that rebuilt view.
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(small);
        widgets.getViewFor(small).findViewById(R.id.widget_button_boot).performClick();
        assertEquals(EulaChackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the last widget goes: the system hands the broadcast to a new instance of the provider
        new LargeWidgetActivity().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        new SmallWidgetActivity().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
    }

    @Test
    public void theWallpaperShowsTheCharacterFollowingADrag() {
        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // mWindowFlags is private and read by reflection; FLAG_NOT_TOUCHABLE must be clear for the
        // engine to get touches.
        int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The cast requires the engine to be a GLEngine; a different engine type fails here.
        Live2DRenderer renderer = (Live2DRenderer) ((GLWallpaperService.GLEngine) engine).getRenderer();
        renderer.onSurfaceCreated(AppHost.GL, null);
        renderer.onSurfaceChanged(AppHost.GL, 720, 1280);
        renderer.onDrawFrame(AppHost.GL);
        // The model is checked only after creation, resize and one frame have run.
        LAppModel model = renderer.getModel();
        assertNotNull(model);
        long t = SystemClock.uptimeMillis();
        // A move at x 700 on the 720-pixel-wide surface, followed by 10 frames for the drag point
        // to follow.
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 700, 640, 0));
        for (int i = 0; i < 10; i++) {
            renderer.onDrawFrame(AppHost.GL);
        }
        L2DTargetPoint drag = ReflectionHelpers.getField(model, "dragMgr");
        assertTrue(drag.getX() > 0);
        engine.onDestroy();
        // Destroying the engine is expected to clear its renderer field.
        assertNull(ReflectionHelpers.getField(engine, "renderer"));
    }
}
