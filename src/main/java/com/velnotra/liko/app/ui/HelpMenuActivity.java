/*
 * Shows the help menu: a scaled frame with a background, a back button and a help layout whose
 * buttons open web pages, the EULA dialog or HelpLicenseActivity. onCreate builds the view tree,
 * fills the version text and picks the BGM text by comparing the current time with a fixed moment.
 * It wires every button to the single onClick, which dispatches first by view id and then by the
 * back button's tag. While the screen is resumed, a 100 ms timer watches Common's alarm flag, and
 * if set it finishes this screen and starts the alarm intent.
 */
package com.velnotra.liko.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.DataManager;
import com.velnotra.liko.app.common.DateInfo;
import com.velnotra.liko.app.common.Eula;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class HelpMenuActivity extends Activity implements View.OnClickListener {
	// データ
	private DataManager		mData					= MyApplication.getDataManager();

	// 共通データ
	private Common			mCmn					= MyApplication.getCommon();

	/**
	 * Bound to the creating (UI) thread, so alarm checks posted from the timer thread run there.
	 */
	private Handler			alarmHandler			= new Handler();
	/**
	 * Non-null only while resumed; created in AlarmCheckStart and cleared in AlarmCheckEnd.
	 */
	private Timer			alarmTimer				= null;

	// ボタンタグ
	private enum eBTN_TAG {
		/**
		 * Set as the back button's tag; the second stage of onClick switches on it.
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
		 * BMP_SUM's ordinal (1) sizes mBtn, so the button enums, mBtnTag and mBtnBmpPos must stay
		 * in the same order.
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
	 * One {0, 0} position for the single background image.
	 */
	private final short[][] mBmpPos					= {new short[2]};			// ポジションアクセス用
	enum eBMP_INFO {
		BG,

		// ---
		BMP_SUM
	}
	/**
	 * BMP_SUM's ordinal is 1, so one background view is created from menu_bmp_set.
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

		  // Builds the root and frame only while no root exists.
		  if (mMainFrameLayout == null) {
			    mMainFrameLayout = new FrameLayout(this);
			    mMainFrameLayout.setBackgroundColor(Color.BLACK);	//背景色を指定。指定無しの場合は画面透過される。
			    setContentView(mMainFrameLayout);

			    mFrameLayout = new FrameLayout(this);
			    // For example, scale factors of 0.5 give a 360x640 frame centred on the black
			    // root.
			    int	b_w	= (int)(720 *mCmn.g_fScreenScaleW);
			    int	b_h	= (int)(1280*mCmn.g_fScreenScaleH);

			    FrameLayout.LayoutParams	mainLayoutParam	= new FrameLayout.LayoutParams(b_w, b_h);
			    mainLayoutParam.gravity					= Gravity.CENTER;
				mMainFrameLayout.addView(mFrameLayout, mainLayoutParam);

				// Entries are read by index; a missing entry yields resource id 0.
				TypedArray resAryImage = getResources().obtainTypedArray(R.array.menu_bmp_set);
				// 背景設定
				for (short i = 0; i < mBmpSum; i++) {
					ImageView mImageView	= mCmn.MakeImageView(this, resAryImage.getResourceId(i, 0),
																		(short)mBmpPos[i][0],
																		(short)mBmpPos[i][1]);
					mImage[i]				= mImageView;
					mFrameLayout.addView(mImage[i]);
				}
				resAryImage.recycle();


				// Each resource index matches the button index i, so this array must list images
				// in eBTN_BMP_INFO order.
				TypedArray resAry = getResources().obtainTypedArray(R.array.menu_button_bmp_set);
				// ボタン設定
				for (short i = 0; i < mBtnBmpSum; i++) {
					mBtn[i] = mCmn.MakeImageButton(this, resAry.getResourceId(i, 0),
																(short)mBtnBmpPos[i][0],
																(short)mBtnBmpPos[i][1]);
					// The tag, not the view id, routes this button in onClick.
					mBtn[i].setTag(mBtnTag[i]);
					mBtn[i].setOnClickListener(this);
					mFrameLayout.addView(mBtn[i]);
				}

				resAry.recycle();
			}

		  // インチ形式レイアウト読み込み
		  final View view = getLayoutInflater().inflate(R.layout.help_menu, null);
		 // The layout is measured at the unscaled 720x1280 and then shrunk or grown by setScale
		 // around its default centre pivot. At scale 0.5 it lays out at 720x1280 inside a 360x640
		 // frame but draws at half size, so it fits. The width factor is used on both axes to keep
		 // the aspect ratio.
		 FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(720, 1280);
		 layoutParam.gravity = Gravity.CENTER;
		  mFrameLayout.addView(view, layoutParam);
		  view.setScaleY(mCmn.g_fScreenScaleW);
		  view.setScaleX(mCmn.g_fScreenScaleW);
		  view.requestLayout();

		  mMainFrameLayout.requestLayout();


		  LinearLayout tile = (LinearLayout) findViewById(R.id.margin_view);
			// Raw 140 px in base units; the scale applied to the whole view converts it.
			tile.getLayoutParams().height = 140;


		  TextView versionText = (TextView) findViewById(R.id.text_version);
		  versionText.setText(Common.getVersionName(this));

		  TextView bgmText = (TextView) findViewById(R.id.text_bgm);

		 // A fixed moment built from constant fields; the current time is compared with it in
		 // milliseconds.
		 DateInfo SunMoon = new DateInfo(2016, 2, 17, 22, 29, 0  );

			Calendar  Now	 = Calendar.getInstance();
		 	DateInfo  nowtime= new DateInfo(Now.getTimeInMillis());

		  // At or after that moment, the layout's BGM text is replaced by the second string.
		  if (nowtime.getTimeInMillis() >=  SunMoon.getTimeInMillis()) {
		  bgmText.setText(getString(R.string.helpmenu_bgm_text2));
		  }

		  // Every listed button shares onClick, which tells them apart by id.
		  findViewById(R.id.btn_howto).setOnClickListener(this);
		  findViewById(R.id.btn_orde).setOnClickListener(this);
		  findViewById(R.id.btn_support).setOnClickListener(this);
		  findViewById(R.id.btn_eula).setOnClickListener(this);
		  findViewById(R.id.btn_license).setOnClickListener(this);
		  findViewById(R.id.btn_license_json).setOnClickListener(this);

		  findViewById(R.id.btn_weather).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Layout buttons are matched by id here, and then the tag check below runs for the same
		// click.
		switch (v.getId()) {
		case R.id.btn_howto:
			openHowtoMove();
			break;
		case R.id.btn_orde:
			openSupportSiteOrder();
			break;
		case R.id.btn_support:
			openSupportSite();
			break;
		case R.id.btn_eula:
    		(new Eula(this)).showEulaDialog(this);
			break;
		case R.id.btn_license:
	          openLicense();
			break;
		case R.id.btn_license_json:
			openJson();
			break;
		case R.id.btn_weather:
			openWeatherSite();
			break;
		}


		// Views with no tag yield null and skip this stage.
		eBTN_TAG eBtnTag = (eBTN_TAG) v.getTag();		// タグを取出

		if (eBtnTag != null) {
			switch (eBtnTag) {
				case BACK_BUTTON:
					finish();
					break;

			}
		}
	}

	private void openHowtoMove() {
		Uri uri = Uri.parse("http://support.example/app/howto/movie.html");
		// The action string is the value of Intent.ACTION_VIEW, so the system picks an app that
		// can show the address.
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		startActivity(intent);
	}

	private void openSupportSiteOrder() {
		Uri uri = Uri.parse("http://support.example/app/talk/index.html");
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		startActivity(intent);
	}

	private void openSupportSite() {
		Uri uri = Uri.parse("http://support.example/app/howto/index.html");
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		startActivity(intent);
	}

	private void openWeatherSite() {
		Uri uri = Uri.parse("http://weather-provider.example/");
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		startActivity(intent);
	}

	// JSONのライセンス表示
	public void openJson() {
		  // The key "license" and the value "JSON" must match exactly the case-sensitive checks in
		  // HelpLicenseActivity.onCreate.
		  Intent intent = new Intent(this, HelpLicenseActivity.class);
		  intent.putExtra("license", "JSON");
		  startActivity(intent);
	}

	// ライセンス表示
		public void openLicense() {
			 Intent intent = new Intent(this, HelpLicenseActivity.class);
			 // "License" selects the general license heading and asset in HelpLicenseActivity.
			 intent.putExtra("license", "License");
			  startActivity(intent);
		}

		/**
		 * Reads the named asset as UTF-8 and appends "\n" after each line, so "x\r\ny" gives
		 * "x\ny\n". Returns null when an IOException occurs.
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
				// Closing the reader closes the stream under it, so the stream is closed directly
				// only if the reader was never made.
				try {
					if (reader != null) reader.close();
					else if (inputStream != null) inputStream.close();
				} catch (IOException e) {
				}
			}

			return buf;

		}



	@Override
	protected void onResume() {
		super.onResume();
		// Alarm polling is limited to the time this screen is visible.
		AlarmCheckStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the timer; ticks already posted to alarmHandler may still run.
		AlarmCheckEnd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// ボタン削除
		for (int i = 0; i < mBtnBmpSum; i++) {
			if (mBtn[i] != null)	mBtn[i].setImageDrawable(null);
		}

		// 画像削除
		for (short i = 0; i < mBmpSum; i++) {
			if (mImage[i] != null)	mImage[i].setImageDrawable(null);
		}
		   // Drawables were cleared first, then the remaining tree is passed to cleanupView and
		   // both layout fields are released.
		   Common.cleanupView(mMainFrameLayout);

		   mFrameLayout = null;
		   mMainFrameLayout = null;
	}

	public static void exit() {
	}

	/**
	 * Cancels any earlier timer before making a new daemon timer, which ticks every 100 ms after a
	 * 100 ms delay.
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
						// isFinishing keeps later ticks from starting the alarm activity again
						// while this one closes.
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
	 * Expects alarmTimer to be non-null, as set by the AlarmCheckStart in onResume.
	 */
	private void AlarmCheckEnd() {
		// タイマー終了
		alarmTimer.cancel();
		alarmTimer = null;
	}
}
