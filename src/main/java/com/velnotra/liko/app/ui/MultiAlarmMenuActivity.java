/*
 * Shows a menu for one alarm type, chosen by the "alarm_type" intent extra, where a week of alarm
 * records (one per weekday) share one time and, for types 0 and 2, one extra minutes value.
 * onCreate builds the scaled background and inflated menu. setAlarmDtoList then loads or creates
 * the seven records and fills mAlarmHour, mAlarmMinute and mSubTime, which setAlamTimeText and
 * updateWeekView render. Button clicks open time, number-picker or weekday-list dialogs whose
 * confirm handlers write all records, or one record, through the controller and refresh the text.
 * onResume starts a 100 ms polling timer that hands over to mCmn.mAlarmIntent when the shared
 * alarm flag is raised, and onPause stops it after saving type-specific settings.
 */
package com.velnotra.liko.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.AlarmUtil;
import com.velnotra.liko.app.common.Analyze;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.DataManager;
import com.velnotra.liko.app.controller.OoyControllerSingletonHolder;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.GoOutTimeHolder;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the click listener for the back image button and the four menu buttons, so onClick
 * dispatches on both the view id and the view tag.
 */
public class MultiAlarmMenuActivity extends Activity implements
		OnClickListener {

    /**
     * Resource
     */
    private DataManager mData = MyApplication.getDataManager();
    /**
     * App-wide helper holding the screen scale factors used for layout, plus the alarm flag and
     * intent that AlarmCheckStart polls.
     */
    private Common mCmn = MyApplication.getCommon();

	/**
	 * 保存フラグ
	 */
    private boolean mbSaveFlag     = false;		// 保存フラグ

    /**
     * These tags both name the fragment and select its content in
     * DialogFragmentSample.onCreateDialog, so each string must stay distinct from the others.
     */
    private static final String SET_ALARM_DIALOG = "set_alarm_diarog";
    private static final String SET_ALARM_NG_DIALOG = "set_alarm_ng_dialog";
    private static final String SET_ALARM_DIALOG_INFO = "set_alarm_diarog_info";
    private static final String RESET_ALARM_DIALOG = "reset_alarm_diarog";
    private static final String RESET_ALARM_DIALOG_INFO = "reset_alarm_diarog_info";

    /**
     * Read once in onCreate. It decides the titles, which sub-time dialog opens, and what mSubTime
     * stands for: the snooze time for 0, the first go-out time for 2, and no stored value for any
     * other type.
     */
    private int mSetType;		// 0: アラーム, 2: おでかけ, その他: 夜
    /**
     * When non-null, the time dialog edits only this record, which a row's change button set. When
     * null, the chosen time goes to all seven records. updateAlarmTime clears it, and so does the
     * header change button.
     */
    private AlarmDto mAlarmDto = null;
    /**
     * One record per weekday at index 0..6. updateWeekView maps index i to Common.Week.values()[i]
     * and showWeekDialog pairs it with the i-th array_week label, so the list order matters.
     */
    private ArrayList<AlarmDto> mAlarmDtoList = null;

    /**
     * Holds the inflated number-picker layout from the moment a snooze or notice dialog is shown
     * until it closes. Confirm reads the value from it, and both confirm and cancel set it to
     * null.
     */
    private View mPickerLayout;
    private TimePicker mTimePicker = null;
    /**
     * Hour as returned by TimePicker or parsed from a record's wake hour; setAlamTimeText converts
     * it for AM/PM display.
     */
    private int mAlarmHour = 0;
	private int mAlarmMinute = 0;
	/**
	 * Minutes of snooze for type 0 (picker range 0..60) or notice lead time for type 2 (picker
	 * range 5..60).
	 */
	private int mSubTime = 0;		// 状況によって使い分け

    /**
     * The list view, its adapter and the dialog are built on the first showWeekDialog call and
     * reused afterwards; later opens only refresh the adapter.
     */
    private ListView mList = null;
    private CustomAdapter mCustomAdapater = null;
    private AlertDialog mListDlg = null;

    /**
     * Alarm
     */
    private Handler alarmHandler = new Handler();
    /**
     * Created on each onResume and cancelled in onPause. Its ticks post to alarmHandler, which was
     * created on the main thread with the activity, so finish and startActivity run there.
     */
    private Timer alarmTimer = null;

    /**
     * The ordinal of BMP_SUM counts the entries before it (here 1), and that count sizes mImage
     * and the loop over menu_bmp_set.
     */
    enum eBMP_INFO {
        BG,      		// 背景
        BMP_SUM,        // 総数
    }

    /**
     * The ordinal of BMP_SUM sizes mBtn, so mBtnTag and mBtnBmpPos need at least that many rows.
     */
    private enum eBTN_BMP_INFO
    {
        BTN_BACK,       // 戻る
        BMP_SUM,        // 総数
    }

    /**
     * ボタン
     */
    private enum eBTN_TAG
    {
    	BACK_BUTTON,
    }
    /**
     * Indexed in step with mBtnBmpPos and menu_button_bmp_set; onClick reads the tag back to
     * recognise the back button.
     */
    private final eBTN_TAG[] mBtnTag =
    {
    		// タグ
    		eBTN_TAG.BACK_BUTTON,
    };
    /**
     * Row i holds the two coordinates passed to MakeImageButton for button i.
     */
    private final short[][] mBtnBmpPos =
    {
        // 座標
        {   290,    25,   },
    };
    /**
     * With one entry before BMP_SUM this is 1, so mBtn holds a single ImageButton.
     */
    private short mBtnBmpSum = (short) eBTN_BMP_INFO.BMP_SUM.ordinal();
    private ImageButton[] mBtn = new ImageButton[mBtnBmpSum];

    /**
     * 画像
     */
    private FrameLayout mMainFrameLayout = null;
    private FrameLayout mFrameLayout = null;
    /**
     * Row i holds the two coordinates passed to MakeImageView for image i.
     */
    private final short[][] mBmpPos =
    {
        // 座標
        {   0,    0,     },
    };
    private int mBmpSum = eBMP_INFO.BMP_SUM.ordinal();
    private ImageView[] mImage = new ImageView[mBmpSum];

    /**
     * Builds the view tree in code: a black root, a centred child sized from the scale factors,
     * the background image and back button, then the inflated menu. The data loading at the end
     * comes last because setAlamTimeText and updateWeekView find their views by id in this tree.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature has to come before setContentView below, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        // A missing extra gives 0, so the alarm type is the default.
        mSetType = intent.getIntExtra("alarm_type", 0);

    	// Activity毎に背景を構成する
    	if( mMainFrameLayout == null)
    	{
    		mMainFrameLayout = new FrameLayout( this);
    		mMainFrameLayout.setBackgroundColor( Color.BLACK );

    		setContentView( mMainFrameLayout);

			// 背景 FrameLayout の作成、生成
			mFrameLayout = new FrameLayout( this);
			// With a scale of 1.5 in both directions this gives a 1080x1920 child frame.
			int baseSizeW = (int)(720* mCmn.g_fScreenScaleW);						// 現在のスケールを乗算した実際のサイズ
			int baseSizeH = (int)(1280* mCmn.g_fScreenScaleH);						// 現在のスケールを乗算した実際のサイズ
			FrameLayout.LayoutParams mainLayoutParam =
				new FrameLayout.LayoutParams( baseSizeW, baseSizeH);				// スケール後のサイズを設定する。
			mainLayoutParam.gravity = Gravity.CENTER;								// 親に対して中心に表示する。
			mMainFrameLayout.addView( mFrameLayout, mainLayoutParam);

          //ビットマップファイル設定
            TypedArray resAryImage = getResources().obtainTypedArray(R.array.menu_bmp_set);

            // 画像インスタンス生成
            for(short i=0; i< mBmpSum; ++i) {
                // getResourceId returns the fallback 0 if the array has no entry at i.
                ImageView image = mCmn.MakeImageView(this, resAryImage.getResourceId(i, 0), mBmpPos[i][0], mBmpPos[i][1]);
                mImage[i] =  image;
                mFrameLayout.addView(mImage[i]);
            }
            resAryImage.recycle();

            //ボタンビットマップファイル設定
            TypedArray resAry = getResources().obtainTypedArray(R.array.menu_button_bmp_set);
            // ボタンインスタンス生成
            for(short i=0; i< mBtnBmpSum; ++i) {
                mBtn[i] = mCmn.MakeImageButton(this, resAry.getResourceId(i, 0), mBtnBmpPos[i][0], mBtnBmpPos[i][1]);

                mBtn[i].setTag(mBtnTag[i]);        					// タグセット
                mBtn[i].setOnClickListener(this);  					// リスナ登録
                mFrameLayout.addView(mBtn[i]);
            }
            resAry.recycle();

    	}


        // Inflated without a parent, so the layout params below decide its size.
        View view = this.getLayoutInflater().inflate( R.layout.multi_alarm_menu, null);
        FrameLayout.LayoutParams layoutParam =
       			new FrameLayout.LayoutParams( 720, 1280);		// サイズを設定する。
        layoutParam.gravity = Gravity.CENTER;				// 実画面に対して中心に表示する。

        mFrameLayout.addView(view, layoutParam);

        // Both axes use the width factor, so the aspect ratio stays fixed; with a factor of 1.5
        // the 720x1280 view is drawn as 1080x1920.
        view.setScaleY(mCmn.g_fScreenScaleW);						// 高さをスケーリングする
        view.setScaleX(mCmn.g_fScreenScaleW);						// 幅をスケーリングする
        view.requestLayout();
        mMainFrameLayout.requestLayout();

        LinearLayout marginView = (LinearLayout) findViewById(R.id.margin_view);
        // Set in the unscaled base space, because the whole inflated view is scaled as a unit.
        marginView.getLayoutParams().height = 140;

        ImageView imgMenuTitle = (ImageView) findViewById(R.id.image_menu_title);
        TextView textType = (TextView) findViewById(R.id.text_alarm_type);
        TextView weekInfoText = (TextView) findViewById(R.id.week_info_text);
        LinearLayout snoozeFrame = (LinearLayout) findViewById(R.id.sub_time_info_frame);
        TextView subInfoText = (TextView) findViewById(R.id.sub_time_text);

        // Types 0 and 2 reuse the same sub-time row with different labels. Any other type hides
        // it, so its change button cannot be reached.
        if(mSetType == 0) {
        	imgMenuTitle.setContentDescription( getString( R.string.alarm));
            imgMenuTitle.setImageResource(R.drawable.title_alarm);
            textType.setText(getString(R.string.multialarm_alarm_title));
            weekInfoText.setText(getString(R.string.multialarm_week_alarm_text));
            snoozeFrame.setVisibility(View.VISIBLE);
            subInfoText.setText(getString(R.string.snooze));
        } else if(mSetType == 2) {
        	imgMenuTitle.setContentDescription( getString( R.string.odekake));
            imgMenuTitle.setImageResource(R.drawable.title_odekake);
            textType.setText(getString(R.string.multialarm_odekake_title));
            weekInfoText.setText(getString(R.string.multialarm_week_odekake_text));
            snoozeFrame.setVisibility(View.VISIBLE);
            subInfoText.setText(getString(R.string.notice));
        } else {
        	imgMenuTitle.setContentDescription( getString( R.string.night_alarm));
            imgMenuTitle.setImageResource(R.drawable.title_night);
            textType.setText(getString(R.string.multialarm_night_title));
            weekInfoText.setText(getString(R.string.multialarm_week_night_text));
            snoozeFrame.setVisibility(View.GONE);
        }

        Button alarmTimeChangeBtn = (Button) findViewById(R.id.btn_alarm_change);
        Button subTimeChangeBtn = (Button) findViewById(R.id.btn_sub_time_change);
        Button weekChangeBtn = (Button) findViewById(R.id.btn_week_change);
        Button alarmCancelBtn = (Button) findViewById(R.id.btn_alarm_cancel);

        alarmTimeChangeBtn.setOnClickListener( this);
        subTimeChangeBtn.setOnClickListener( this);
        weekChangeBtn.setOnClickListener( this);
        alarmCancelBtn.setOnClickListener( this);

        // Cleared before loading. setAlarmDtoList must run before the two render calls because
        // they read the list and fields it fills.
        mPickerLayout = null;
        mAlarmDto = null;
    	setAlarmDtoList();
    	setAlamTimeText();
    	updateWeekView();

        mbSaveFlag = false;

    }

    /**
     * Menu buttons are handled by view id. The tag check that follows catches the back image
     * button, whose tag was set in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.btn_alarm_change:
        	// Clearing the single-record target makes the dialog's confirm apply the time to all
        	// seven records.
        	mAlarmDto = null;
        	showAlarmTimeDialog(mAlarmHour, mAlarmMinute);
            break;
        case R.id.btn_week_change:
        	showWeekDialog();
            break;
        case R.id.btn_alarm_cancel:
        	showDialogFragment(RESET_ALARM_DIALOG_INFO);
        	break;
        case R.id.btn_sub_time_change:
        	// Only types 0 and 2 show this row; for any other type the click does nothing.
        	if( mSetType == 0) {
        		showSnoozeTimeDialog( mSubTime);
        	}
        	else if( mSetType == 2) {
        		showNoticeTimeDialog( mSubTime);
        	}
        	break;
        default:
            break;
        }

        eBTN_TAG BtnTag =(eBTN_TAG) v.getTag();		// タグを取得する

        if( null != BtnTag )
        {
        	switch(BtnTag)
        	{
		        case BACK_BUTTON:
		        	setAlarmData();
		            finish();
		            break;
		        default:
		        	break;
		    }

        }
    }

	/**
	 * Keys other than back return false without calling super, so they are reported as unhandled.
	 * Back runs setAlarmData before passing the event to the default handling.
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event)
	{
		boolean bRes = false;

		if( keyCode == KeyEvent.KEYCODE_BACK)
		{
			setAlarmData();

			// スーパークラスのメソッドを呼び出す
			bRes = super.onKeyDown( keyCode, event);
		}
		return bRes;
	}


	@Override
	protected void onResume()
	{
		super.onResume();

		AlarmCheckStart();					// アラームのスレッド開始
	}

	/**
	 * For type 0 it works out the next alarm and hands it to the data manager, along with the talk
	 * alarm data. For type 2 it stores mSubTime as param_going_time_notice and forces a save. The
	 * polling timer is stopped last.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();

        if( mSetType == 0) {
        	// The argument 0 is passed through to AlarmUtil as is.
        	AlarmDto dto = AlarmUtil.getNextPlayAlarmDto(0);

        	mData.setScriptAlarmData( this, dto, true);

        	mData.setScriptTalkAlarmData(this);
        }
        else if( mSetType == 2) {
        	mData.settingParameterInfo().setParam("param_going_time_notice", mSubTime);
        	mbSaveFlag = true;
        }

        if( mbSaveFlag)
        {
        	mData.saveBaseData(this);		// 設定情報を保存する
            mbSaveFlag = false;
        }

		AlarmCheckEnd();

    }

	/**
	 * Drops drawables and view references so bitmaps and views can be freed once the activity is
	 * gone.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();


        for(int i=0; i< mBtnBmpSum; ++i)
        {
            if (mBtn[i] != null) {
                mBtn[i].setImageDrawable(null);
            }
        }

        for(short i=0; i< mBmpSum; ++i)
        {
            if (mImage[i] != null) {
                mImage[i].setImageDrawable(null);
            }
        }

        Common.cleanupView(mMainFrameLayout);

        if( mCustomAdapater != null) {
        	mCustomAdapater.clear();
        	mCustomAdapater = null;
        }

        mPickerLayout = null;
        mTimePicker = null;
        mAlarmDto = null;
        mList = null;
        mListDlg = null;
        mAlarmDtoList.clear();
        mAlarmDtoList = null;

        mFrameLayout = null;
        mMainFrameLayout = null;

	}

    /**
     * Builds a new TimePicker on each call and keeps it in mTimePicker so the confirm listener can
     * read it. Confirm routes on mAlarmDto: non-null means a weekday row started the edit, null
     * means the header button did. Cancelling leaves mAlarmDto as it was until the next header
     * click or row edit sets it.
     */
    public void showAlarmTimeDialog(int hour, int minute) {
    	if( mTimePicker != null)
    		mTimePicker = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.set_time);

        mTimePicker = new TimePicker(this);
        // The picker shows 12-hour time, but getCurrentHour still returns 0..23.
        mTimePicker.setIs24HourView(false);
        mTimePicker.setCurrentHour( hour);
        mTimePicker.setCurrentMinute( minute);

        builder.setView(mTimePicker);
        builder.setPositiveButton(R.string.message_set,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            	// clearFocus commits any value typed into the picker's text field before the hour
            	// and minute are read.
            	mTimePicker.clearFocus();
                int hour = mTimePicker.getCurrentHour();
                int minute = mTimePicker.getCurrentMinute();
                if(mAlarmDto != null)
                	updateAlarmTime( hour, minute);
                else
                	updateAllAlarmTime( hour, minute);
            }
        });
        builder.create().show();
    }

    /**
     * Range 0..60, where 0 is shown as "none" for type 0 by setAlamTimeText. Confirm reads the
     * value back through mPickerLayout, not the local picker, and passes it to updateAllSnooze.
     */
    public void showSnoozeTimeDialog(int snooze) {
		LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE);
	    mPickerLayout = inflater.inflate(R.layout.number_picker_dialog, null, false);

	    final NumberPicker picker = (NumberPicker) mPickerLayout.findViewById(R.id.number_picker);
	    picker.setMaxValue( 60);
	    picker.setMinValue( 0);
	    picker.setValue( snooze);
	    picker.clearFocus();

		AlertDialog.Builder builder = new AlertDialog.Builder( this);
		builder.setTitle( getString( R.string.snooze_set));
		builder.setView( mPickerLayout);
        builder.setPositiveButton( getString( R.string.message_set) ,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	if( mPickerLayout != null) {
            		NumberPicker picker = (NumberPicker) mPickerLayout.findViewById(R.id.number_picker);
            		picker.clearFocus();
            		int num = picker.getValue();
            		updateAllSnooze( num);
            		mPickerLayout = null;
            	}
            }
        });
        builder.setOnCancelListener(
        	new DialogInterface.OnCancelListener() {
        		@Override
        		public void onCancel( DialogInterface dialog) {
        			mPickerLayout = null;
        		}
         });

        AlertDialog dialog = builder.create();

        // ソフトウエアキーボードを常に非表示にする「SOFT_INPUT_STATE_ALWAYS_HIDDEN」
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();

    }

    /**
     * Same flow as the snooze dialog but with a minimum of 5, and confirm goes to updateAllNotice,
     * which also raises values of 0 or less to 5.
     */
    public void showNoticeTimeDialog(int notice) {
		LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE);

	    mPickerLayout = inflater.inflate(R.layout.number_picker_dialog, null, false);

	    final NumberPicker picker = (NumberPicker) mPickerLayout.findViewById(R.id.number_picker);
	    picker.setMaxValue( 60);
	    picker.setMinValue( 5);
	    picker.setValue( notice);
	    picker.clearFocus();

		AlertDialog.Builder builder = new AlertDialog.Builder( this);
		builder.setTitle( getString( R.string.notice_time_info));
		builder.setView( mPickerLayout);
        builder.setPositiveButton( getString( R.string.message_set) ,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	if( mPickerLayout != null) {
            		NumberPicker picker = (NumberPicker) mPickerLayout.findViewById(R.id.number_picker);
            		picker.clearFocus();
            		int num = picker.getValue();
            		updateAllNotice( num);
            		mPickerLayout = null;
            	}
            }
        });
        builder.setOnCancelListener(
        	new DialogInterface.OnCancelListener() {
        		@Override
        		public void onCancel( DialogInterface dialog) {
        			mPickerLayout = null;
        		}
         });

        AlertDialog dialog = builder.create();

        // ソフトウエアキーボードを常に非表示にする「SOFT_INPUT_STATE_ALWAYS_HIDDEN」
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
    }

    /**
     * The first call builds the list once, one row per record paired with the matching array_week
     * label. Later calls only refresh the adapter and show the same dialog again, so checkbox
     * states reflect changes made elsewhere.
     */
    public void showWeekDialog()
    {
    	if( mListDlg != null) {
    		mCustomAdapater.notifyDataSetChanged();
    		mListDlg.show();
    	}
    	else {
    		if( mList == null) {
    			mList = new ListView( getApplicationContext());

    			List<CustomListData> objects = new ArrayList<CustomListData>();

    		    TypedArray resAry = getResources().obtainTypedArray(R.array.array_week);
    		    // array_week must have an entry for every index of mAlarmDtoList, which holds
    		    // seven records after setAlarmDtoList.
    		    for( int i = 0; i < mAlarmDtoList.size(); i++)
    		    {
    		    	AlarmDto dto = mAlarmDtoList.get(i);
    		    	CustomListData item = new CustomListData();
    		    	item.setTextData( resAry.getString( i));
    		    	item.setAlarmDto( dto);
    		    	objects.add(item);
    		    }
    		    resAry.recycle();
    	        mCustomAdapater = new CustomAdapter( getApplicationContext(), 0, objects);
    			// The shown checked state comes from each row's CheckBox, which getView binds to
    			// the record.
    			mList.setChoiceMode( ListView.CHOICE_MODE_MULTIPLE);

    	        mList.setAdapter( mCustomAdapater);
    	        mList.setBackgroundColor( Color.WHITE);
    	        mList.setScrollingCacheEnabled(false);
    		}

    		mListDlg = new AlertDialog.Builder(this)
    	    .setTitle("お知らせする曜日を設定してください")
    	    .setPositiveButton(R.string.message_close, null)
    	    .setView(mList)
    	    .create();

    		mListDlg.show();
    	}

    }

	/**
	 * Passes -1 as the supplement so sub-times stay as they are; picking 7:30 stores "7" and "30"
	 * on every record.
	 */
	private void updateAllAlarmTime(int hour, int minute) {
		mAlarmHour = hour;
		mAlarmMinute = minute;
		allAlarmTimeSet( mAlarmHour, mAlarmMinute, -1);
		setAlamTimeText();
	}

    /**
     * Hour and minute are passed as -1 so they stay unchanged; 0 is a valid snooze and is
     * displayed as none.
     */
    private void updateAllSnooze(int snooze) {
		mSubTime = snooze;
		allAlarmTimeSet( -1, -1, mSubTime);
		setAlamTimeText();
	}

    /**
     * For example, a 0 becomes 5 before it is stored and shown, matching the picker minimum.
     */
    private void updateAllNotice(int notice) {
    	if( notice <= 0)
    		notice = 5;
		mSubTime = notice;
		allAlarmTimeSet( -1, -1, mSubTime);
		setAlamTimeText();
	}

    /**
     * Writes only the row's record and redraws the list. The header's mAlarmHour and mAlarmMinute
     * stay unchanged. A negative result from alarmUpdate shows the NG dialog, and the target is
     * cleared either way.
     */
    private void updateAlarmTime(int hour, int minute) {
    	if( mAlarmDto != null) {
    		mAlarmDto.setWakeHour( Integer.toString( hour));
    		mAlarmDto.setWakeMinute( Integer.toString( minute));
    		if( OoyControllerSingletonHolder.getOoyController().alarmUpdate( mAlarmDto) < 0)
            {
            	showDialogFragment(SET_ALARM_NG_DIALOG);
            }

    	}

    	mCustomAdapater.notifyDataSetChanged();

    	mAlarmDto = null;
    }

    /**
     * Builds seven fixed-width slots: the second entry of Common.Week's mData for a set record, or
     * a full-width space for an unset one, with single spaces in between. If only indices 0 and 2
     * are set, the text is label0, space, full-width space, space, label2, and then four more
     * space plus full-width space pairs. It returns early if the view is absent or the list is
     * null.
     */
    private void updateWeekView() {

    	TextView viewWeek = (TextView) findViewById( R.id.week_text);
    	if( viewWeek == null)
    		return;

    	viewWeek.setText("");
    	if( mAlarmDtoList == null)
    		return;

    	StringBuilder sb = new StringBuilder();

    	for( int i = 0; mAlarmDtoList.size() > i; i++){
    		if( mAlarmDtoList.get(i).isCheckFlags()) {
    			// Relies on the list being no longer than the Common.Week values.
    			Common.Week weekType = Common.Week.values()[i];
    			if( sb.length() > 0)
    				sb.append(" ");
    			sb.append( weekType.mData.get(1));
    		}
    		else
    		{
    			// 未設定の曜日は全角スペースで埋める
    			if( sb.length() > 0)
    				sb.append(" ");
    			sb.append( "　");
    		}
    	}

    	viewWeek.append( sb.toString());

    }

    /**
     * Loads the records for the type. If fewer than seven exist, it creates the missing ones from
     * the first record's time and sub-time (or AlarmUtil defaults when there are none), gives
     * index i the weekday value i+1, saves each and sorts. For example, three records at 6:45 with
     * snooze 10 produce four more at 6:45 with snooze 10. Finally it fills the header fields from
     * the next alarm.
     */
    private void setAlarmDtoList() {
    	mAlarmDtoList = AlarmUtil.getAlarmList( mSetType);

    	// 曜日ごとに7件のアラームを用意する
    	if( mAlarmDtoList.size() < 7) {
    		int setNum = mAlarmDtoList.size();

    		int hour = -1;
    		int minute = -1;
    		int time = -1;

    		// The first stored record is the template for the new ones; with none stored, hour
    		// stays -1 and the no-argument setNewAlarm is used.
    		if( setNum != 0) {
	    		AlarmDto alarmDto = (AlarmDto) mAlarmDtoList.get(0);

	    		hour = Integer.parseInt(alarmDto.getWakeHour());
	    		minute = Integer.parseInt(alarmDto.getWakeMinute());
    			if( mSetType == 0) {
    				time = alarmDto.getSnoozeTime();
    			}
				else if( mSetType == 2) {
					GoOutTimeHolder holder = alarmDto.getGoOutTimeHolder();
					List<Integer> list = holder.getTimeList();
					Iterator<Integer> iter = list.iterator();
					// Only the first element is read; an empty list leaves time at -1.
					while(iter.hasNext()) {
						int n = iter.next();
						time = n;
						break;
					}
				}
    		}

    		for( int i = setNum; i < 7; i++) {
    			long id = -1;
    			if( hour != -1)
    				id = AlarmUtil.setNewAlarm( mSetType, hour, minute, time);
    			else
    				id = AlarmUtil.setNewAlarm( mSetType);

    			// A negative id means nothing was created, and nothing is appended.
    			if( id > -1) {
    				AlarmDto newDto = OoyControllerSingletonHolder.getOoyController().alarmReadForOneData( id);
        			mAlarmDtoList.add( newDto);
    			}
    		}

    		// Every record, loaded or new, gets its weekday value rewritten and saved: index 0
    		// gets 1 and index 6 gets 7.
    		for( int i = 0; i< 7; i++) {
    			WeekHolder week = new WeekHolder();
    			week.setCheck(i+1);
    			mAlarmDtoList.get(i).setWeekOfDay(week);
    			OoyControllerSingletonHolder.getOoyController().alarmUpdate( mAlarmDtoList.get(i));
    		}

    		// The order after sorting is what updateWeekView and the week dialog index by
    		// position.
    		Collections.sort( mAlarmDtoList, new AlarmUtil.AlarmDtoComparator());
    	}

    	// When there is no next alarm, the header fields keep their current values, which are 0 on
    	// a fresh creation.
    	AlarmDto dto = AlarmUtil.getNextAlarmDto( mSetType);
    	if( dto != null) {
    		mAlarmHour = Integer.parseInt( dto.getWakeHour());
    		mAlarmMinute = Integer.parseInt( dto.getWakeMinute());
    		if( mSetType == 0) {
    			mSubTime = dto.getSnoozeTime();
    		}
    		else if( mSetType == 2) {
    			GoOutTimeHolder holder = dto.getGoOutTimeHolder();
				List<Integer> list = holder.getTimeList();
				Iterator<Integer> iter = list.iterator();
				while(iter.hasNext()) {
					int n = iter.next();
					mSubTime = n;
					break;
				}
    		}
    	}
    }

    /**
     * The hour line joins Analyze's AM/PM label, the 12-hour value from changeHourDayToAMPM and
     * the hour unit. The sub-time line shows a "none" text when mSubTime is 0. For other types it
     * is left untouched, since that row is hidden.
     */
    private void setAlamTimeText() {
        TextView hourView = (TextView) findViewById( R.id.alarm_hour);
        hourView.setText( Analyze.getAMPM( getApplicationContext(), mAlarmHour));
        hourView.append(" ");
        hourView.append( Integer.toString(Analyze.changeHourDayToAMPM(mAlarmHour)));
        hourView.append( " ");
        hourView.append( getResources().getString(R.string.hour));

        TextView minuteView = (TextView) findViewById( R.id.alarm_minute);
        minuteView.setText( Integer.toString(mAlarmMinute));
        minuteView.append(" ");
        minuteView.append( getResources().getString( R.string.minute));

        TextView snoozeText = (TextView) findViewById( R.id.sub_time_num);
        if( mSetType == 0) {
        	if( mSubTime == 0)
                snoozeText.setText( getString( R.string.menu_setting_non));
        	else {
                snoozeText.setText( Integer.toString(mSubTime));
                snoozeText.append(" ");
                snoozeText.append( getResources().getString(R.string.snooze_info));
        	}
        }
        if( mSetType == 2) {
        	if( mSubTime == 0)
                snoozeText.setText( "なし");
        	else {
                snoozeText.setText( Integer.toString(mSubTime));
                snoozeText.append(" ");
                snoozeText.append( getResources().getString(R.string.notice_info));
        	}
        }
    }

    /**
     * Passing -1 for an argument leaves that field alone, so (-1, -1, 10) sets only the snooze or
     * notice value. For type 2 the go-out list is replaced with a one-element list. Every record
     * is written back, and any failure shows the NG dialog once after the loop.
     */
    private void allAlarmTimeSet( int hour, int minute, int supplement) {
    	boolean bFlag = true;
    	for( AlarmDto dto : mAlarmDtoList) {
    			dto.isCheckFlags();
    			if( hour != -1) {
    				dto.setWakeHour( Integer.toString(hour));
    			}

    			if( minute != -1)
    				dto.setWakeMinute( Integer.toString( minute));

    			if( supplement != -1) {
    				if( mSetType == 0) {
    					dto.setSnoozeTime( supplement);
	    			}
	    			else if( mSetType == 2) {
	    				GoOutTimeHolder holder = new GoOutTimeHolder();
	    				List<Integer> list = new ArrayList<Integer>();
	    				list.add( supplement);
	    				holder.setTimeList(list);
	    				dto.setGoOutTimeHolder(holder);
	    			}
    			}
    			if( OoyControllerSingletonHolder.getOoyController().alarmUpdate( dto) < 0)
    				bFlag = false;
    	}
    	if( !bFlag)
    		showDialogFragment(SET_ALARM_NG_DIALOG);
    	updateWeekView();
    }

    /**
     * Only RESET_ALARM_DIALOG is made non-cancelable, so it closes only through its OK button,
     * which finishes the activity.
     */
    protected void showDialogFragment(String tag) {
    	FragmentManager manager = getFragmentManager();
    	DialogFragmentSample dialog = new DialogFragmentSample();
    	if( RESET_ALARM_DIALOG.equals( tag))
    		dialog.setCancelable( false);
    	dialog.show( manager, tag);
    }

    /**
     * Static so the framework can recreate it. It chooses its content from its fragment tag and
     * calls back into the hosting activity through getActivity. An unmatched tag returns a null
     * dialog.
     */
    public static class DialogFragmentSample extends DialogFragment
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
        	AlertDialog dialog = null;
        	final MultiAlarmMenuActivity activity = (MultiAlarmMenuActivity) getActivity();
        	if( SET_ALARM_DIALOG.equals(getTag())) {
        		dialog = new AlertDialog.Builder(getActivity() )
        		.setMessage(R.string.alarm_set_success)
        		.setPositiveButton(R.string.message_positive, null)
        		.create();
        	}
        	else if( SET_ALARM_DIALOG_INFO.equals(getTag())){
	            //AlertDialogの生成
	        	dialog = new AlertDialog.Builder(getActivity() )
	            .setTitle(getText(R.string.message_confirm))
	            .setMessage(R.string.alarm_set_info)
	            .setPositiveButton(R.string.message_positive, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	activity.setAlarmData();
	                }
	            })
	            .setNegativeButton(R.string.message_negative, null)
	            .create();
        	}

        	// This begins a second chain; the tags handled above match none of these tests, so
        	// their dialog is kept.
        	if( RESET_ALARM_DIALOG.equals(getTag())) {
        		dialog = new AlertDialog.Builder(getActivity() )
        		.setMessage(R.string.alarm_reset_success)
        		.setPositiveButton(R.string.message_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
		              	activity.finish();
                    }
                })
        		.setCancelable( false)
        		.create();
        	}
        	else if( RESET_ALARM_DIALOG_INFO.equals(getTag())){
	            //AlertDialogの生成
	        	String str = new String();
	        	// Picks the message by type with the same 0 / 2 / other split as onCreate.
	        	if( activity.mSetType == 0)
	        		str = getString(R.string.alarm_reset_info);
	        	else if( activity.mSetType == 2)
	        		str = getString(R.string.odekake_reset_info);
	        	else
	        		str = getString(R.string.night_reset_info);

	        	dialog = new AlertDialog.Builder(getActivity() )
	            .setTitle(getText(R.string.message_confirm))
	            .setMessage( str)
	            .setPositiveButton(R.string.message_positive, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	activity.resetAlarmData();
	                }
	            })
	            .setNegativeButton(R.string.message_negative, null)
	            .create();
        	}

        	else if( SET_ALARM_NG_DIALOG.equals(getTag())) {
        		dialog = new AlertDialog.Builder(getActivity() )
        		.setMessage(R.string.alarm_set_ng)
        		.setPositiveButton( R.string.message_close, null)
        		.create();
        	}

            return dialog;
        }
    }

    /**
     * Cancels each record whose check flag is set, refreshes the weekday text, then shows the
     * confirmation whose OK finishes the activity.
     */
    private void resetAlarmData() {
    	for( AlarmDto dto : mAlarmDtoList) {
    		if( dto.isCheckFlags())
    			OoyControllerSingletonHolder.getOoyController().cancelAlarm( dto);
    	}
    	updateWeekView();

    	showDialogFragment(RESET_ALARM_DIALOG);

    }

    /**
     * Called before leaving through the back image button or the back key, and from the
     * SET_ALARM_DIALOG_INFO confirm.
     */
    private void setAlarmData() {
    }

    /**
     * Cancels any earlier timer so only one runs, then polls every 100 ms after a 100 ms delay.
     * When the shared flag is set, it finishes and starts mCmn.mAlarmIntent; the isFinishing check
     * stops later ticks from launching it again.
     */
    private void AlarmCheckStart() {
        if(alarmTimer != null) {
        	AlarmCheckEnd();
        }
        alarmTimer = new Timer(true);
        alarmTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                alarmHandler.post( new Runnable() {
                    @Override
                    public void run() {
				        if(mCmn.mbAlarmFlag && !isFinishing()) {
        					finish();

		                    startActivity(mCmn.mAlarmIntent);
				        }
                    }
                });
            }
        },100, 100);
    }


    /**
     * Expects alarmTimer to be non-null; onPause calls it after onResume created one, and
     * AlarmCheckStart calls it only for a non-null timer.
     */
    private void AlarmCheckEnd() {
	    alarmTimer.cancel();
	    alarmTimer = null;
    }

    /**
     * An inner class so the row handlers can reach mAlarmDto, showAlarmTimeDialog, mCustomAdapater
     * and updateWeekView. getView is overridden and inflates row_alarm_week itself, so the 0
     * resource id is not used to build rows.
     */
    public class CustomAdapter extends ArrayAdapter<CustomListData> {

        private LayoutInflater mLayoutInflater;

        public CustomAdapter(Context context, int textViewResourceId,
                List<CustomListData> objects) {
            super(context, textViewResourceId, objects);
            mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CustomListData item = getItem(position);

            if (convertView == null) {
                convertView = mLayoutInflater.inflate( R.layout.row_alarm_week, null);
            }

            AlarmDto alarmDto = item.getAlarmDto();
            // The format receives the AM/PM label, the 12-hour value and the minute, all parsed
            // from the stored strings.
            String text = String.format(getString( R.string.time_ampm_hh_mm),
            		Analyze.getAMPM( getApplicationContext(), Integer.parseInt( alarmDto.getWakeHour())),
            		Analyze.changeHourDayToAMPM( Integer.parseInt( alarmDto.getWakeHour())),
            		Integer.parseInt( alarmDto.getWakeMinute()));

            LinearLayout alarmView =  (LinearLayout) convertView.findViewById(R.id.alarm_view);
            alarmView.setClickable( true);
            // Tapping the row sets an unset record or cancels a set one. It relies on the
            // controller changing the record's check flag so that notifyDataSetChanged redraws the
            // checkbox.
            alarmView.setOnClickListener( new OnClickListener()
    		{
                @Override
                public void onClick(View v) {
                	CustomListData item = getItem(position);
                	AlarmDto dto = item.getAlarmDto();
                	if( !dto.isCheckFlags()) {
                		OoyControllerSingletonHolder.getOoyController().setAlarm(dto);
                	}
                	else {
                		OoyControllerSingletonHolder.getOoyController().cancelAlarm(dto);
                	}
                	mCustomAdapater.notifyDataSetChanged();
                	updateWeekView();
                }
    		});

            TextView textData = (TextView) convertView.findViewById(R.id.text_week);
            textData.setText(item.getTextData());

            CheckBox aCheckView = (CheckBox) convertView.findViewById(R.id.week_check);
            aCheckView.setChecked( alarmDto.isCheckFlags());

            // The click has already toggled the box, so isChecked gives the new state, and no
            // adapter refresh is needed.
            aCheckView.setOnClickListener( new OnClickListener()
    		{
                @Override
                public void onClick(View v) {
                	CustomListData item = getItem(position);
                	CheckBox aCheckView = (CheckBox) v;
                	if( aCheckView.isChecked()) {
                		OoyControllerSingletonHolder.getOoyController().setAlarm(item.getAlarmDto());
                	}
                	else
                		OoyControllerSingletonHolder.getOoyController().cancelAlarm(item.getAlarmDto());

                	updateWeekView();
                }

    		});
            TextView alarmView2 = (TextView) convertView.findViewById(R.id.time_alarm);
            alarmView2.setText( text);

            Button alarmChange = (Button) convertView.findViewById(R.id.alarm_change);
            // Storing the record in mAlarmDto makes the time dialog's confirm go to
            // updateAlarmTime for this record alone.
            alarmChange.setOnClickListener( new OnClickListener()
    		{
                @Override
                public void onClick(View v)
                {
                	CustomListData item = getItem(position);
                	mAlarmDto = item.getAlarmDto();
                	showAlarmTimeDialog( Integer.parseInt( mAlarmDto.getWakeHour()), Integer.parseInt( mAlarmDto.getWakeMinute()));
                }

    		});

            return convertView;
        }
    }

    /**
     * Pairs a weekday label with its record. The record is the same object held in mAlarmDtoList,
     * so controller changes show in both.
     */
    public class CustomListData {
    	private AlarmDto mDto;
        private String mText;

    	public void setAlarmDto(AlarmDto dto) {
    		mDto = dto;
    	}

    	public AlarmDto getAlarmDto() {
			return mDto;
		}

        public void setTextData(String text) {
            mText = text;
        }
        public String getTextData() {
            return mText;
        }
    }

}
