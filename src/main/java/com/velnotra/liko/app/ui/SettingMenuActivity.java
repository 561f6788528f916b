/*
 * Runs a settings screen where the user edits a nickname, its spoken accent, a birthday, a weather
 * location and per-weekday garbage settings, writing each change into the shared DataManager.
 * onCreate loads the location table from a CSV asset, builds a scaled frame with a background
 * image and a back button, inflates the settings layout and fills each field from stored data.
 * Edits then arrive through click handlers, spinner listeners, a date picker and dialog fragments
 * that reach back into the activity's fields. Edits only set mbSaveFlag, and the actual save
 * happens in onPause or onDestroy. While the screen is resumed, a 100 ms timer watches a shared
 * alarm flag and replaces this screen with the alarm activity when the flag is raised.
 */
package com.velnotra.liko.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.Analyze;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.DataManager;
import com.velnotra.liko.app.common.DateInfo;
import com.velnotra.liko.app.controller.OoyControllerSingletonHolder;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManagerFactory;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;
import com.draratro.csx.sagent.text_to_speech_ex.TextToSpeechExException;
import com.draratro.csx.sagent.text_to_speech_ex.toshiba.ToshibaTextToSpeechExEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener: the back button is told apart by its eBTN_TAG tag, and the
 * layout buttons by their view id.
 */
public class SettingMenuActivity extends Activity implements View.OnClickListener
{
	/**
	 * Names longer than this many characters cannot get an accent, because isAccentSetting returns
	 * false for them.
	 */
	private final int USER_NAME_ACCENT_LENGTH = 6;		//ユーザー名アクセント選択可能数
	/**
	 * Passed to an InputFilter.LengthFilter on the name input, so typed or pasted text stops at
	 * this many characters.
	 */
	private final int USER_NAME_MAX_LENGTH = 20;		//ユーザー名入力文字数最大値
	/**
	 * Column read as the point code when the place list is built; onCreate reads the same column
	 * through the literal index 2 when it matches the stored place.
	 */
	private final int POINTCODE_COLUMN = 2;					//weather_point_list の 指定ポイントデータ取得カラム
	private final int CONTINENT_COLUMN_JP = 4;			//weather_point_list の 大陸名(日本語) カラム
	private final int COUNTRY_COLUMN_JP = 5;				//weather_point_list の 国名(日本語) カラム
	/**
	 * Column shown as the place name in the settings text view and as the TITLE of each child row
	 * in the place list.
	 */
	private final int POSITION_COLUMN_JP = 10;			//weather_point_list の 場所名(日本語) カラム
	private final int CONTINENT_COLUMN_JAPAN_JP = 5;		//weather_point_list の 大陸名(日本語) カラム 日本用
	private final int COUNTRY_COLUMN_JAPAN_JP = 6;		//weather_point_list の 国名(日本語) カラム 日本用
	/**
	 * These tags are passed to DialogFragment.show and compared in
	 * DialogFragmentSample.onCreateDialog to choose which dialog to build; the values act only as
	 * keys.
	 */
	private final static String USER_NAME_DIALOG = "user_name_diarog";
	private final static String USER_NAME_INPUT_KANA = "user_name_input_kana_diarog";
	private final static String USER_NAME_INPUT_NG_CHARACTER = "user_name_input_ng_chara_diarog";
	private final static String USER_NAME_NG_WORD = "user_name_ng_word_diarog";
	private final static String USER_PLACE_SET = "user_place_set_diarog";

	/**
	 * Characters in this set can never carry the accent mark, so their radio buttons in the accent
	 * dialog are disabled.
	 */
	private String mStrNG[] = { "ん", "っ", "ー" };
	/**
	 * Small kana: when one of these follows another character, the preceding character's accent
	 * button is disabled and this one stays enabled.
	 */
	private String mStrSet[] = { "ぁ", "ぃ", "ぅ", "ぇ", "ぉ", "ゃ", "ゅ", "ょ" };
	/**
	 * Fixed-size list views over the arrays above, used only for contains checks.
	 */
	private List<String> mListNG = Arrays.asList(mStrNG);
	private List<String> mListSet = Arrays.asList(mStrSet);
	private View mNameAccentLayout;
	/**
	 * Shared application-wide data and helpers, so edits made here change state that other screens
	 * read.
	 */
	private DataManager mData = (DataManager)MyApplication.getDataManager();
	private Common mCmn = (Common)MyApplication.getCommon();
	/**
	 * Working copy of the birthday; setUserBirthday copies it back into the stored birthday info.
	 */
	private DateInfo _settingInfo = null;					//生年月日入力用
	private EditText mEditView = null;						//ダイアログで使用するテキスト入力欄
	private Context mContext = this;
	private Spinner mSpinner = null;
	/**
	 * Built at most once per activity by setPlaseAdapter and reused by every place dialog until
	 * onDestroy drops it.
	 */
	private SimpleExpandableListAdapter adapterPlace;		//地域単位で使用するアダプタ
	/**
	 * Created anew each time placeSet runs and handed to the place dialog as its content view; it
	 * is set back to null when the dialog closes.
	 */
	private ExpandableListView mExListView = null;			//地域単位で使用するリスト
	/**
	 * Seed the date picker and are overwritten in onCreate from the stored birthday. mMonth is
	 * zero-based, as DatePicker uses it, so setUserBirthdayText adds 1 when it shows the month.
	 */
	private int mYear = 1990;									//ニックネーム用生年月日日付
	private int mMonth = 1;										//ニックネーム用生年月日日付
	private int mDay = 1;										//ニックネーム用生年月日日付
	/**
	 * True once a date was picked in this session. onPause then sets the stored birthday-set flag,
	 * but only on a pass that also saves.
	 */
	private boolean setBirthday = false;							//ニックネーム用生年月日設定完了フラグ
	/**
	 * Pending-change marker: edits set it, and onPause or onDestroy save the base data and clear
	 * it, so several edits lead to a single write.
	 */
	private boolean mbSaveFlag = false;							//データ保存フラグ

	/**
	 * Rows of the location CSV as string arrays; onCreate and setPlaseAdapter both start reading
	 * at row index 3.
	 */
	private ArrayList<String[]> WeatherPointList = null;			//Weather Pointのデータリスト

	/**
	 * Created on the UI thread along with the activity, so runnables posted to it from the timer
	 * thread run on the UI thread.
	 */
	private Handler alarmHandler = new Handler();				//アラーム用監視ハンドラ
	private Timer alarmTimer = null;							//アラーム用監視タイマー

	/**
	 * Entry i gives the tag and position of button i, so these arrays need one entry for each
	 * eBTN_BMP_INFO value before BMP_SUM.
	 */
	private final eBTN_TAG mBtnTag[] = { eBTN_TAG.BACK_BUTTON };
	private final short mBtnBmpPos[][] = {
		{ 290, 25 }
	};
	/**
	 * BMP_SUM is the last enum constant, so its ordinal counts the entries before it; here that is
	 * 1, giving one back button.
	 */
	private short mBtnBmpSum = (short)eBTN_BMP_INFO.BMP_SUM.ordinal();
	private ImageButton mBtn[] = new ImageButton[mBtnBmpSum];
	private FrameLayout mMainFrameLayout = null;
	private FrameLayout mFrameLayout = null;
	private final short mBmpPos[][] = {
		{ 0, 0 },
	};
	/**
	 * Uses the same counting: eBMP_INFO has only BG before BMP_SUM, so one background image is
	 * created at mBmpPos[0].
	 */
	private int mBmpSum = eBMP_INFO.BMP_SUM.ordinal();
	private ImageView mImage[] = new ImageView[mBmpSum];

	static public void exit()
	{
	}
	/**
	* Activityの生成
	* @param {Bundle} savedInstanceState
	*
	*/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//各都道場どリストの設定
		setWeatherPointList();

		// The place lookup further down reads WeatherPointList, so setWeatherPointList must run
		// first. The null check keeps the frame, images and button from being built twice on this
		// instance.
		if (mMainFrameLayout == null) {
			mMainFrameLayout = new FrameLayout(this);
			mMainFrameLayout.setBackgroundColor(Color.BLACK);
			setContentView(mMainFrameLayout);

			mFrameLayout = new FrameLayout(this);
			// The inner frame is a 720 by 1280 base area scaled by the screen factors held in
			// Common and centered in the black outer frame, so any leftover space shows the black
			// background.
			int baseSizeW = (int)(720.0F * mCmn.g_fScreenScaleW);
			int baseSizeH = (int)(1280.0F * mCmn.g_fScreenScaleH);
			FrameLayout.LayoutParams mainLayoutParam = new FrameLayout.LayoutParams(baseSizeW, baseSizeH);
			mainLayoutParam.gravity = Gravity.CENTER;
			mMainFrameLayout.addView(mFrameLayout, mainLayoutParam);	// 描画

			// Resource ids come from a typed array in the same order as the enum values, and
			// recycle releases the array once the views are built.
			TypedArray resAryImage = getResources().obtainTypedArray(R.array.menu_bmp_set);
			short i;
			for (i = 0; i < mBmpSum; ++i) {
				ImageView image = mCmn.MakeImageView(this, resAryImage.getResourceId(i, 0), mBmpPos[i][0], mBmpPos[i][1]);
				mImage[i] = image;
				mFrameLayout.addView(mImage[i]);
			}
			resAryImage.recycle();

			TypedArray resAry = getResources().obtainTypedArray(R.array.menu_button_bmp_set);
			for (i = 0; i < mBtnBmpSum; ++i) {
				mBtn[i] = mCmn.MakeImageButton(this, resAry.getResourceId(i, 0), mBtnBmpPos[i][0], mBtnBmpPos[i][1]);
				mBtn[i].setTag(mBtnTag[i]);
				mBtn[i].setOnClickListener(this);
				mFrameLayout.addView(mBtn[i]);
			}
			resAry.recycle();
		}

		// The settings layout is laid out at the 720 by 1280 base size and then scaled, using the
		// width factor on both axes so its proportions stay fixed.
		View view = getLayoutInflater().inflate(R.layout.setting_menu, null);
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(720, 1280);
		layoutParam.gravity = Gravity.CENTER;
		mFrameLayout.addView(view, layoutParam);
		view.setScaleY(mCmn.g_fScreenScaleW);
		view.setScaleX(mCmn.g_fScreenScaleW);
		view.requestLayout();
		mMainFrameLayout.requestLayout();

        //レイアウトパラメータの調整
		LinearLayout mLayout = (LinearLayout)findViewById(R.id.margin_view);
		// Changes the margin view's height directly on its existing LayoutParams object.
		ViewGroup.LayoutParams params = mLayout.getLayoutParams();
		params.height = 140;
		//コントロールボタンと描画ファイルを対応づける
		findViewById(R.id.btn_user_name).setOnClickListener(this);
		findViewById(R.id.btn_user_birthday).setOnClickListener(this);
		findViewById(R.id.btn_accent).setOnClickListener(this);
		findViewById(R.id.btn_name_play).setOnClickListener(this);
		findViewById(R.id.btn_place_change).setOnClickListener(this);
		// Works on a copy, so the stored birthday changes only when a date is actually set.
		_settingInfo = new DateInfo();
		_settingInfo.copyInfo(mData.birthdayInfo());
		
		mYear = _settingInfo.getYear();
		mMonth = _settingInfo.getMonth();
		mDay = _settingInfo.getDay();

		//生年月日が設定済みかを確認
		setBirthday = false;
		// The stored date always holds a value, so this flag, not the date, decides whether the
		// date or the placeholder text is shown.
		if (mData.settingFlagInfo().getFlag("flag_birthday_set")) {
			setUserBirthdayText(mYear, mMonth, mDay);
		}
		else {
			//生年月日が未設定のときは「未設定」にしておく
			TextView birthday = (TextView)findViewById(R.id.text_user_birthday);
			birthday.setText("未設定");
		}

		//ユーザ名を設定
		setUserNameText(mData.userName());

		//ニックネーム表記形式を設定
		Spinner spinnerNameType = (Spinner)findViewById(R.id.spinner_nametype);
		spinnerNameType.setSelection(mData.UserNameType());
		spinnerNameType.setOnItemSelectedListener(spinnerListenerNameType);

		//場所を設定
		TextView place = (TextView)findViewById(R.id.text_user_place);
		// Looks up the stored place code in column 2 of each data row and shows that row's place
		// name; the first match wins.
		boolean placeset = false;
		for (int i = 3 ; i < WeatherPointList.size(); ++i) {
			String[] buffer = WeatherPointList.get(i);
			if (buffer[2].equals(mData._userPlaceName)) {
				place.setText(buffer[POSITION_COLUMN_JP]);
				placeset = true;
				break;
			}
		}

		//nameがヒットしない場合はnameとテキストをデフォルト設定にする
		if (!placeset) {
			// A code that matches no row falls back to the default place from resources and marks
			// the data for saving.
			mData._userPlaceName = getString(R.string.default_user_place);
			place.setText(getString(R.string.default_user_place_text));
			mbSaveFlag = true;
		}

		//ごみ出し曜日の設定/確認
		Spinner spinnerMon = (Spinner)findViewById(R.id.spinner_garbage_00);
		// Each weekday spinner starts at its stored value and keeps its day key in the tag; the
		// shared spinnerListenerGarbage reads that tag to know which day changed.
		spinnerMon.setSelection((int)mData.garbageDayInfo().getGarbageDayData("mondy"));
		spinnerMon.setTag("mondy");
		spinnerMon.setOnItemSelectedListener(spinnerListenerGarbage);

		Spinner spinnerTus = (Spinner)findViewById(R.id.spinner_garbage_01);
		spinnerTus.setSelection((int)mData.garbageDayInfo().getGarbageDayData("tuesday"));
		spinnerTus.setTag("tuesday");
		spinnerTus.setOnItemSelectedListener(spinnerListenerGarbage);

		Spinner spinnerWed = (Spinner)findViewById(R.id.spinner_garbage_02);
		spinnerWed.setSelection((int)mData.garbageDayInfo().getGarbageDayData("wednesday"));
		spinnerWed.setTag("wednesday");
		spinnerWed.setOnItemSelectedListener(spinnerListenerGarbage);

		Spinner spinnerThu = (Spinner)findViewById(R.id.spinner_garbage_03);
		spinnerThu.setSelection((int)mData.garbageDayInfo().getGarbageDayData("thursday"));
		spinnerThu.setTag("thursday");
		spinnerThu.setOnItemSelectedListener(spinnerListenerGarbage);

		Spinner spinnerFri = (Spinner)findViewById(R.id.spinner_garbage_04);
		spinnerFri.setSelection((int)mData.garbageDayInfo().getGarbageDayData("friday"));
		spinnerFri.setTag("friday");
		spinnerFri.setOnItemSelectedListener(spinnerListenerGarbage);

		Spinner spinnerSat = (Spinner)findViewById(R.id.spinner_garbage_05);
		spinnerSat.setSelection((int)mData.garbageDayInfo().getGarbageDayData("saturday"));
		spinnerSat.setTag("saturday");
		spinnerSat.setOnItemSelectedListener(spinnerListenerGarbage);

		// Ends setup with no pending save; the listeners and dialogs set the flag again on later
		// edits.
		mbSaveFlag = false;

		//チュートリアル中はゴミ出しを非表示
		if (!mData.isTutorialEnd()) {
			// During the tutorial the garbage-day section is set to GONE rather than just hidden,
			// so it takes up no space.
			LinearLayout garbageLayout = (LinearLayout)findViewById(R.id.garbage_layout);
			garbageLayout.setVisibility(View.GONE);
		}
	}

	/**
	* ボタン押下(クリック)時の動作を登録
	* @param {View}v
	*
	*/
	public void onClick(View v)
	{
		//ボタン共通処理
		eBTN_TAG	eBtnTag = (eBTN_TAG)v.getTag();
		// A null tag skips this switch, and only the id switch below applies.
		if( eBtnTag != null )
		{
			switch( eBtnTag )
			{
				case BACK_BUTTON:
					// The closing voice plays only during the tutorial; the screen finishes in
					// both cases.
					if (!mData.isTutorialEnd()) {
						mCmn.m_SPBgm.soundPlay(this, mCmn.getMenuCloseVoiceName(), 1.0f, null);
					}
					finish();
					break;
			}
		}

		switch (v.getId()) {
			case R.id.btn_user_name://ニックネーム変更ダイアログ表示
				showDialogFragment(USER_NAME_DIALOG);
				break;

			// Short names that the speech engine can read open the accent picker, and any other
			// name gets a notice dialog instead.
			case R.id.btn_accent:
				if (isAccentSetting(mData.userName())) {
					showDialogNameAccent();
				}
				else
				{
					showDialogFragment(USER_NAME_INPUT_KANA);
				}
				break;

			case R.id.btn_name_play: {
				String name = mData.userNameSetType();
				// Speaks the name in its chosen display form through the client manager for this
				// package.
				OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).startSpeak(name);
				break;
			}

			case R.id.btn_user_birthday: {//生年月日変更ダイアログ表示
				// The stored month is already zero-based, which matches what DatePickerDialog
				// expects.
				DatePickerDialog datePickerDialog = new DatePickerDialog(this,DateSetListener,mYear,mMonth,mDay);
				datePickerDialog.show();
				break;
			}

			case R.id.btn_place_change: {//地域設定ダイアログ表示
				FragmentManager manager = getFragmentManager();
				// The fragment builds its list from the activity's fields in onCreateDialog.
				new PlaceSelectDialogFragment().show(manager, "place");
				break;
			}

			default://想定外の場合は何もしない
		}
	}

	/**
	 * Only the ordinal of BMP_SUM is used, as the number of images.
	 */
	enum eBMP_INFO
	{
		BG,
		BMP_SUM
	};

	private enum eBTN_TAG
	{
		BACK_BUTTON
	};

	private enum eBTN_BMP_INFO
	{
		BTN_BACK,
		BMP_SUM
	};

	/**
	* Activityの再開 (中断後に再開する場合の処理をここに記述(列挙不要))
	*
	*/
	@Override
	protected void onResume()
	{
		super.onResume();
		// Starts the alarm watch each time the screen becomes visible again; onPause stops it.
		AlarmCheckStart();

		//チュートリアル中は画面自動消灯させない
		if (!mData.isTutorialEnd()) {
			// Keeps the display on during the tutorial; onPause clears the flag again.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	* Activityのポーズ。他Activityの処理要求受付時の処理をここに記述
	*
	*/
	@Override
	protected void onPause() {
		super.onPause();

		// Saving here commits edits whenever the user leaves the screen. The birthday-set flag is
		// written before saveBaseData so that it is saved along with the rest.
		if (mbSaveFlag) {
			//生年月日が入力されていればここでセットする
			if (setBirthday) {
				mData.settingFlagInfo().setFlag("flag_birthday_set", true);
			}

			//基本データを保存
			mData.saveBaseData(this);
			mbSaveFlag = false;
		}
		AlarmCheckEnd();

		//画面自動消灯を解除
		boolean isKeepSET = (
			(getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0 );
		// Clears the keep-screen-on flag only when it is set.
		if (isKeepSET) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		//name setting analysis
		if( isFinishing() && !mData.isTutorialEnd() ) {

			// When the screen is finishing during the tutorial, logs the accented name form
			// through the controller and to logcat.
			String log = mData.userAccentNameSetType();
			OoyControllerSingletonHolder.getOoyController()
					.logging(new SAgentClientLoggingLog("OOY_SET_NAME_AT_TUTORIAL", log));
			Log.d("","OOY_SET_NAME_AT_TUTORIAL" + log);
		}
	}

	/**
	* Activityの終了。システムが自動でActivityを終了させる時に処理すべき内容を記述
	*
	*/
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Saves once more if an edit arrived after the last onPause.
		if (mbSaveFlag) {
			mData.saveBaseData(this);
			mbSaveFlag = false;
		}

		//ImageButton関連のリソース回収
		for (int i = 0; i < mBtnBmpSum; ++i) {
			// Drops the image and button drawables and cleans up the views so that they no longer
			// hold references to bitmaps.
			if (mBtn[i] != null) {
				mBtn[i].setImageDrawable(null);
			}
		}
		//ImageView関連のリソース回収
		for (short i = 0; i < mBmpSum; ++i) {
			if (mImage[i] != null) {
				mImage[i].setImageDrawable(null);
			}
		}

		if (mNameAccentLayout != null) {
			Common.cleanupView(mNameAccentLayout);
			mNameAccentLayout = null;
		}

		if( mExListView != null ) {
			mExListView = null;
		}

		if (adapterPlace != null) {
			adapterPlace = null;
		}

		if( WeatherPointList != null )
		{
			WeatherPointList.clear();
			WeatherPointList = null;
		}

		//メインのレイアウト回収
		Common.cleanupView(mMainFrameLayout);
		mFrameLayout = null;
		mMainFrameLayout = null;
	}

	/**
	 * Registers the display name with its accent as a user dictionary entry for speech. It first
	 * asks the engine to build a reading and a phonetic form, and registers nothing if either call
	 * throws. The stored accent N inserts the ＾ mark after the first N characters: for example,
	 * accent 2 on たろう gives たろ＾う, and accent 0 leaves the name unmarked.
	 */
	private void setNameAccentUserLex() {
		String name = mData.userNameSetType();
		try {
			String yomi = ToshibaTextToSpeechExEngine.createYomi(name, -1);
			ToshibaTextToSpeechExEngine.createPhonetic(yomi);
		} catch (TextToSpeechExException e) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		sb.append(name);
		if ((mData.UserNameAccent() != 0)) {
			sb.insert(mData.UserNameAccent(), "＾");
		}
		String nameAccent = new String(sb);

		OoyControllerSingletonHolder.getOoyController().addTextToSpeechUserLexItem(name, nameAccent);
	}
	/**
	 * Formats the date as year/month/day and turns the zero-based month into its calendar number;
	 * for example, 1990, 0, 1 is shown as 1990/1/1.
	 */
	public void setUserBirthdayText(int year, int month, int day) {
		TextView birthday = (TextView)findViewById(R.id.text_user_birthday);
		birthday.setText(new StringBuilder().append(year).append("/").append(month + 1).append("/").append(day).toString());
	}

	/**
	 * Updates the label, the working copy and the stored birthday together; the flag that says a
	 * birthday exists is written only in onPause.
	 */
	public void setUserBirthday(int year, int month, int day) {
		setUserBirthdayText(year, month, day);
		_settingInfo.setYear(year);
		_settingInfo.setMonth(month);
		_settingInfo.setDay(day);

		//生年月日を保存(設定済みフラグはonPauseでセットする)
		mData.birthdayInfo().copyInfo(_settingInfo);
		mbSaveFlag = true;
		setBirthday = true;
	}

	public void setUserNameText(String name) {
		TextView nameView = (TextView)findViewById(R.id.text_user_name);
		nameView.setText(name);
	}
	/**
	 * Accepts the name only when it has at least one character and every character is an ASCII
	 * letter or digit, hiragana, the long vowel mark, katakana or a CJK ideograph, so an empty
	 * name fails. A failed character check shows the NG-character dialog and a failed checkNGWord
	 * shows the NG-word dialog; both offer to reopen the input.
	 */
	public void setUserName(String name) {
		if(!name.matches("^[a-zA-Z0-9\\u3040-\\u309F\u30fc\\u30A0-\\u30FF\\u4E00-\\u9FFF]+$")){
			showDialogFragment(USER_NAME_INPUT_NG_CHARACTER);
		}
		else if(!mCmn.checkNGWord(name)) {
			showDialogFragment(USER_NAME_NG_WORD);
		}
		else {
			setUserNameText(name);
			mData.setUserName(name);
			// A new name resets the accent to none, because the old position counted characters of
			// the previous name.
			mData.setUserNameAccent(0);
			mbSaveFlag = true;
		}
	}

	/**
	 * Returns true only for names of up to USER_NAME_ACCENT_LENGTH characters that the speech
	 * engine can turn into a reading and a phonetic form; any engine exception gives false.
	 */
	public boolean isAccentSetting(String name) {
		if(name.length() > USER_NAME_ACCENT_LENGTH) {
			return false;
		}

		try {
			String yomi = ToshibaTextToSpeechExEngine.createYomi(name, -1);
			ToshibaTextToSpeechExEngine.createPhonetic(yomi);
			return true;
		} catch (TextToSpeechExException e) {
			return false;
		}
	}

	/**
	 * Speaks the display name with the ＾ mark inserted after the first accent characters. The mark
	 * is added only when the name is longer than accent, so accent 3 on the three-character たろう is
	 * spoken without a mark.
	 */
	private void playNameTest(int accent) {
		String name = mData.userNameSetType();

		StringBuilder sb = new StringBuilder();
		sb.append(name);
		if (name.length() > accent) {
			sb.insert(accent, "＾");
		}
		String nameAccent = new String(sb);

		OoyClientManagerFactory.getClientManager(getApplicationContext().getPackageName()).startSpeakByYomi(nameAccent);
	}

	/**
	 * Builds the accent dialog with one radio button per character of the stored name. Each button
	 * is enabled by the small-kana and NG rules, the stored accent is pre-checked, and every
	 * change plays a sample. Set stores the button index plus one as the accent, or 0 when nothing
	 * is checked, then registers the dictionary entry and saves at once.
	 */
	private void showDialogNameAccent() {
		mNameAccentLayout = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.name_accent_dialog, null, false);
		// Clear unchecks all buttons, and the Set button then stores that as accent 0.
		mNameAccentLayout.findViewById(R.id.btn_name_accent_clear).setOnClickListener( new View.OnClickListener() {
			public void onClick(View v)
			{
				RadioGroup group = (RadioGroup)mNameAccentLayout.findViewById(R.id.radio_group);
				group.clearCheck();
			}
		} );

		RadioGroup group = (RadioGroup)mNameAccentLayout.findViewById(R.id.radio_group);

		String name = mData.userName();
		ArrayList< Boolean > namepieceBoolList = new ArrayList< Boolean >();
		int i;
		// Marks each character as a possible accent spot. Trace for きょう: き starts enabled; ょ is
		// small, so it stays enabled and disables き; う stays enabled. The result is false, true,
		// true.
		for (i = 0; i <= name.length() - 1; i++) {
			namepieceBoolList.add( true );

			String namepiece = name.substring(i, i + 1);

			if (mListNG.contains(namepiece)) {
				namepieceBoolList.set( i, false );
			}
			else if (mListSet.contains(namepiece)) {
				if( i == 0 ) {
					namepieceBoolList.set( i, true );
				}
				else {
					if (!mListSet.contains(name.substring(i - 1, i - 1 + 1))) {
						namepieceBoolList.set( i, true );
						namepieceBoolList.set( i - 1, false );
					}
					else {
						namepieceBoolList.set( i, true );
						namepieceBoolList.set( i - 1, false );
					}
				}
			}
		}

		// A state list with only an empty-state entry and no drawable hides the radio circle, so
		// only the selector background shows which button is chosen.
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] {}, null); //null選択しない場合の状態


		final float density = getResources().getDisplayMetrics().density;

        for (i = 0; i <= name.length() - 1; i++) {

            RadioButton radioBtn = new RadioButton(this);

            String namepiece = name.substring(i, i + 1);
            radioBtn.setText("　" + namepiece + "　");

            // The tag and the view id both hold the character index; the listeners read the tag,
            // and group.check uses the id.
            radioBtn.setTag(String.valueOf(i));
            radioBtn.setBackground(null);
            radioBtn.setBackgroundResource(R.drawable.button_selector);
            radioBtn.setButtonDrawable(sld);
            radioBtn.setChecked(false);
            radioBtn.setId(i);
            radioBtn.setEnabled(namepieceBoolList.get(i));
            radioBtn.setPadding(0, 0, 0, 0);
            radioBtn.setGravity(Gravity.CENTER);
            // Each button is 40 dp wide, converted to pixels with rounding; at density 2.0 that
            // gives 80 px.
            RadioGroup.LayoutParams radioParam = new RadioGroup.LayoutParams((int) (40.0f * density + 0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
            group.addView(radioBtn, radioParam);
        }

		if( mData.UserNameAccent() != 0 ) {
			// The stored accent is the index plus one, so accent 2 checks the button with id 1,
			// the second character. This runs before the listener is attached, so opening the
			// dialog plays no sample.
			group.check( mData.UserNameAccent() - 1 );
		}

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		    public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radioBtn = (RadioButton)mNameAccentLayout.findViewById(checkedId);
				if (radioBtn != null) {
					String tag = radioBtn.getTag().toString();
					int index = Integer.valueOf(tag).intValue();
					// Plays with the index plus one, the same value that Set would store.
					playNameTest(index + 1);
				}
		    }
		} );

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.setting_name_accent_title));
		builder.setView(mNameAccentLayout);
		builder.setPositiveButton( getString( R.string.message_set ),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					RadioGroup group = (RadioGroup)mNameAccentLayout.findViewById(R.id.radio_group);
					int btnId = group.getCheckedRadioButtonId();
					if (btnId == -1) {
						mData.setUserNameAccent(0);
					}
					else {
						RadioButton radioBtn = (RadioButton)mNameAccentLayout.findViewById(btnId);
						String arrayIndexString = radioBtn.getTag().toString();
						int index = Integer.valueOf(arrayIndexString).intValue();
						mData.setUserNameAccent(index + 1);
					}

					setNameAccentUserLex();
					// Saves right away instead of waiting for onPause; mbSaveFlag is also set, so
					// the next pause saves again.
					mData.saveBaseData(getApplicationContext());
					mbSaveFlag = true;

					// The layout is released here only when Set is pressed; if the dialog is
					// closed any other way, onDestroy cleans it up.
					Common.cleanupView(mNameAccentLayout);
					mNameAccentLayout = null;
				}
			}
		);
		AlertDialog dialog = builder.create();
		dialog.show();

		if( namepieceBoolList != null ) {
			namepieceBoolList.clear();
		}
	}


	/**
	 * The tag given to show is what DialogFragmentSample reads back through getTag to decide which
	 * dialog to build.
	 */
	protected void showDialogFragment(String tag) {
		//フラグメントマネージャーの取得
		FragmentManager manager = getFragmentManager();

		//ダイアログフラグメントのインスタンスを生成
		DialogFragmentSample dialog = new DialogFragmentSample();

		//ダイアログフラグメントを前面に出す
		dialog.show(manager, tag);
	}

	/**
	 * Builds one of four dialogs chosen by its fragment tag and reaches into the enclosing
	 * activity's fields through getActivity; a tag outside those four yields a null dialog.
	 */
	public static class DialogFragmentSample extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final SettingMenuActivity activity = (SettingMenuActivity)getActivity();
			//表示するダイアログ
			AlertDialog dialog=null;
			if(USER_NAME_DIALOG.equals(getTag())){
				//ユーザ名
				activity.mEditView = null;
				// The input field is stored on the activity so that the Set button's listener can
				// read the text typed in this dialog.
				activity.mEditView = new EditText(activity);
				activity.mEditView.setText(activity.mData.userName());

				//ユーザ名入力最大文字数設定
				InputFilter[] _inputFilter = { new InputFilter.LengthFilter(activity.USER_NAME_MAX_LENGTH) };
				activity.mEditView.setFilters(_inputFilter);

				//ニックネーム入力ダイアログ
				activity.mEditView.setInputType(InputType.TYPE_CLASS_TEXT);
				dialog = new AlertDialog.Builder(getActivity())
					.setTitle(getString(R.string.setting_name))
					.setView(activity.mEditView)
					.setPositiveButton( getString( R.string.message_set ), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton){
							SpannableStringBuilder sb = (SpannableStringBuilder)activity.mEditView.getText();
							String str = sb.toString();
							// setUserName validates the text and may open an error dialog that
							// leads back to this one.
							activity.setUserName(str);
					        }

						}).setNegativeButton( getString( R.string.message_cancel ), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton){
										//処理なし
									}
								}).create();

			} else if (USER_NAME_NG_WORD.equals(getTag())) {
				//ユーザ名にNGワードが含まれていた場合に表示される確認ダイアログ
				dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.input_text_ng_title)
					.setMessage(R.string.input_text_ng_text)
					.setPositiveButton( getString( R.string.message_change ), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton){
									// Reopens the name input, filled from the stored name rather
									// than from the rejected text.
									activity.showDialogFragment(USER_NAME_DIALOG);
								}
							}).setNegativeButton( getString( R.string.message_cancel ), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int whichButton){
											//処理なし
										}
									}).create();
			}else if(USER_NAME_INPUT_KANA.equals(getTag())){
				//アクセント設定ができない場合の確認ダイアログ
				dialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.message_confirm)
				.setMessage(R.string.change_accent_ng)
				.setNegativeButton( getString( R.string.message_close ), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton){
								//処理なし
							}
						}).create();

			} else if (USER_NAME_INPUT_NG_CHARACTER.equals(getTag())) {
				//ユーザ名に許可されていない文字が含まれていた場合に表示される確認ダイアログ
				dialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.input_text_ng_title)
					.setMessage(R.string.input_text_ng_character)
					.setPositiveButton( getString( R.string.message_change ), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton){
								activity.showDialogFragment(USER_NAME_DIALOG);
							}
						}).setNegativeButton( getString( R.string.message_cancel ), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton){
										//処理なし
									}
								}).create();
			}

			return dialog;
		}
	}

	/**
	 * Stores the selected item's id as the name display type and marks a save.
	 */
	AdapterView.OnItemSelectedListener spinnerListenerNameType = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Spinner spinner = (Spinner)parent;
			int itemID = (int)spinner.getSelectedItemId();

			mData.setUserNameType(itemID);
			mbSaveFlag = true;
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			//該当なし
		}
	};

	/**
	 * Writes the selected item id into the user place as its place id and marks a save.
	 */
	AdapterView.OnItemSelectedListener spinnerListenerPlace = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Spinner spinner = (Spinner)parent;
			int itemID = (int)spinner.getSelectedItemId();

			mData.userPlace().setPlaceID(itemID);
			mbSaveFlag = true;
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			//該当なし
		}
	};

	AdapterView.OnItemSelectedListener spinnerListenerGarbage = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Spinner spinner = (Spinner)parent;
			int itemID = (int)spinner.getSelectedItemId();
			// The day key comes from the tag set in onCreate, so one listener serves all six
			// weekday spinners.
			String day = spinner.getTag().toString();

			//ごみ出し曜日データを更新(更新内容の保存はonPause)
			mData.garbageDayInfo().setFlag(day, itemID);
			mData.setGarbageDayFlag();
			mbSaveFlag = true;
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			//該当なし
		}
	};

	DatePickerDialog.OnDateSetListener DateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
			// Keeps the picked date so that the picker opens on it next time.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			setUserBirthday(mYear, mMonth, mDay);
		}
	};

	//アラーム用のタイマースタート
	private void AlarmCheckStart()
	{
		//すでに起動してる場合は停止させておく
		if (alarmTimer != null) {
			AlarmCheckEnd();
		}

		// Uses a daemon timer thread, so the timer never keeps the process alive; it fires every
		// 100 ms after a first delay of 100 ms.
		alarmTimer = new Timer(true);
		alarmTimer.scheduleAtFixedRate( new TimerTask() {
			@Override
			public void run() {
				// finish and startActivity must run on the UI thread, so the timer thread only
				// posts to the handler.
				alarmHandler.post( new Runnable() {
					public void run() {
						// The isFinishing check stops later ticks from starting the alarm screen
						// again while this screen is closing.
						if (mCmn.mbAlarmFlag && !isFinishing()) {
							finish();
							startActivity(mCmn.mAlarmIntent);
						}
					}
				});
			}
		}, 100, 100 );
	}

	//アラーム用のタイマー停止
	private void AlarmCheckEnd()
	{
		// A cancelled Timer cannot be scheduled again, so AlarmCheckStart always creates a new
		// one.
		alarmTimer.cancel();
		alarmTimer = null;
	}

	/**
	* Weather Point(地域設定) のリスト作成
	*
	*/
	private void setWeatherPointList() {
		// Loads the location table once each time the activity is created; onDestroy clears it.
		WeatherPointList = Analyze.readCsv(getApplicationContext(), "script/weather_point_list");
	}

	/**
	* ユーザの地域をアダプタに設定
	*
	*/
	private void setPlaseAdapter(String area) {

		// Builds a two-level list from the rows whose continent column equals area, with countries
		// as groups and places as children. A new group starts whenever the country differs from
		// that of the previous matching row, so rows of one country must be adjacent to share a
		// group: for example, rows A, A, B give group A with two children and group B with one.
		if (adapterPlace != null) {
			adapterPlace = null;
		}

		List<Map<String, String>> parentList = new ArrayList<Map<String, String>>();
		ArrayList<ArrayList<HashMap<String, String>>> childData = new ArrayList<ArrayList<HashMap<String, String>>>();
		HashMap<String, String> group;

		int pointCodeColumn;
		int continentColumn;
		int countryColumn;
		int positionColumn;

		pointCodeColumn = POINTCODE_COLUMN;
		continentColumn = CONTINENT_COLUMN_JP;
		countryColumn = COUNTRY_COLUMN_JP;
		positionColumn = POSITION_COLUMN_JP;

		String countryCheck = null;
		// Index of the current group. It stays -1 until the first matching row, which always opens
		// a group first, so the list is never indexed below 0.
		int childDataID = -1;
		int pointListSize = WeatherPointList.size();
		for (int i = 3; i < pointListSize; ++i) {
			String continent = WeatherPointList.get(i)[continentColumn];
			String country = WeatherPointList.get(i)[countryColumn];
			String position = WeatherPointList.get(i)[positionColumn];
			String pointCode = WeatherPointList.get(i)[pointCodeColumn];

			if (continent.equals(area)) {
				if (!country.equals(countryCheck)) {
					//countryCheck には比較用国文字列を保存しておく
					countryCheck = new String(country);

					//新規国追加
					group = new HashMap<String, String>();
					group.put("title", country);
					parentList.add(group);

					ArrayList<HashMap<String, String>> childList = new ArrayList<HashMap<String, String>>();
					childData.add(childList);

					//新規国用childData の番号
					childDataID++;
				}

				//国内地点追加
				HashMap<String, String> childHash = new HashMap<String, String>();
				// Child maps use upper-case keys while group maps use title; the click handler
				// reads TITLE and point back from these maps.
				childHash.put("TITLE", position);
				childHash.put("SUMMARY", country);
				childHash.put("point", pointCode);
				childData.get(childDataID).add(childHash);
			}
		}


		// The two layouts are the platform's one-line group row and two-line child row; only the
		// listed keys are bound to text views.
		adapterPlace = new SimpleExpandableListAdapter(
			this, parentList,
			android.R.layout.simple_expandable_list_item_1,
			new String[] { "title" },
			new int[] { android.R.id.text1 },
			childData,
			android.R.layout.simple_expandable_list_item_2,
			new String[] { "TITLE","SUMMARY" },
			new int[] { android.R.id.text1, android.R.id.text2 }
			) {

			@Override
			public View getChildView(
					int groupPosition, int childPosition, boolean
					isLastChild, View convertView, ViewGroup parent ) {
				View itemRenderer = super.getChildView(
						groupPosition, childPosition, isLastChild,
						convertView, parent);
				TextView tv1 = (TextView)itemRenderer.findViewById(
					android.R.id.text1);
				TextView tv2 = (TextView)itemRenderer.findViewById(
					android.R.id.text2);
				// Sizes are in sp, the unit TextView.setTextSize uses by default.
				tv1.setTextSize(16);
				tv2.setTextSize(10);
				return itemRenderer;
			}

			@Override
			public View getGroupView( 
					int groupPosition, boolean isExpanded, View
					convertView, ViewGroup parent ) {
				View itemRenderer = super.getGroupView(groupPosition, isExpanded, convertView, parent);
				TextView tv1 = (TextView)itemRenderer.findViewById(android.R.id.text1);
				tv1.setTextSize(16);
				return itemRenderer;
			}
		};
	}

	
	/**
	 * Shows the place list for the area 日本 with only a Cancel button; choosing a place is handled
	 * by the child click listener that placeSet attaches.
	 */
	public static class PlaceSelectDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final SettingMenuActivity activity = (SettingMenuActivity)getActivity();

			// Must run before the builder reads activity.mExListView, because placeSet creates
			// that view.
			placeSet("日本");

			return new AlertDialog.Builder(getActivity())
			.setTitle(R.string.setting_place_select_title)
			.setView(activity.mExListView)
			.setNegativeButton( R.string.message_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick( DialogInterface dialog,
								int whichButton ) {
							// Calls onDismiss directly, then drops the list view reference so the
							// next dialog gets a new one.
							if (getShowsDialog() && this != null) {
								onDismiss(getDialog());
								if( activity.mExListView != null ) {
									activity.mExListView = null;
								}
							}

						}
			} ).create();
		}

		/**
		 * Reloads the place list for the area chosen in a spinner.
		 */
		AdapterView.OnItemSelectedListener spinnerListenerAreaSelect = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Spinner spinner = (Spinner)parent;
				String item = (String)spinner.getSelectedItem();
				placeSet(item);
			}
			public void onNothingSelected(AdapterView<?> arg0) {
				//該当なし
			}
		};

		/**
		 * Creates a fresh list view bound to the activity's adapter and builds the adapter first
		 * only when none exists; an existing adapter is reused unchanged.
		 */
		private void placeSet(String area) {
			final SettingMenuActivity activity = (SettingMenuActivity)getActivity();
			if (activity.mExListView != null) {
				activity.mExListView = null;
			}

			if (activity.adapterPlace == null) {
				//リストが存在しない場合はアダプタ設定
				activity.setPlaseAdapter(area);
			}

			activity.mExListView=new ExpandableListView(activity.mContext);
			activity.mExListView.setAdapter(activity.adapterPlace);
			activity.mExListView.setBackgroundColor(Color.WHITE);
			activity.mExListView.setOnChildClickListener( new ExpandableListView.OnChildClickListener() {
					@SuppressWarnings("unchecked")
					public boolean onChildClick(
							ExpandableListView parent, View view,
							int groupPosition, int childPosition, long id ) {
						ExpandableListAdapter adapter = parent.getExpandableListAdapter();
						Map<String, String> item = (Map<String, String>)adapter.getChild(groupPosition, childPosition);

						//場所の変更
						TextView place = (TextView)activity.findViewById(R.id.text_user_place);
						// Shows the place name and stores its point code, the same column onCreate
						// matches against the next time the screen starts.
						place.setText(item.get("TITLE"));
						activity.mData._userPlaceName = item.get("point");
						activity.mbSaveFlag = true;

						//ダイアログ消去
						if (getShowsDialog() && this != null) {
							onDismiss(getDialog());
							if( activity.mExListView != null ) {
								activity.mExListView = null;
							}
						}
						// Returning false reports the click as not consumed, so the list view's
						// default child handling still runs.
						return false;
					}
				} );
			activity.mExListView.setOnGroupClickListener( new ExpandableListView.OnGroupClickListener() {
					@SuppressWarnings("unchecked")
					public boolean onGroupClick(
							ExpandableListView parent, View view, int groupPosition, long id ) {
						ExpandableListAdapter adapter = parent.getExpandableListAdapter();
						Map<String, String> group = (Map<String, String>)adapter.getGroup(groupPosition);
						group.get("title");
						// Returning false keeps the default expand and collapse behavior for the
						// group row.
						return false;
					}
				} );
		}
	}
}
