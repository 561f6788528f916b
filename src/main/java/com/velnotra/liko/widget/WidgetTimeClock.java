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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RemoteViews;

import com.velnotra.liko.R;
import com.velnotra.liko.dlutil.EulaChackActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Draws the large widget's alarm readout from digit bitmaps cut out of two sprite sheets, and
 * keeps itself ticking with one-shot AlarmManager broadcasts. The constructor slices the sheets.
 * setInterval schedules a broadcast to the owning provider class at the next interval boundary,
 * and the provider calls updateClock when that broadcast arrives. updateClock reads the saved
 * alarm and mode settings, fills a RemoteViews, schedules the next tick and pushes the views to
 * every widget of that provider. concelInterval cancels the pending broadcast, and delete recycles
 * the bitmaps and drops the class, so cancelling has to come first.
 */
public class WidgetTimeClock{
	// 時計更新アクション
	public final String ACTION_CLOCK_INTERVAL = "com.velnotra.liko.widget.INTERVAL";
	/**
	 * 10 000 ms. updateClock passes it to setInterval, so ticks fall on 10-second wall-clock
	 * boundaries.
	 */
	public final long CLOCK_INTERVAL = 1000 * 10;	// 10秒ごと
	
	// 数字画像
	private ArrayList<Bitmap> bmpAlarm = null;
	private ArrayList<Bitmap> bmpAmPm = null;
	
	/**
	 * Provider class that receives the tick broadcast and whose widget ids updateClock updates.
	 */
	private Class cls = null;
	
	// 壁紙・時計描画時間
	private int widgetBgDrawTime = 0;
	// 壁紙・時計の画像アドレス
	private int widgetBgIndex = 0;
	// 壁紙・時計の変更時刻(秒)
	private int bgChangeTimeS = 0;
	
	// 設定画面のアラーム・時計の画像サイズ
	private final int ALARM_NUM_W = 90;
	private final int ALARM_NUM_H = 130;
	private final int TIME_NUM_W = 76;
	private final int TIME_NUM_H = 110;
	/**
	 * Each AM/PM tile spans AMPM_W and sits at a multiple of AMPM_H down the sheet.
	 */
	private final int AMPM_W = 180;
	private final int AMPM_H = 130;
	
	/*
	 * コンストラクタ
	 */
	public WidgetTimeClock(Context context, Class _cls){
		int i;
		bmpAlarm = new ArrayList<Bitmap>();
		bmpAmPm = new ArrayList<Bitmap>();
		
		// アラーム・時計を読み込む
		for(i = 0; i < 10; i++){
			// Digits 0-4 sit on the first row and 5-9 on the second. For example, i = 7 gives x =
			// 2*90 = 180 and y = 1*130 = 130.
			bmpAlarm.add(createBitmapClipping(context, R.drawable.num_alarm, i%5*ALARM_NUM_W, i/5*ALARM_NUM_H, ALARM_NUM_W, ALARM_NUM_H));
		}
		// Index 10 is a narrower 60-pixel cell at x 465 on the second row; updateClock draws it as
		// the separator between hours and minutes.
		bmpAlarm.add(createBitmapClipping(context, R.drawable.num_alarm, 465, 130, 60, 130));
		for(i = 0; i < 2; i ++){
			// i = 0 cuts rows 0 to 130 of the AM/PM sheet, and i = 1 cuts rows 130 to 260.
			bmpAmPm.add(createBitmapClipping(context, R.drawable.num_alarm_ampm, 0, i*AMPM_H, AMPM_W, AMPM_H));
		}
		
		cls = _cls;
		// 時計画像インデックスをセット
        Calendar cal = Calendar.getInstance();
        // Both fields take the current second, and bgChangeTimeS keeps only its last digit; second
        // 47 gives 7.
        widgetBgDrawTime = cal.get(Calendar.SECOND);
        bgChangeTimeS = cal.get(Calendar.SECOND) % 10;
	}
	
	/*
	 * 解放
	 */
    public void delete(){
    	int i;
    	if( bmpAlarm != null ){
    		for(i = 0; i < bmpAlarm.size(); i++){
    			Bitmap data = (Bitmap)bmpAlarm.get(i);
    			// Null entries are skipped because createBitmapClipping returns null when the
    			// resource cannot be read.
    			if( data != null ){
    				data.recycle();
    			}
    		}
    		bmpAlarm.clear();
    		bmpAlarm = null;
    	}
    	if( bmpAmPm != null ){
		    for(i = 0; i < bmpAmPm.size(); i++){
    			Bitmap data = (Bitmap)bmpAmPm.get(i);
    			if( data != null ){
    				data.recycle();
    			}
    		}
    		bmpAmPm.clear();
    		bmpAmPm = null;
    	}
    	// After this, getAlermPendingIntent and updateClock can no longer build intents from cls.
    	cls = null;
    }

    public PendingIntent getAlermPendingIntent(Context context){
    	// 時計更新イベントを準備
        Intent alarmIntent = new Intent(context, cls);
        // The component, action and request code are the same on every call, so the PendingIntent
        // made by concelInterval matches the one setInterval scheduled.
        alarmIntent.setAction(ACTION_CLOCK_INTERVAL);
        // 時計更新イベントの設定
        return PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
    }
    
    /*
     * インターバル設定
     */
    public void setInterval(Context context, long interval){
    	PendingIntent operation = getAlermPendingIntent(context);
    	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	// 次のインターバル区切りの時刻にイベントを発生させる
    	long now = System.currentTimeMillis();
    	// Rounds now down to a multiple of interval and adds one interval. With interval 10000 and
    	// now = 1234567, this gives 1230000 + 10000 = 1240000.
    	long oneHourAfter = (now / interval * interval) + interval;
    	// set is one-shot and RTC does not wake the device; the repeating comes from updateClock
    	// calling setInterval again.
    	am.set(AlarmManager.RTC, oneHourAfter, operation);
    }
    
    /*
     * インターバル終了
     */
    public void concelInterval(Context context){
    	PendingIntent operation = getAlermPendingIntent(context);
    	// 時計動作を終了
    	AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	am.cancel(operation);
    }
    
	/*
	 * WidgetTimeClock > ウィジェットの壁時計描画
	 */
    public void updateClock(Context context){
    	ComponentName cn = new ComponentName(context, cls);
        // The large layout is used whichever provider class was passed in.
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_large_layout);

        // 共有ファイルの読み込み
        String prefName = context.getString(R.string.preference_name);	// プリファレンス名
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        
        // アラームデータの読み込み
        int alarmHour = pref.getInt("common_alarm_time_hour", -1);	// -1を時間にセットしておくことで、アラームは何も設定されない
        int alarmMminute = pref.getInt("common_alarm_time_minute", -1);
        @SuppressWarnings("unused")
        boolean alarmFlag = pref.getBoolean("common_alarm_setting", false);
        int alarmWeek = pref.getInt("common_alarm_time_week", 0);
        // アラーム > 表示判定
        boolean alarmHukumu = false;
        // Without a saved hour the readout stays hidden, whatever the other alarm values are.
        if( alarmHour != -1 ){
	        Calendar cal = Calendar.getInstance();
	        int hour = cal.get(Calendar.HOUR_OF_DAY);
	        int minute = cal.get(Calendar.MINUTE);
	        int week = cal.get(Calendar.DAY_OF_WEEK);
	        int nextWeek = week + 1;
	        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so the day after Saturday wraps to
	        // Sunday.
	        if( nextWeek > Calendar.SATURDAY ) nextWeek = Calendar.SUNDAY;
	        // 本日のアラームを判定
	        if( alarmWeek == week ){
	        	// hh*100+mm compares times in clock order; 7:30 becomes 730 and 22:05 becomes
	        	// 2205.
	        	int nowTime = hour * 100 + minute;
	        	int alarmTime = alarmHour * 100 + alarmMminute;
	        	if( nowTime < alarmTime ) alarmHukumu = true;
	        }
	        // 次の日のアラームを判定
	        if( alarmWeek == nextWeek ){
	        	int nextdayTime = hour * 100 + minute;
	        	int nextalarmTime = alarmHour * 100 + alarmMminute;
	        	// An alarm on the next day shows only once the current time of day is past the
	        	// alarm's time. For an alarm on Tuesday at 07:00, Monday 22:15 gives 2215 > 700
	        	// and it shows, while Monday 06:00 gives 600 and it does not.
	        	if( nextdayTime > nextalarmTime ) alarmHukumu = true;
	        }
        }
        // アラーム > 時刻表示
        if( alarmHukumu ){
            // Converts to 12-hour digits: 13 gives 1, drawn as 0 and 1, and both 0 and 12 give 0,
            // drawn as 00.
            int drawHour = alarmHour % 12;
            rv.setImageViewResource(R.id.alarm_set, R.drawable.widget_half_alarm_on);
            try{
                //////////////////////////////
                // 時
                //////////////////////////////
                rv.setImageViewBitmap(R.id.alarm_hour10, bmpAlarm.get(drawHour/10));
                rv.setImageViewBitmap(R.id.alarm_hour01, bmpAlarm.get(drawHour%10));
                
                //////////////////////////////
                // ：
                //////////////////////////////
                rv.setImageViewBitmap(R.id.alarm_ten0, bmpAlarm.get(10));
                
                //////////////////////////////
                // 分
                //////////////////////////////
                rv.setImageViewBitmap(R.id.alarm_minute10, bmpAlarm.get(alarmMminute/10));
                rv.setImageViewBitmap(R.id.alarm_minute01, bmpAlarm.get(alarmMminute%10));
                //////////////////////////////
                // AM_PM
                //////////////////////////////
                rv.setImageViewBitmap(R.id.alarm_am, bmpAmPm.get(1));
                rv.setImageViewBitmap(R.id.alarm_pm, bmpAmPm.get(0));
            }catch( Exception e ){}
            
            // The AM view is shown for hours 0-11 and the PM view for 12-23.
            if( alarmHour < 12 ){
            	rv.setViewVisibility(R.id.alarm_am_view, View.VISIBLE);
            	rv.setViewVisibility(R.id.alarm_pm_view, View.GONE);
            } else {
            	rv.setViewVisibility(R.id.alarm_am_view, View.GONE);
            	rv.setViewVisibility(R.id.alarm_pm_view, View.VISIBLE);
            }
        }else{	// 非表示
        	rv.setImageViewResource(R.id.alarm_set, R.drawable.widget_half_alarm_off);
        	rv.setViewVisibility(R.id.alarm_am_view, View.GONE);
        	rv.setViewVisibility(R.id.alarm_pm_view, View.GONE);
        	try{
	            //////////////////////////////
	            // 時
	            //////////////////////////////
	            rv.setImageViewBitmap(R.id.alarm_hour10, null);
	            rv.setImageViewBitmap(R.id.alarm_hour01, null);
	            
	            //////////////////////////////
	            // ：
	            //////////////////////////////
	            rv.setImageViewBitmap(R.id.alarm_ten0, null);
	            
	            //////////////////////////////
	            // 分
	            //////////////////////////////
	            rv.setImageViewBitmap(R.id.alarm_minute10, null);
	            rv.setImageViewBitmap(R.id.alarm_minute01, null);
	            
        	}catch( Exception e ){}
        }

        // 設定画面読込
        boolean modeOdekake = pref.getBoolean("common_boot_mode_odekake", false);
        boolean modeNight = pref.getBoolean("common_boot_mode_night", false);
	    // Each mode flag from the preferences chooses between the on and off icon.
	    if( modeOdekake ) rv.setImageViewResource(R.id.quiet_mode, R.drawable.widget_full_quiet_on);
		else rv.setImageViewResource(R.id.quiet_mode, R.drawable.widget_full_quiet_off);
	    if( modeNight ) rv.setImageViewResource(R.id.sleep_mode, R.drawable.widget_full_asleep_on);
		else rv.setImageViewResource(R.id.sleep_mode, R.drawable.widget_full_asleep_off);

        // 時刻を更新する
        setInterval(context, CLOCK_INTERVAL);

        // The next tick has already been scheduled above, so an empty list of widget ids still
        // keeps the alarm chain going.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = manager.getAppWidgetIds(cn);
        for( int appWidgetId : appWidgetIds ){
        	// アプリ起動
        	Intent startAppWidget = new Intent(context, EulaChackActivity.class);
        	startAppWidget.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendintIntent = PendingIntent.getActivity(context, 0, startAppWidget, 0);
            rv.setOnClickPendingIntent(R.id.widget_button_boot, pendintIntent);
            manager.updateAppWidget(appWidgetId, rv);
        }
    }
	
	/*
	 * WidgetTimeClock > 画像の切り出し
	 */
    private Bitmap createBitmapClipping(Context context, int resID, int x, int y, int sizeW, int sizeH){
    	Bitmap bitmap = null;
    	BitmapFactory.Options maskOpts = null;
    	try {
    		// Only the requested rectangle is decoded, so the full sheet is never held as one
    		// bitmap.
    		InputStream inputStream = context.getResources().openRawResource(resID);
    		BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(inputStream, false);
    		Rect rect = new Rect(x, y, x+sizeW, y+sizeH);
    		maskOpts = new BitmapFactory.Options();
    		maskOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
    		bitmap = regionDecoder.decodeRegion(rect, maskOpts);
    		regionDecoder.recycle();
    		inputStream.close();
    	} catch (IOException e) {
    		// On a read error the method returns null, which delete() and the constructor's list
    		// tolerate.
    		e.printStackTrace();
    	}
    	return bitmap;
    }
    
    /*
     * WidgetTimeClock > 文字画像作成
     */
    private Bitmap createCharacterBitmap(Context context, String string, int size){
    	// 文字サイズに応じたPaintオブジェクトとTypefaceオブジェクトの生成
    	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	// The font file name comes from a string resource, and the typeface is loaded from assets
    	// on every call.
    	paint.setTypeface(Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_name_00)));
    	// 文字サイズの設定
    	paint.setTextSize(size);
    	// 文字色の設定
    	paint.setColor(Color.WHITE);
    	// FontMetricsオブジェクト
    	Paint.FontMetrics fm = paint.getFontMetrics();
    	
    	// 文字サイズに応じた画像サイズの取得
    	float height = paint.getFontMetrics(null);
    	// Height is the font's recommended line spacing and width is the advance of the first
    	// character. The text is drawn with its baseline at -ascent, so the tops of the glyphs
    	// touch the first row.
    	float widths[] = new float[1];
    	paint.getTextWidths(String.valueOf(string), widths);
    	int width = (int)widths[0];
    	
    	// 文字サイズに応じた画像サイズのビットマップを作成
    	Bitmap bmp = Bitmap.createBitmap(width, (int)height, Bitmap.Config.ARGB_4444);

    	// ビットマップのbgColorによる塗りつぶし
    	Canvas canvas = new Canvas(bmp);	// キャンバス作成
    	// 背景色の設定
    	canvas.drawColor(Color.argb(0, 0, 0, 0));
    	// キャンバスに文字列(string)を描画
    	canvas.drawText(String.valueOf(string), 0, -fm.ascent, paint);
    	return bmp;
    }
    
    /*
     * WidgetTimeClock > png 保存処理
     */
    private void saveBitmapToPng(Context context, String fileName, Bitmap bmp) {
    	try {
            // Writes the file as fileName plus ".png" into app-private storage. The quality value
            // 100 has no effect on lossless PNG.
            OutputStream out = context.openFileOutput(fileName + ".png", Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch(IOException e) {
            e.printStackTrace();
        } 
    }
}
