/*
 * Draws the small home-screen widget: the next alarm time as digit bitmaps, plus quiet-mode and
 * sleep-mode icons read from shared preferences. The constructor cuts digit and AM/PM glyphs out
 * of two sprite-sheet drawables once, and updateClock reuses them on each refresh. Each
 * updateClock call also schedules a one-shot RTC alarm for the next 10-second boundary,
 * broadcasting to the supplied class, so repeated refreshes depend on that class calling
 * updateClock again when the broadcast arrives. concelInterval stops the chain, and delete
 * releases the bitmaps and clears the class, after which the instance cannot schedule or update.
 */
package com.velnotra.liko.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.view.View;
import android.widget.RemoteViews;

import com.velnotra.liko.R;
import com.velnotra.liko.dlutil.EulaChackActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

//-----------------------------------------------------------------------
//■ ウィジェットの時計ファイル
//-----------------------------------------------------------------------
public class WidgetTimeClockSmall {
	
	/**
	 * Action set on the broadcast so the receiving class can tell clock ticks apart from other
	 * intents.
	 */
	public final String ACTION_CLOCK_INTERVAL = "com.velnotra.liko.widget.INTERVAL";	//AlarmManager用
	/**
	 * Refresh period in milliseconds, passed to setInterval by updateClock.
	 */
	public final long CLOCK_INTERVAL = 10 * 1000;
	
	//変数
	private ArrayList<Bitmap> bmpAlarm = null;
	/**
	 * Index 0 is the top row of the AM/PM sheet and index 1 the second row; updateClock draws
	 * index 1 into alarm_am and index 0 into alarm_pm.
	 */
	private ArrayList<Bitmap> bmpAmPm  = null;
	
	/**
	 * Used both as the broadcast target of the tick alarm and as the widget provider whose
	 * instances updateClock refreshes.
	 */
	private Class<?> cls = null;
	
	//定数
	private final int ALARM_NUM_W = 90;
	private final int ALARM_NUM_H = 130;
	private final int AMPM_W      = 180;
	private final int AMPM_H      = 130;
	
	//-----------------------------------------------------------------------
	//■ コンストラクタ
	//-----------------------------------------------------------------------
	public WidgetTimeClockSmall(Context c, Class<?> _cls) {
		bmpAlarm = new ArrayList<Bitmap>();
		bmpAmPm  = new ArrayList<Bitmap>();
		
		//画像ファイル読み込み
		for (int i = 0; i < 10; i++) {
			// Digits are laid out five per row, so digit i sits at column i % 5 and row i / 5; for
			// example, 7 is cut at x=180, y=130.
			bmpAlarm.add(createBitmapClipping(c, R.drawable.num_alarm, (i % 5) * ALARM_NUM_W, (i / 5) * ALARM_NUM_H, ALARM_NUM_W, ALARM_NUM_H));
		}
		// The eleventh glyph (index 10, drawn into alarm_ten0) sits in the sixth column of the
		// second row, inset 15 px on each side: x=465, width 60.
		bmpAlarm.add(createBitmapClipping(c, R.drawable.num_alarm, ALARM_NUM_W * 5 + 15, ALARM_NUM_H, ALARM_NUM_W - 30, ALARM_NUM_H));
		for (int i = 0; i < 2; i++) {
			bmpAmPm.add(createBitmapClipping(c, R.drawable.num_alarm_ampm, 0, AMPM_H * i, AMPM_W, AMPM_H));
		}
		
		cls = _cls;
	}
	
	//-----------------------------------------------------------------------
	//■ オブジェクトを削除する
	//-----------------------------------------------------------------------
	public void delete() {
		// The null checks make a second call to delete harmless.
		if (bmpAlarm != null) {
			for (int i = 0; i < bmpAlarm.size(); i++) {
				Bitmap data = bmpAlarm.get(i);
				if (data != null) {
					data.recycle();
				}
			}
			bmpAlarm.clear();
			bmpAlarm = null;
		}
		
		if (bmpAmPm != null) {
			for (int i = 0; i < bmpAmPm.size(); i++) {
				Bitmap data = bmpAmPm.get(i);
				if (data != null) {
					data.recycle();
				}
			}
			bmpAmPm.clear();
			bmpAmPm = null;
		}
		
		cls = null;
	}
	
	//-----------------------------------------------------------------------
	//■ AlermPendingIntent作成
	//-----------------------------------------------------------------------
	public PendingIntent getAlermPendingIntent(Context context){
		Intent Intent = new Intent(context, cls );
		Intent.setAction(ACTION_CLOCK_INTERVAL);
		// Request code 0 and the fixed class and action make setInterval and concelInterval
		// resolve to the same PendingIntent, so cancel hits the alarm that set created.
		PendingIntent Pending = PendingIntent.getBroadcast(context, 0 , Intent , 0  );
		return Pending;
	}
	
	//-----------------------------------------------------------------------
	//■ intervalを設定
	//-----------------------------------------------------------------------
	public void setInterval(Context context, long interval){
		PendingIntent operation = getAlermPendingIntent(context);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		long now = System.currentTimeMillis();
		// Rounds down to the current multiple and adds one period; for example, now=1,234,567 with
		// interval 10,000 gives 1,240,000. AlarmManager.RTC does not wake the device.
		long time = ( ( now / interval ) * interval ) + interval;     // intervalで設定した間隔の次の揃った時間を指定する
		am.set(AlarmManager.RTC,time,operation);
	}

	//-----------------------------------------------------------------------
	//■ interval解除
	//-----------------------------------------------------------------------
	public void concelInterval( Context context ){
		PendingIntent operation = getAlermPendingIntent(context);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(operation);  //操作取り消し
	}
	
	
	//-----------------------------------------------------------------------
	//■ widget_smallの時計を更新
	//-----------------------------------------------------------------------
	public void updateClock(Context c) {
		ComponentName cn             = new ComponentName(c, cls);
		RemoteViews rv               = new RemoteViews(c.getPackageName(), R.layout.widget_small_layout);
		String prefName              = c.getString(R.string.preference_name);                // 設定ファイルの名称
		SharedPreferences pref       = c.getSharedPreferences(prefName, Context.MODE_PRIVATE);

		boolean alarmDraw = false;
		// -1 means no alarm hour is stored, and then the alarm digits are hidden; the weekday uses
		// Calendar.DAY_OF_WEEK numbering.
		int alermTime = pref.getInt("common_alarm_time_hour", -1);
		int alermTimeM = pref.getInt("common_alarm_time_minute", -1);
		int alermAdt = pref.getInt("common_alarm_time_week", 0);
		if(alermTime != -1){
			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			int nowAdt = cal.get(Calendar.DAY_OF_WEEK);
			// Saturday (7) wraps to Sunday (1) so tomorrow's weekday stays in range.
			int nextAdt = nowAdt + 1;
			if(nextAdt > Calendar.SATURDAY){
				nextAdt = Calendar.SUNDAY;
			}
			// アラームが設定されている時刻のチェック
			if (alermAdt == nowAdt) {
				// Times are compared as HHMM integers; for example, 7:05 becomes 705.
				int nowTime = (hour * 100) + minute;
				int alermResetTime = (alermTime * 100) + alermTimeM;
				if (nowTime < alermResetTime) {
					alarmDraw = true;
				}
			}
			// An alarm on tomorrow's weekday set earlier than the current time is less than 24
			// hours away, so it is shown as well.
			if (alermAdt == nextAdt) {
				int nowTime = (hour * 100) + minute;
				int nextAlermResetTime = (alermTime * 100) + alermTimeM;
				if (nowTime > nextAlermResetTime) {
					alarmDraw = true;
				}
			}
		}

		//アラーム表示チェック
		if (alarmDraw) {
			// Converts to 12-hour form (13 → 1, 0 and 12 → 0), so hour / 10 is only ever 0 or 1.
			// For example, 13:45 shows digits 0, 1, 4 and 5 with the PM view visible.
			int hour = alermTime % 12;
			rv.setImageViewResource(R.id.alarm_set, R.drawable.widget_half_alarm_on);
			
			// Any exception thrown while setting the digit images is swallowed, and the update
			// continues.
			try {
				rv.setImageViewBitmap(R.id.alarm_hour10, bmpAlarm.get(hour / 10));
				rv.setImageViewBitmap(R.id.alarm_hour01, bmpAlarm.get(hour % 10));
				rv.setImageViewBitmap(R.id.alarm_ten0, bmpAlarm.get(10));
				rv.setImageViewBitmap(R.id.alarm_minute10, bmpAlarm.get(alermTimeM / 10));
				rv.setImageViewBitmap(R.id.alarm_minute01, bmpAlarm.get(alermTimeM % 10));
				rv.setImageViewBitmap(R.id.alarm_am, bmpAmPm.get(1));
				rv.setImageViewBitmap(R.id.alarm_pm, bmpAmPm.get(0));
			} catch (Exception e) {
				
			}
			
			if (alermTime < 12) {
				rv.setViewVisibility(R.id.alarm_am_view, View.VISIBLE);
				rv.setViewVisibility(R.id.alarm_pm_view, View.GONE);
			} else {
				rv.setViewVisibility(R.id.alarm_am_view, View.GONE);
				rv.setViewVisibility(R.id.alarm_pm_view, View.VISIBLE);
			}
		} else {
			rv.setImageViewResource(R.id.alarm_set, R.drawable.widget_half_alarm_off);
			rv.setViewVisibility(R.id.alarm_am_view, View.GONE);
			rv.setViewVisibility(R.id.alarm_pm_view, View.GONE);
			
			try {
				// Null bitmaps blank the digit slots so an earlier alarm time does not stay on
				// screen.
				rv.setImageViewBitmap(R.id.alarm_hour10, null);
				rv.setImageViewBitmap(R.id.alarm_hour01, null);
				rv.setImageViewBitmap(R.id.alarm_ten0, null);
				rv.setImageViewBitmap(R.id.alarm_minute10, null);
				rv.setImageViewBitmap(R.id.alarm_minute01, null);
			} catch (Exception e) {
				
			}
			
		}
		
		// 静音モード設定チェック
		boolean modeOdekake = pref.getBoolean( "common_boot_mode_odekake", false);
		boolean modeNight   = pref.getBoolean( "common_boot_mode_night", false);
		
		if (modeOdekake) {
			rv.setImageViewResource(R.id.quiet_mode, R.drawable.widget_half_quiet_on);
		}else{
			rv.setImageViewResource(R.id.quiet_mode, R.drawable.widget_half_quiet_off);
		}
		
		// 眠り状態チェック
		if (modeNight) {
			rv.setImageViewResource(R.id.sleep_mode, R.drawable.widget_half_asleep_on);
		}else{
			rv.setImageViewResource(R.id.sleep_mode, R.drawable.widget_half_asleep_off);
		}
		
		// AlarmManagerで時間を設定
		setInterval(c, CLOCK_INTERVAL);

		// ウィジェット更新
		AppWidgetManager manager = AppWidgetManager.getInstance( c );
		// アプリ起動
		Intent startAppWidget = new Intent(c, EulaChackActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a widget, outside
		// any existing task.
		startAppWidget.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		rv.setOnClickPendingIntent(R.id.widget_button_boot, PendingIntent.getActivity(c, 0, startAppWidget, 0));
		// One RemoteViews instance is pushed to every placed instance of the widget class, so all
		// of them show the same state.
		int[] appWidgetIds = manager.getAppWidgetIds(cn);
		for (int appWidgetId : appWidgetIds ) {
			manager.updateAppWidget(appWidgetId, rv);	// 表示更新
		}
		
	}
	
	//-----------------------------------------------------------------------
	//■ 画像ファイルから画像の部分抜き取り処理
	//-----------------------------------------------------------------------
	private Bitmap createBitmapClipping(Context context, int resID, int x, int y, int sizeW, int sizeH) {
		Bitmap bitmap = null;
		
		try {
			
			InputStream inputStream = context.getResources().openRawResource(resID);
			
			// A region decoder reads only the requested rectangle instead of decoding the whole
			// sprite sheet.
			BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(inputStream, false);
			
			// どこから画像を切り取るのかを決めておきます。
			Rect rect = new Rect( x, y, x + sizeW, y + sizeH );
			
			BitmapFactory.Options maskOpts = new BitmapFactory.Options();
			maskOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			// 指定の矩形範囲でBitmapを生成
			bitmap = regionDecoder.decodeRegion(rect, maskOpts);
						
			regionDecoder.recycle();
			
			inputStream.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Null when an IOException occurs; the list then holds null at that index, which delete
		// skips.
		return bitmap;
	}
}
