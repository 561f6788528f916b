/*
 * Settings screen for the user background image and the background-music options. onCreate builds
 * a black outer frame holding a scaled 720x1280 inner frame, adds the images and buttons, then
 * inflates the menu layout into it. Checkbox and spinner changes write into DataManager flags and
 * parameters and set mbSaveFlag, and onPause or onDestroy saves only when that flag is set. A
 * picked gallery image is downsampled, centre-cropped to a square, corrected for EXIF orientation
 * when needed, and written to a private JPEG file. While resumed, a 100 ms timer watches the
 * shared alarm flag and jumps to the alarm screen.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.AlarmBgmSetInfo;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.DataManager;
import com.velnotra.liko.app.common.LikoLockInfo;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class BGChangeMenuActivity extends Activity implements View.OnClickListener {

	// ============================================================================================
	// 定数宣言
	// ============================================================================================
	// Activity 切り替え用
	private static final int REQUEST_GALLERY = 0;
	// Dialog 識別用
	private static final String SET_BG_DIALOG_INFO = "set_bg_dialog_info";
	/**
	 * Dialog fragments are shown with these strings as their tags, and DialogFragmentSample picks
	 * its message by comparing getTag() against them.
	 */
	private static final String RESET_BG_DIALOG = "reset_bg_dialog";
	private static final String RESET_BG_DIALOG_INFO = "reset_bg_dialog_info";

	// ============================================================================================
	// 変数宣言
	// ============================================================================================
	// アプリケーションデータ
	private DataManager mData = MyApplication.getDataManager();
	private Common mCmn = MyApplication.getCommon();
	/**
	 * Dirty flag set by every control change and by a background set or reset; onPause and
	 * onDestroy save DataManager only while it is true, then clear it.
	 */
	private boolean mbSaveFlag = false;

	// その他
	private ArrayAdapter<String> mBgmAdapter = null;
	// == 処理用 =====================================================
	private Handler alarmHandler = new Handler();
	/**
	 * Exists only between onResume and onPause. alarmHandler is created along with the activity on
	 * the main thread, so the timer's posted checks run there.
	 */
	private Timer alarmTimer = null;

	// == ボタン設定 =====================================================
	// ボタン配置順に宣言
	private static enum eBTN_TAG {
		BACK_BUTTON, // もどる
	}

	/**
	 * Tag for each generated button, in the same order as mBtnBmpPos and the menu_button_bmp_set
	 * resource array.
	 */
	private final eBTN_TAG [] mBtnTag = {
		eBTN_TAG.BACK_BUTTON,
	};


	// ボタンの配置順に宣言
	private static enum eBTN_BMP_INFO {
		BTN_BACK,			// 戻る
		/**
		 * The ordinal of BMP_SUM counts the entries above it, here 1, and sizes mBtn.
		 */
		BMP_SUM,
	}

	/**
	 * One {x, y} row per button, passed to MakeImageButton in button order.
	 */
	private final short[][] mBtnBmpPos = {
		{290, 25},
	};

	// 画像数を取得
	private short mBtnBmpSum = (short) eBTN_BMP_INFO.BMP_SUM.ordinal();
	// == ボタン =====
	private ImageButton [] mBtn = new ImageButton[mBtnBmpSum];

	// == 背景設定 =====================================================
	// ViewGroup (LinearLayout, RelativeLayout, FrameLayout)
	private FrameLayout mMainFrameLayout = null;
	/**
	 * Inner frame centred in mMainFrameLayout; the images, buttons and inflated layout are all
	 * added to it.
	 */
	private FrameLayout mFrameLayout = null;


	// ：：：画像配置順に宣言する：：：
	enum eBMP_INFO {
		BG,
		/**
		 * The ordinal gives mBmpSum, here 1; the matching mBmpPos row is all zeros, so the
		 * background is placed at the frame's top-left.
		 */
		BMP_SUM,
	}
	// {pos_x, pos_y}
	private final short[][] mBmpPos = {
		new short[2],
	};

	// 画像数を取得
	private int mBmpSum = eBMP_INFO.BMP_SUM.ordinal();

	// == 配置 =====
	private ImageView [] mImage = new ImageView[mBmpSum];

	// == 選択肢設定 =====================================================
	AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

		// Maps the chosen display string back to a set id with getIdName and stores it under the
		// key held in the spinner's tag, which lets both spinners share this listener.
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Spinner spinner = (Spinner) parent;
			String item = (String) spinner.getSelectedItem();
			int itemId = AlarmBgmSetInfo.eBGM_SET.getIdName(item);
			mData.settingParameterInfo().setParam(spinner.getTag().toString(), itemId);
			mbSaveFlag = true;
		}

		public void onNothingSelected(AdapterView<?> parent) {
			//処理なし
		}
	};

	// チェックボックスリスナー
	View.OnClickListener onClickCheckBox = new View.OnClickListener() {
		// Each checkbox stores its checked state under the flag key set as its tag in onCreate,
		// then marks the data dirty.
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.checkbox_bgm_morning:
			{
				CheckBox check = (CheckBox) v;
				mData.settingFlagInfo().setFlag(check.getTag().toString(), check.isChecked());
				mbSaveFlag = true;
				break;
			}
			case R.id.checkbox_bgm_night:
			{
				CheckBox check = (CheckBox) v;
				mData.settingFlagInfo().setFlag(check.getTag().toString(), check.isChecked());
				mbSaveFlag = true;
				break;
			}
			}
		}
	};

	// ============================================================================================
	// 初期化メソッド
	// ============================================================================================

	public static void exit(){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must run before setContentView below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);


		// ############## 背景設定 ##############
		if(mMainFrameLayout == null){
			// mMainFrameLayout starts null on each new instance, so this block builds the frames,
			// images and buttons once.
			mMainFrameLayout = new FrameLayout(this);
			mMainFrameLayout.setBackgroundColor(Color.BLACK);
			setContentView(mMainFrameLayout);

			mFrameLayout = new FrameLayout(this);

			// 画面サイズに応じてサイズ変更
			int baseSizeW = (int) (720.0F * mCmn.g_fScreenScaleW);
			// The inner frame is the 720x1280 design size times the screen factors; for example, a
			// g_fScreenScaleW of 1.5 gives 1080 wide.
			int baseSizeH = (int) (1280.0F * mCmn.g_fScreenScaleH);
			LayoutParams mainLayoutParam = new LayoutParams(baseSizeW, baseSizeH);

			// 中央配置
			mainLayoutParam.gravity = Gravity.CENTER;
			mMainFrameLayout.addView(mFrameLayout, mainLayoutParam);


			// ############## 画像配置 ############
			TypedArray resAryImage = getResources().obtainTypedArray(R.array.menu_bmp_set);


			// ：：：画像を配置順に設定する：：：
			for (short i = 0; i < mBmpSum; i++) {
				// Resource i of menu_bmp_set goes to position mBmpPos[i] and slot mImage[i].
				ImageView image = mCmn.MakeImageView(this, resAryImage.getResourceId(i, 0),	mBmpPos[i][0], mBmpPos[i][1]);
				mImage[i] = image;
				mFrameLayout.addView(mImage[i]);

			}
			// The TypedArray must be recycled once the resource ids have been read.
			resAryImage.recycle();




	        // ############# ボタン配置 ##############
	        TypedArray resAry = getResources().obtainTypedArray(R.array.menu_button_bmp_set);


			// ボタンを配置順に設定する
			for (short i = 0; i < mBtnBmpSum; i++) {
				// Button i uses resource i of menu_button_bmp_set, position mBtnBmpPos[i] and tag
				// mBtnTag[i], which onClick switches on.
				mBtn[i] = mCmn.MakeImageButton(this, resAry.getResourceId(i, 0),mBtnBmpPos[i][0], mBtnBmpPos[i][1]);

				mBtn[i].setTag(mBtnTag[i]);
				mBtn[i].setOnClickListener(this);
				mFrameLayout.addView(mBtn[i]);
			}
			resAry.recycle();
		}


        // レイアウトをインフレート
		View view = getLayoutInflater().inflate(R.layout.bg_change_menu, null);

		// View を FrameLayout に追加
		LayoutParams layoutParam = new LayoutParams(720, 1280);
        layoutParam.gravity = Gravity.CENTER;
		mFrameLayout.addView(view, layoutParam);
        // The layout is measured at the unscaled 720x1280 size and then scaled; both axes use
        // g_fScreenScaleW, so the height follows the width factor.
        view.setScaleY(mCmn.g_fScreenScaleW);
        view.setScaleX(mCmn.g_fScreenScaleW);
		view.requestLayout();	// レイアウトを再構成
		mMainFrameLayout.requestLayout();
		LinearLayout marginView = (LinearLayout) findViewById(R.id.margin_view);
		// Fixed 140-pixel height for the spacer view in the inflated layout.
		marginView.getLayoutParams().height = 140;

		// ボタン設定
		findViewById(R.id.btn_language).setOnClickListener(this);
		findViewById(R.id.btn_backillust).setOnClickListener(this);
		findViewById(R.id.btn_backillust_reset).setOnClickListener(this);

		// Reset is enabled only while flag_set_user_bg records that a user background has been
		// saved.
		if(!mData.settingFlagInfo().getFlag("flag_set_user_bg")){
	        View resetButton = findViewById(R.id.btn_backillust_reset);
	        resetButton.setEnabled(false);
	    }else{
	        View resetButton = findViewById(R.id.btn_backillust_reset);
	        resetButton.setEnabled(true);
	    }


		// ########## チェックボックス設定 #############
		CheckBox checkBoxMorning = (CheckBox) findViewById(R.id.checkbox_bgm_morning);
		checkBoxMorning.setChecked(mData.settingFlagInfo().getFlag("flag_sce_morning_bgm_play"));
		// The tag is the flag key that onClickCheckBox writes back to.
		checkBoxMorning.setTag("flag_sce_morning_bgm_play");
		checkBoxMorning.setOnClickListener(onClickCheckBox);

		CheckBox checkBoxNight = (CheckBox) findViewById(R.id.checkbox_bgm_night);
		checkBoxNight.setChecked(mData.settingFlagInfo().getFlag("flag_sce_night_bgm_play"));
		checkBoxNight.setTag("flag_sce_night_bgm_play");
		checkBoxNight.setOnClickListener(onClickCheckBox);

		// インデントするAndroidバージョンに応じて処理を分ける
        if(Build.VERSION.SDK_INT <= 16) {
			//Jelly Bean以前用の処理
			float offset = this.getResources().getDisplayMetrics().density;
			// On API 16 and below the padding is 110 density-scaled pixels, for example 220 px at
			// density 2.0; later versions get a fixed 12 px.
			offset = offset * 110;
	        checkBoxMorning.setPadding((int)offset, 0, 0, 0);
	        checkBoxNight.setPadding((int)offset, 0, 0, 0);
        } else {
        	//Jelly Bean MR1以降の場合
            checkBoxMorning.setPadding(12, 0, 0, 0);
            checkBoxNight.setPadding(12, 0, 0, 0);
        }


        // ############### スピナー設定 ############
		LinearLayout bgmLayout = (LinearLayout) findViewById(R.id.layout_bgm_set);

		mBgmAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		mBgmAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		int bgmSetMax = AlarmBgmSetInfo.eBGM_SET.getLength();
		for(int i=0; i<bgmSetMax; i++){
			// Every set except BENU_BGM_SET is listed, and that one appears only when
			// checkUnlockBDCode returns true.
			if(i != AlarmBgmSetInfo.BENU_BGM_SET || LikoLockInfo.checkUnlockBDCode() ){
				mBgmAdapter.add(AlarmBgmSetInfo.eBGM_SET.getNameId(i));
			}
		}
		// With at most one choice there is nothing to pick, so the spinner section is hidden and
		// the adapter dropped; onDestroy then skips clearing it.
		if(mBgmAdapter.getCount() <= 1){
			bgmLayout.setVisibility(View.GONE);
			mBgmAdapter.clear();
			mBgmAdapter = null;
		}else{
			bgmLayout.setVisibility(View.VISIBLE);
			mBgmAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			Spinner spinnerAlarm = (Spinner) findViewById(R.id.spinner_alarm_bgm);
			spinnerAlarm.setAdapter(mBgmAdapter);
			// The stored parameter is used directly as the adapter position.
			spinnerAlarm.setSelection(mData.settingParameterInfo().getParam("param_bgm_alarm_play_id"));
			spinnerAlarm.setTag("param_bgm_alarm_play_id");
			spinnerAlarm.setOnItemSelectedListener(spinnerListener);

			Spinner spinnerOdekake = (Spinner) findViewById(R.id.spinner_odekake_bgm);
			// Both spinners share one adapter and one listener; their tags tell the listener which
			// parameter to write.
			spinnerOdekake.setAdapter(mBgmAdapter);
			spinnerOdekake.setSelection(mData.settingParameterInfo().getParam("param_bgm_odekake_play_id"));
			spinnerOdekake.setTag("param_bgm_odekake_play_id");
			spinnerOdekake.setOnItemSelectedListener(spinnerListener);
		}


		// Filling the controls from stored data is not a user edit, so the dirty flag starts
		// cleared.
		mbSaveFlag = false;


        }

    // ============================================================================================
    // イベントメソッド
    // ============================================================================================
    public void onClick(View v) {

        // Buttons built in onCreate carry an eBTN_TAG and are handled here; views without a tag
        // skip this switch and are matched by id below.
        eBTN_TAG eBtnTag = (eBTN_TAG) v.getTag();

        if (eBtnTag != null) {
			// tag(eBTN_TAG)から処理を判定する
			switch (eBtnTag) {

	            case BACK_BUTTON: // もどる
	                finish();
	                break;


			default:
				break;

			}

        }

    	switch(v.getId()){
    	case R.id.btn_language:
    	{
    		Intent intent = new Intent(getApplication(), LanguageMenuActivity.class);
    		startActivity(intent);
    		break;
    	}
    	case R.id.btn_backillust:
    	{
    		// Opens an image picker; the chosen image comes back to onActivityResult under
    		// REQUEST_GALLERY.
    		Intent intent = new Intent(Intent.ACTION_PICK);
    		intent.setType("image/*");
    		startActivityForResult(intent, REQUEST_GALLERY);
			break;
    	}

    	case R.id.btn_backillust_reset:
    		// Asks for confirmation first; the file is deleted only from the dialog's positive
    		// button.
    		showDialogFragment(RESET_BG_DIALOG);
    		break;

    	}
    }


    // ============================================================================================
    // ライフサイクルメソッド
    // ============================================================================================
	// 処理・途中終了からの復帰処理
	@Override
	protected void onResume() {
		super.onResume();

		// Alarm polling runs only while the screen is resumed.
		AlarmCheckStart();		// アラーム発動チェック
	}


	// Activityが中断される時
	@Override
	protected void onPause() {

		// Polling stops on pause and is restarted by onResume.
		AlarmCheckEnd();		// アラーム発動チェック終了

		// Pending edits are saved here as well as in onDestroy, so they are kept even if the
		// process ends after pausing.
		if(mbSaveFlag){
			mData.saveBaseData(this);
			mbSaveFlag = false;
		}

		super.onPause();
	}

	// アクティビティが（システムまたはユーザーにより）消去・削除される場合に呼び出される
	@Override
	protected void onDestroy() {

		if(mbSaveFlag){
			mData.saveBaseData(this);
			mbSaveFlag = false;
		}

		super.onDestroy();

		// ボタン画像の開放
		for (int i = 0; i < mBtnBmpSum; i++) {
			// Detaches button and image drawables so their bitmaps are no longer held by this
			// screen's views.
			if (mBtn[i] != null) {
				mBtn[i].setImageDrawable(null);
			}
		}

		// 背景画像
		for (short i = 0; i < mBmpSum; i++) {
			if (mImage[i] != null) {
				mImage[i].setImageDrawable(null);
			}
		}

		Common.cleanupView(mMainFrameLayout);
		if(mBgmAdapter != null){
			mBgmAdapter.clear();
			mBgmAdapter = null;
		}

		mFrameLayout = null;
		mMainFrameLayout = null;
	}

    // ============================================================================================
	// その他メソッド
	// ============================================================================================

	// 画像ファイル選択画面から戻ってきた時に呼ばれる
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Other request codes and a cancelled picker are ignored.
		if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {

			Uri uri = Uri.parse(data.getDataString());

			try {
				String[] columns = { MediaStore.Images.Media.DATA };
				// Looks up the file path in the MediaStore DATA column for ExifInterface; path
				// stays null if the query returns no cursor or no row.
				Cursor c = this.getContentResolver().query(data.getData(), columns, null, null, null);
				String path = null;
				if (c != null) {
					if (c.moveToFirst()) {
						path = c.getString(0);
					}
					c.close();
				}

				// パス取得
				ExifInterface exif = (path != null) ? new ExifInterface(path) : null;
				// Without a path there is no EXIF data, so the image is saved without correction.
				boolean isRotate = false;
				Matrix mtx = new Matrix();

				if (exif != null) {
					// Each EXIF orientation becomes the matrix that shows the image upright;
					// NORMAL, UNDEFINED and unlisted values leave isRotate false.
					switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {

					case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
						// 左右反転
						mtx.postScale(-1, 1);
						isRotate = true;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						// 180度回転
						mtx.postRotate(180);
						isRotate = true;
						break;
					case ExifInterface.ORIENTATION_FLIP_VERTICAL:
						// 上下反転
						mtx.postScale(1, -1);
						isRotate = true;
						break;
					case ExifInterface.ORIENTATION_TRANSPOSE:
						// 90度回転 ＋ 左右反転
						mtx.postRotate(90);
						mtx.postScale(-1, 1);
						isRotate = true;
						break;
					case ExifInterface.ORIENTATION_ROTATE_90:
						// 90度回転
						mtx.postRotate(90);
						isRotate = true;
						break;
					case ExifInterface.ORIENTATION_TRANSVERSE:
						// -90度回転 ＋ 左右反転
						mtx.postRotate(-90);
						mtx.postScale(-1, 1);
						isRotate = true;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						// 270度回転
						mtx.postRotate(-90);
						isRotate = true;
						break;
					}

				}

				int size;
				Bitmap bitmap;
				Bitmap img;
				BitmapFactory.Options opt = new BitmapFactory.Options();
				InputStream in;

				// 画像のサイズを取得
				opt.inJustDecodeBounds = true;
				in = this.getContentResolver().openInputStream(uri);
				// The first pass decodes only the bounds into opt.outWidth and opt.outHeight,
				// without allocating pixels.
				BitmapFactory.decodeStream(in, null, opt);
				in.close();

				// リサイズのサイズを算出
				float sw = opt.outWidth / 1024.0F;
				float sh = opt.outHeight / 1024.0F;
				// s is how many times the longer side exceeds 1024. For example, 4000x3000 gives s
				// ≈ 3.91 and an inSampleSize of 4, while an image under 1536 on its longer side
				// decodes at full size; the decoder may round the sample size down to a power of
				// two.
				float s = Math.max(sw, sh);
				if(s >= 1.5){
					opt.inSampleSize = (int)(s + 0.5);
				}

				// リサイズでのビットマップ読み込み
				opt.inJustDecodeBounds = false;
				in = this.getContentResolver().openInputStream(uri);
				// The second pass decodes pixels with the sample size on a reopened stream,
				// because the first pass consumed the previous one.
				img = BitmapFactory.decodeStream(in, null, opt);
				in.close();

				int w = img.getWidth(), h = img.getHeight();
				float scale = Math.min(1024.0F / w, 1024.0F / h); // スケール

				// Centre-crops a square whose side is the shorter edge; for example, 1000x750
				// gives a size of 750 and a left offset of (1000 - 750) / 2 = 125.
				size = Math.min(w, h);
				Matrix m = new Matrix();
				mtx.postScale(scale, scale);
				bitmap = Bitmap.createBitmap(img, (w - size) / 2, (h - size) / 2, size, size, m, true);

				// When EXIF asked for a correction, the square is transformed by mtx before
				// saving. Either way the result overwrites the private main_user_bg file as a JPEG
				// at quality 100.
				if (isRotate) {
					Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
					FileOutputStream out = openFileOutput(getString(R.string.main_user_bg), Activity.MODE_PRIVATE);
					resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();

					if (resizedBitmap != null) {
						resizedBitmap.recycle();
					}
				} else {
					FileOutputStream out = openFileOutput(getString(R.string.main_user_bg), Activity.MODE_PRIVATE);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
				}

				// Releases the bitmaps once the file is written.
				if (bitmap != null) {
					bitmap.recycle();
				}
				if (img != null) {
					img.recycle();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// On a read or write failure, the flag, button state and dialog below are left
				// unchanged.
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

	        // After a successful save, reset is enabled, flag_set_user_bg and mbIsMainBGChange are
	        // set, and the data is marked dirty.
	        View resetButton = findViewById(R.id.btn_backillust_reset);
	        resetButton.setEnabled(true);
	        mData.settingFlagInfo().setFlag("flag_set_user_bg", true);
	        mData.mbIsMainBGChange = true;
			mbSaveFlag = true;

			showDialogFragment(SET_BG_DIALOG_INFO);

		}

	}

	/**
	 * Each call creates a new DialogFragmentSample, and the id becomes the fragment tag that
	 * selects its content.
	 */
	protected void showDialogFragment(String id) {
		FragmentManager fm = this.getFragmentManager();

		DialogFragmentSample dialog;
		dialog = new DialogFragmentSample();
		dialog.show(fm, id);
	}

	// ダイアログクラス
	public static class DialogFragmentSample extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog dialog = null;

			// The tag chooses among the info shown after a set, the reset confirmation, and the
			// info shown after a reset.
			if(SET_BG_DIALOG_INFO.equals(getTag())){
				dialog = new AlertDialog.Builder(getActivity())
		         .setMessage(R.string.bg_set_info)
		         .setPositiveButton(R.string.message_positive, null)
		         .create();
			}else if(RESET_BG_DIALOG.equals(getTag())){
				dialog = new AlertDialog.Builder(getActivity())
					.setTitle(getText(R.string.message_confirm))
					.setMessage(R.string.bg_reset_confirm)
					.setPositiveButton(R.string.message_positive, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// getActivity is the hosting BGChangeMenuActivity, so the reset
							// updates its fields directly: it deletes the saved file, disables
							// reset, clears the flag, marks the data dirty, then chains the info
							// dialog.
							BGChangeMenuActivity activity = (BGChangeMenuActivity) getActivity();
							activity.deleteFile(getString(R.string.main_user_bg));

							View resetButton = activity.findViewById(R.id.btn_backillust_reset);
							resetButton.setEnabled(false);
					        activity.mData.settingFlagInfo().setFlag("flag_set_user_bg", false);
					        activity.mData.mbIsMainBGChange = true;
							activity.mbSaveFlag = true;

							activity.showDialogFragment(RESET_BG_DIALOG_INFO);
						}
					})
					.setNegativeButton(R.string.message_negative, null)
					.create();
		    }else if(RESET_BG_DIALOG_INFO.equals(getTag())){
				dialog = new AlertDialog.Builder(getActivity())
			         .setMessage(R.string.bg_reset_info)
			         .setPositiveButton(R.string.message_positive, null)
			         .create();
			}

			return dialog;
	   }

	}

	// ==============================================================================================
	// アラームタイマー関係処理
	// ==============================================================================================
	private void AlarmCheckStart(){
		// Cancels any running timer first so only one poller exists.
		if(alarmTimer != null){
			AlarmCheckEnd();
		}
		alarmTimer = new Timer(true);
		// The TimerTask runs on the timer's daemon thread every 100 ms after a 100 ms delay; the
		// check is posted to alarmHandler because it calls finish and startActivity.
		alarmTimer.scheduleAtFixedRate(new TimerTask() {
		    @Override
		    public void run() {
		        alarmHandler.post(new Runnable() {
		            public void run() {
		        		// isFinishing keeps the jump from repeating on later ticks once finish has
		        		// been called.
		        		if (mCmn.mbAlarmFlag && !isFinishing()) {
		        			finish();
		    				startActivity(mCmn.mAlarmIntent);
		        		}
		         }
		        });
		    }
		}, 100, 100);
	}

	private void AlarmCheckEnd(){
		// Needs a running timer, as created by AlarmCheckStart in onResume.
		alarmTimer.cancel();
		alarmTimer = null;
	}
}
