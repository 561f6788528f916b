/*
 * Shows the morning stamp card. It builds a 720x1280 frame scaled to the screen, fills a table of
 * stamp cells from the stored stamp values, labels the stamp count and sheet number, records the
 * count and may play a milestone voice. The layout is built in onCreate, and the save flag set
 * there is consumed by onPause or onDestroy, which write base data. While the screen is resumed, a
 * timer polls the shared alarm flag and, once it is raised, replaces this screen with the alarm
 * intent.
 */
package com.velnotra.liko.app.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class StampMenuActivity extends Activity implements View.OnClickListener {

	/**
	 * A sheet is 5 columns by 10 rows, giving the 50 cells in STAMP_SHEET_XY; the table walk
	 * computes a cell index as i*5+j, which matches the 5 columns.
	 */
	private final int STAMP_SHEET_X = 5;
	private final int STAMP_SHEET_Y = 10;
	private final int STAMP_SHEET_XY = 50;
	
	private DataManager mData = MyApplication.getDataManager();
	private Common mCmn = MyApplication.getCommon();
	
	/**
	 * Set when the stamp count or the voice parameter changes. onPause and onDestroy save base
	 * data only while it is true and then clear it, so each change is written once.
	 */
	private boolean mbSaveFlag = false;
	
	private Handler alarmHandler = new Handler();
	private Timer alarmTimer = null;
	
	/**
	 * The ordinal of BMP_SUM is the button count (one). mBtnBmpPos and mBtnTag are parallel arrays
	 * indexed by the other ordinals, and menu_button_bmp_set must supply a drawable for each
	 * index.
	 */
	private enum eBTN_BMP_INFO{
		BTN_BACK,
		BMP_SUM,
	}
	
	/**
	 * Button positions as {x, y} pairs passed to MakeImageButton.
	 */
	private final short[][] mBtnBmpPos = {
			{ 290, 25, },
	};
	
	private final eBTN_TAG[] mBtnTag = {
		   eBTN_TAG.BACK_BUTTON,
	};
	private short mBtnBmpSum = (short) eBTN_BMP_INFO.BMP_SUM.ordinal();
	private ImageButton[] mBtn = new ImageButton[mBtnBmpSum];

	private FrameLayout mMainFrameLayout = null;
	private FrameLayout mFrameLayout = null;
	private static enum eBTN_TAG{
		BACK_BUTTON,
	}
	
	/**
	 * Same scheme for plain images: BMP_SUM's ordinal sizes mImage, and each index pairs a
	 * position in mBmpPos with a drawable in menu_bmp_set.
	 */
	enum eBMP_INFO {
		BG,
		BMP_SUM,
	}
	final private short[][] mBmpPos = {
			{ 0,    0  },
	};
	private int mBmpSum = eBMP_INFO.BMP_SUM.ordinal();
	private ImageView[] mImage = new ImageView[mBmpSum];

	public static void exit() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (mMainFrameLayout == null) {
			mMainFrameLayout = new FrameLayout(this);
			mMainFrameLayout.setBackgroundColor(Color.BLACK);
			setContentView(mMainFrameLayout);
		
			mFrameLayout = new FrameLayout(this);

			// The inner frame is the 720x1280 design size scaled separately on each axis and
			// centered in the black root.
			int baseSizeW = (int) (720.0f * mCmn.g_fScreenScaleW);
	        int baseSizeH = (int) (1280.0f * mCmn.g_fScreenScaleH);
			FrameLayout.LayoutParams mainLayoutParam = 
					new FrameLayout.LayoutParams(baseSizeW, baseSizeH);
			mainLayoutParam.gravity = Gravity.CENTER;
			
			mMainFrameLayout.addView(mFrameLayout, mainLayoutParam);

			short i;
			// Index i selects both the drawable and its position row; each TypedArray is recycled
			// once its loop ends.
			TypedArray resAryImage = getResources().obtainTypedArray(R.array.menu_bmp_set);
			for (i = 0; i < mBmpSum; i++) {
				ImageView image =
					mCmn.MakeImageView(this, resAryImage.getResourceId(i, 0), mBmpPos[i][0], mBmpPos[i][1]);
				mImage[i] = image;
				mFrameLayout.addView(mImage[i]);
			}
			resAryImage.recycle();
			
			TypedArray resAry = getResources().obtainTypedArray(R.array.menu_button_bmp_set);
			for ( i = 0; i < mBtnBmpSum; i++) {
				mBtn[i] = mCmn.MakeImageButton(this,
	                resAry.getResourceId(i, 0), mBtnBmpPos[i][0], mBtnBmpPos[i][1]);
				mBtn[i].setTag(mBtnTag[i]);
				mBtn[i].setOnClickListener(this);
				mFrameLayout.addView(mBtn[i]);
			}

			resAry.recycle();

		}
		
		// The stamp layout keeps the 720x1280 design size and is scaled by the width factor on
		// both axes, so its proportions stay fixed even when the height factor differs.
		View view = getLayoutInflater().inflate(R.layout.stamp_menu, null);
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
				 720, 1280);
		layoutParam.gravity = Gravity.CENTER;
		mFrameLayout.addView(view, layoutParam);
		view.setScaleY(mCmn.g_fScreenScaleW);
		view.setScaleX(mCmn.g_fScreenScaleW);
		view.requestLayout();
        mMainFrameLayout.requestLayout();

        LinearLayout linear = (LinearLayout)findViewById(R.id.margin_view);
        linear.getLayoutParams().height = 140;
        
		
		// Sorting ascending makes the cells fill in numeric order of the stored values.
		ArrayList<Integer> stamp_list = mData.morningStampInfo();
		Collections.sort(stamp_list);

		int list_size = stamp_list.size();
		// 50 stamps stay on page 0 (a full sheet); the 51st starts page 1 at index 50.
		int page_num = ((list_size - 1) / STAMP_SHEET_XY);

		
		// Only the last sheet is shown, and set_index starts at its first entry. With 0 stamps, (0
		// - 1) / 50 truncates to 0 in Java, so the card shows sheet 1 with every cell empty. With
		// 120 stamps, page_num is 2 and cells start at index 100.
		int set_index = page_num * STAMP_SHEET_XY;
		
		LayoutInflater inflater = LayoutInflater.from(this);
		
		TableLayout tableLayout = (TableLayout) findViewById(R.id.stamp_table);

        LinearLayout.LayoutParams tlp = (LinearLayout.LayoutParams) tableLayout.getLayoutParams();
        tlp.width = 529;
        tlp.height = 1081;
        tableLayout.setLayoutParams(tlp);

		// Walks rows, then cells. Each cell gets the next stamp (its date text and icon) or, once
		// the list runs out, an empty placeholder of the same size.
		for (int i = 0; i < tableLayout.getChildCount(); i++) {
			TableRow tableRow = (TableRow)tableLayout.getChildAt(i);
			for (int j = 0; j < tableRow.getChildCount(); j++) {
				LinearLayout child = (LinearLayout)tableRow.getChildAt(j);

				int flame_x = 89;
				int flame_y = 89;

				// Rows 0 to 8 get 20 extra pixels of height; the last row keeps the bare 89.
				if (i < 9) {
					flame_y = flame_y + 20;
				}
				else{
					flame_y = flame_y + 0;
				}
				LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(flame_x, flame_y);
				// Empty cells at index i*5+j of 9, 19, 29, 39 or 49 (the 10th, 20th, ... 50th
				// cell) show a milestone badge. A filled cell at those positions shows its stamp
				// instead.
				if (set_index >= list_size) {
					int resID = -1;
					
					LinearLayout viewItem = new LinearLayout(this);
					viewItem.setGravity(Gravity.TOP);

					if (i*5+j == 9){
						resID = R.drawable.login_stamp_10;
					}
					else if (i*5+j == 19){
						resID = R.drawable.login_stamp_20;
					}
					else if (i*5+j == 29){
						resID = R.drawable.login_stamp_30;
					}
					else if (i*5+j == 39){
						resID = R.drawable.login_stamp_40;
					}
					else if (i*5+j == 49){
						resID = R.drawable.login_stamp_50;
					}
					
					
					if (resID != -1){
						ImageView image = new ImageView(this);
						image.setScaleType(ImageView.ScaleType.CENTER);
						image.setImageResource(resID);
						
						LinearLayout.LayoutParams lpMaxHeight = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						viewItem.addView(image,lpMaxHeight);
					}
					
					child.addView(viewItem, itemLp);
				} else {


					LinearLayout Item = (LinearLayout) inflater.inflate(R.layout.row_stamp, null);
					TextView date_text = (TextView)Item.findViewById(R.id.text_stamp_date);
					if (stamp_list.size() <= set_index) {
						break;
					}

					date_text.setText(getStampDateText(stamp_list.get(set_index).intValue()));
					date_text.setTextSize(0,20);
					
					ImageView image = (ImageView)Item.findViewById(R.id.stamp_icon);
					image.setMaxHeight(57);
					image.setMaxWidth(57);
					image.requestLayout();
					
					child.addView(Item, itemLp);

					set_index++;
				}
			}
		}
		TextView stamp_num_text = (TextView) findViewById(R.id.text_stamp_num);
		TextView stamp_sheet_num_text = (TextView) findViewById(R.id.text_sheet_num);
		String stamp_num_string = getString(R.string.stamp_num);
		// One format string serves both the total stamp count and the 1-based sheet number.
		stamp_num_text.setText(String.format(stamp_num_string, list_size));
		stamp_sheet_num_text.setText(String.format(stamp_num_string, page_num + 1));

		LinearLayout debug_layer = (LinearLayout)findViewById(R.id.debug_layer);
		debug_layer.setVisibility(View.GONE);
	    
    	// Records the current stamp count and marks it to be saved on pause.
    	mData.setMorningStampNum();
    	mbSaveFlag = true;

    	// With flag_odekake_mode set, the card is shown without any milestone voice.
    	if (mData.settingFlagInfo().getFlag("flag_odekake_mode")){
    		return;
    	}
    	
    	checkStampNumPlayVoice(list_size);
	}
	
    @Override
    public void onClick(View v) {
    	
    	// The switch on the view id handles the debug ids first. The tag switch below handles the
    	// back button, and views with no tag are left alone.
    	switch(v.getId()) {
    	case R.id.debug_stmp_btn:
    		debugSetStamp();
    		break;
    	case R.id.debug_reset_btn:
    		debugResetVoice();
    		break;
    	}
    	
        eBTN_TAG eBtnTag = (eBTN_TAG) v.getTag();
        if (eBtnTag != null) {
            switch (eBtnTag) {
            case BACK_BUTTON:
                finish();
                break;
            default:
            }
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();

    	AlarmCheckStart();
    }
	
	@Override
	protected void onPause() {
		// Saves before super.onPause. The BGM channel, which checkStampNumPlayVoice uses for the
		// milestone voice, is stopped so it does not keep playing off-screen.
		if (mbSaveFlag){
			mData.saveBaseData(this);
			mbSaveFlag = false;
		}
		if (mCmn.m_SPBgm.isSoundPlay()){
			mCmn.m_SPBgm.soundStop(false);
		}
		super.onPause();
		
		// Stops the alarm poll; onResume starts a fresh one.
		AlarmCheckEnd();
	}

	@Override
	protected void onDestroy(){
		// Saves only if the flag is still set, that is, if no onPause has saved since it was last
		// set.
		if (mbSaveFlag){
			mData.saveBaseData(this);
			mbSaveFlag = false;
		}

    	super.onDestroy();
    	
        // Drops drawable references before the shared cleanup of the view tree, then releases both
        // frames.
        for (int i = 0; i < mBtnBmpSum; i++) {
        	if (mBtn[i] != null){
	            mBtn[i].setImageDrawable(null);
        	}
        }
        for ( short i = 0; i < mBmpSum; i++) {
        	if (mImage[i] != null){
        		mImage[i].setImageDrawable(null);
            }
        }
		Common.cleanupView(mMainFrameLayout);
        
        mFrameLayout = null;
        mMainFrameLayout = null;

	}
	
	/**
	 * Reads the last four digits as two pairs: hundreds pair as month, last two digits as day,
	 * with no zero padding. For example, 123456 gives m = 3456 / 100 = 34 and d = 56, producing
	 * "34/56".
	 */
	private String getStampDateText(int date){
		int m = (date % 10000) / 100;
		int d = date % 100;
		String dateText = new StringBuilder().append(m).append("/").append(d).toString();
		return dateText;
	}
	
	/**
	 * Plays at most one milestone voice. Each threshold that stampNum meets and that is above the
	 * stored last_play_id is written to the parameter and its voice is chosen. last_play_id is not
	 * re-read inside the loop, so the last qualifying entry in array order wins. If the arrays
	 * held 10 and 20, a stampNum of 25 with a stored id of 0 stores 20 and plays the second voice;
	 * a later visit at 25 plays nothing.
	 */
	private void checkStampNumPlayVoice(int stampNum){
    	
    		int last_play_id = mData.settingParameterInfo().getParam("param_stamp_voice_play_id");

        	int[] check_nums = getResources().getIntArray(R.array.array_play_stamp_num);
        	String[] check_voice = getResources().getStringArray(R.array.array_play_stamp_voice);

        	String play_voice = "";
        	for(int i = 0;i < check_nums.length; i++){
        		int check_num = check_nums[i];
        		if (stampNum >= check_num){
        			if (last_play_id < check_num){
        				mData.settingParameterInfo().setParam("param_stamp_voice_play_id", check_num);
				    	mbSaveFlag = true;
				    	play_voice = check_voice[i];
        			}
        		}
        		
        	}

        	if (play_voice.equals("") == false){
			    mCmn.m_SPBgm.soundPlay(this, play_voice, 1f);
        	}
	}
	
	private void debugSetStamp(){
	}
	
	private void debugResetVoice(){
	}
	
    /**
     * Cancels any running timer so only one poll exists. The daemon Timer ticks every 100 ms after
     * a 100 ms delay, and each tick posts to the handler created with the activity, so finish and
     * startActivity run on the UI thread.
     */
    private void AlarmCheckStart(){
    	if (alarmTimer != null){
    		AlarmCheckEnd();
    	}
    	alarmTimer = new Timer(true);
    	alarmTimer.scheduleAtFixedRate( new TimerTask() {
            public void run() {
            	alarmHandler.post(new Runnable() {
	            	public void run() {
		            	// The isFinishing check stops later ticks from launching the alarm
		            	// activity again after finish.
		            	if (mCmn.mbAlarmFlag && !isFinishing()){
			            	finish();
				            startActivity(mCmn.mAlarmIntent);
		            	}
	            	}
            	});
            }
        }, 100, 100);
    }
    
    /**
     * Called from onPause, which follows onResume, so a timer exists here.
     */
    private void AlarmCheckEnd(){
    	alarmTimer.cancel();
    	alarmTimer = null;
    }
    
}
