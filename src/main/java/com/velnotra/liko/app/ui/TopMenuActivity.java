/*
 * Shows the top menu screen by building a 720 by 1280 design canvas scaled to the device,
 * inflating the menu layout into it and routing taps through one onClick. Taps start a sub-menu
 * activity, open the forgotten-items input dialog, or close the screen. The alarm-type sub-menus
 * and the costume menu are started for a result, and onActivityResult either redraws the
 * next-alarm texts or passes the costume result up and finishes. Edited text goes into DataManager
 * and is saved on pause or destroy only while mbSaveFlag is set. While resumed, a 100 ms timer
 * polls Common for a pending alarm and, when one is flagged, replaces this screen with the alarm
 * intent.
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
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnotra.liko.VelnotraLikoMainActivity;
import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.AlarmUtil;
import com.velnotra.liko.app.common.Analyze;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.DataManager;
import com.velnotra.liko.app.common.LikoLockInfo;
import com.velnotra.liko.app.controller.OoyControllerSingletonHolder;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.GoOutTimeHolder;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * トップメニュー
 */
public class TopMenuActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. The three
	 * alarm-type buttons share REQUEST_ALARM because each of their results only needs the time
	 * texts redrawn.
	 */
	private static final int REQUEST_ALARM = 0;		// アラーム
	private static final int REQUEST_COSTUME = 1;	// 衣装変更

	//DialogFragment
	private static final String USER_INPUT_DIALOG = "user_input_diarog";
	/**
	 * showDialogFragment passes one of these as the FragmentManager tag, and
	 * DialogFragmentSample.onCreateDialog compares getTag() against them to choose which dialog to
	 * build.
	 */
	private static final String USER_INPUT_NG_WORD = "user_input_ng_word_diarog";

	/**
	 * Shared objects. mData holds the forgotten-items text and tutorial state; mCmn holds the
	 * screen scale factors, sound playback and the pending-alarm flag and intent polled by the
	 * timer.
	 */
	private DataManager mData = MyApplication.getDataManager();
	private Common mCmn = MyApplication.getCommon();

	/**
	 * mTextView shows the stored text. mEditView is replaced each time the input dialog is built,
	 * and that dialog's positive button reads it back.
	 */
	private TextView mTextView = null;
	private EditText mEditView = null;

	/**
	 * Set by setWasuremono after an accepted edit. onPause and onDestroy save base data only while
	 * it is true, then clear it.
	 */
	private boolean mbSaveFlag = false;		// 保存フラグ

	private boolean mbCloseVoicePlay = false;
	
	/**
	 * Timer ticks run off the main thread, so each tick posts here. This Handler is created with
	 * the activity, on its thread, and that is where finish and startActivity run.
	 */
	private Handler alarmHandler = new Handler();
	/**
	 * Non-null from AlarmCheckStart in onResume until AlarmCheckEnd in onPause.
	 */
	private Timer alarmTimer = null;

	/**
	 * ボタンIDのタグ
	 */
	private enum eBTN_TAG {
		/**
		 * onClick reads this tag to recognise the back button, which is built in code rather than
		 * taken from the layout.
		 */
		BACK_BUTTON,			// メニュー 戻るボタン
	}
	// ボタンに設定するタグ
	private final eBTN_TAG[] mBtnTag = {
		eBTN_TAG.BACK_BUTTON,
	};
	/**
	 * ボタン画像のID
	 */
	private enum eBTN_BMP_INFO {
		BTN_BACK,
		// 最後に
		BMP_SUM,	// 比較用(この行より上に書く)
	}
	// ボタン画像位置情報(x, y)
	private final short[][] mBtnBmpPos = {
		{(short) 290, (short) 25 },      // BTN_BACK
	};
	/**
	 * BMP_SUM's ordinal equals the number of entries above it, so with only BTN_BACK the count is
	 * 1. mBtnBmpPos, mBtnTag and menu_button_bmp_set must each hold at least that many entries, in
	 * the same order.
	 */
	private short mBtnBmpSum = (short)eBTN_BMP_INFO.BMP_SUM.ordinal();	// ボタン画像の総数
	private ImageButton[] mBtn = new ImageButton[mBtnBmpSum];			// メニューボタン

	/**
	 * The outer frame fills the window in black. The inner frame is sized to the scaled design and
	 * centred, so black margins remain on screens of other proportions.
	 */
	private FrameLayout mMainFrameLayout = null;	/* メニュー全体をカバーするVIEW		*/
	private FrameLayout mFrameLayout = null;		/* スケーリング用のVIEW */


	/**
	 * 画像ID
	 */
	enum eBMP_INFO {
		BG,
		// 最後に
		BMP_SUM,	// 比較用(この行より上に書く)
	}
	// 背景画像位置情報(x, y)
	private final short[][] mBmpPos = {
		{(short) 0, (short) 0 },		// BG
	};
	/**
	 * Counted by ordinal, like mBtnBmpSum: one background image, whose drawable and position are
	 * read from menu_bmp_set and mBmpPos by index.
	 */
	private int mBmpSum = eBMP_INFO.BMP_SUM.ordinal();
	private ImageView[] mImage = new ImageView[mBmpSum];

	public static void exit(){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//画面固定
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// タイトルなし
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The field is null on a new instance, so the frames, background and back button are built
		// once per activity object. onDestroy sets the field back to null.
		if(null == mMainFrameLayout){
			// スケーリングできるように最上位に設定
			mMainFrameLayout = new FrameLayout(this);
			mMainFrameLayout.setBackgroundColor(Color.BLACK);
			setContentView(mMainFrameLayout);

			// 縮小用のLayout
			mFrameLayout = new FrameLayout(this);
			// Example: with both scale factors at 1.5 the frame is 1080 by 1920. The int cast
			// drops any fractional pixel.
			int baseSizeW = (int)(720f * mCmn.g_fScreenScaleW);
			int baseSizeH = (int)(1280f * mCmn.g_fScreenScaleH);

			FrameLayout.LayoutParams mainLayoutParam = new FrameLayout.LayoutParams(baseSizeW, baseSizeH);
			mainLayoutParam.gravity = Gravity.CENTER;	//中央に配置
			mMainFrameLayout.addView(mFrameLayout, mainLayoutParam);


			//背景
			TypedArray  resAryImage = getResources().obtainTypedArray(R.array.menu_bmp_set);
			short i;
			for (i = 0; i < mBmpSum; i++){
				// Index i picks both the drawable from the typed array and the position row, so
				// both must follow eBMP_INFO order.
				ImageView image = mCmn.MakeImageView(this, resAryImage.getResourceId(i, 0), mBmpPos[i][0], mBmpPos[i][1]);
				mImage[i] = image;
				mFrameLayout.addView(mImage[i]);

			}
			// The resource ids have already been read into the views, so recycling the TypedArray
			// here does not affect them.
			resAryImage.recycle();

			//ボタン
			TypedArray  resAry = getResources().obtainTypedArray(R.array.menu_button_bmp_set);
			for (i = 0; i < mBtnBmpSum; i++){
				mBtn[i] = mCmn.MakeImageButton(this, resAry.getResourceId(i, 0), mBtnBmpPos[i][0], mBtnBmpPos[i][1]);
				// onClick identifies this button by its enum tag, not by a view id.
				mBtn[i].setTag(mBtnTag[i]);
				mBtn[i].setOnClickListener(this);
				mFrameLayout.addView(mBtn[i]);
			}

			resAry.recycle();
		}

		// 実際のView
		final LayoutInflater inflation = getLayoutInflater();
		// The layout is inflated at its 720 by 1280 design size and then scaled as a whole, so the
		// XML can use fixed pixel values.
		final View view = inflation.inflate(R.layout.top_menu, null);
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(720, 1280);
		layoutParam.gravity = Gravity.CENTER;	//中央に配置
		mFrameLayout.addView(view, layoutParam);

		// Both axes use the width factor, which keeps the aspect ratio. With a factor of 0.75, the
		// 720 by 1280 view draws at 540 by 960 inside the centred frame.
		view.setScaleY(mCmn.g_fScreenScaleW);
		view.setScaleX(mCmn.g_fScreenScaleW);
		view.requestLayout();
		mMainFrameLayout.requestLayout();

		//余白調整
		LinearLayout layout = (LinearLayout)findViewById(R.id.margin_view);
		LayoutParams params = layout.getLayoutParams();
		// This height is in design pixels; the scale on the inflated view shrinks or grows it
		// along with everything else.
		params.height = 140;

		// 忘れ物
		mTextView = (TextView)findViewById(R.id.edit_wasuremono);
		// The view shows the stored text and is also the tap target that opens the input dialog.
		mTextView.setText(mData._wasuremonoList);
		mTextView.setOnClickListener(this);


		// アラーム設定
		findViewById(R.id.btn_alarm_change).setOnClickListener(this);	// アラームボタン

		// お出かけ設定
		findViewById(R.id.btn_odekake_change).setOnClickListener(this);	// お出かけボタン

		// おやすみ設定
		findViewById(R.id.btn_night_scenario_change).setOnClickListener(this);	// おやすみボタン

		// 設定
		findViewById(R.id.btn_setting_menu).setOnClickListener(this);

		// 背景選択
		findViewById(R.id.btn_bg_menu).setOnClickListener(this);

		// 衣装選択
		findViewById(R.id.btn_costume_menu).setOnClickListener(this);

		// 発言選択
		findViewById(R.id.btn_talkinfo_menu).setOnClickListener(this);

		// スタンプ選択
		findViewById(R.id.btn_stamp_menu).setOnClickListener(this);

		// ヘルプ
		findViewById(R.id.btn_help_menu).setOnClickListener(this);

		// 隠し要素解除ボタン表示
		final ImageButton btnUnlock = (ImageButton)findViewById(R.id.btn_unlock_menu);
		// The unlock button is shown and clickable only while LikoLockInfo reports the lock.
		// Otherwise it is removed from the layout and its listener cleared.
		if(LikoLockInfo.isLikoLock()) {
			btnUnlock.setVisibility(View.VISIBLE);
			btnUnlock.setOnClickListener(this);
		} else {
			btnUnlock.setVisibility(View.GONE);
			btnUnlock.setOnClickListener(null);
		}

		if(OoyControllerSingletonHolder.getOoyController() == null) {
			// プロセスキルから復旧時のNULLチェック
			finish();
			// finish is called before the main activity starts, and the alarm texts and tutorial
			// handling in the else branch are skipped on this path.
			Intent intent = new Intent(getApplicationContext(), VelnotraLikoMainActivity.class);
			intent.setFlags(	Intent.FLAG_ACTIVITY_NEW_TASK|
					Intent.FLAG_ACTIVITY_CLEAR_TOP|
					Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		} else {

			// アラーム時間設定
			setAlamTimeText();

			mbSaveFlag = false;

			// まだスキップできてない場合には設定に触らせない
			if(!mData.isTutorialEnd()) {
				// Until the tutorial ends, only the alarm, outing, night and forgotten-items
				// entries stay usable. The hidden buttons keep their listeners, but as GONE views
				// they cannot be tapped.
				findViewById(R.id.btn_setting_menu).setVisibility(View.GONE);
				findViewById(R.id.btn_bg_menu).setVisibility(View.GONE);
				findViewById(R.id.btn_costume_menu).setVisibility(View.GONE);
				findViewById(R.id.btn_talkinfo_menu).setVisibility(View.GONE);
				findViewById(R.id.btn_stamp_menu).setVisibility(View.GONE);
				findViewById(R.id.btn_help_menu).setVisibility(View.GONE);
			} else {
				// メニューを開いたログを（チュートリアル後のみ）
				OoyControllerSingletonHolder.getOoyController().logging(new SAgentClientLoggingLog("OOY_OPEN_MENU", ""));
			}
			mbCloseVoicePlay = false;
		}
	}

	/**
	 * Public way to close the menu. Passing false finishes at once with no voice.
	 */
	public void activityFinish(boolean soundFlag){
		if(!soundFlag){
			finish();
		}else{
			// With sound, the activity finishes when the close voice ends. Until then this flag
			// makes onClick ignore every tap.
			mbCloseVoicePlay = true;
			mCmn.m_SPBgm.soundPlay(getApplication(), mCmn.getMenuCloseVoiceName(), 1.0f, closeVoiceListener);
		}
	}

	/**
	 * Runs when the close voice ends: it releases the shared player, then finishes.
	 * mbCloseVoicePlay stays true because the activity is ending.
	 */
	MediaPlayer.OnCompletionListener closeVoiceListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mCmn.m_SPBgm.soundRelease();
			TopMenuActivity.this.finish();
		}
	};   

	@Override
	public void onClick(View v) {
		// 音声を再生している最中はなにもさせない
		if(!mbCloseVoicePlay){
			// Only the back button is given a tag in this class. For views without a tag, getTag
			// returns null, so only the id switch below applies to them.
			eBTN_TAG eBtnTag = (eBTN_TAG)v.getTag();
			if(eBtnTag != null){
				switch (eBtnTag){
				//-----------------------------------
				// メニュー 戻るボタン
				//-----------------------------------
				case BACK_BUTTON:
					// お出かけモードでも隠し要素ロック中でもなければ閉じる音声を再生
					if(!mData.settingFlagInfo().getFlag("flag_odekake_mode") && !LikoLockInfo.isLikoLock()){
						// The voice starts with no completion listener and the screen finishes at
						// once. Unlike activityFinish(true), taps are not blocked while the voice
						// plays.
						mCmn.m_SPBgm.soundPlay(getApplication(), mCmn.getMenuCloseVoiceName(), 1.0f, null);
					}
					finish();
					break;
				}
			}
			switch (v.getId()) {
			case R.id.btn_alarm_change:		// アラームボタン	
				//インテントにアラーム種別を渡す
				Intent intent = new Intent(getApplication(), MultiAlarmMenuActivity.class);
				// alarm_type 0, 2 and 1 select alarm, outing and night. They match the types
				// passed to AlarmUtil.getNextPlayAlarmDto in setAlamTimeText.
				intent.putExtra("alarm_type", 0);
				startActivityForResult(intent, REQUEST_ALARM);
				break;
			case R.id.btn_odekake_change: // お出かけボタン	
				Intent intentOdekake = new Intent(getApplication(), MultiAlarmMenuActivity.class);
				intentOdekake.putExtra("alarm_type", 2);
				startActivityForResult(intentOdekake, REQUEST_ALARM);
				break;
			case R.id.btn_night_scenario_change: // おやすみボタン	
				Intent intentNight = new Intent(getApplication(), MultiAlarmMenuActivity.class);
				intentNight.putExtra("alarm_type", 1);
				startActivityForResult(intentNight, REQUEST_ALARM);
				break;
			case R.id.edit_wasuremono: // 忘れ物
				// The dialog's positive button hands the edited text to setWasuremono.
				showDialogFragment(USER_INPUT_DIALOG);
				break;
			case R.id.btn_unlock_menu:		// 隠し要素解除ボタン
				//メニューを起動させる
				final Intent unlockMenu = new Intent(getApplication(), UnlockMenuActivity.class);
				startActivity(unlockMenu);
				break;
			case R.id.btn_setting_menu:		// 設定
				// インテントを作成
				final Intent settingMenu = new Intent(getApplication(), SettingMenuActivity.class);
				//メニューを起動させる
				startActivity(settingMenu);
				break;
			case R.id.btn_bg_menu:			// 背景選択
				// インテントを作成
				final Intent bgMenu = new Intent(getApplication(), BGChangeMenuActivity.class);
				//メニューを起動させる
				startActivity(bgMenu);
				break;
			case R.id.btn_costume_menu:		// 衣装選択
				// インテントを作成
				final Intent costumeMenu = new Intent(getApplication(), CostumeMenuActivity.class);
				//メニューを起動させる
				startActivityForResult(costumeMenu, REQUEST_COSTUME);
				break;
			case R.id.btn_talkinfo_menu:	// 発言選択
				// インテントを作成
				final Intent talkMenu = new Intent(getApplication(), TalkMenuActivity.class);
				//メニューを起動させる
				startActivity(talkMenu);
				break;
			case R.id.btn_stamp_menu:	// スタンプ選択
				// インテントを作成
				final Intent stampMenu = new Intent(getApplication(), StampMenuActivity.class);
				//メニューを起動させる
				startActivity(stampMenu);
				break;
			case R.id.btn_help_menu:		// ヘルプ
				// インテントを作成
				final Intent helpMenu = new Intent(getApplication(), HelpMenuActivity.class);
				//メニューを起動させる
				startActivity(helpMenu);
				break;
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Polling starts on each resume and stops in onPause, so this screen reacts to alarms only
		// while it is in the foreground.
		AlarmCheckStart();

		// チュートリアル中は画面を消さない
		if(!mData.isTutorialEnd()) {
			// onPause clears this flag again, whether or not the tutorial has ended by then.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected void onPause() {
		// The save happens before super.onPause, so an accepted edit is written before the
		// activity can be stopped.
		if(mbSaveFlag) {
			mData.saveBaseData(this);
			mbSaveFlag = false;
		}
		super.onPause();

		// Cancels the polling timer started in onResume.
		AlarmCheckEnd();

		if((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0 ) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	protected void onDestroy() {
		// Handles a destroy that arrives with an unsaved edit. Normally onPause has already saved
		// and cleared the flag.
		if(mbSaveFlag) {
			mData.saveBaseData(this);
			mbSaveFlag = false;
		}
		super.onDestroy();
		// ボタン画像の解放
		int i = 0;
		// Detaching drawables from the image views lets their bitmaps be released. The root is
		// then passed to Common.cleanupView, and both frame fields are nulled.
		for (i = 0; i < mBtnBmpSum; i++){
			if(mBtn[i] != null) {
				mBtn[i].setImageDrawable(null);
			}
		}
		// 背景画像の解放
		for (short j = 0; j < mBmpSum; j++){
			if(mImage[j] != null){
				mImage[j].setImageDrawable(null);
			}
		}
		Common.cleanupView(mMainFrameLayout);
		mFrameLayout = null;
		mMainFrameLayout = null;
	}

	/**
	 * Text that checkNGWord rejects opens the NG-word dialog instead, leaving the view, stored
	 * data and save flag unchanged. Accepted text updates the view and DataManager, sets the item
	 * flag and marks the data for saving.
	 */
	private void setWasuremono(String text) {
		if(!mCmn.checkNGWord(text)) {
			showDialogFragment(USER_INPUT_NG_WORD);
		} else {
			mTextView.setText(text);
			mData._wasuremonoList = text;
			mData.setWasuremonoFlag();
			mbSaveFlag = true;
		}
	}

	/**
	 * A new fragment is created on each call, and the tag alone decides which dialog it builds.
	 */
	protected void showDialogFragment(String tag) {
		FragmentManager manager = getFragmentManager();
		DialogFragmentSample dialog = new DialogFragmentSample();
		dialog.show(manager, tag);
	}

	/**
	 * Static so the system can re-create the fragment. Being nested, it can reach the activity's
	 * private fields through getActivity.
	 */
	public static class DialogFragmentSample extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog dialog = null;
			final TopMenuActivity activity = (TopMenuActivity) getActivity();

			if(USER_INPUT_DIALOG.equals(getTag())) {
				activity.mEditView = null;
				activity.mEditView = new EditText(activity);
				activity.mEditView.setMinLines(2);
				// The editor's width is capped at 600 design pixels times the width scale, and it
				// is prefilled from the stored text rather than from the view.
				activity.mEditView.setMaxWidth((int)(600f* activity.mCmn.g_fScreenScaleW));
				activity.mEditView.setText(activity.mData._wasuremonoList);

				dialog =  new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.topmenu_wasuremono_txt_hint))
				.setView(activity.mEditView)
				.setPositiveButton(getString(R.string.message_change), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
						// The cast relies on EditText returning its Editable as a
						// SpannableStringBuilder. toString drops any spans before the NG-word
						// check.
						SpannableStringBuilder sb = (SpannableStringBuilder) activity.mEditView.getText();
						String text = sb.toString();

						activity.setWasuremono(text);
					}
				})
				.setNegativeButton(getString(R.string.message_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
					}
				})
				.create();
			} else if(USER_INPUT_NG_WORD.equals(getTag())) {
				dialog =  new AlertDialog.Builder(getActivity())
				.setTitle(R.string.input_text_ng_title)
				.setMessage(R.string.input_text_ng_text)
				.setPositiveButton(getString(R.string.message_change), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
						// Choosing change here reopens the editor, which is filled again from the
						// stored text, so the rejected input is not carried over.
						activity.showDialogFragment(USER_INPUT_DIALOG);
					}
				})
				.setNegativeButton(getString(R.string.message_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
					}
				})
				.create();
			}
			// For an unknown tag, dialog is still null and null is returned.
			return dialog;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Any return from an alarm sub-menu redraws the times, whatever the result code.
		if(requestCode == REQUEST_ALARM) {
			//アラームの時間を反映させる
			setAlamTimeText();
		} else if(requestCode == REQUEST_COSTUME) {
			// Either extra makes this screen pass the whole intent to its own caller and close. A
			// return without either extra leaves the menu open.
			if(intent != null && intent.hasExtra("change_costume")) {
				this.setResult(RESULT_OK, intent);
				finish();
			} else if(intent != null && intent.hasExtra("playScenarioID")) {
				//シナリオ実行するなら通知
				this.setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * アラームの時間の表示を変える
	 */
	private void setAlamTimeText() {
		final Calendar calendar = Calendar.getInstance();

		final TextView textAlarm = (TextView)findViewById(R.id.text_alarm_time);
		final TextView textSnooze = (TextView)findViewById(R.id.text_snooze_time);

		// Each text starts in its not-set state, with the detail lines hidden. Each category below
		// then sets its own text, using menu_setting_non when no next alarm is found.
		textAlarm.setText(getString(R.string.menu_setting_null));
		textSnooze.setVisibility(View.INVISIBLE);
		
		final TextView textOdekake = (TextView)findViewById(R.id.text_odekake_time);
		final TextView textGoing = (TextView)findViewById(R.id.text_going_time);
		textOdekake.setText(getString(R.string.menu_setting_null));
		textGoing.setVisibility(View.INVISIBLE);

		final TextView textNight = (TextView)findViewById(R.id.text_night_scenario_time);
		textNight.setText(getString(R.string.menu_setting_null));
		
		//次に鳴るアラーム
		final AlarmDto alarmsDto = AlarmUtil.getNextPlayAlarmDto(0);
		//次に鳴るお出かけ
		final AlarmDto odekakeDto = AlarmUtil.getNextPlayAlarmDto(2);
		//次に鳴るおやすみ
		final AlarmDto reminderDto = AlarmUtil.getNextPlayAlarmDto(1);
		// おやすみ時間
		final TextView textNightText = (TextView)findViewById(R.id.text_night_scenario_time);
		if(reminderDto !=null){
			// Hour and minute arrive as strings and are parsed. For example, hour "7" and minute
			// "05" give the AM/PM label, the changeHourDayToAMPM hour, then 5 with the minute
			// unit, because parseInt drops the leading zero.
			textNightText.setText(Analyze.getAMPM(getApplicationContext(), Integer.parseInt(reminderDto.getWakeHour())) + "  " +   Analyze.changeHourDayToAMPM(Integer.parseInt(reminderDto.getWakeHour())) + 
					getString(R.string.hour)+"  "+ Integer.parseInt(reminderDto.getWakeMinute()) + getString(R.string.minute)
					);
		}else {
			textNightText.setText(getString(R.string.menu_setting_non));
		}
		
		// アラーム時間
		final TextView textAlarmText = (TextView)findViewById(R.id.text_alarm_time);
		if(alarmsDto !=null){
			String nextAlarm = Analyze.getAMPM(getApplicationContext(), Integer.parseInt(alarmsDto.getWakeHour())) + "  " +   Analyze.changeHourDayToAMPM(Integer.parseInt(alarmsDto.getWakeHour())) + 
					getString(R.string.hour)+"  "+ Integer.parseInt(alarmsDto.getWakeMinute()) + getString(R.string.minute);
			textAlarmText.setText( nextAlarm);
			// The snooze line becomes visible whenever an alarm exists. A positive value such as
			// 10 shows the snooze label, an ideographic space, 10 and the minute unit; otherwise
			// the no-snooze text is shown.
			if ( alarmsDto.getSnoozeTime()>0 ) {
				textSnooze.setText( getString(R.string.snooze) + "\u3000" + alarmsDto.getSnoozeTime() + getString(R.string.minute));
				textSnooze.setVisibility(View.VISIBLE);
			} else {
				textSnooze.setText( getString(R.string.snooze_non));
				textSnooze.setVisibility(View.VISIBLE);
			}	
		}else {
			textAlarmText.setText(getString(R.string.menu_setting_non));
		}

		// お出かけ時間
		final TextView textOdekakeText = (TextView)findViewById(R.id.text_odekake_time);
		final TextView textGoingText = (TextView)findViewById(R.id.text_going_time);
		if( odekakeDto != null){
			textOdekakeText.setText(Analyze.getAMPM(getApplicationContext(), Integer.parseInt(odekakeDto.getWakeHour())) + "  " +   Analyze.changeHourDayToAMPM(Integer.parseInt(odekakeDto.getWakeHour())) + 
					getString(R.string.hour)+"  "+ Integer.parseInt(odekakeDto.getWakeMinute()) + getString(R.string.minute));

			GoOutTimeHolder timeLIst;
			// A missing holder is replaced by a new one, so getTimeList is always called on a
			// non-null holder.
			if(odekakeDto.getGoOutTimeHolder() != null){
				timeLIst = odekakeDto.getGoOutTimeHolder();
			}else{
				timeLIst = new GoOutTimeHolder();
			}

			List<Integer>list = timeLIst.getTimeList();

			// Each pass overwrites the same view, so the last entry in the list is the one shown.
			// An empty list leaves the line hidden.
			for (int time : list) {
				textGoingText.setText(getString(R.string.notice)+" "+ time + getString(R.string.notice_info) );
				textGoingText.setVisibility(View.VISIBLE);

			}
		}else{
			textOdekakeText.setText(getString(R.string.menu_setting_non));
		}
	}
	
	private void AlarmCheckStart() {
    	// Any timer left from an earlier resume is cancelled first, so only one timer polls at a
    	// time.
    	if (alarmTimer != null) {
    		AlarmCheckEnd();
    	}
    	// A daemon timer, so its thread does not keep the process alive. Ticks start after 100 ms
    	// and repeat every 100 ms.
    	alarmTimer = new Timer(true);
    	alarmTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				alarmHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checking isFinishing stops a tick that lands after finish from starting
						// the alarm intent a second time. The timer keeps running until onPause
						// cancels it.
						if (mCmn.mbAlarmFlag && !isFinishing()) {
							finish();
							startActivity( mCmn.mAlarmIntent);
						}
					}
				});
			}
		}, 100, 100);
    }
    
    private void AlarmCheckEnd() {
    	// Reached only while alarmTimer is set: from onPause after onResume, or from
    	// AlarmCheckStart after its null check.
    	alarmTimer.cancel();
    	alarmTimer = null;
    }

}
