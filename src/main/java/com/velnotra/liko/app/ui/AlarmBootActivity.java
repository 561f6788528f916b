/*
 * Wakes the screen for an alarm, shows over the lock screen, reads the alarm ID and boot type from
 * the starting Intent, and after 150 ms forwards them to the main activity. The boot type chooses
 * the extra carried along: elapsed time for snooze, going-out time for notices. A night-alarm boot
 * ends here when the stored NIGHT_TOMORROW_FLAG is false. In startMainActivity, the screen state
 * at creation and whether this activity is the task root decide between starting a new task and
 * storing the Intent in the shared Common object.
 */
package com.velnotra.liko.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.view.Window;
import android.view.WindowManager;

import com.velnotra.liko.VelnotraLikoMainActivity;
import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.Common;

public class AlarmBootActivity extends Activity
{
    /**
     * -1 means no alarm extra was present; startMainActivity forwards it unchanged.
     */
    private int alarmID = -1;

    /**
     * Stays 0 for boot types other than snooze and notice, and becomes -1 if their expected extra
     * is missing.
     */
    private int alarmTimer;

    private String bootType;

    /**
     * Captured in onCreate before any wake-up flag is applied; true means the device was already
     * awake when the alarm arrived.
     */
    boolean isScreenOn = false;

	@Override
	protected void onNewIntent( Intent intent )
	{
		super.onNewIntent( intent );
		setIntent( intent );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
	    super.onCreate( savedInstanceState );

		// スリープ状態か調査
		PowerManager powerManager = (PowerManager)getSystemService( POWER_SERVICE );
		// Read before the wake lock below is acquired, so it reflects the screen state as the
		// alarm arrived.
		isScreenOn = powerManager.isScreenOn();

		// ロックが解除できないときもあるためオンにする
		// FULL_WAKE_LOCK : 画面をオンにする
		// SCREEN_BRIGHT_WAKE_LOCK : 画面を最大の明るさで点灯するパワーマネージャーロック
		// ACQUIRE_CAUSES_WAKEUP : 画面を点灯するようにします。
		// ON_AFTER_RELEASE : このロックが解除された後も、画面の点灯が少しの間延長されます。
		PowerManager.WakeLock wakelock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK |
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
				PowerManager.ACQUIRE_CAUSES_WAKEUP |
				PowerManager.ON_AFTER_RELEASE       , "disableLock" );
		// Held with a 10 ms timeout and released right after the window flags are added;
		// ACQUIRE_CAUSES_WAKEUP turns the screen on, and the window flags keep it on afterwards.
		wakelock.acquire(10);

		// ロック画面上に表示し、画面を点灯させる
		final Window window = getWindow();
		window.addFlags(
				WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON   |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
		);

		wakelock.release();

		// ###################
		// インターフェース調整
		// ###################

		// 縦固定
		this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

		// タイトルバーの非表示
		requestWindowFeature( Window.FEATURE_NO_TITLE );

		// Hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream( AudioManager.STREAM_MUSIC );

		Intent intent						= this.getIntent();
		// Without this extra the boot type stays null, and startMainActivity forwards a plain
		// launch with alarm ID -1.
		this.alarmID						= intent.getIntExtra( this.getString( R.string.alarm_dto ) , -1 );

		// アラームから起動された場合
		if( this.alarmID != -1 ) {
			this.bootType = intent.getStringExtra( this.getString( R.string.start_boot_type ) );

			this.alarmTimer = 0;

			// Calling equals on the resource string keeps a null bootType from throwing.
			if( this.getString( R.string.start_snooze_boot ).equals( this.bootType ) ){
				// The value is forwarded under the R.string.elapsed_time key in startMainActivity.
				this.alarmTimer	= intent.getIntExtra( String.valueOf( "elapsed_time" ) , -1 ) ;
			}
			else if( this.getString( R.string.start_notice_boot ).equals( this.bootType ) ){
				this.alarmTimer	= intent.getIntExtra( String.valueOf( "going_out" ) , -1 ) ;
			}
			else if( "start_night_alarm_boot".equals( this.bootType ) ){
				String prefName		= getString( R.string.preference_name );
				int mode			= Context.MODE_PRIVATE;
				SharedPreferences pref	= getSharedPreferences( prefName , mode );
				boolean flag		= pref.getBoolean( "NIGHT_TOMORROW_FLAG" , true );
				// The flag defaults to true when it has never been stored; false ends the activity
				// without starting the main one.
				if( !flag ) {
					this.finish();
					return;
				}
			}
		}

		// 150ms後にMainActivityを起動する
		mHandler.removeCallbacks( mStartMainActivity );
		// The Handler is bound to the main thread, so startMainActivity runs there 150 ms after
		// onCreate has returned.
		mHandler.postDelayed( mStartMainActivity , 150 );

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 画面の点灯を維持する
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ) ;
	}

	@Override
	protected void onStop(){
		super.onStop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		isScreenOn = false;
	}

	// **************************************************************
	// *Activityライフサイクル
	// **************************************************************
	@Override
	protected void onPause() {
		super.onPause();
	}

	private Handler mHandler = new Handler();

    private Runnable mStartMainActivity = new Runnable(){
    	@Override
		public void run(){
    		startMainActivity();
    	}
    };

    private void startMainActivity(){

        Common cmn	= MyApplication.getCommon();

        final Intent intent			= new Intent( this.getApplicationContext(), VelnotraLikoMainActivity.class );
        // The main activity receives the boot flag, boot type and alarm ID together; the timer
        // extra is added only for snooze and notice types.
        intent.putExtra( this.getString( R.string.boot_alarm ) , true );
        intent.putExtra( this.getString( R.string.start_boot_type ) , this.bootType );
        intent.putExtra( this.getString( R.string.alarm_dto ) , this.alarmID );
        if( this.getString( R.string.start_snooze_boot ).equals( this.bootType ) )
        {
            intent.putExtra( this.getString( R.string.elapsed_time ) , this.alarmTimer );
        }
        else if ( this.getString( R.string.start_notice_boot ).equals( this.bootType ) )
        {
            intent.putExtra( this.getString( R.string.going_out )	, this.alarmTimer );
        }

		// finish only schedules teardown, so the rest of this method still runs and can still
		// start an activity.
		finish();

		// 画面が点いていて既存のタスクがある場合は、起動せずに保管のみ行う
		if( !isTaskRoot() && isScreenOn ) {
			// アラーム用のフラグ
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );

			// 保管処理
			cmn.mAlarmIntent = intent;
			// The Intent and the flag are set together, so code that reads the flag can expect the
			// Intent in Common.
			cmn.mbAlarmFlag = true;
		}
		else
		{
			// 新しいタスクとして起動する
			intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
			// setFlags replaces any flags earlier set on this Intent.
			startActivity( intent );
		}

    }


    /**
     * Every state ends in startMainActivity; only MOUNTED and ERROR_ALREADY_MOUNTED first store
     * the mount path in the static Common field.
     */
    OnObbStateChangeListener listener = new OnObbStateChangeListener()
    {
    	@Override
    	public void onObbStateChange( String path , int state )
        {
    		if( state == OnObbStateChangeListener.MOUNTED )
    		{
    			// マウント先のパスを保持する
    			StorageManager stmgr = (StorageManager)getSystemService( Context.STORAGE_SERVICE );
    			Common.m_ObbFileMountPath = stmgr.getMountedObbPath( path );

    			startMainActivity();
    		}
    		else if( state == OnObbStateChangeListener.ERROR_ALREADY_MOUNTED )
    		{
    			StorageManager stmgr = (StorageManager)getSystemService( Context.STORAGE_SERVICE );
    			Common.m_ObbFileMountPath = stmgr.getMountedObbPath( path );

    			startMainActivity();
    		}
    		else
        	{
    			startMainActivity();
        	}
        }
    };

    private void ObbMount()
    {
    }

}
