/*
 * Builds a portrait settings screen. A black root frame holds a 720x1280 design frame scaled by
 * the common screen factors, plus a background image and a back button loaded from resource
 * arrays. An inflated layout of checkboxes sits on top. Each checkbox is filled from the data
 * manager's setting flags, keyed by the string in its tag; a click writes the flag back and marks
 * the data dirty, and onPause or onDestroy then saves it. While resumed, a 100 ms timer checks the
 * common alarm flag and, once it is set, finishes this screen and starts the alarm intent.
 */
package com.velnotra.liko.app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.DataManager;

import java.util.Timer;
import java.util.TimerTask;

public class TalkMenuActivity extends Activity implements View.OnClickListener {
    /**
     * BMP_SUM's ordinal is the number of images listed before it: BG is 0 and BMP_SUM is 1, so one
     * image is built, indexing mBmpPos and menu_bmp_set.
     */
    enum eBMP_INFO {
        BG,
        BMP_SUM,
    }
    /**
     * Same counting scheme for buttons: BMP_SUM's ordinal gives the size of mBtn, mBtnTag and
     * mBtnBmpPos, and the number of entries read from menu_button_bmp_set.
     */
    private enum eBTN_BMP_INFO {
        BTN_BACK,
        BMP_SUM,
    }

    /**
     * Stored as each button's tag so onClick can tell buttons apart by casting the tag back.
     */
    private enum eBTN_TAG {
    	BACK_BUTTON,
    }

    private DataManager mData = MyApplication.getDataManager();
    private Common      mCmn = MyApplication.getCommon();	//共通クラス

    /**
     * Set only by checkbox clicks and cleared after each save, so data is written at most once per
     * pause or destroy.
     */
    private boolean          mbSaveFlag = false;	// データセーブフラグ

    /**
     * Created on the thread that constructs the activity, so the alarm check posted from the timer
     * thread runs on that thread.
     */
    private Handler   alarmHandler = new Handler();
    /**
     * Non-null only between onResume and onPause.
     */
    private Timer     alarmTimer = null;

    private final eBTN_TAG[] mBtnTag = {
		eBTN_TAG.BACK_BUTTON,
    };

    /**
     * One x,y pair per button, in the same row order as mBtnTag, passed to MakeImageButton.
     */
    private final short[][] mBtnBmpPos = {
        {	290,	25,	},	// BTN_BACK
    };
    /**
     * Adding a button needs a new enum entry before BMP_SUM and matching rows in mBtnTag,
     * mBtnBmpPos and the resource array, or the loops index past an array end.
     */
    private short mBtnBmpSum = (short)eBTN_BMP_INFO.BMP_SUM.ordinal();

    private ImageButton[]   mBtn = new ImageButton[mBtnBmpSum];	//入力ボタン

    private FrameLayout     mMainFrameLayout = null;

    private FrameLayout     mFrameLayout = null;

    private final short[][] mBmpPos = {
        {       0,     0,	},	// BG
    };
    private int mBmpSum = eBMP_INFO.BMP_SUM.ordinal();

    private ImageView[]     mImage = new ImageView[mBmpSum];	//イメージ

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // タイトル表示なし
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before setContentView below, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(mMainFrameLayout == null){
            mMainFrameLayout = new FrameLayout(this);
            mMainFrameLayout.setBackgroundColor(0xFF000000);
            setContentView(mMainFrameLayout);

            mFrameLayout = new FrameLayout(this);
            // Scales the 720x1280 design size and truncates to int, e.g. a scale of 1.5 gives
            // 1080x1920 pixels.
            int baseSizeW = (int)(720 * mCmn.g_fScreenScaleW);
            int baseSizeH = (int)(1280 * mCmn.g_fScreenScaleH);
            FrameLayout.LayoutParams mainLayoutParam = new FrameLayout.LayoutParams(baseSizeW, baseSizeH);
            mainLayoutParam.gravity = Gravity.CENTER;
            mMainFrameLayout.addView(mFrameLayout, mainLayoutParam);

            // 背景イメージ
            TypedArray resAryImage = getResources().obtainTypedArray(R.array.menu_bmp_set);
            // Entry i of the typed array supplies the drawable for image i; getResourceId returns
            // 0 if the entry is missing.
            for(short i=0; i<mBmpSum; i++){
                ImageView image = mCmn.MakeImageView(this, resAryImage.getResourceId(i, 0), mBmpPos[i][0], mBmpPos[i][1]);
                mImage[i] = image;
                mFrameLayout.addView(mImage[i]);
            }
            // Typed arrays must be recycled once their values have been read.
            resAryImage.recycle();

            // ボタンシーン
            TypedArray resAry = getResources().obtainTypedArray(R.array.menu_button_bmp_set);
            for(short i=0; i<mBtnBmpSum; i++){
                mBtn[i] = mCmn.MakeImageButton(this, resAry.getResourceId(i, 0), mBtnBmpPos[i][0], mBtnBmpPos[i][1]);
                // The tag is what the shared onClick switches on.
                mBtn[i].setTag(mBtnTag[i]);
                mBtn[i].setOnClickListener(this);
                mFrameLayout.addView(mBtn[i]);
            }
            resAry.recycle();
        }

        // Inflated without a parent, so its size comes only from the 720x1280 params added below.
        View view = getLayoutInflater().inflate(R.layout.talkinfo_menu, null);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(720, 1280);
        layoutParam.gravity = Gravity.CENTER;
        mFrameLayout.addView(view, layoutParam);
        // Both axes use the width factor, which keeps the layout's aspect ratio while its params
        // stay at the unscaled design size.
        view.setScaleY(mCmn.g_fScreenScaleW);
        view.setScaleX(mCmn.g_fScreenScaleW);
        view.requestLayout();

        mMainFrameLayout.requestLayout();


        // コンテンツサイズ調整
        LinearLayout ll;
        ll = (LinearLayout)findViewById( R.id.margin_view );
        // Height is set in raw pixels on the inflated design layout.
        ll.getLayoutParams().height = 140;


        CheckBox checkWeather = (CheckBox)findViewById(R.id.checkbox_weather);
        checkWeather.setChecked(mData.settingFlagInfo().getFlag("flag_morning_wather"));
        // The tag holds the flag key that onClickCheckBox passes to setFlag, so it must match the
        // key read on the line above.
        checkWeather.setTag("flag_morning_wather");
        checkWeather.setOnClickListener(onClickCheckBox);

        CheckBox checkUuranai = (CheckBox)findViewById(R.id.checkbox_uranai);
        checkUuranai.setChecked(mData.settingFlagInfo().getFlag("flag_morning_uranai"));
        checkUuranai.setTag("flag_morning_uranai");
        checkUuranai.setOnClickListener(onClickCheckBox);

        CheckBox checkGarbage = (CheckBox)findViewById(R.id.checkbox_garbage);
        checkGarbage.setChecked(mData.settingFlagInfo().getFlag("flag_morning_garbage"));
        checkGarbage.setTag("flag_morning_garbage");
        checkGarbage.setOnClickListener(onClickCheckBox);

        CheckBox checkInfo = (CheckBox)findViewById(R.id.checkbox_info);
        checkInfo.setChecked(mData.settingFlagInfo().getFlag("flag_morning_info"));
        checkInfo.setTag("flag_morning_info");
        checkInfo.setOnClickListener(onClickCheckBox);
        // Info and news show their saved state but cannot be toggled.
        checkInfo.setClickable(false);
        checkInfo.setEnabled(false);

        CheckBox checkSchedule = (CheckBox)findViewById(R.id.checkbox_schedule);
        checkSchedule.setChecked(mData.settingFlagInfo().getFlag("flag_morning_schedule"));
        checkSchedule.setTag("flag_morning_schedule");
        checkSchedule.setOnClickListener(onClickCheckBox);

        CheckBox checkWasuremono = (CheckBox)findViewById(R.id.checkbox_wasuremono);
        checkWasuremono.setChecked(mData.settingFlagInfo().getFlag("flag_morning_wasuremono"));
        checkWasuremono.setTag("flag_morning_wasuremono");
        checkWasuremono.setOnClickListener(onClickCheckBox);

        CheckBox checkNews = (CheckBox)findViewById(R.id.checkbox_news);
        checkNews.setChecked(mData.settingFlagInfo().getFlag("flag_morning_news"));
        checkNews.setTag("flag_morning_news");
        checkNews.setOnClickListener(onClickCheckBox);
        checkNews.setClickable(false);
        checkNews.setEnabled(false);

        CheckBox checkTomorrow = (CheckBox)findViewById(R.id.checkbox_tomorrow);
        checkTomorrow.setChecked(mData.settingFlagInfo().getFlag("flag_night_tomorrow"));
        checkTomorrow.setTag("flag_night_tomorrow");
        checkTomorrow.setOnClickListener(onClickCheckBox);

        CheckBox checkStory = (CheckBox)findViewById(R.id.checkbox_story);
        checkStory.setChecked(mData.settingFlagInfo().getFlag("flag_night_story"));
        checkStory.setTag("flag_night_story");
        checkStory.setOnClickListener(onClickCheckBox);

        // APIレベル17未満の位置調整
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
            float fScale = getResources().getDisplayMetrics().density;
            int paddingLeft = (int)(110.0f * fScale);
            checkWeather.setPadding(paddingLeft, 0, 0, 0);
            checkUuranai.setPadding(paddingLeft, 0, 0, 0);
            checkGarbage.setPadding(paddingLeft, 0, 0, 0);
            checkInfo.setPadding(paddingLeft, 0, 0, 0);
            checkSchedule.setPadding(paddingLeft, 0, 0, 0);
            checkWasuremono.setPadding(paddingLeft, 0, 0, 0);
            checkNews.setPadding(paddingLeft, 0, 0, 0);
            checkTomorrow.setPadding(paddingLeft, 0, 0, 0);
            checkStory.setPadding(paddingLeft, 0, 0, 0);
        } else {
            int paddingLeft = 12;
            checkWeather.setPadding(paddingLeft, 0, 0, 0);
            checkUuranai.setPadding(paddingLeft, 0, 0, 0);
            checkGarbage.setPadding(paddingLeft, 0, 0, 0);
            checkInfo.setPadding(paddingLeft, 0, 0, 0);
            checkSchedule.setPadding(paddingLeft, 0, 0, 0);
            checkWasuremono.setPadding(paddingLeft, 0, 0, 0);
            checkNews.setPadding(paddingLeft, 0, 0, 0);
            checkTomorrow.setPadding(paddingLeft, 0, 0, 0);
            checkStory.setPadding(paddingLeft, 0, 0, 0);
        }

        // The screen starts clean; only a checkbox click marks data for saving.
        mbSaveFlag = false;
	}

	public static void exit(){
	}

	@Override
	public void onClick(View v) {
        // Every button tag is an eBTN_TAG, so the cast holds for them; a null tag is ignored.
        eBTN_TAG eBtnTag = (eBTN_TAG)v.getTag();
        if(eBtnTag != null){
            switch(eBtnTag){
                case BACK_BUTTON:
                    finish();
                    break;
            }
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Alarm polling runs only while the screen is in the foreground; onPause stops it.
        AlarmCheckStart();
    }

    @Override
    protected void onPause() {
        // Saves pending flag changes before the activity leaves the foreground.
        if(mbSaveFlag){
        	mData.saveBaseData(this);		// データを保存する
        	mbSaveFlag = false;
        }
        super.onPause();
        // Ends the timer started in onResume, so no tick can finish this screen while it is
        // paused.
        AlarmCheckEnd();
    }

    @Override
    protected void onDestroy() {
        // Normally onPause has already saved and cleared the flag; this covers changes still
        // pending at destroy time.
        if(mbSaveFlag){
        	mData.saveBaseData(this);		// データを保存する
        	mbSaveFlag = false;
        }
        super.onDestroy();

        // Drops drawables from buttons and images before the view tree is cleaned and released.
        for(int i=0; i<mBtnBmpSum; i++){
        	if(mBtn[i] != null) mBtn[i].setImageDrawable(null);
        }

        for(short i=0; i<mBmpSum; i++){
            if(mImage[i] != null){
                mImage[i].setImageDrawable(null);
            }
        }
        Common.cleanupView(mMainFrameLayout);
        mFrameLayout = null;
        mMainFrameLayout = null;
    }

    /**
     * Shared by all nine checkboxes; at click time isChecked already reflects the new state, which
     * is written under the key stored in the tag.
     */
    View.OnClickListener onClickCheckBox = new View.OnClickListener() {
        public void onClick (View v) {
            switch (v.getId()) {
                case R.id.checkbox_weather:
                case R.id.checkbox_uranai:
                case R.id.checkbox_garbage:
                case R.id.checkbox_info:
                case R.id.checkbox_schedule:
                case R.id.checkbox_wasuremono:
                case R.id.checkbox_news:
                case R.id.checkbox_tomorrow:
                case R.id.checkbox_story:
                    CheckBox checkBox = (CheckBox)v;
                    mData.settingFlagInfo().setFlag(checkBox.getTag().toString(), checkBox.isChecked());
                    mbSaveFlag = true;

                    // The tomorrow flag is also mirrored into shared preferences under its own
                    // key, written synchronously with commit.
                    if(v.getId() == R.id.checkbox_tomorrow){
                        String str_prefName = getString(R.string.preference_name);
                        SharedPreferences pref = getSharedPreferences(str_prefName, MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("NIGHT_TOMORROW_FLAG", checkBox.isChecked());
                        editor.commit();
                    }
                    break;
            }
        }
    };

    private void AlarmCheckStart() {
        // Cancels any running timer first so two timers never poll at once.
        if(alarmTimer != null) AlarmCheckEnd();

        // Daemon timer, so it does not keep the process alive; the first tick comes after 100 ms
        // and then every 100 ms.
        alarmTimer = new Timer(true);
        alarmTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer thread, so the check is posted to the handler to
                // call finish and startActivity on the activity's thread.
                alarmHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The isFinishing check stops repeated ticks from starting the alarm
                        // screen more than once before onPause cancels the timer.
                        if(mCmn.mbAlarmFlag == true && !isFinishing()){
                            finish();
                            startActivity(mCmn.mAlarmIntent);
                        }
                    }
                });
            }
        }, 100, 100);
    }

    private void AlarmCheckEnd() {
        // Expects a running timer; onPause is reached only after onResume started one, and
        // AlarmCheckStart calls this only when the timer is non-null.
        alarmTimer.cancel();
        alarmTimer = null;
    }
}
