package com.velnotra.liko.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViews;

import com.velnotra.liko.R;
import com.velnotra.liko.dlutil.EulaChackActivity;

/**
 * Small-size app widget provider that drives a WidgetTimeClockSmall, kept in a static field
 * together with the time-change receiver and its registration flag. onEnabled builds the clock.
 * onUpdate rebuilds it with an initial interval and points every widget's boot button at
 * EulaChackActivity. onReceive sends the tick and package-replaced broadcasts to the clock, and
 * onDisabled cancels and frees everything. A broadcast that arrives while the static clock is null
 * recreates it, which restores ticking after the process was killed.
 */
public class SmallWidgetActivity extends WidgetActivity {

	// ウィジェットクラス
	private static WidgetTimeClockSmall widgetTimeClock1x3 = null;
	// 日付時刻変更受信クラスを設定したかどうか
	private static boolean m_bSetReceiver = false;
	// The receiver that was registered; a later broadcast gets a new instance of this class.
	private static BroadcastReceiver registeredReceiver = null;
	
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // No interval is set here; onUpdate replaces this clock with one that has been given an
        // interval.
        if( widgetTimeClock1x3 == null ) createClock(context, false);
        setBroadcastReceiver(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    	// 一度削除する
	    if( widgetTimeClock1x3 != null ) deleteClock(context);
        // 削除されていた場合作成する
     	if( widgetTimeClock1x3 == null ){
    		// The clock is recreated with an interval, so its scheduled updates start again from
    		// this update.
    		createClock(context, true);
    		setBroadcastReceiver(context);
    	}
     	// 日付時刻変更受信クラスを設定していなかった場合設定
     	if( !m_bSetReceiver ) setBroadcastReceiver(context);

        // 複数あるかもしれないので、全てのウィジェットを更新
        for (int appWidgetId : appWidgetIds) {
            // Uses the small layout. Each widget id gets identical views and the same tap intent,
            // which opens the license gate in a new task.
            android.widget.RemoteViews views = new android.widget.RemoteViews(context.getPackageName(), R.layout.widget_small_layout);

            // タップでアプリを起動するインテント
            Intent startAppWidget = new Intent(context, EulaChackActivity.class);
            startAppWidget.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pendintIntent = PendingIntent.getActivity(context,
                    0, 
                    startAppWidget,
                    0);
            views.setOnClickPendingIntent(R.id.widget_button_boot, pendintIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Checks for null first, because a restarted process can reach onDisabled with no clock
        // built.
        if( widgetTimeClock1x3 != null ) deleteClock(context);
        if( registeredReceiver != null ) context.getApplicationContext().unregisterReceiver( registeredReceiver );
        registeredReceiver = null;
        // Resetting the flag lets the next enable register a receiver again.
        m_bSetReceiver = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        // The last widget is gone; onDisabled has already released the clock and receiver.
        if( AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action) ) return;
        
    	// ウィジェットタイマークラスが設定済みの場合
    	if( widgetTimeClock1x3 != null ){
            // Only this action string redraws the clock; any other broadcast falls through to the
            // package-replaced check below.
            if( "com.velnotra.liko.widget.INTERVAL".equals(action) ) widgetTimeClock1x3.updateClock(context);
            // パッケージ(自分)が置き換えられた場合
        	if( Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)){
        		// 一度削除する
             	if( widgetTimeClock1x3 != null )	deleteClock(context);
        		// クロックインスタンスを作成しなおす
        		createClock(context, true);
        	}
    	}else {
    		// Any broadcast other than disabled arriving with no clock, not only the interval
    		// action, creates and schedules one.
    		createClock(context, true);
    	}
    	
     	// 日付時刻変更受信クラスを設定していなかった場合設定
     	if( !m_bSetReceiver ) setBroadcastReceiver(context);
    }
    
    /*
     * 時計クラスの作成
     */
    private void createClock(Context context, boolean withInterval){
        widgetTimeClock1x3 = new WidgetTimeClockSmall(context, getClass());
        if( withInterval ) widgetTimeClock1x3.setInterval(context, 100);
    }
    /*
     * 時計クラスの削除
     */
    private void deleteClock(Context context){
    	// The interval is cancelled before delete() releases the clock's resources.
    	widgetTimeClock1x3.concelInterval(context);
    	widgetTimeClock1x3.delete();
    	widgetTimeClock1x3 = null;
    }
    
    /*
     * イベント受信処理
     */
    private BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// A time or timezone change redraws immediately. With no clock, it rebuilds one and
        	// makes sure the receiver is registered.
        	if( widgetTimeClock1x3 != null ){
        		widgetTimeClock1x3.updateClock(context);
        	}else{
        		createClock(context, true);
        		setBroadcastReceiver(context);
        	}
    	}
    };
    
    /*
     * 日付時刻変更受信クラスを設定
     */
    private void setBroadcastReceiver(Context context){
    	// The guard stops repeated registration when several callbacks reach here.
    	if( !m_bSetReceiver ){
    		// 日付時刻変更受信クラスを設定
    		IntentFilter timeFilter = new IntentFilter();
    		timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
    		timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
    		// Registered on the application context, since a receiver's own context cannot
    		// register receivers and the registration must outlive this call.
    		context.getApplicationContext().registerReceiver( timeChangeReceiver, timeFilter );
    		registeredReceiver = timeChangeReceiver;
    		m_bSetReceiver = true;
    	}
    }
}
