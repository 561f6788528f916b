/*
 * Builds a portrait lock menu screen: a black root frame centers a background frame sized from a
 * 720×1280 design base, then overlays an inflated layout scaled to the screen and shows completion
 * badges when LikoLockInfo reports everything unlocked. The back button finishes the activity. The
 * uninstall button starts a chain of six confirmation dialogs, each DialogFragment building its
 * content from its fragment tag, and the last one runs likoDataReset to restart the main activity
 * in tutorial mode. While resumed, a timer polls the shared alarm flag every 100 ms and, when it
 * is set, leaves this screen for the alarm intent.
 */
package com.velnotra.liko.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnotra.liko.VelnotraLikoMainActivity;
import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.DataManager;
import com.velnotra.liko.app.common.LikoLockInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ロックメニュー画面
 * @category Activity
 */
public class UnlockMenuActivity extends Activity implements View.OnClickListener {
	
	
	/*---------------------------------------------------------
	メンバ変数宣言
	---------------------------------------------------------*/
	/** いろいろ保存するところ */
	private DataManager mData = MyApplication.getDataManager();
	/** 共通で使う関数がまとまっているところ */
	private Common mCmn = MyApplication.getCommon();
	
	/* アラーム処理 */
	private Handler alarmHandler = new Handler();
	/**
	 * Non-null only between AlarmCheckStart and AlarmCheckEnd, that is, while the activity is
	 * resumed.
	 */
	private Timer alarmTimer = null;
	
	/*画像系*/
	/** メインレイアウト */
	private FrameLayout mMainFrameLayout = null;
	/** フレームレイアウト */
	private FrameLayout mFrameLayout = null;
	
	/** 画像位置指定座標 */
	private final short[][] mBmpPos = {
			{ 0, 0},
	};
	/** 画像数 */
	private int mBmpSum = (int)eBMP_INFO.BMP_SUM.ordinal();
	/** 画像 */
	private ImageView mImage[] = new ImageView[mBmpSum];
	
	/*ボタン系*/
	/** ボタンタグ一覧 */
	private final eBTN_TAG[] mBtnTag = {
			eBTN_TAG.BACK_BUTTON,
	};
	/** ボタン位置指定座標 */
	private final short[][] mBtnBmpPos ={
			{290, 25},//戻るボタン
	};
	/** ボタン数取得 */
	private short mBtnBmpSum = (short)eBTN_BMP_INFO.BMP_SUM.ordinal();
	/** ボタン */
	private ImageButton[] mBtn = new ImageButton[mBtnBmpSum];

	
	/**
	 * onCreate
	 * @category onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView below, because Android rejects
		// window features once content has been set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   // タイトルバーを非表示
		
		// A fresh instance always has a null root here, so the background image and buttons are
		// built once per activity instance.
		if (mMainFrameLayout == null) {
			mMainFrameLayout = new FrameLayout(this);
			mMainFrameLayout.setBackgroundColor(Color.BLACK);
			setContentView(mMainFrameLayout);
			
			// フレームレイアウト(メイン画面の背景を表示するためのレイアウト)
			mFrameLayout = new FrameLayout(this);
			// Scales the 720×1280 design base to the screen; for example, a width scale of 1.5
			// gives a 1080-pixel-wide frame.
			int baseSizeW = (int) (720.0F * mCmn.g_fScreenScaleW);
			int baseSizeH = (int) (1280.0F * mCmn.g_fScreenScaleH);
			LayoutParams mainLayoutParam = new LayoutParams(baseSizeW, baseSizeH);
			mainLayoutParam.gravity = Gravity.CENTER;
			mMainFrameLayout.addView(mFrameLayout, mainLayoutParam);
			
			// 背景などの画像の設定
			TypedArray resAryImage = this.getResources().obtainTypedArray(R.array.menu_bmp_set);
			short i;
			// mBmpSum is the ordinal of BMP_SUM, currently 1, so index i selects both the i-th
			// entry of menu_bmp_set and mBmpPos[i]; the resource array and the position table must
			// follow the eBMP_INFO order.
			for(i = 0; i < mBmpSum; i++){
				ImageView image = mCmn.MakeImageView(this,resAryImage.getResourceId(i,0),mBmpPos[i][0],mBmpPos[i][1]);
				mImage[i] = image;
				mFrameLayout.addView(mImage[i]);
			}
			// The TypedArray is recycled once every resource id has been read and must not be used
			// afterwards.
			resAryImage.recycle();
			
			// ボタン画像の設定
			TypedArray resAry = this.getResources().obtainTypedArray(R.array.menu_button_bmp_set);
			// mBtnTag, mBtnBmpPos and menu_button_bmp_set are all indexed by the same i, so each
			// needs at least mBtnBmpSum entries in eBTN_BMP_INFO order.
			for(i = 0; i < mBtnBmpSum; i++){
				mBtn[i] = mCmn.MakeImageButton(this,resAry.getResourceId(i,0),mBtnBmpPos[i][0],mBtnBmpPos[i][1]);
				// The tag is what onClick switches on to tell these image buttons apart.
				mBtn[i].setTag(mBtnTag[i]);
				mBtn[i].setOnClickListener(this);
				mFrameLayout.addView(mBtn[i]);
			}
			resAry.recycle();
		}
		
		// The inflated layout keeps the fixed 720×1280 design size and is then scaled with view
		// scaling, so its children stay in design coordinates; both axes use the width factor.
		View view = this.getLayoutInflater().inflate(R.layout.unlock_menu, null);
		LayoutParams layoutParam = new LayoutParams(720, 1280);
		layoutParam.gravity = Gravity.CENTER;
		mFrameLayout.addView(view, layoutParam);
		view.setScaleY(mCmn.g_fScreenScaleW);
		view.setScaleX(mCmn.g_fScreenScaleW);
		view.requestLayout();
		mMainFrameLayout.requestLayout();
		
		//　マージン用ビューの高さを設定
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.margin_view);
		// No extra requestLayout is needed, because the first layout pass runs after onCreate
		// returns and picks up the new height.
		linearLayout.getLayoutParams().height = 140;
		
		// アンインストールボタン
		findViewById(R.id.btn_uninstall).setOnClickListener(this);
		
		/* ------------------全解除済みかのチェック------------------ */
		
		// ＢＤロック全解除チェック
		ImageView BDCompImage = (ImageView)findViewById(R.id.image_bd_unlock_comp);
		// GONE rather than INVISIBLE, so a hidden badge takes no space in the layout.
		if (LikoLockInfo.checkUnlockBDCode()) {
			BDCompImage.setVisibility(View.VISIBLE);
		} else {
			BDCompImage.setVisibility(View.GONE);
		}
		// 着ぐるみロック全解除チェック
		ImageView costumeCompImage = (ImageView)findViewById(R.id.image_costume_unlock_comp);
		if (LikoLockInfo.checkUnlockCostume()) {
			costumeCompImage.setVisibility(View.VISIBLE);
		} else {
			costumeCompImage.setVisibility(View.GONE);
		}

	}
	
	/**
	 * onClick
	 * @category ボタンが押された時の処理
	 */
	@Override
	public void onClick(View v) {
		// アンインストールボタン
		switch(v.getId()){
		// The uninstall button is dispatched by view id, while the image buttons are dispatched by
		// tag further down.
		case R.id.btn_uninstall:
			// アンインストールボタンが押された
			showDialogFragment(LIKO_UNINSTALL_DIALOG);
			break;
			
		default:
			break;
		}

		// Only the image buttons carry an eBTN_TAG, so the uninstall button reaches the null check
		// and returns after its dialog has been shown.
		eBTN_TAG eBtnTag = (eBTN_TAG) v.getTag();
		if(eBtnTag == null){
			return;
		}
		switch(eBtnTag){
		case BACK_BUTTON: //戻るボタンが押された
			finish();
			break;
			
		default:
			break;
		}
	}

	/**
	 * onResume
	 * @category Activity再描画時の処理
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		//アラーム処理
		AlarmCheckStart();
	}
	
	/**
	 * onPause
	 * @category Activityを停止した際の処理
	 */
	@Override
	protected void onPause() {
		super.onPause();
	
		// Stopping the timer here keeps a paused screen from reacting to the alarm flag.
		AlarmCheckEnd();
	}

	/**
	 * onDestroy
	 * @category Activity終了時の処理
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
			
		//ボタンのメモリ解放
		for(int i = 0; i < mBtnBmpSum; i++){
			if (mBtn[i] != null) {
				mBtn[i].setImageDrawable(null);
			}
		}
		// 画像のメモリ解放
		for(short i = 0; i < mBmpSum; i++){
			if(mImage[i] != null){
				mImage[i].setImageDrawable(null);
			}
		}
		
		//背景View群の解放
		Common.cleanupView(mMainFrameLayout);
		//背景Viewの解放
		mFrameLayout = null;
		//背景の親Viewの解放
		mMainFrameLayout = null;
	}
	
	public static void exit(){
	}
	
	/**
	 * showDialogFragment
	 * @category ダイアログ表示
	 * @param tag 表示ダイアログの識別名
	 */
	protected void showDialogFragment(String tag) {
		// Note that the tag is only needed if you want to identify the dialog
		// later.
		FragmentManager manager = this.getFragmentManager();
		// Each call creates a new fragment; the tag passed to show is what onCreateDialog later
		// reads to decide which dialog to build.
		DialogFragmentSample dialog = new DialogFragmentSample();
		dialog.show(manager, tag);
	}
	
	/**
	 * Confirming in LIKO_UNINSTALL_DIALOG leads to RE1 through RE5 in turn; only confirming RE5
	 * resets the data.
	 */
	private static final String LIKO_UNINSTALL_DIALOG = "LIKO_UNINSTALL_DIALOG";
	private static final String LIKO_UNINSTALL_RE1_DIALOG = "LIKO_UNINSTALL_RE1_DIALOG";
	private static final String LIKO_UNINSTALL_RE2_DIALOG = "LIKO_UNINSTALL_RE2_DIALOG";
	private static final String LIKO_UNINSTALL_RE3_DIALOG = "LIKO_UNINSTALL_RE3_DIALOG";
	private static final String LIKO_UNINSTALL_RE4_DIALOG = "LIKO_UNINSTALL_RE4_DIALOG";
	private static final String LIKO_UNINSTALL_RE5_DIALOG = "LIKO_UNINSTALL_RE5_DIALOG";
	
	/**
	 * Dialogクラス
	 *	 ダイアログ表示処理をします
	 */
	public static class DialogFragmentSample extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
						
			AlertDialog dialog = null;
			// A tag that matches none of the branches leaves dialog null, and null is returned.
			if (LIKO_UNINSTALL_DIALOG.equals(getTag())) {
				dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.unlock_uninstall_dialog_caution)
					.setMessage(R.string.unlock_uninstall_dialog)
					.setPositiveButton(R.string.unlock_uninstall_dialog_no, null)
					.setNegativeButton(R.string.unlock_uninstall_dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							// もう一度いる？というダイアログ表示
							((UnlockMenuActivity) getActivity()).showDialogFragment(LIKO_UNINSTALL_RE1_DIALOG);
						}
					})
					.create();
			} else if (LIKO_UNINSTALL_RE1_DIALOG.equals(getTag())) {
				dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.message_confirm)
					.setMessage(R.string.unlock_uninstall_dialog_re1)
					.setPositiveButton(R.string.unlock_uninstall_dialog_no, null)
					.setNegativeButton(R.string.unlock_uninstall_dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							// もう一度いる？というダイアログ表示
							((UnlockMenuActivity) getActivity()).showDialogFragment(LIKO_UNINSTALL_RE2_DIALOG);
						}
					})
					.create();
			} else if (LIKO_UNINSTALL_RE2_DIALOG.equals(getTag())) {
				dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.message_confirm)
					.setMessage(R.string.unlock_uninstall_dialog_re2)
					.setPositiveButton(R.string.unlock_uninstall_dialog_no, null)
					.setNegativeButton(R.string.unlock_uninstall_dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							// もう一度いる？というダイアログ表示
							((UnlockMenuActivity) getActivity()).showDialogFragment(LIKO_UNINSTALL_RE3_DIALOG);
						}
					})
					.create();
			} else if (LIKO_UNINSTALL_RE3_DIALOG.equals(getTag())) {
				dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.message_confirm)
					.setMessage(R.string.unlock_uninstall_dialog_re3)
					.setPositiveButton(R.string.unlock_uninstall_dialog_no, null)
					.setNegativeButton(R.string.unlock_uninstall_dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							// もう一度いる？というダイアログ表示
							((UnlockMenuActivity) getActivity()).showDialogFragment(LIKO_UNINSTALL_RE4_DIALOG);
						}
					})
					.create();
			} else if (LIKO_UNINSTALL_RE4_DIALOG.equals(getTag())) {
				dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.message_confirm)
					.setMessage(R.string.unlock_uninstall_dialog_re4)
					.setPositiveButton(R.string.unlock_uninstall_dialog_no, null)
					.setNegativeButton(R.string.unlock_uninstall_dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							// もう一度いる？というダイアログ表示
							((UnlockMenuActivity) getActivity()).showDialogFragment(LIKO_UNINSTALL_RE5_DIALOG);
						}
					})
					.create();
			} else if (LIKO_UNINSTALL_RE5_DIALOG.equals(getTag())) {
				// In this last dialog the buttons are swapped: "ok" is the positive button and
				// triggers the reset.
				dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.message_confirm)
					.setMessage(R.string.unlock_uninstall_dialog_re5)
					.setPositiveButton(R.string.unlock_uninstall_dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							// リセット処理しちゃう
							((UnlockMenuActivity) getActivity()).likoDataReset();
						}
					})
					.setNegativeButton(R.string.unlock_uninstall_dialog_no, null)
					.create();
			}
			
			return dialog;
		}
	}
	
	/** アンインストールのデータ処理 */
	private void likoDataReset() {
		// The shared DataManager's dataUnInstall runs with the application context before the
		// restart intent is built.
		mData.dataUnInstall(getApplicationContext());
		
		// 再び起動されるようインテントを起動
		Intent intent = new Intent(getApplicationContext(), VelnotraLikoMainActivity.class);
		

		// チュートリアル起動用のフラグ
		intent.putExtra(getString(R.string.boot_tutorial), true);

		// With CLEAR_TOP, an existing main activity in the task is brought forward and the
		// activities above it are removed, so the app restarts from the main screen carrying the
		// tutorial flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// finish only marks the activity as finishing, so startActivity on the next line still
		// runs.
		this.finish();
		startActivity(intent);
	}
	
	/**
	* AlarmCheckStart
	* @category アラームチェックの開始
	*/
	private void AlarmCheckStart(){
		//既にスレッドが動いていたら停止しておく
		if(alarmTimer != null)AlarmCheckEnd();
		
		// A daemon timer thread does not keep the process alive on its own.
		alarmTimer = new Timer(true); //trueでデーモンタイマー
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the timer thread, so finish and startActivity are posted
				// through a Handler created on the main thread while the activity was constructed.
				alarmHandler.post(new Runnable() {
					@Override
					public void run() {
						// isFinishing stops the 100 ms ticks that arrive after the first finish
						// from launching the alarm activity again.
						if(mCmn.mbAlarmFlag && !isFinishing()){
							UnlockMenuActivity.this.finish();
							startActivity(mCmn.mAlarmIntent);
						}
					}
				});
			}
		};
		// The first check runs after 100 ms and then every 100 ms, so a raised alarm flag is
		// noticed within about one tick.
		alarmTimer.scheduleAtFixedRate(task,100,100);
	}
	
	/**
	* AlarmCheckEnd
	* @category アラームチェックの終了
	*/
	private void AlarmCheckEnd(){
		// Cancelling stops future ticks, but a runnable already posted to alarmHandler still runs.
		alarmTimer.cancel();
		alarmTimer=null;
	}
	

	/**
	 * eBTN_BMP_INFO
	 * @category ボタンの法則性
	 */
	//////////////////////////
	// ボタン情報列挙型定義 //
	//////////////////////////
	private enum eBTN_BMP_INFO{
		/**
		 * BMP_SUM's ordinal is the button count, so a new button goes before BMP_SUM together with
		 * matching entries in mBtnTag, mBtnBmpPos and menu_button_bmp_set.
		 */
		BTN_BACK,	// 戻るボタン
		
		BMP_SUM,	// ボタンの総数
	}
	
	/**
	 * eBTN_TAG
	 * @category ボタンタグ一覧
	 */
	//////////////////////////////////////
	// ボタンタグ定義(リスナーで使う用) //
	//////////////////////////////////////
	private enum eBTN_TAG{
		/**
		 * Values set as view tags on the image buttons and read back in onClick.
		 */
		BACK_BUTTON,
	}
	
	/**
	* eBMP_INFO
	* @category 画像の法則性
	*/
	enum eBMP_INFO{
		/**
		 * BG has ordinal 0, which matches mBmpPos[0] and the first entry of menu_bmp_set; BMP_SUM,
		 * placed after it, gives the image count.
		 */
		BG,		// 背景
		
		BMP_SUM,	// 画像の総数
	}
	
}
