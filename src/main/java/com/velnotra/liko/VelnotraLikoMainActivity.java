/*
 * Hosts the character view and connects it to a voice-dialog client manager that is looked up in
 * OoyClientManagerFactory under the package name. onCreate prepares the shared Common and
 * DataManager, builds the view, and registers this activity as the OoyController. It then creates
 * the OoyViewModel and the client manager through setClientManager. While the activity is resumed,
 * a 100 ms timer posts frameMove to the main thread. frameMove advances the view model, and after
 * a rotation it first recomputes the screen scale factors in Common. onPause and onDestroy undo
 * this work in reverse, and most of the public controller methods hand a label to ToastUtil and
 * then forward the call to the client manager.
 */
package com.velnotra.liko;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.velnotra.liko.app.LAppDefine;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.DataManager;
import com.velnotra.liko.app.common.LikoLockInfo;
import com.velnotra.liko.app.common.ToastUtil;
import com.velnotra.liko.app.controller.OoyController;
import com.velnotra.liko.app.controller.OoyControllerSingletonHolder;
import com.velnotra.liko.app.ui.VelnotraLikoMainView;
import com.velnotra.liko.app.ui.viewmodel.OoyViewModel;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_shift.model.ShiftDto;
import com.draratro.csx.ooy_service_lib.ooy_user.model.UserDto;
import com.draratro.csx.sagent.client.api.client_state.SAgentClientState;
import com.draratro.csx.sagent.client.api.dialog_param.DialogParam;
import com.draratro.csx.sagent.client.client_debug.ClientDebug;
import com.draratro.csx.sagent.client.client_debug.ClientDebugFactory;
import com.draratro.csx.sagent.client.client_debug.ClientDebugOnNotifyListener;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManagerFactory;
import com.draratro.csx.sagent.client.ooy_manager.tts.TTSStreamType;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoParam;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;
import com.draratro.csx.sagent.recipe.common.component_config.AndroidComponentConfigLoader;
import com.draratro.csx.sagent.util.common.SAgentException;
import com.draratro.csx.sagent.util.component_config.ComponentConfig;
import com.draratro.csx.sagent.util.preference.PreferenceFactory;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jp.live2d.utils.android.FileManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered in OoyControllerSingletonHolder in onCreate, and again in onResume if the holder is
 * empty, so other components reach the client-manager operations below through this activity.
 */
public class VelnotraLikoMainActivity extends Activity implements OoyController
{
    private static final Logger LOGGER = LoggerFactory.getLogger(VelnotraLikoMainActivity.class.getSimpleName());
    /**
     * Set by the constructor and cleared at the end of onDestroy, so the static exit method can
     * finish whichever activity currently exists.
     */
    private static Activity instance;

    private VelnotraLikoMainView mView;

    private OoyViewModel mViewModel = null;

    /**
     * Set by onConfigurationChanged and cleared by frameMove after uiScreenSizeSet has run, so the
     * size recompute happens on the next timer tick rather than inside the configuration callback.
     */
    private boolean mbScreenRotation = false;
    
    /**
     * True when the launch intent carried the alarm extra and did not come from the recent-apps
     * list; onResume applies the lock-screen flags for it once and then resets it.
     */
    private boolean mbAlarmBoot = false;
    
    /**
     * While true, frameMove does nothing; the OBB listener clears it whatever mount state it
     * receives.
     */
    private boolean mbObbMounting = false;

    /**
     * A new Timer is created on each onResume and cancelled on each onPause, so each resumed
     * period has exactly one ticking timer.
     */
    private Timer timer = null;
    
    /**
     * Created with no looper argument during construction on the main thread, so runnables posted
     * from the timer thread run frameMove on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * True from onResume until onPause; frameMove checks it so runnables already queued when the
     * activity pauses do no work.
     */
    private boolean mAppVisivle = false;

    /**
     * Application-wide objects fetched when the activity is constructed; onDestroy deletes them
     * and nulls these fields, and the next onCreate recreates them because isCreated then reports
     * false.
     */
    private DataManager mData = MyApplication.getDataManager();

    private Common mCmn = MyApplication.getCommon();

    /**
     * Request codes compared against requestCode in onActivityResult, which acts on codes 0, 1 and
     * 3.
     */
    public static final int REQUEST_MAIN_MENU              = 0;
    public static final int REQUEST_TALK_OPEN_MENU         = 1;
    public static final int REQUEST_APPLICATION_UPDATE     = 2;
    public static final int REQUEST_SCENARIO_CHECK_SUBSCRIPTION = 3;
    public static final int REQUEST_CHECK_SUBSCRIPTION     = 4;
    public static final int REQUEST_BUY_SUBSCRIPTION       = 5;
    
    

    /**
     * Runs before onCreate, so instance is available to exit() as soon as the object exists.
     */
    public VelnotraLikoMainActivity()
    {
        instance = this;
        if( LAppDefine.DEBUG_LOG ) 
        {
            Log.d("", "==============================================\n");
            Log.d("", "   Live2D Sample  \n");
            Log.d("", "==============================================\n");
        }
    }




    /**
     * Does nothing when no activity instance exists, for example after onDestroy has set instance
     * back to null; otherwise it shows a long toast from a string resource and finishes the
     * activity.
     */
    public static void exit()
    {
        if (instance != null )
        {
            Toast.makeText(instance.getApplicationContext(), instance.getString( R.string.auto_finish_toast ), Toast.LENGTH_LONG).show();
            instance.finish();
        }
    }
    
    /**
     * Replaces the stored intent so later getIntent calls see the new one; onCreate does not run
     * again here, so the alarm extra in a new intent is not handled by the wake-up code below.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent( intent );
    }
    

    /**
     * Order matters here: the alarm window flags and the no-title feature must be set before
     * setContentView, shared data must exist before the view is built, and the view must exist
     * before setClientManager hands it the view model.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        mbAlarmBoot = false;
        mbObbMounting = false;
        
        if( intent != null ){
            // The extra key comes from a string resource, so the sender and this check have to use
            // the same resource text.
            if( intent.hasExtra( getString( R.string.boot_alarm ) ) ) 
            {
                // The wake lock is acquired with a 10 ms timeout and released right after the
                // window flags are added; from then on the window flags keep the activity shown
                // over the keyguard with the screen on.
                PowerManager powermgr = (PowerManager)getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wakelock = powermgr.newWakeLock( PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE |
                                                          PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                                        ,"disableLock");
                wakelock.acquire(10);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                     WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                     WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                                     WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                     WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON );
                wakelock.release();
                mbAlarmBoot = true;

                // Relaunched from the recent apps list: not an alarm boot
                if( (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY ) != 0 )
                {
                    mbAlarmBoot = false;
                    // Removing the extra keeps mView.setAlarmBootStatus below from treating a
                    // history relaunch as an alarm start.
                    intent.removeExtra( getString( R.string.boot_alarm ) );
                }                    
            }
        }
        // Android requires window features to be requested before content is added, so this call
        // has to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        


        FileManager.init(getApplicationContext());
        // The window stays hidden while the view is built and set as content, then becomes visible
        // again.
        setVisible( false );

        // Creation is guarded so objects that still exist from an earlier activity are reused,
        // while objects deleted in onDestroy are rebuilt here.
        if( !mCmn.isCreated() ){
            mCmn.create( getApplicationContext(), true );
        }

        if( !mData.isCreated() ){
            mData.create( getApplicationContext(), true );
        }


        // setup receives the activity before the view becomes the content view, and
        // setClientManager later gives it the view model.
        mView = new VelnotraLikoMainView(this,null);
        mView.setup( this );

        setContentView( mView );


        setVisible( true );
        
        OoyControllerSingletonHolder.setOoyController(this);
        
        
        // Creates mViewModel and the client manager; mView must already be non-null because
        // setClientManager calls mView.setViewModel.
        setClientManager(getApplicationContext());
        
        // Receives the intent after any history-launch extra has been removed above.
        mView.setAlarmBootStatus( intent );
        
        // Cleared because the first size calculation happens in onWindowFocusChanged, not through
        // the rotation path.
        mbScreenRotation = false;

        LikoLockInfo.checkLockEventAutoEnd();
        
        
        
    }
    
    /**
     * Only landscape and portrait raise the flag, so an undefined orientation triggers no
     * recompute; the actual recompute is deferred to frameMove.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
            newConfig.orientation == Configuration.ORIENTATION_PORTRAIT )
        {
            mbScreenRotation = true;
        }
    }
    
    /**
     * Reads the visible display frame and derives scale factors against a 720x1280 base that fit
     * the whole base inside the screen. The smaller ratio wins: at 1080x1920, w_ratio is 1.5 and
     * 1.5*1280=1920 fits, so both factors become 1.5. At 1080x1800, 1920 exceeds 1800, so h_ratio
     * 1800/1280=1.40625 is used.
     */
    private void uiScreenSizeSet()
    {
        Configuration config = getResources().getConfiguration();
        Rect rectScreenSize = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame( rectScreenSize );

        // Width is taken from the frame's right edge and height from bottom minus top; the short
        // casts limit sizes to 32767 pixels.
        short screenSizeWidth  = (short)rectScreenSize.right;
        short screenSizeHeight = (short)(rectScreenSize.bottom - rectScreenSize.top);
        // Normal sizes always treat the shorter side as width, so g_fScreenScale is the same in
        // either orientation.
        short normalSizeWidth  = (short)Math.min(screenSizeWidth,screenSizeHeight);
        short normalSizeHeight = (short)Math.max(screenSizeWidth,screenSizeHeight);

        // Scale relative to a 720x1280 base resolution
        float w_ratio = (float)normalSizeWidth /720.0F;
        float h_ratio = (float)normalSizeHeight/1280.0F;
        if( ( w_ratio * 1280.0F ) <= normalSizeHeight )
        {
            mCmn.g_fScreenScaleW = w_ratio;
            mCmn.g_fScreenScaleH = w_ratio;
        }
        else
        {
            mCmn.g_fScreenScaleW = h_ratio;
            mCmn.g_fScreenScaleH = h_ratio;
        }

        // In landscape the stored width is replaced by height*0.5625, a 9:16 column. For a
        // 1920x1080 frame, width becomes 607 (from 607.5). h_ratio*720=607.5 exceeds 607, so
        // w_ratio 607/720 is about 0.843 and becomes the rotation scale.
        if( config.orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            mCmn.g_nScreenSizeWidth  = (short)Math.max(screenSizeWidth,screenSizeHeight);
            mCmn.g_nScreenSizeHeight = (short)Math.min(screenSizeWidth,screenSizeHeight);
            mCmn.g_nScreenSizeWidth = (short)((float)mCmn.g_nScreenSizeHeight * 0.5625F);
            
            w_ratio = (float)mCmn.g_nScreenSizeWidth /720.0F;
            h_ratio = (float)mCmn.g_nScreenSizeHeight/1280.0F;
            if( ( h_ratio * 720.0F ) <= mCmn.g_nScreenSizeWidth )
            {
                mCmn.g_fRotationScreenScaleW = h_ratio;
                mCmn.g_fRotationScreenScaleH = h_ratio;
            }
            else
            {
                mCmn.g_fRotationScreenScaleW = w_ratio;
                mCmn.g_fRotationScreenScaleH = w_ratio;
            }
        }
        else
        {
            // Portrait keeps the real sizes, and the rotation scales follow the same fit rule as
            // the normal scales.
            mCmn.g_nScreenSizeWidth  = (short)Math.min(screenSizeWidth,screenSizeHeight);
            mCmn.g_nScreenSizeHeight = (short)Math.max(screenSizeWidth,screenSizeHeight);

            w_ratio = (float)mCmn.g_nScreenSizeWidth /720.0F;
            h_ratio = (float)mCmn.g_nScreenSizeHeight/1280.0F;
            if( ( w_ratio * 1280.0F ) <= mCmn.g_nScreenSizeHeight )
            {
                mCmn.g_fRotationScreenScaleW = w_ratio;
                mCmn.g_fRotationScreenScaleH = w_ratio;
            }
            else
            {
                mCmn.g_fRotationScreenScaleW = h_ratio;
                mCmn.g_fRotationScreenScaleH = h_ratio;
            }
        }
        
        // The null check covers calls after onDestroy has cleared mView; resetUISize is followed
        // by requestLayout so the new Common sizes take effect.
        if( mView != null )
        {
            mView.resetUISize();
            mView.requestLayout();
        }
    }

    /**
     * Runs on both gaining and losing focus, so sizes are recomputed each time, including the
     * first time the window is shown.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);
        uiScreenSizeSet();
    }

    @Override
    protected void onResume() 
    {
        super.onResume();

        // Alarm-boot flags are re-applied once and then the flag is cleared. Later resumes fall
        // through to the mbAlarmFlag check, which clears the lock-screen flags when no alarm is on.
        if( mbAlarmBoot ){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                 WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                 WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                                 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                 WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON );
            
            mbAlarmBoot = false;
        }else{
            if( mCmn.mbAlarmFlag ){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                     WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                     WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                                     WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                                     WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON );
            }
            else{
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                                       WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                                       WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                                       WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON );
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        // Restores this activity as controller if something cleared the holder while the activity
        // was in the background.
        if(OoyControllerSingletonHolder.getOoyController() == null){
            OoyControllerSingletonHolder.setOoyController(this);
        }
        
        // setClientManager rebuilds the view model and the client manager when mViewModel is
        // missing, so the onResume call below has an object to use.
        if( mViewModel == null ){
        	setClientManager(getApplicationContext());
        }
        mViewModel.onResume();

        // Bluetooth headset control is enabled only after the view model reports it is
        // initialized; onPause applies the same test before deactivating.
        if( mViewModel.isInitialize() ){
            activateBluetoothHeadsetControl();
        }

        // Restarts the auto-finish countdown whenever the activity becomes active; touches and key
        // presses restart it too.
        MyApplication.getAutoFinishManager().autoTimerStart();

        mAppVisivle = true;

        // A daemon timer, so it does not keep the process alive; it first fires after 100 ms and
        // then every 100 ms at fixed rate, and each tick only posts work to the main-thread
        // handler.
        timer = new Timer(true);
        timer.scheduleAtFixedRate( new TimerTask() {
            @Override
            public void run() {
                handler.post( new Runnable() {
                    public void run() {
                        frameMove();
                    }
                });
            }
        }, 100, 100);
    }

    @Override
    protected void onPause() 
    {
        super.onPause();

        // Cleared before the timer is cancelled so any frameMove runnable already posted becomes a
        // no-op.
        mAppVisivle = false;

        timer.cancel();
        timer.purge();

        MyApplication.getAutoFinishManager().autoTimerStop();

        mViewModel.onPause();
        
        // Speech is stopped only when the client manager is in the SPEAKING state, and only when
        // the view model is initialized.
        if( mViewModel.isInitialize() ){
            if( mViewModel.getClientManagerState() == SAgentClientState.SPEAKING ){
                stopSpeak();
            }

            deactivateBluetoothHeadsetControl();
        }

        // Background music in Common is stopped if it is playing; soundStop is passed false.
        if( mCmn.m_SPBgm != null ){
            if( mCmn.m_SPBgm.isSoundPlay() ){
                mCmn.m_SPBgm.soundStop( false );
            }
        }
    }

    @Override
    protected void onStop() 
    {
        super.onStop();
        // Runs after onPause, so the view model sees pause and then stop; the auto-finish timer
        // stop repeats what onPause did.
        mViewModel.stop();

        MyApplication.getAutoFinishManager().autoTimerStop();
    }

    @Override
    public void onDestroy() 
    {
        super.onDestroy();

        // The package name is the session key used by setClientManager and every forwarding
        // method, so each call finds the same client manager.
        String sessionName = getApplicationContext().getPackageName();
        if (OoyClientManagerFactory.getClientManager(sessionName) != null) {
            // Stop speech while the client manager still exists, before it is terminated.
            stopSpeak();
            OoyClientManagerFactory.getClientManager(sessionName).terminate();
            OoyClientManagerFactory.disposeClientManager(sessionName);
            ClientDebugFactory.disposeClientDebug(sessionName);
            PreferenceFactory.destroyFactory();
        }

        mViewModel.onDestroy();
        mViewModel = null;

        // Shared data is deleted here, and onCreate recreates it through the isCreated checks.
        mData.delete();
        mCmn.delete();

        mData = null;
        mCmn  = null;
        mView = null;

        // Cleared last so exit() becomes a no-op once the activity is gone.
        instance = null;
    }

    /**
     * Views still receive the event through super, but that result is discarded and the activity's
     * onTouchEvent result is returned; every touch restarts the auto-finish timer.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) 
    {
        super.dispatchTouchEvent(ev);
        MyApplication.getAutoFinishManager().autoTimerStart();
        return onTouchEvent(ev);
    }

    /**
     * Every key event restarts the auto-finish timer before normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) 
    {
        MyApplication.getAutoFinishManager().autoTimerStart();
        return super.dispatchKeyEvent(ev);
    }


    /**
     * Called every 100 ms on the main thread. A pending rotation is handled before the view
     * model's frame, so that frame already uses the new scale; then the auto-finish timer is
     * checked.
     */
    private void frameMove()
    {
        if( mAppVisivle && !mbObbMounting )
        {
            if( mbScreenRotation )
            {
                uiScreenSizeSet();
                mbScreenRotation = false;
            }

            mViewModel.frameMove();
            MyApplication.getAutoFinishManager().checkTimer();
        }
    }

    private void ObbMount()
    {
    }

    
    /**
     * Treats both MOUNTED and ERROR_ALREADY_MOUNTED as success and stores the mounted path in the
     * static Common field; mbObbMounting is cleared on success and on failure, so frameMove
     * resumes either way.
     */
    OnObbStateChangeListener listener = new OnObbStateChangeListener() {
        @Override
        public void onObbStateChange(String path, int state) {
            boolean okState = false;
            
            if (state == OnObbStateChangeListener.MOUNTED) {
                okState = true;
            } else if (state == OnObbStateChangeListener.ERROR_ALREADY_MOUNTED) {
                okState = true;
            }
            
            if (okState) {
                StorageManager stmgr = (StorageManager)getSystemService(STORAGE_SERVICE);
                Common.m_ObbFileMountPath = stmgr.getMountedObbPath( path );
                mbObbMounting = false;
            }
            else {
                mbObbMounting = false;
            }
        }
    };
    

	
	/**
	 * resultCode is not examined, and any other request code is ignored.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, final Intent data )
	{
		if( requestCode == REQUEST_MAIN_MENU ){
			// For the main menu, playScenarioID takes precedence and returns early; otherwise a
			// change_costume value is also passed to setPlayScenarioID.
			if( data != null ){
                if( data.hasExtra( "playScenarioID" ) )
                {
                    mView.setPlayScenarioID( data.getStringExtra( "playScenarioID" ) );
                    return;
                }
            }
		    if( data != null ){
				if( data.hasExtra( "change_costume" ) )
                {
                    mView.setPlayScenarioID( data.getStringExtra( "change_costume" ) );
                }
            }
		}
		else if( requestCode == REQUEST_TALK_OPEN_MENU ){
            // The talk menu applies any costume change first and then always calls
            // returnMenuActivity, even when data is null.
            if( data != null ){
                if( data.hasExtra( "change_costume" ) )
                {
                    mView.setPlayScenarioID( data.getStringExtra( "change_costume" ) );
                }
            }
			mView.returnMenuActivity();
		}
		else if( requestCode == REQUEST_SCENARIO_CHECK_SUBSCRIPTION ){
			mView.returnMenuActivity();
		}
		
	}

    
    /**
     * Assigns mViewModel and hands it to the view before any factory work, so onResume can use it
     * even if client-manager creation throws. It then creates the preference factory, creates a
     * debug client whose attach callback starts the upload services, loads the component config
     * named by a string resource, and creates the client manager with the view model under the
     * package-name session.
     */
    private void setClientManager(Context context) {
    	
    	mViewModel = new OoyViewModel(context, this);
    	mView.setViewModel(mViewModel,this);

    	PreferenceFactory.createFactory(context, null);
    	String sessionName = context.getPackageName();
    	try {

    		ClientDebugFactory.createClientDebug(context, sessionName,
    				new ClientDebugOnNotifyListener() {
    					@Override
    					public void onAttached(ClientDebug clientDebug) {
    						// Both services are started with implicit action intents, in this
    						// order: periodic upload first, then activation.
    						Intent intent = new Intent("com.draratro.csx.sagent.uploader.service.PeriodicUploadService");
    						getApplicationContext().startService(intent);
    						activateUploadService();
    					}
    				});

    		final String COMPONENT_CONFIG_FILE_NAME = getResources().getString(R.string.ooy_component_config_file_name);
    		final ComponentConfig compoConf_App = AndroidComponentConfigLoader.getDefault().load(context, COMPONENT_CONFIG_FILE_NAME);
    		OoyClientManagerFactory.createClientManager(context, sessionName, compoConf_App, mViewModel);
    	} catch (SAgentException e) {
    		// An SAgentException is reported to the view model as an error code instead of being
    		// thrown, and in that case the client manager may not exist for the session.
    		mViewModel.onError(e.getErrorcode());
    	}
    }
    
    private void activateUploadService() {
        Intent intent = new Intent("com.draratro.csx.sagent.client.upload_service.ACTIVATE");
        getApplicationContext().startService(intent);
    }

    /**
     * The DialogParam asks the dialog to stop when it waits for the user; start receives null as
     * its first argument.
     */
    public void start() {
        new ToastUtil(getApplicationContext(), "start\n\u5bfe\u8a71\u306e\u958b\u59cb");

        DialogParam dialogParam = new DialogParam();
        dialogParam.setStopOnWaitForUser(true);

        OoyClientManagerFactory.getClientManager(getPackageName()).start(null, dialogParam);
    }

    /**
     * Unlike most forwarding methods, this one checks that the client manager exists; it passes
     * false to stop, while stopTTS passes true.
     */
    public void stop() {
        new ToastUtil(getApplicationContext(),"stop\n\u5bfe\u8a71\u306e\u505c\u6b62");
        if(OoyClientManagerFactory.getClientManager(getPackageName()) != null){
            OoyClientManagerFactory.getClientManager(getPackageName()).stop(false);
        }
    }

    /**
     * The client manager's cancel always receives false.
     */
    public void cancel(boolean sound) {
        new ToastUtil(getApplicationContext(), "cancel\n\u5bfe\u8a71\u306e\u53d6\u308a\u6d88\u3057");
        OoyClientManagerFactory.getClientManager(getPackageName()).cancel(false);
    }
    
    public void repeatLastPresentation() {
        new ToastUtil(getApplicationContext(), "repeatLastPresentation\n\u6700\u7d42\u30d7\u30ec\u30bc\u30f3\u30c6\u30fc\u30b7\u30e7\u30f3\u306e\u7e70\u308a\u8fd4\u3057");
        OoyClientManagerFactory.getClientManager(getPackageName()).repeatLastPresentation();
    }
    
    /**
     * Uses the same stop-on-wait DialogParam as start, so the sentence is handled as one dialog
     * turn.
     */
    public void putSentence(final String message) {
        new ToastUtil(getApplicationContext(), "putSentence\n\u767a\u8a71\u30bb\u30f3\u30c6\u30f3\u30b9\u306e\u6295\u5165");
        
        DialogParam dialogParam = new DialogParam();
        dialogParam.setStopOnWaitForUser(true);
        OoyClientManagerFactory.getClientManager(getPackageName()).putSentence(message, dialogParam);
    }

    @SuppressWarnings("deprecation")
    public void stopTTS() {
        new ToastUtil(getApplicationContext(),"stopTTS\n\u5bfe\u8a71\u306e\u505c\u6b62");        
        OoyClientManagerFactory.getClientManager(getPackageName()).stop(true);

    }
    
    /**
     * The ToastUtil text joins the view's current recognized sentence and the message to be
     * spoken.
     */
    @SuppressWarnings("deprecation")
    public void startSpeak(final String message) {
        new ToastUtil(getApplicationContext(), "startSpeak\n" + mView.getRecSentence() + "\n\n" + message);
        OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).startSpeak(message);
    }

    /**
     * onPause calls this only in the SPEAKING state, while onDestroy calls it whenever the client
     * manager exists.
     */
    public void stopSpeak() {
        new ToastUtil(getApplicationContext(), "stopSpeak\nTTS\u767a\u8a71\u505c\u6b62");

        OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).stopSpeak();
    }
     

    @SuppressWarnings("deprecation")
    public void startSpeakByYomi(final String yomi) {
        new ToastUtil(getApplicationContext(), "startSpeakByYomi\n" + mView.getRecSentence() + "\n\n" + yomi);
        
        OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).startSpeakByYomi(
                yomi);
    }
    
    public void addTextToSpeechUserLexItem(final String midashi, final String yomi){
        new ToastUtil(getApplicationContext(), "addTextToSpeechUserLexItem\nTTS\u30e6\u30fc\u30b6\u8f9e\u66f8\u306e\u9805\u76ee\u8ffd\u52a0\n" + "midashi:" + midashi + ", yomi:" + yomi);
        
        OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).addTextToSpeechUserLexItem(midashi, yomi);
    }
    
    public void removeTextToSpeechUserLexAllItems(){
        new ToastUtil(getApplicationContext(), "removeTextToSpeechUserLexAllItems\nTTS\u30e6\u30fc\u30b6\u8f9e\u66f8\u306e\u5168\u9805\u76ee\u524a\u9664");
        
        OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).removeTextToSpeechUserLexAllItems();
    }
    
    
    /**
     * Any exception is caught and dropped, so a failure here does not interrupt onResume.
     */
    public void activateBluetoothHeadsetControl(){
    	
    	try{
    	
	        new ToastUtil(getApplicationContext(), "activateBluetoothHeadsetControl\n\u30aa\u30fc\u30c7\u30a3\u30aa\u30d5\u30a9\u30fc\u30ab\u30b9\u306e\u53d6\u5f97");
	        OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).activateBluetoothHeadsetControl();
    	}catch(Exception e){
    	}
    }
    
    /**
     * Not wrapped like the activate call, so exceptions from the client manager reach the caller,
     * which is onPause.
     */
    public void deactivateBluetoothHeadsetControl(){
        new ToastUtil(getApplicationContext(), "deactivateBluetoothHeadsetControl\n\u30aa\u30fc\u30c7\u30a3\u30aa\u30d5\u30a9\u30fc\u30ab\u30b9\u306e\u958b\u653e");
        OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).deactivateBluetoothHeadsetControl();
    }
    
    public void getClientUpdateInfo(){
        new ToastUtil(getApplicationContext(), "getClientUpdateInfo\n\u30af\u30e9\u30a4\u30a2\u30f3\u30c8\u306e\u30a2\u30c3\u30d7\u30c7\u30fc\u30c8\u60c5\u5831\u3092\u53d6\u5f97\u3059\u308b");
        OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).getClientUpdateInfo();
    }
    
    public void getServiceNotice(){
        new ToastUtil(getApplicationContext(), "getServiceNotice\n\u304a\u77e5\u3089\u305b\u60c5\u5831\u306e\u53d6\u5f97");
         OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).getServiceNotice();
    }

    public void getClientAppConfig(){
        new ToastUtil(getApplicationContext(), "getClientAppConfig\n\u30af\u30e9\u30a4\u30a2\u30f3\u30c8\u30a2\u30d7\u30ea\u8a2d\u5b9a\u306e\u53d6\u5f97");
        OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).getClientAppConfig();
    }

    
    public void logging(SAgentClientLoggingLog eventLog){
        new ToastUtil(getApplicationContext(), "logging\n\u30a4\u30d9\u30f3\u30c8\u306e\u30ed\u30ae\u30f3\u30b0");
        OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).logging(eventLog);
    }
    
    
    public void getCurrentTime(){
        new ToastUtil(getApplicationContext(), "getCurrentTime\n\u30b5\u30fc\u30d0\u30fc\u306e\u73fe\u5728\u6642\u523b\u306e\u53d6\u5f97");
        OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).getCurrentTime();
    }
    
    

    /**
     * Returns whatever long the client manager returns for the insert, and passes the application
     * context along with the DTO.
     */
    public long alarmInsert( AlarmDto dto){
        new ToastUtil(getApplicationContext(), "alarmInsert\n\u30a2\u30e9\u30fc\u30e0\u60c5\u5831\u306eInsert\u30ea\u30af\u30a8\u30b9\u30c8");
        return OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).alarmInsert(
                getApplicationContext(), dto);
    }
    
    public long alarmUpdate(AlarmDto dto){
        new ToastUtil(getApplicationContext(), "alarmUpdate\n\u30a2\u30e9\u30fc\u30e0\u60c5\u5831\u306e\u66f4\u65b0\u30ea\u30af\u30a8\u30b9\u30c8");
        return OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).alarmUpdate(
                getApplicationContext(), dto);
    }

    public ArrayList<AlarmDto> alarmReadAll( ){
        new ToastUtil(getApplicationContext(), "alarmReadAll\n\u30a2\u30e9\u30fc\u30e0\u60c5\u5831\u3092\u5168\u3066\u53d6\u5f97");
        return OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).alarmReadAll();
    }
    
    /**
     * Deprecated, and, like the other OtherAppRead methods, it creates no ToastUtil.
     */
    @Deprecated
    public ArrayList<AlarmDto>  alarmOtherAppRead( String partnerAppName ){
        return OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).alarmOtherAppRead(partnerAppName);
    }

    /**
     * The id is passed through unchanged, and the client manager's result is returned as is.
     */
    public AlarmDto alarmReadForOneData( long id ){
        new ToastUtil(getApplicationContext(), "alarmReadForOneData\n\u8a72\u5f53\u3059\u308b\u30a2\u30e9\u30fc\u30e0id\u306e\u30c7\u30fc\u30bf\u3092\u53d6\u5f97");
        return OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).alarmReadForOneData(id);
    }

    public long alarmDelete(AlarmDto dto){
        new ToastUtil(getApplicationContext(), "alarmDelete\n\u30a2\u30e9\u30fc\u30e0\u60c5\u5831\u306e\u524a\u9664");
        return OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).alarmDelete(
                getApplicationContext(), dto);
    }
    
    public AlarmDto newData(){
        new ToastUtil(getApplicationContext(), "newData\n\u65b0\u898f\u30a2\u30e9\u30fc\u30e0\u30c7\u30fc\u30bf");
        return OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).newData();
    }

    /**
     * setAlarm, stopAlarm and cancelAlarm each take the DTO and forward it without checking it.
     */
    public void setAlarm(AlarmDto dto){
    	new ToastUtil(getApplicationContext(), "setAlarm\n\u8a72\u5f53\u3059\u308b\u30a2\u30e9\u30fc\u30e0\u3092\u8d77\u52d5\u5f85\u6a5f\u3055\u305b\u308b");
    	OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).setAlarm(dto);
    }

    public void stopAlarm(AlarmDto dto){
    	new ToastUtil(getApplicationContext(), "stopAlarm\n\u8d77\u52d5\u4e2d\u306e\u30a2\u30e9\u30fc\u30e0\u3092\u505c\u6b62\u3055\u305b\u308b\n\u505c\u6b62\u5f8c\u306f\u81ea\u52d5\u7684\u306b\u6b21\u56de\u30a2\u30e9\u30fc\u30e0\u3092\u30bb\u30c3\u30c8\u3059\u308b");
    	OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).stopAlarm(dto);
    }

    public void cancelAlarm(AlarmDto dto){
    	new ToastUtil(getApplicationContext(), "cancelAlarm\n\u8a72\u5f53\u3059\u308b\u76ee\u899a\u307e\u3057\u30a2\u30e9\u30fc\u30e0\u3092\u30ad\u30e3\u30f3\u30bb\u30eb");
    	OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).cancelAlarm(dto);
    }    

    
    
    
    /**
     * The user methods follow the alarm pattern: a ToastUtil, then the client manager call with
     * the application context for writes.
     */
    public long userInsert( UserDto dto){
        new ToastUtil(getApplicationContext(), "userInsert\n\u30e6\u30fc\u30b6\u30fc\u60c5\u5831\u306eInsert\u30ea\u30af\u30a8\u30b9\u30c8");
        return OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).userInsert(
                getApplicationContext(), dto);
    }
    
    public long userUpdate(UserDto dto){
        new ToastUtil(getApplicationContext(), "userUpdate\n\u30e6\u30fc\u30b6\u30fc\u60c5\u5831\u306e\u66f4\u65b0\u30ea\u30af\u30a8\u30b9\u30c8");
        return OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).userUpdate(
                getApplicationContext(), dto);
    }
    
    public UserDto userRead(){
        new ToastUtil(getApplicationContext(), "userRead\n\u30e6\u30fc\u30b6\u30fc\u60c5\u5831\u3092\u53d6\u5f97");
        return OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).userRead();
    }

    @Deprecated
    public UserDto userOtherAppRead( String partnerAppName ){
        return OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).userOtherAppRead( partnerAppName );
    }

    
    @Deprecated
    public long shiftInsert( ShiftDto dto){
        new ToastUtil(getApplicationContext(), "shiftInsert\n\u51fa\u52e4\u60c5\u5831\u306eInsert\u30ea\u30af\u30a8\u30b9\u30c8");
        return OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).shiftInsert(
                getApplicationContext(), dto);
    }
    
    /**
     * Deprecated DTO overload with no ToastUtil; it forwards the caller's context c, not the
     * application context.
     */
    @Deprecated
    public long shiftUpdate(Context c, ShiftDto dto){
        return OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).shiftUpdate(c, dto);
    }

    /**
     * Overload that updates one weekday's entry from a string, also using the caller's context.
     */
    public long shiftUpdate(Context c, int weekday, String newShift){
        new ToastUtil(getApplicationContext(), "shiftUpdate\n\u51fa\u52e4\u60c5\u5831\u306e\u66f4\u65b0\u30ea\u30af\u30a8\u30b9\u30c8");
        return OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName())
                .shiftUpdate(c, weekday, newShift);
    }

    public ShiftDto shiftRead(){
        new ToastUtil(getApplicationContext(), "shiftRead\n\u51fa\u52e4\u60c5\u5831\u3092\u53d6\u5f97");
        return OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).shiftRead();
    }

    @Deprecated
    public ShiftDto shiftOtherAppRead( String partnerAppName ){
        return OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).shiftOtherAppRead(partnerAppName);
    }

    public ArrayList<String> appRead(){
        new ToastUtil(getApplicationContext(), "appRead\n\u30a4\u30f3\u30b9\u30c8\u30fc\u30eb\u6e08\u307f\u306eOOY-APP\u540d\u3092\u53d6\u5f97");
        return OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).appRead();
    }

    /**
     * This method and the three request starters after it forward to the client manager without a
     * ToastUtil.
     */
    public void startReminder() {
    	OoyClientManagerFactory.getClientManager(getPackageName()).requestStartReminderForOoyliko();
    }

    public void startConfirmToUser() {
    	OoyClientManagerFactory.getClientManager(getPackageName()).requestStartConfirmToUser();
    }

    public void startAlarmScenario() {
    	OoyClientManagerFactory.getClientManager(getPackageName()).requestStartAlarmScenario();
    }

    public void startMorningInfo(){
        OoyClientManagerFactory.getClientManager(getPackageName()).requestStartMorningInfo();

    }

    /**
     * Returns the client manager's boolean result for the volume change unchanged.
     */
    @Override
    public boolean SetVolumeforPlayWav(float fvolume) {
        return OoyClientManagerFactory.getClientManager(getPackageName()).SetVolumeforPlayWav(fvolume);
    }

    @Override
    public void setSpeedTTS(float fspeed) {
        OoyClientManagerFactory.getClientManager(getPackageName()).setSpeedTTS(fspeed);
    }

    /**
     * Together with SetVolumeforPlayWav and setSpeedTTS, this configures playback directly on the
     * client manager; there is no local state to update.
     */
    @Override
    public void setStreamTypeforPlayWav(TTSStreamType streamType) {
        OoyClientManagerFactory.getClientManager(getPackageName()).setStreamTypeforPlayWav(streamType);
    }

    @Override
    public void requestKyodoForecast(KyodoParam param) {
        OoyClientManagerFactory.getClientManager(getPackageName()).requestKyodoForecast(param);
        
    }

    /**
     * Forwards the message as-is without a ToastUtil, unlike startSpeak and startSpeakByYomi.
     */
    @Override
    public void startSpeakPhonetic(String message) {
        OoyClientManagerFactory.getClientManager(getPackageName()).startSpeakPhonetic(message);
        
    }
}
