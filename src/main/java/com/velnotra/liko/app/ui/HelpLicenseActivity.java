/*
 * Shows a portrait help screen that displays a text asset chosen by the "license" intent extra.
 * The screen is a black root, with a scaled 720x1280 frame on top holding one background image,
 * one back button and an inflated layout. While the screen is resumed, a 100 ms timer polls the
 * shared alarm flag in Common; if the flag is set, the screen finishes and starts the stored alarm
 * intent. onResume starts that timer and onPause stops it, so AlarmCheckEnd always follows an
 * AlarmCheckStart.
 */
package com.velnotra.liko.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.DataManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

public class HelpLicenseActivity extends Activity implements View.OnClickListener {
	// データ
	private DataManager		mData					= MyApplication.getDataManager();

	// 共通データ
	private Common			mCmn					= MyApplication.getCommon();

	/**
	 * Created with no Looper argument on the thread that builds the activity, so runnables posted
	 * from the timer thread run on the UI thread.
	 */
	private Handler			alarmHandler			= new Handler();
	/**
	 * Non-null only between AlarmCheckStart and AlarmCheckEnd.
	 */
	private Timer			alarmTimer				= null;

	// ボタンタグ
	private enum eBTN_TAG {
		/**
		 * Stored as the button's tag so that onClick can tell which button was pressed without a
		 * view id.
		 */
		BACK_BUTTON,
	}

	///------ ボタン定数
	// タグ
	private final eBTN_TAG[] mBtnTag =
		{
			eBTN_TAG.BACK_BUTTON,
		};

	// POS
	private final short[][] mBtnBmpPos =
		{
				{290, 25},								// バックボタン
		};

	// 画像番号
	private enum eBTN_BMP_INFO {
		/**
		 * BMP_SUM's ordinal counts the entries above it (here 1), and that count sizes mBtn.
		 */
		BTN_BACK,

		// ---
		BMP_SUM
	}

	// 画像数
	private short			mBtnBmpSum				= (short)eBTN_BMP_INFO.BMP_SUM.ordinal();

	// ボタンオブジェクト
	private ImageButton[]	mBtn					= new ImageButton[mBtnBmpSum];

	// メインレイアウトインスタンス
	private FrameLayout		mMainFrameLayout		= null;

	// 画像・ボタン配置用
	private FrameLayout		mFrameLayout			= null;

	/**
	 * One {0, 0} position per background image, indexed like eBMP_INFO.
	 */
	private final short[][] mBmpPos					= {new short[2]};			// ポジションアクセス用
	enum eBMP_INFO {
		BG,

		// ---
		BMP_SUM
	}
	/**
	 * Equals BMP_SUM's ordinal, 1, so only the first entry of menu_bmp_set becomes a background
	 * image.
	 */
	private int				mBmpSum					= (short) eBMP_INFO.BMP_SUM.ordinal();
	private ImageView[]		mImage					= new ImageView[mBmpSum];							// 表示イメージ

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 縦向き指定
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// タイトルのフラグを表示しない。
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		  // Builds the view tree only when no root exists yet.
		  if (mMainFrameLayout == null) {
			    mMainFrameLayout = new FrameLayout(this);
			    mMainFrameLayout.setBackgroundColor(Color.BLACK);	//背景色を指定。指定無しの場合は画面透過される。
			    setContentView(mMainFrameLayout);

			    mFrameLayout = new FrameLayout(this);
			    // Base canvas is 720x1280 scaled per axis; with scale 1.5 on both axes it becomes
			    // 1080x1920, centred, and the black root fills any leftover space.
			    int	b_w	= (int)(720 *mCmn.g_fScreenScaleW);
			    int	b_h	= (int)(1280*mCmn.g_fScreenScaleH);

			    FrameLayout.LayoutParams	mainLayoutParam	= new FrameLayout.LayoutParams(b_w, b_h);
			    mainLayoutParam.gravity					= Gravity.CENTER;
				mMainFrameLayout.addView(mFrameLayout, mainLayoutParam);

				// getResourceId(i, 0) yields 0 when the array has no resource at index i.
				TypedArray resAryImage = getResources().obtainTypedArray(R.array.menu_bmp_set);
				// 背景設定
				for (short i = 0; i < mBmpSum; i++) {
					ImageView mImageView	= mCmn.MakeImageView(this, resAryImage.getResourceId(i, 0),
																		(short)mBmpPos[i][0],
																		(short)mBmpPos[i][1]);
					mImage[i]				= mImageView;
					mFrameLayout.addView(mImage[i]);
				}
				// The TypedArray must not be touched after recycle.
				resAryImage.recycle();

				TypedArray resAry = getResources().obtainTypedArray(R.array.menu_button_bmp_set);
				// ボタン設定
				for (short i = 0; i < mBtnBmpSum; i++) {
					mBtn[i] = mCmn.MakeImageButton(this, resAry.getResourceId(i, 0),
																(short)mBtnBmpPos[i][0],
																(short)mBtnBmpPos[i][1]);
					// The tag is what onClick switches on.
					mBtn[i].setTag(mBtnTag[i]);
					mBtn[i].setOnClickListener(this);
					mFrameLayout.addView(mBtn[i]);
				}

				resAry.recycle();
			}

		  // インチ形式レイアウト読み込み
		  final View view = getLayoutInflater().inflate(R.layout.help_license, null);
		  // Added after the image and the button, so this layout is drawn above them in the frame.
		  mFrameLayout.addView(view);

			TextView marginView = (TextView) findViewById(R.id.text_menu);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) marginView.getLayoutParams();
			// Scaled by the width factor only: scale 1.5 gives 164 * 1.5 = 246 px.
			lp.topMargin = (int)(164*mCmn.g_fScreenScaleW);
			marginView.setLayoutParams(lp);


		  TextView orderText = (TextView) findViewById(R.id.text_order_text);

		  Intent intent = getIntent();
			// Selects the heading and the asset; a value other than "JSON" or "License" leaves
			// both views with their layout text.
			String text = intent.getStringExtra("license");

	        if (text.equals("JSON" )) {
		  marginView.setText(getString(R.string.license_menu_head_json));
		  // The asset file name itself comes from a string resource.
		  orderText.setText(loadTextAsset(this, getString(R.string.license_json_text)));
			    } else
	        if (text.equals( "License") ) {
		  marginView.setText(getString(R.string.license_menu_head));
	    	  orderText.setText(loadTextAsset(this, getString(R.string.license_text)));
	        }
	}

	/**
	 * Reads the whole asset as UTF-8 line by line and adds "\n" after each line, so "a\r\nb"
	 * becomes "a\nb\n". Returns null if opening or reading throws IOException.
	 */
	public String loadTextAsset(Context context, String fileName) {
		AssetManager mngr = context.getResources().getAssets();

		InputStream inputStream = null;
		BufferedReader reader = null;
		String buf = null;
		try {
		inputStream = mngr.open(fileName);
		reader = new BufferedReader( new InputStreamReader(inputStream, "UTF-8") );

		StringBuilder sb = new StringBuilder();
		String str;

		while (( str = reader.readLine()) != null) {
		sb.append(str);
		sb.append("\n");
			          }

		buf = new String(sb);

		} catch (IOException e) {

			          } finally {
			// Closing the reader also closes the wrapped stream, so the stream is closed directly
			// only when the reader was never built.
			if (reader != null) {
				try { reader.close(); } catch (IOException e) { }
			} else if (inputStream != null) {
				try { inputStream.close(); } catch (IOException e) { }
			}
		}

		return buf;

	}

	@Override
	public void onClick(View v) {
		// Views whose tag is null are ignored.
		eBTN_TAG eBtnTag = (eBTN_TAG) v.getTag();		// タグを取出

		if (eBtnTag != null) {
			switch (eBtnTag) {
				case BACK_BUTTON:
					finish();
					break;

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The alarm polling runs only while this screen is in the foreground.
		AlarmCheckStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AlarmCheckEnd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// ボタン削除
		for (int i = 0; i < mBtnBmpSum; i++) {
			// Drops the drawables before the whole tree is handed to cleanupView.
			if (mBtn[i] != null)	mBtn[i].setImageDrawable(null);
		}

		// 画像削除
		for (short i = 0; i < mBmpSum; i++) {
			if (mImage[i] != null)	mImage[i].setImageDrawable(null);
		}

		   Common.cleanupView(mMainFrameLayout);

		   mFrameLayout = null;
		   mMainFrameLayout = null;
	}

	public static void exit() {
	}

	/**
	 * Cancels any running timer first, so a repeated resume never leaves two timers alive.
	 * Timer(true) uses a daemon thread that first fires after 100 ms and then every 100 ms.
	 */
	private void AlarmCheckStart() {
		if (alarmTimer != null) AlarmCheckEnd();

    	// アラームチェックプロセス生成 100ミリ秒 に１回
		alarmTimer = new Timer(true);
		alarmTimer.scheduleAtFixedRate(new TimerTask() {
    		@Override
    		public void run() {
    			alarmHandler.post(new Runnable() {

					@Override
					public void run() {
						// The isFinishing check stops later ticks from launching the alarm screen
						// a second time before onPause cancels the timer.
						if (mCmn.mbAlarmFlag && !isFinishing()) {
				    		finish();
				    		startActivity(mCmn.mAlarmIntent);
						}
					}
    			});
    		}
		}, 100, 100);
	}

	/**
	 * Cancel stops future ticks, but a runnable already posted to alarmHandler can still run.
	 */
	private void AlarmCheckEnd() {
		// タイマー終了
		alarmTimer.cancel();
		alarmTimer = null;
	}
}
