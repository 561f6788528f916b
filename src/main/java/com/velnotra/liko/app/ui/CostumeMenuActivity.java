/*
 * Shows a paged catalogue of costume, voice and code items, works out each item's display status
 * from purchase records, release conditions and release dates, and lets the user wear, set, buy or
 * unlock items. onCreate builds the frame and loads two shared lists: itemArray, one row per item,
 * and mItemMenu, one row per page. updataItemView then draws the current page by matching each
 * page slot's name against itemArray and calling itemStatus. onResume starts the billing helper,
 * whose inventory query writes store prices into itemArray, records owned products and redraws the
 * page. Item taps open a BillingDialogFragment chosen by tag from the status. The purchase,
 * serial-code and restore flows report back through listeners that update PurchaseInfo and set
 * mbSaveFlag, and they may end the activity with a result intent.
 */
package com.velnotra.liko.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.billing_util.IabHelper;
import com.velnotra.liko.app.billing_util.IabResult;
import com.velnotra.liko.app.billing_util.Inventory;
import com.velnotra.liko.app.billing_util.Purchase;
import com.velnotra.liko.app.common.Analyze;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.DataManager;
import com.velnotra.liko.app.common.LikoLockInfo;
import com.velnotra.liko.app.common.PurchaseInfo;
import com.velnotra.liko.app.common.ResourceJson;
import com.velnotra.liko.app.common.SerialCode;
import com.velnotra.liko.app.controller.OoyControllerSingletonHolder;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 衣装メニューのActivity
 */
public class CostumeMenuActivity extends Activity implements View.OnClickListener {

	/**
	 * Not final: setupBilling fills it from the "item/key" asset on first use and onDestroy sets
	 * it back to null, so the next instance reads it again.
	 */
	private static  String BILLING_PUBLIC_KEY	= null;
	/**
	 * Request code given to launchPurchaseFlow; onActivityResult compares it to know when to close
	 * the purchase wait dialog.
	 */
	private static final int REQUEST_CODE_PURCHASE_PREMIUM = 10001;
	/**
	 * Request code for the subscription flow; onActivityResult handles it the same way as the
	 * premium code.
	 */
	private static final int REQUEST_CODE_PURCHASE_SUBSCRIPTION = 20001;

	// 購入フローに渡す追加情報
	private static final String EXTRA_CODE_PURCHASE_PREMIUM = "velnotra_lico_item";
	/**
	 * Extra strings passed to the two purchase flows together with their request codes.
	 */
	private static final String EXTRA_CODE_PURCHASE_SUBSCRIPTION = "velnotra_lico_subscription";

	/**
	 * Created in setupBilling and disposed in tearDownBilling; requestBilling and onActivityResult
	 * dereference it, so they rely on setupBilling having run.
	 */
	private IabHelper mBillingHelper;
	/** データ管理 */
	private DataManager mData = MyApplication.getDataManager();
    /**
     * Shared object supplying the screen scale factors, the sound player and the alarm flag and
     * intent polled by AlarmCheckStart.
     */
    private Common mCmn = MyApplication.getCommon();

	/**
	 * Slot views in page order. Slot i shows the page entry "|アイテム名_i|", so the array index must
	 * match that key's suffix.
	 */
	private static final int[] mIconViewName = {
		R.id.costume_item_01, R.id.costume_item_10,
		R.id.costume_item_02, R.id.costume_item_20,
		R.id.costume_item_03, R.id.costume_item_30,
		R.id.costume_item_04
	};
	/**
	 * Seven slots; every per-page loop uses this as its bound.
	 */
	private static final short ITEM_ICON_SHOW_MAX = (short)mIconViewName.length;
	private static final short ITEM_STATUS_USE			= 1;		// 所持（着用可能）
	private static final short ITEM_STATUS_WEAR			= 2;		// 着用中
	private static final short ITEM_STATUS_NO_USE		= 3;		// 未購入
	private static final short ITEM_STATUS_PRIVATE		= 4;		// 非公開
	private static final short ITEM_STATUS_COMING_SOON	= 5;		// 近日公開予定
	private static final short ITEM_STATUS_SERIAL_CODE	= 6;		// シリアルコード購入
	private static final short ITEM_STATUS_SERIAL_PURCHASE	= 7;	// 購入orシリアルコード
	/**
	 * Codes 12 and 13 come only from the last step of itemStatus, which refines an owned item that
	 * is the active voice or is an unlock code.
	 */
	private static final short ITEM_STATUS_VOICE_SET	= 12;		// ボイス設定中
	private static final short ITEM_STATUS_CODE_USED	= 13;		// コード適用済み
	/**
	 * Base value for completion-locked items. itemStatus adds the number after "_" in the release
	 * condition, so "コンプ_1" gives 21 and "コンプ_2" gives 22, and callers test status > 20 to detect
	 * a lock.
	 */
	private static final short ITEM_STATUS_COMP_LOCKED	= 20;		// コンプロック
	private static final short ITEM_STATUS_COMP_LOCKED_01	= 21;	// コンプロック01
	private static final short ITEM_STATUS_COMP_LOCKED_02	= 22;	// コンプロック02

	/**
	 * Set when IabHelper setup succeeds; onResume skips setup while it is true, and
	 * tearDownBilling clears it.
	 */
	private boolean mBillingSetup = false;		// Billing Setup Flag
	/**
	 * True only after the inventory query has written store prices into itemArray; the buy dialog
	 * wires its purchase button only when this is set.
	 */
	private boolean mBillingItemSetup = false;	// Billing Setup Item Flag

	/**
	 * Holds the same ContentValues rows as DataManager's item list, one per item, keyed by column
	 * names such as "|アイテム名|". The inventory listener adds price, name and description keys to
	 * these rows.
	 */
	private ArrayList<ContentValues> itemArray = null;
	/**
	 * The last item tapped. Dialogs, the purchase check and the serial-code result all read this
	 * field instead of taking an argument, so it must be set before any of those dialogs is shown.
	 */
	private ContentValues selectedItemInfo = null;

	/**
	 * Set when the launching intent has an "open_status" extra; it selects the reminder variants
	 * of the scenario returned by changeCostume and changePurchaseCostume.
	 */
	private boolean mbNightReminderMode = false;
	/**
	 * Fragment tags. BillingDialogFragment.onCreateDialog compares getTag() with these to decide
	 * which dialog to build; with an unmatched tag its dialog variable stays null.
	 */
	private static final String NON_ACCOUNT ="NON_ACCOUNT";
	private static final String BUY_ITEM_DIALOG ="BUY_ITEM_DIALOG";
	private static final String SERIAL_ITEM_DIALOG ="SERIAL_ITEM_DIALOG";
	private static final String BUY_COMPLETION ="BUY_COMPLETION";
	private static final String NETWORK_ERROR_DIALOG ="NETWORK_ERROR_DIALOG";
	private static final String WAITING_PURCHASE_COMPLETION_DIALOG ="WAITING_PURCHASE_COMPLETION_DIALOG";
	private static final String RESTORE_WAIT_DIALOG ="RESTORE_WAIT_DIALOG";
	private static final String RESTORE_TIMEOUT_DIALOG ="RESTORE_TIMEOUT_DIALOG";
	private static final String CHANGE_COSTUME_DIALOG ="CHANGE_COSTUME_DIALOG";
	private static final String BUY_RESULT_ITEM_ALREADY_OWNED ="BUY_RESULT_ITEM_ALREADY_OWNED";				// すでに所有しているアイテム
	private static final String ITEM_SET_NG_DIALOG ="ITEM_SET_NG_DIALOG";					// アイテムリスト取得エラー
	private static final String SERIAL_CODE_INPUT_DIALOG ="SERIAL_CODE_INPUT_DIALOG";		// シリアルコード入力ダイアログ
	private static final String SERIAL_CODE_NG_DIALOG ="SERIAL_CODE_NG_DIALOG";				// シリアルコード無効ダイアログ
	private static final String SERIAL_CODE_OK_DIALOG ="SERIAL_CODE_OK_DIALOG";				// シリアルコード有効ダイアログ
	private static final String BUY_COMPLETION_LOCK ="BUY_COMPLETION_LOCK";
	private static final String CHANGE_COSTUME_LOCK_DIALOG ="CHANGE_COSTUME_LOCK_DIALOG";
	private static final String ITEM_DATA_DIALOG ="ITEM_DATA_DIALOG";
	private static final String ITEM_SET_WAIT_DIALOG ="ITEM_SET_WAIT_DIALOG";
	private static final String SERIAL_WAIT_DIALOG ="SERIAL_WAIT_DIALOG";
	private static final String SET_VOICE_DIALOG ="SET_VOICE_DIALOG";
	private static final String UNSET_VOICE_DIALOG ="UNSET_VOICE_DIALOG";
	private static final String NO_GOOGLE_ACCOUNT_DIALOG ="NO_GOOGLE_ACCOUNT_DIALOG";
	private static final String CHANGE_VOICE_DIALOG ="CHANGE_VOICE_DIALOG";
	private static final String ITEM_VOICE_DATA_DIALOG ="ITEM_VOICE_DATA_DIALOG";
	private static final String CODE_APPLIED_DIALOG ="CODE_APPLIED_DIALOG";						// 解除コード使用済み
	private static final String ITEM_LOCKED_COMPLETE_PAGE ="ITEM_LOCKED_COMPLETE_PAGE";	// コンプロック画面

	/**
	 * Measured in seconds; showProgressDialog multiplies it by 1000, so the restore timeout is
	 * posted for 20000 ms.
	 */
	private final int TIME_OUT = 20;	// 復元待ちのタイムアウト（秒）
    /**
     * The only progress dialog. showProgressDialog replaces it, and removeProgressDialog dismisses
     * it whatever tag is passed.
     */
    MyProgressDialogFragment mProgressDialog = null;
    
	/**
	 * Marks purchase changes that are not yet saved; onPause and onDestroy each save the base data
	 * once and clear the flag.
	 */
	private boolean mbSaveFlag = false;	// データ保存
	private SerialCode mSerialCode = null;
	/**
	 * Attached to the serial-code EditText in the input dialog.
	 */
	private InputFilter[] mInputFilters = {new MyFilter()};

	/**
	 * 半角英数字以外を拒否するフィルタ
	 */
	class MyFilter implements InputFilter {

		/**
		 * Each inserted chunk is checked as a whole. If any character is not an ASCII letter or
		 * digit, the whole chunk is replaced by "". Pasting "AB-12" therefore inserts nothing,
		 * while "AB12" goes in unchanged. A deletion passes an empty source, which fails the
		 * pattern and returns the same empty text, so deleting still works.
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if(!source.toString().matches( "^[a-zA-Z0-9]+$"))
				return "";     // 削除
			return source; // 変換なし
		}
	}

	/**
	 * Set to mItemMenu.size() by setItemList; the page buttons in onClick wrap around modulo this
	 * value.
	 */
	private int mMaxPage = 1;				// 最大ページ数
	/**
	 * Zero-based index into mItemMenu; updataItemView, isPageCompleted and setCostumeDialogView
	 * all read the page at this index.
	 */
	private int mShowPage = 0;				// 現在表示ページ
	/**
	 * Page rows read from item_menu_list.json; each row holds the season texts and the "|アイテム名_n|"
	 * slot keys.
	 */
	private ArrayList<ContentValues> mItemMenu = null;
	
	/**
	 * 画面作成
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Orientation and the no-title feature are requested before setContentView, because
		// requestWindowFeature must come before content is set.
		super.onCreate(savedInstanceState);

		// 画面を縦に固定
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
		// The field starts as null in every new instance, so the background frame is built on each
		// create.
		if(mMainFrameLayout == null) {
			mMainFrameLayout = new FrameLayout(this);
			mMainFrameLayout.setBackgroundColor(Color.BLACK);
			setContentView(mMainFrameLayout);

			mFrameLayout = new FrameLayout(this);
			// The design size is 720x1280, scaled by the screen factors; with both factors at 1.5
			// the frame becomes 1080x1920.
			int baseSizeW = (int) (720 * mCmn.g_fScreenScaleW);
			int baseSizeH = (int) (1280 * mCmn.g_fScreenScaleH);
			FrameLayout.LayoutParams mainLayoutParam = new FrameLayout.LayoutParams(
					baseSizeW, baseSizeH);

			mainLayoutParam.gravity = Gravity.CENTER;
			mMainFrameLayout.addView(mFrameLayout, mainLayoutParam);

			TypedArray resAry = null;
			TypedArray resAryImage = getResources().obtainTypedArray(R.array.menu_bmp_set);
			ImageView image = null;
			int i = 0;

			// mBmpSum is the ordinal of BMP_SUM, which is 1, so only the background image is
			// added.
			for(i = 0; i < mBmpSum; i++)
			{
				image = mCmn.MakeImageView(this, resAryImage.getResourceId(i, 0), mBmpPos[i][0], mBmpPos[i][1]);
				mImage[i] = image;
				mFrameLayout.addView(mImage[i]);
			}
			resAryImage.recycle();

			resAry = getResources().obtainTypedArray(R.array.menu_button_bmp_set);
			// A single back button is made; its eBTN_TAG tag is how onClick recognises it.
			for(i = 0; i < mBtnBmpSum; i++)
			{
				mBtn[i] = mCmn.MakeImageButton(this, resAry.getResourceId(i, 0), mBtnBmpPos[i][0], mBtnBmpPos[i][1]);
				mBtn[i].setTag(mBtnTag[i]);
				mBtn[i].setOnClickListener(this);
				mFrameLayout.addView(mBtn[i]);
			}
			resAry.recycle();
		}

		// The layout gets the unscaled 720x1280 size and is then scaled by the width factor on
		// both axes, which keeps its aspect ratio; a factor of 0.75 draws it at 540x960.
		View view = getLayoutInflater().inflate(R.layout.costume_menu, null);
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(720, 1280);
		layoutParam.gravity = Gravity.CENTER;
		mFrameLayout.addView(view, layoutParam);
		view.setScaleY(mCmn.g_fScreenScaleW);
		view.setScaleX(mCmn.g_fScreenScaleW);
		view.requestLayout();
		mMainFrameLayout.requestLayout();
		LinearLayout marginView = (LinearLayout)findViewById(R.id.margin_view);
		ViewGroup.LayoutParams param = marginView.getLayoutParams();
		// The margin height is set to 140 raw pixels, with no scale factor applied.
		param.height = 140;

		findViewById(R.id.btn_page_back).setOnClickListener(this);
		findViewById(R.id.btn_page_next).setOnClickListener(this);
		// Clearing the flags here makes a recreated activity run billing setup again in onResume
		// and wait again for item prices.
		mbSaveFlag = false;
		mBillingSetup = false;
		mBillingItemSetup = false;
		alarmCheckStop = false;
		// setItemList must run first, because updataItemView reads mItemMenu and itemArray.
		setItemList();
		updataItemView();
		// Without a connection, the error dialog is shown and onResume also skips billing, so
		// prices stay "￥--".
		if (!Common.isNetworkConnected(this.getApplicationContext())) {
			showDialogFragment(NETWORK_ERROR_DIALOG);
		}
		Intent intent = getIntent();
		// Only the presence of the extra matters; its value is never read.
		if (intent.hasExtra("open_status")) {
			mbNightReminderMode = true;
		} else {
			mbNightReminderMode = false;
		}
		// Used by the serial-code input dialog to post codes, and read again in checkSerialCode to
		// judge the result.
		mSerialCode = new SerialCode();
	}

	/**
	 * ボタンタグ
	 */
	private enum eBTN_TAG
	{
		/**
		 * The only tag; onClick finishes the activity when it sees it.
		 */
		BACK_BUTTON
	};
	
	/**
	 * 画像
	 */
	private final eBTN_TAG[] mBtnTag = {
		eBTN_TAG.BACK_BUTTON
	};

	/**
	 * 画像ボタン情報
	 */
	private enum eBTN_BMP_INFO
	{
		BTN_BACK,

		BMP_SUM,
	}

	/**
	 * 画像ボタンポジション
	 */
	private final short[][] mBtnBmpPos = new short[][]
	{
		/* 戻るボタン */
		{ 290, 25 },
	};
	/**
	 * BMP_SUM's ordinal equals the number of entries before it, so the button arrays grow with the
	 * enum; here they hold 1 button.
	 */
	private short mBtnBmpSum = (short)eBTN_BMP_INFO.BMP_SUM.ordinal();
	private ImageButton[] mBtn = new ImageButton[mBtnBmpSum];
	
	/**
	 * 画像情報
	 */
	enum eBMP_INFO
	{
		BG,

		BMP_SUM,
	}
	
	/**
	 * Design width of the item dialog; setCostumeDialogView multiplies it by the screen width
	 * factor.
	 */
	private final int ITEM_DIALOG_W = 557;	// ダイアログ幅
	/**
	 * 画像ポジション
	 */
	private FrameLayout mMainFrameLayout = null;
	/**
	 * Inner frame that holds the background, the back button and the inflated costume layout;
	 * onDestroy sets it to null.
	 */
	private FrameLayout mFrameLayout = null;

	/** 画面左上を基点とした座標 */
	private final short[][] mBmpPos = new short[][]	{
		/* 背景 */
		new short[] { 0, 0 },
	};
	
	/**
	 * Size of the image arrays, taken from eBMP_INFO so that it matches mBmpPos.
	 */
	private int mBmpSum = eBMP_INFO.BMP_SUM.ordinal();
	private ImageView[] mImage = new ImageView[mBmpSum];
	
	/**
	 * クリック処理
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_page_back:
			// Both page buttons wrap around. With 3 pages, back from page 0 gives (0+3-1)%3 = 2
			// and next from page 2 gives (2+1)%3 = 0.
			mShowPage = (mShowPage + mMaxPage - 1) % mMaxPage;
			updataItemView();
			break;
		case R.id.btn_page_next:
			mShowPage = (mShowPage + 1) % mMaxPage;
			updataItemView();
			break;
		}

		// This runs for every click. Only the image button built in onCreate is given an eBTN_TAG,
		// and a null tag skips the switch.
		eBTN_TAG eBtnTag = (eBTN_TAG)v.getTag();
		if( eBtnTag != null )
		{
			switch( eBtnTag )
			{
				case BACK_BUTTON:
					finish();
					break;

				default:
					break;
			}
		}
	}

	/**
	 * 再開処理
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Setup runs at most once per instance while online. A failed setup leaves mBillingSetup
		// false, so the next resume tries again.
		if (!mBillingSetup && Common.isNetworkConnected(this.getApplicationContext())) {
			setupBilling();
		}
		// Restarts the alarm polling; onPause stops it again through AlarmCheckEnd.
		AlarmCheckStart();
	}

	/**
	 * 一時停止処理
	 */
	@Override
	protected void onPause() {
		// Saves purchases recorded while the screen was visible, before the activity can be
		// stopped.
		if(mbSaveFlag){
			mData.saveBaseData(CostumeMenuActivity.this);
			mbSaveFlag = false;
		}
		// サウンドを停止
		if(mCmn.m_SPBgm.isSoundPlay())
			mCmn.m_SPBgm.soundStop(false);
		super.onPause();
		// Stops the polling timer so that a paused screen does not react to the alarm flag.
		AlarmCheckEnd();
	}

	/*
	 * 破棄処理
	 */
	@Override
	protected void onDestroy() {
		// Same save guard as onPause, for the case where destruction comes without a save having
		// happened.
		if(mbSaveFlag){
			mData.saveBaseData(CostumeMenuActivity.this);
			mbSaveFlag = false;
		}
		super.onDestroy();
		// Drops the button and image drawables before cleanupView detaches the view tree.
		for (int i = 0; i < mBtnBmpSum; i++)
		{
			if (mBtn[i] != null)
			{
				mBtn[i].setImageDrawable(null);
			}
		}

		for (short i = 0; i < mBmpSum; i++)
		{
			if (mImage[i] != null)
			{
				mImage[i].setImageDrawable(null);
			}
		}

		Common.cleanupView(mMainFrameLayout);
		mFrameLayout = null;
		mMainFrameLayout = null;

		// Dispose Google Play Billing
		tearDownBilling();
		// removeProgressDialog ignores its argument, so "" closes whatever progress dialog is
		// showing and cancels any pending timeout.
		removeProgressDialog("");
		
        mProgressDialog = null;
        // Clearing the static key makes the next instance read the "item/key" asset again.
        BILLING_PUBLIC_KEY = null;
        
        // clear() empties only this activity's list; the ContentValues rows themselves are shared
        // with DataManager's item list.
        itemArray.clear();
		itemArray = null;
        mItemMenu.clear();
		mItemMenu = null;
	}

    private void playItemOpenVoice(ContentValues cv) {
    	// Plays the item's "|再生ファイル|" through the BGM player; an empty name plays nothing.
    	String filename = cv.getAsString("|再生ファイル|");
    	if(!filename.equals("")) {
			mCmn.m_SPBgm.soundPlay(this, filename, 1.0f);
    	}
    }

	/**
	 * アイテムのクリック処理
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is set by updateCostumeItem_store on each filled slot; views without a
			// ContentValues tag are ignored.
			Object object = v.getTag(R.string.tag_item_information);
			if(object != null && object instanceof ContentValues) {
				selectedItemInfo = (ContentValues)object;
				// The item's status decides which dialog opens; any status not matched below opens
				// no dialog.
				short status = itemStatus(selectedItemInfo);
				if(status == ITEM_STATUS_USE) {
					// An owned item opens the change dialog for its kind; owned items of other
					// kinds open nothing in this branch.
					if(selectedItemInfo.getAsString("|アイテム種類|").equals("衣装")) {
						showDialogFragment(CHANGE_COSTUME_DIALOG);
					} else if(selectedItemInfo.getAsString("|アイテム種類|").equals("ボイス")) {
						showDialogFragment(CHANGE_VOICE_DIALOG);
					}
				} else if(status == ITEM_STATUS_WEAR) {
					showDialogFragment(ITEM_DATA_DIALOG);
				} else if(status == ITEM_STATUS_NO_USE) {
					// NO_USE, PRIVATE and SERIAL_PURCHASE all share the buy dialog, and
					// onCreateDialog recomputes the status to decide which of its buttons work.
					showDialogFragment(BUY_ITEM_DIALOG);
				} else if(status == ITEM_STATUS_PRIVATE) {
					showDialogFragment(BUY_ITEM_DIALOG);
				} else if(status == ITEM_STATUS_SERIAL_CODE) {
					showDialogFragment(SERIAL_ITEM_DIALOG);
				} else if(status == ITEM_STATUS_SERIAL_PURCHASE) {
					showDialogFragment(BUY_ITEM_DIALOG);
				} else if(status == ITEM_STATUS_VOICE_SET) {
					showDialogFragment(ITEM_VOICE_DATA_DIALOG);
				} else if(status == ITEM_STATUS_CODE_USED) {
					showDialogFragment(CODE_APPLIED_DIALOG);
				} else if(status > ITEM_STATUS_COMP_LOCKED) {
					// Statuses 21 and 22 show the page-completion hint instead of item details.
					showDialogFragment(ITEM_LOCKED_COMPLETE_PAGE);
				}
				// The item voice plays on every tap except for coming-soon items, and not at all
				// while mbIsOdekakeMode is set.
				if(!mData.mbIsOdekakeMode && status != ITEM_STATUS_COMING_SOON) {
					playItemOpenVoice(selectedItemInfo);
				}
			}
		}
	};

    /**
     * Draws the current page: season texts, then the seven slots, then the page counter.
     */
    private void updataItemView() {
    	RelativeLayout ItemHolder = (RelativeLayout)findViewById(R.id.view_item_list);
    	if(ItemHolder != null){
    		short status = 0;
    		PurchaseInfo purchasedItem = MyApplication.getSaveDataManager().getPurchasedItem();
    		// Assumes mShowPage is a valid index into mItemMenu.
    		ContentValues itemPege = mItemMenu.get(mShowPage);
    		TextView seasonNoTex = (TextView)findViewById(R.id.text_season_no);
    		TextView seasonNameTex = (TextView)findViewById(R.id.text_season_name);
    		TextView secondNameTex = (TextView)findViewById(R.id.text_season_second_name);
    		seasonNoTex.setText(itemPege.getAsString(getString(R.string.menu_list_json_season)));
    		seasonNameTex.setText(itemPege.getAsString(getString(R.string.menu_list_json_title)));
    		secondNameTex.setText(itemPege.getAsString(getString(R.string.menu_list_json_second_title)));
    		
    		String jsonItemName = getString(R.string.purchase_item_name);
    		// Each slot takes the itemArray row whose purchase_item_name value equals the page's
    		// "|アイテム名_i|" value. If several rows match, the last one wins.
    		for(int i = 0;i < ITEM_ICON_SHOW_MAX;i++){
    			String itemName = "|アイテム名_" + i + "|";
    			ContentValues cv = null;
    			for(ContentValues itemcv : itemArray){
    				// This check does not depend on itemcv. When the page lacks the key, every row
    				// hides the slot again, cv stays null and the slot stays hidden.
    				if (!itemPege.containsKey(itemName)) {
						findViewById(mIconViewName[i]).setVisibility(View.INVISIBLE);
						continue;
    				}
    				if(itemPege.getAsString(itemName).equals(itemcv.getAsString(jsonItemName))){
    					cv = itemcv;
    				}
    			}
    			if(cv == null) {
					findViewById(mIconViewName[i]).setVisibility(View.INVISIBLE);
					continue;
    			}
    			// A row without "|プロダクトID|" leaves the slot's visibility and contents untouched.
    			if(cv.containsKey("|プロダクトID|")){
					FrameLayout Item = (FrameLayout)findViewById(mIconViewName[i]);
					Item.setVisibility(View.VISIBLE);
					// soldOut starts from the purchase record. An unpurchased item then counts as
					// sold out unless its status is NO_USE, PRIVATE or COMING_SOON. An unpurchased
					// "シリアル" item is status 6 and so counts as sold out.
					boolean soldOut = purchasedItem.isPurchased(cv.getAsString(jsonItemName));
					status = itemStatus(cv);
					// Only statuses 21 and 22 are drawn with the completion-lock icon.
					boolean locked = status > ITEM_STATUS_COMP_LOCKED ? true : false;
					if(!soldOut){
						if(status == ITEM_STATUS_NO_USE || status == ITEM_STATUS_PRIVATE || status == ITEM_STATUS_COMING_SOON){
							soldOut = false;
						} else {
							soldOut = true;
						}
					}
					updateCostumeItem_store(Item,cv,soldOut,locked);
    			}
    		}
		}
		// The page counter is one-based, so index 1 of 5 pages shows "2/5".
		TextView pageText = (TextView)findViewById(R.id.text_page);
		pageText.setText((mShowPage + 1) + "/" + mMaxPage);
	}
	
    /**
     * Binds cv to the slot so that itemClickListener can read it. It then shows either the
     * completion-lock icon with the name hidden, or the item's own icon and name, and finally
     * applies the status overlay.
     */
    private void updateCostumeItem_store(FrameLayout costumeItem, ContentValues cv, boolean soldOut, boolean locked) {
		costumeItem.setTag(R.string.tag_item_information,cv);
		ImageView costumeIcon = (ImageView)costumeItem.findViewById(R.id.item_icon_main);
		if(locked){
			costumeIcon.setImageResource(R.drawable.item_comp);
			costumeIcon.setTag(R.string.tag_item_information,cv);
			costumeItem.setClickable(true);
			costumeItem.setTag(R.string.tag_item_information,cv);
			costumeItem.setOnClickListener(itemClickListener);
			costumeItem.requestLayout();
        	costumeItem.findViewById(R.id.text_item_name).setVisibility(View.INVISIBLE);
		} else {
			if(costumeIcon != null){
				// Icon names in the data carry an extension, but drawable lookups need the bare
				// resource name, so "name.png" becomes "name".
				String filename = cv.getAsString("|アイコンファイル名|");
				if (filename.endsWith(".png")) {
					filename = filename.substring(0,filename.lastIndexOf('.'));
				} else if (filename.endsWith(".jpg")) {
					filename = filename.substring(0,filename.lastIndexOf('.'));
				}
				// getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then
				// throws Resources.NotFoundException.
				int id = getResources().getIdentifier(filename,"drawable",getPackageName());
				Drawable drawable = getResources().getDrawable(id);
				costumeIcon.setImageDrawable(drawable);
				costumeIcon.setTag(R.string.tag_item_information,cv);
				costumeItem.setClickable(true);
				costumeItem.setTag(R.string.tag_item_information,cv);
				costumeItem.setOnClickListener(itemClickListener);
				costumeItem.requestLayout();
			}
			TextView itemName = (TextView)costumeItem.findViewById(R.id.text_item_name);
			if(itemName != null){
				itemName.setClickable(false);
	    		itemName.setText(cv.getAsString("|表記名|"));
	    		itemName.setVisibility(View.VISIBLE);
			}
		}
		// The overlay and price panel are chosen from the status, which this method recomputes
		// through itemStatus.
		updateCostumeSoldOut_store(costumeItem,cv,soldOut);
	}

	/**
	 * Sets the overlay frame and the price panel according to the item's status.
	 */
	private void updateCostumeSoldOut_store(FrameLayout costumeItem, ContentValues cv, boolean soldOut) {
		TextView costumePrice = (TextView)costumeItem.findViewById(R.id.text_item_price);
		ImageView costumeUseIcon = (ImageView)costumeItem.findViewById(R.id.item_icon_frame);
		LinearLayout priceView = (LinearLayout)costumeItem.findViewById(R.id.view_item_data);
		
		// Every change depends on the slot layout having a price view; without one, nothing is
		// updated.
		if(costumePrice != null){
			short status = 0;
			status = itemStatus(cv);
			if(status == ITEM_STATUS_USE) {
				costumeUseIcon.setImageDrawable(null);
				priceView.setVisibility(View.GONE);
			} else if(status > ITEM_STATUS_COMP_LOCKED) {
				// Completion-locked slots get no overlay and no price.
				costumeUseIcon.setImageDrawable(null);
				priceView.setVisibility(View.GONE);
			} else if(status == ITEM_STATUS_WEAR) {
				costumeUseIcon.setImageResource(R.drawable.item_select_frame);
				priceView.setVisibility(View.GONE);
			} else if(status == ITEM_STATUS_NO_USE){
				// The price key exists only after the inventory query has written it, so before
				// that the slot shows "￥--".
				if(cv.containsKey(getString(R.string.purchase_json_price))){
					costumePrice.setText(cv.getAsString(getString(R.string.purchase_json_price)));
				} else {
					costumePrice.setText("￥--");
				}
				priceView.setVisibility(View.VISIBLE);
				costumeUseIcon.setImageResource(R.drawable.item_filter);
			} else if(status == ITEM_STATUS_PRIVATE){
				if(cv.containsKey(getString(R.string.purchase_json_price))){
					costumePrice.setText(cv.getAsString(getString(R.string.purchase_json_price)));
				} else {
					costumePrice.setText("￥--");
				}
				priceView.setVisibility(View.VISIBLE);
				costumeUseIcon.setImageResource(R.drawable.item_filter);
			} else if(status == ITEM_STATUS_COMING_SOON){
				((ImageView)costumeItem.findViewById(R.id.item_icon_main)).setImageResource(R.drawable.item_comingsoon);
				// Coming-soon slots have their main icon replaced by the coming-soon image,
				// covering the icon set just before.
				priceView.setVisibility(View.GONE);
				costumeUseIcon.setImageDrawable(null);
			} else if(status == ITEM_STATUS_SERIAL_CODE){
				priceView.setVisibility(View.VISIBLE);
				costumePrice.setText(getString(R.string.costume_item_serial_code));
				costumeUseIcon.setImageResource(R.drawable.item_filter);
			} else if(status == ITEM_STATUS_SERIAL_PURCHASE){
				// Items that can be bought or unlocked by code show their price, like plain
				// unpurchased items.
				String price;
				if(cv.containsKey(getString(R.string.purchase_json_price))){
					price = cv.getAsString(getString(R.string.purchase_json_price));
				} else {
					price = "￥--";
				}
				priceView.setVisibility(View.VISIBLE);
				getString(R.string.costume_item_buy_or_serial);
				costumePrice.setText(price);
				costumeUseIcon.setImageResource(R.drawable.item_filter);
			} else if(status == ITEM_STATUS_VOICE_SET){
				priceView.setVisibility(View.GONE);
				costumeUseIcon.setImageResource(R.drawable.item_select_frame);
			} else if(status == ITEM_STATUS_CODE_USED){
				priceView.setVisibility(View.GONE);
				costumeUseIcon.setImageResource(R.drawable.item_select_frame);
			}
		}
	}

    /**
     * Counts the owned, non-completion items on the current page and reports the page complete at
     * six or more. The threshold is fixed and not taken from the slot count, so a page with five
     * owned items returns false.
     */
    private boolean isPageCompleted() {
    	boolean result = true;
    	int ownCount = 0;
		ContentValues itemPage = mItemMenu.get(mShowPage);
		for(int i = 0;i < ITEM_ICON_SHOW_MAX;i++){
			String pageItemNameKey = "|アイテム名_" + i + "|";
			String pageItemNameValue = "";
    		if ((itemPage.containsKey(pageItemNameKey))) {
    			pageItemNameValue = itemPage.getAsString(pageItemNameKey);
    		} else {
    			continue;
    		}
			// Matches page names against "|アイテム名|"; updataItemView matches on the
			// purchase_item_name resource key instead.
			for(ContentValues itemData : itemArray) {
				String itemNameValue = itemData.getAsString("|アイテム名|");
				if(itemNameValue.equals(pageItemNameValue)) {
					// Completion items are skipped. itemStatus calls isPageCompleted for them, and
					// checking them here would recurse back into this method.
					if(itemData.getAsString("|解放条件|").startsWith("コンプ")) continue;
					short status = itemStatus(itemData);
					if (status == ITEM_STATUS_USE || status == ITEM_STATUS_WEAR
							|| status == ITEM_STATUS_VOICE_SET || status == ITEM_STATUS_CODE_USED) {
						++ownCount;
					}
				}
			}
		}
    	if(ownCount < 6){
    		result = false;
    	}
    	return result;
    }
    
	/**
	 * Derives a status through an ordered chain: release condition, free item, beta flag, purchase
	 * record, store price. A future release date can then override the result, and owned items are
	 * refined into worn, voice-set or code-used.
	 */
	private short itemStatus(ContentValues cv) {
		// Status 0 remains when no branch assigns one, for example a "ベータ" item while
		// flag_beta_tester is off; callers match no case for 0.
		short status = 0;
		PurchaseInfo purchasedItem = MyApplication.getSaveDataManager().getPurchasedItem();
		// "未実装" items are always coming soon, whatever the purchase record says.
		if(cv.getAsString("|解放条件|").equals("未実装")) {
			status = ITEM_STATUS_COMING_SOON;
		} else if(cv.getAsString("|解放条件|").startsWith("コンプ")) {
			// A completion item that has not been bought becomes buyable (NO_USE) once the
			// displayed page is complete; otherwise it is locked.
			if(purchasedItem.isPurchased(cv.getAsString("|アイテム名|"))) {
				status = ITEM_STATUS_USE;
			} else {
				// Completion is judged on the page at mShowPage, not on the page the item belongs
				// to.
				boolean completed = isPageCompleted();
				if(completed) {
					status = ITEM_STATUS_NO_USE;
				} else {
					status = ITEM_STATUS_COMP_LOCKED;
					// The condition must contain "_" followed by a number: "コンプ_2" gives 20 + 2 =
					// 22. A condition without "_" throws ArrayIndexOutOfBoundsException.
					status += Short.parseShort(cv.getAsString("|解放条件|").split("_")[1]);
				}
			}
		} else if(cv.getAsString("|解放条件|").equals("シリアル")) {
			if(purchasedItem.isPurchased(cv.getAsString("|アイテム名|"))) {
				status = ITEM_STATUS_USE;
			} else {
				status = ITEM_STATUS_SERIAL_CODE;
			}
		} else if(cv.getAsString("|プロダクトID|").equals("")){
			// An empty product ID marks a free item, which counts as owned.
			status = ITEM_STATUS_USE;
		} else if(cv.getAsString("|解放条件|").equals("ベータ")){
			if(mData.settingFlagInfo().getFlag("flag_beta_tester")) {
				status = ITEM_STATUS_USE;
			}
		} else if(purchasedItem.isPurchased(cv.getAsString("|アイテム名|"))){
			// Checked after the special conditions above, so a "シリアル" or "コンプ" item never reaches
			// this branch.
			status = ITEM_STATUS_USE;
		} else if(cv.containsKey(getString(R.string.purchase_json_price))) {
			status = ITEM_STATUS_NO_USE;
			if(cv.getAsString("|解放条件|").equals("購入orシリアル")) {
				status = ITEM_STATUS_SERIAL_PURCHASE;
			}
		} else {
			status = ITEM_STATUS_PRIVATE;
		}

		// A release date overrides every status above, including owned ones.
		if(cv.containsKey("|開放日|")) {
			// 開放日が未来の場合は近日公開
			try {
				String dateStr = cv.getAsString("|開放日|");
				// The text is parsed with the pattern yyyyMMdd_HH:mm in the default time zone;
				// text that does not parse leaves the status unchanged.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HH:mm", Locale.JAPANESE);
				Date startDate = sdf.parse(dateStr);
				Calendar startCal = Calendar.getInstance();
				startCal.setTime(startDate);

				Calendar nowCal = Calendar.getInstance();
				// A release time equal to the current time still counts as not yet released.
				if(nowCal.getTimeInMillis() <= startCal.getTimeInMillis()){
					status = ITEM_STATUS_COMING_SOON;
				}
			} catch (ParseException e) {
				// なにもしない
			}

		}

		// Owned costumes that match the current model become WEAR, the active voice kit becomes
		// VOICE_SET, and unlock codes always become CODE_USED.
		if(status == ITEM_STATUS_USE) {
			if(cv.getAsString("|アイテム種類|").equals("衣装")
					&& mData.modelID() == mData.itemNameIDToModelID(cv.getAsString("|アイテム名|"))) {
				status = ITEM_STATUS_WEAR;
			} else if(cv.getAsString("|アイテム種類|").equals("ボイス")
					&& mData.voiceKitID() == mData.itemNameToVoiceID(cv.getAsString("|アイテム名|"))) {
				status = ITEM_STATUS_VOICE_SET;
			} else if(cv.getAsString("|アイテム種類|").equals("解除コード")){
				status = ITEM_STATUS_CODE_USED;
			}
		}
		return status;
	}
	
    /**
     * Maps the product ID to an item name through DataManager and records a count of 1, whether
     * the item is new or already listed. It then checks the costume flag and marks the data for
     * saving.
     */
    private void setItemPurchase(String productID){
    	PurchaseInfo purchasedItem = MyApplication.getSaveDataManager().getPurchasedItem();
    	String selectedItemName = MyApplication.getDataManager().productIDToItemName(productID);
        if (purchasedItem.hasItem(selectedItemName)) {
        	purchasedItem.setNumPurchased(selectedItemName, 1);
		} else {
			purchasedItem.addItem(selectedItemName, 1);
		}
		checkPurchasePleaseCostumeFlag();
    	mbSaveFlag = true;
    }
    
    /**
     * Records a serial-code unlock by item name with a count of 1, like setItemPurchase but
     * without the costume flag check.
     */
    private void setItemGetSerialCode(String itemName) {
    	PurchaseInfo purchasedItem = MyApplication.getSaveDataManager().getPurchasedItem();
        if (purchasedItem.hasItem(itemName)) {
        	purchasedItem.setNumPurchased(itemName, 1);
		} else {
			purchasedItem.addItem(itemName, 1);
		}
    	mbSaveFlag = true;
    }
    
    /**
     * Called once for each row the inventory listener updates.
     */
    private void updateItemInfo(){
    }
    
	/*
	 * 購入サービス初期化
	 */
	private void setupBilling() {		
		// The helper is set up only while no earlier setup has succeeded.
		if(!mBillingSetup) {
			// 公開鍵を読み込む
			if(BILLING_PUBLIC_KEY == null){
		        try {
		            // The asset is read through Analyze with the package name's hashCode as its
		            // last argument. If decoding fails, the key stays null and IabHelper receives
		            // null.
		            byte[] en = Analyze.readScrambleData(this, "item/key", getApplicationContext().getPackageName().hashCode());
		            BILLING_PUBLIC_KEY = new String(en, "UTF-8");
		        } catch (UnsupportedEncodingException e) {
		            e.printStackTrace();
		        }
			}

			mBillingHelper = new IabHelper(this, BILLING_PUBLIC_KEY);
			mBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d("billing", "Setup finished.");

					// A failed setup returns without a dialog and leaves mBillingSetup false, so a
					// later onResume retries.
					if (result.isFailure()) {
						return;
					}else{
						mBillingSetup = true;

						// IAB is fully set up. Now, let's get an inventory of stuff we own.
						Log.d("billing", "Setup successful. Querying inventory.");
						// The wait dialog shown here is removed by getInventory or
						// mGetItemListener on every path: exception, failure or success.
						showProgressDialog(ITEM_SET_WAIT_DIALOG);
						getInventory();
					}
				}
			});
		}
	}

	/**
	 * Disposing here and clearing the flag lets a later setupBilling create a fresh helper.
	 */
	private void tearDownBilling(){
		if(mBillingHelper!= null) mBillingHelper.dispose();
		mBillingHelper = null;
		mBillingSetup = false;
	}
	
	//購入するために必要なproduct idが格納されているListを用意
	private void getInventory(){
		// Collects every non-empty product ID. The true argument asks the store for details, which
		// is where prices come from.
		List<String> additionalSkuList = new ArrayList<String>();
		try {
			for(int i=0;i<itemArray.size();i++){
				ContentValues object = itemArray.get(i);
				if(!object.getAsString("|プロダクトID|").equals("")){
					additionalSkuList.add(object.getAsString("|プロダクトID|"));
				}
			}
		} catch (Exception e) {
			// Any exception while reading rows removes the wait dialog and skips the query, so no
			// prices are filled in.
			e.printStackTrace();
			removeProgressDialog(ITEM_SET_WAIT_DIALOG);
			return;
		}
		// The result arrives later in mGetItemListener.
		mBillingHelper.queryInventoryAsync(true,additionalSkuList,mGetItemListener);
	}

	/**
	 * Applies the detailed inventory: records owned products, copies store texts into itemArray,
	 * redraws, logs, and then allows purchases.
	 */
	private IabHelper.QueryInventoryFinishedListener mGetItemListener
	= new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if(result.isFailure()){
				removeProgressDialog(ITEM_SET_WAIT_DIALOG);
				showDialogFragment(ITEM_SET_NG_DIALOG);
				return;
			}else {
				try {
					for(int i=0 ; i<itemArray.size() ; i++){
						String pID = itemArray.get(i).getAsString("|プロダクトID|");
						// Rows with no product ID, or with no store details, keep their old
						// values.
						if(pID.equals("") || !inventory.hasDetails(pID)){
							continue;
						}
						// Products the store reports as owned are recorded even if the local
						// record lacks them.
						boolean purchase = inventory.hasPurchase(pID);
						if(purchase){
							setItemPurchase(pID);
						}
						// The store title and description are written along with the price;
						// itemStatus and the dialogs prefer these keys once present.
						String price = inventory.getSkuDetails(pID).getPrice();
						String name = inventory.getSkuDetails(pID).getTitle();
						String description = inventory.getSkuDetails(pID).getDescription();

						// Googleのアイテムの情報をアイテムリストに反映
						itemArray.get(i).put(getString(R.string.purchase_json_price), price);
						itemArray.get(i).put(getString(R.string.purchase_json_name), name);
						itemArray.get(i).put(getString(R.string.purchase_json_description), description);
						updateItemInfo();
					}
				} catch (Exception e) {
					// An exception stops the remaining rows. Rows already updated keep their
					// prices, and mBillingItemSetup stays false, so the purchase button is never
					// wired.
					e.printStackTrace();
					removeProgressDialog(ITEM_SET_WAIT_DIALOG);
					showDialogFragment(ITEM_SET_NG_DIALOG);
					return;
				}
				// The steps run in order: redraw, log, close the wait dialog, allow purchases.
				// checkLikoUnlock comes last because it may finish the activity.
				updataItemView();
				ooyPurchaseLogging();
				// 後処理
				removeProgressDialog(ITEM_SET_WAIT_DIALOG);
				mBillingItemSetup = true;
				// Lets a completed lock end the screen as soon as the inventory has restored
				// purchases.
				checkLikoUnlock();
			}
		}
	};

	/**
	 * Restores purchases only after setup has succeeded. The wait dialog carries the 20-second
	 * timeout set by showProgressDialog.
	 */
	private void restore() {
		if(mBillingSetup){
			try {
				showProgressDialog(RESTORE_WAIT_DIALOG);
				mBillingHelper.queryInventoryAsync(mGotInventoryListener);
			} catch (Exception e) {
				removeProgressDialog(RESTORE_WAIT_DIALOG);
			}
		}
	}

	/**
	 * Asks only for purchases, not details, then records every owned product and redraws.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// Removing the dialog first also cancels the pending restore timeout, through
			// removeProgressDialog.
			removeProgressDialog(RESTORE_WAIT_DIALOG);
			if (result.isFailure()) {
				return;
			}
			for(int i=0;i<itemArray.size();i++){
				String productID = itemArray.get(i).getAsString("|プロダクトID|");
				// Every row is asked, including rows with an empty product ID.
				boolean purchase = inventory.hasPurchase(productID);
				if(purchase){
					setItemPurchase(productID);
				}
			}
			updataItemView();
		}
	};

	/**
	 * Starts the one-time purchase flow; the result comes to mPurchaseFinishedListener by way of
	 * onActivityResult.
	 */
	protected void requestBilling(String productId){
		mBillingHelper.launchPurchaseFlow(CostumeMenuActivity.this, productId,
				REQUEST_CODE_PURCHASE_PREMIUM, mPurchaseFinishedListener,
				EXTRA_CODE_PURCHASE_PREMIUM);
	}	

	/**
	 * Subscription variant; it shares the same finish listener and wait dialog.
	 */
	protected void requestBillingSubscription(String productId){
		mBillingHelper.launchSubscriptionPurchaseFlow(CostumeMenuActivity.this, productId,
				REQUEST_CODE_PURCHASE_SUBSCRIPTION, mPurchaseFinishedListener,
				EXTRA_CODE_PURCHASE_SUBSCRIPTION);
	}

	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
	= new IabHelper.OnIabPurchaseFinishedListener() {
		// On failure it closes the wait dialog and reports only the already-owned case. On success
		// it records the purchase only when the returned SKU matches selectedItemInfo's product
		// ID; otherwise the wait dialog is left for onActivityResult to close.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {
				int resID= result.getResponse();
				removeProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);
				// All other failure codes end silently once the wait dialog is closed.
				if(resID == 7){//すでに所有している場合のonError
					showDialogFragment(BUY_RESULT_ITEM_ALREADY_OWNED);
				}
				return;
			}
			// 正常に購入されてるかをチェック
			if (purchase.getSku().equals(selectedItemInfo.getAsString("|プロダクトID|"))) {
				removeProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);
				setItemPurchase(purchase.getSku());
				// While a lock is active, the completion dialog becomes BUY_COMPLETION_LOCK, whose
				// OK button runs checkLikoUnlock.
				if(!LikoLockInfo.isLikoLock()){
					showDialogFragment(BUY_COMPLETION);
				} else {
					showDialogFragment(BUY_COMPLETION_LOCK);
				}
				updataItemView();
				ooyPurchaseLogging();
			}
		}
	};

	/*
	 *	購入ボタンを押した後の処理
	 */
	private boolean sendPurchaseRequest(){
		// The returned value is always false, whatever the network state or outcome.
		boolean isNotSent = false;
		if (Common.isNetworkConnected(this.getApplicationContext())) {
			// The wait dialog is shown before the flow starts; an exception while launching closes
			// it again.
			showProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);
			try {
				String productID = selectedItemInfo.getAsString("|プロダクトID|");
				requestBilling(productID);
			} catch (Exception e) {
				removeProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);
			}
		} else {
			showDialogFragment(NETWORK_ERROR_DIALOG);
		}
		return isNotSent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper gets the first chance at the result; only results it does not handle
		// go to the superclass.
		if(!mBillingHelper.handleActivityResult(requestCode, resultCode, data)){
			super.onActivityResult(requestCode, resultCode, data);
		}
		// The wait dialog is closed for either purchase request code, even when the helper handled
		// the result, which also covers a cancelled flow.
		if(requestCode == REQUEST_CODE_PURCHASE_PREMIUM){
			removeProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);
		} else if(requestCode == REQUEST_CODE_PURCHASE_SUBSCRIPTION){
			removeProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);
		}
	}

    /**
     * アイテムメニューリストのセット
     */
	private void setItemList() {
		// Replaces itemArray with a fresh list holding DataManager's rows, then reloads the page
		// definitions.
		if (itemArray != null) {
			itemArray.clear();
			itemArray = null;
		}
		// Only references are copied, so prices written later also appear in DataManager's rows.
		ArrayList<ContentValues> itemList = mData.getItemList().data;
    	itemArray = new ArrayList<ContentValues>();
		for(ContentValues cv : itemList) {
			itemArray.add(cv);
		}
		String readString = null;
        try {
            // Reads the page file through Analyze. If decoding fails, readString stays null and is
            // passed to ResourceJson as null.
            byte[] en = Analyze.readScrambleData(this,
            		"item/item_menu_list.json", getApplicationContext().getPackageName().hashCode());
            readString = new String(en, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
		ResourceJson itemMenu = new ResourceJson(readString);
		mItemMenu = itemMenu.data;
		// One page per JSON row, so this sets the modulus used by the page buttons.
		mMaxPage = mItemMenu.size();
	}
	
	/**
	 * シリアルコード結果判定
	 */
	private void checkSerialCode(String responseCode,String result){
		// On success, selectedItemInfo's item is recorded as unlocked, the page is redrawn and the
		// OK dialog is shown; on failure, the error dialog shows mSerialCode's message.
		if(mSerialCode.checkResultSuccess(responseCode)){
			setItemGetSerialCode(selectedItemInfo.getAsString("|アイテム名|"));
			updataItemView();
			showDialogFragment(SERIAL_CODE_OK_DIALOG);
		} else {
			showDialogFragment(SERIAL_CODE_NG_DIALOG);
		}
	}

    /**
     * Maps the tag to a message, with an empty message for unknown tags. Only the restore dialog
     * gets a timeout. Any dialog already showing is dismissed first, so at most one progress
     * dialog exists.
     */
    protected void showProgressDialog(String tag) {
		String message = "";
		if (WAITING_PURCHASE_COMPLETION_DIALOG.equals(tag)) {
			message = getString(R.string.purchase_wait_message);
		} else if (RESTORE_WAIT_DIALOG.equals(tag)) {
			message = getString(R.string.restore_wait_message);
			setTimeout(RESTORE_WAIT_DIALOG, TIME_OUT * 1000);
		} else if (ITEM_SET_WAIT_DIALOG.equals(tag)) {
			message = getString(R.string.purchase_itemlist_wait_message);
		} else if (SERIAL_WAIT_DIALOG.equals(tag)) {
			message = getString(R.string.serial_check_wait_message);
		}
		// The old fragment is dismissed only if its dialog exists; otherwise the new one is simply
		// shown on top.
		if (mProgressDialog != null) {
			if (mProgressDialog.getDialog() != null) {
				mProgressDialog.getDialog().dismiss();
				mProgressDialog = null;
			}
		}
        mProgressDialog = new MyProgressDialogFragment();
        mProgressDialog = MyProgressDialogFragment.newInstance(tag,"",message);
        // Every progress dialog uses the fragment tag "progress"; the logical tag travels in its
        // arguments, where mRemoveDialog reads "tag".
        mProgressDialog.show(getFragmentManager(), "progress");
    }
    
	protected void removeProgressDialog(String tag) {
		if (mProgressDialog != null) {
			// Cancels any pending timeout so that it cannot fire after the dialog is gone.
			mHandler.removeCallbacks(mRemoveDialog);
			if (mProgressDialog.getDialog() != null) {
				mProgressDialog.getDialog().dismiss();
			} else if (mProgressDialog.getFragmentManager() != null) {
				mProgressDialog.dismissAllowingStateLoss();
			}
			mProgressDialog = null;
		}
	}

	/**
	 * Each call creates a new fragment; the tag alone decides the content built in onCreateDialog.
	 */
	protected void showDialogFragment(String tag) {
		FragmentManager manager = getFragmentManager();
		BillingDialogFragment dialog = new BillingDialogFragment();
		dialog.show(manager, tag);
    }

	private String mTimeoutDialogTag = "";
	/**
	 * Only one timeout is pending at a time; a new call replaces the old one.
	 */
	public void setTimeout(String tag, long timeout) {
		mTimeoutDialogTag = tag;
		mHandler.removeCallbacks(mRemoveDialog);
		mHandler.postDelayed(mRemoveDialog, timeout);
	}
	
	private Handler mHandler = new Handler();
	/**
	 * Acts only if the progress dialog is still showing and carries the same tag. Only the restore
	 * wait then turns into the timeout dialog with its retry option.
	 */
	private Runnable mRemoveDialog = new Runnable() {
		public void run() { 
			if (mProgressDialog != null) {
				 if (mProgressDialog.getDialog().isShowing()) {
					if (mTimeoutDialogTag.equals(mProgressDialog.getArguments().getString("tag"))) {
						if (mTimeoutDialogTag.equals(RESTORE_WAIT_DIALOG)) {
							removeProgressDialog("");
							showDialogFragment(RESTORE_TIMEOUT_DIALOG);
							mTimeoutDialogTag = "";
						}
					}
				}
			}
		} 
	};
	/**
	 * Inner dialog fragment that builds every dialog from getTag(). It reads selectedItemInfo and
	 * the activity's methods directly, so those must be set before show is called.
	 */
	public class BillingDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog dialog = null;
			if(ITEM_DATA_DIALOG.equals(getTag())) {	// アイテムの確認
				View dialogView = LayoutInflater.from(getActivity()).inflate(
						R.layout.costume_menu_dialog, null);
				setCostumeDialogView(selectedItemInfo, dialogView);
				dialogView.findViewById(R.id.d_view_title).setOnClickListener(dialogListener);
				dialogView.findViewById(R.id.d_cosume_frame_layout).setOnClickListener(dialogListener);
				
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
				dialogBuilder.setView(dialogView);
				dialog = dialogBuilder.create();
				
			} else if(BUY_ITEM_DIALOG.equals(getTag())) {	// アイテムの確認
				// The status is recomputed when the dialog is created, which decides which buttons
				// get listeners.
				short status = itemStatus(selectedItemInfo);
				View dialogView = LayoutInflater.from(getActivity()).inflate(
						R.layout.costume_menu_dialog, null);
				setCostumeDialogView(selectedItemInfo, dialogView);
				dialogView.findViewById(R.id.d_view_title).setOnClickListener(dialogListener);
				dialogView.findViewById(R.id.d_cosume_frame_layout).setOnClickListener(dialogListener);

				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
				// The purchase button gets a listener only when store prices are loaded and the
				// item is not PRIVATE; otherwise tapping it does nothing.
				dialogBuilder.setView(dialogView);
				//非公開でなく課金アイテムだった場合
				if(mBillingItemSetup && status != ITEM_STATUS_PRIVATE) {
					// 購入がタップされた場合
					dialogView.findViewById(R.id.d_btn_get_purchase).setOnClickListener(new View.OnClickListener() {
						// 購入処理へ
						@Override
						public void onClick(View v) {
							sendPurchaseRequest();
							closeDialog();
						}
					});
				} 
				// Only items that can be bought or unlocked by code get a working code button
				// here.
				if(status == ITEM_STATUS_SERIAL_PURCHASE) {
					dialogView.findViewById(R.id.d_btn_get_code).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Common.isNetworkConnected(getApplicationContext())) {
								if(SerialCode.isAccount(getApplicationContext())) {
									showDialogFragment(SERIAL_CODE_INPUT_DIALOG);
								} else {
									showDialogFragment(NO_GOOGLE_ACCOUNT_DIALOG);
								}
							} else {
								showDialogFragment(NETWORK_ERROR_DIALOG);
							}
							closeDialog();
						}
					});
				}
				dialog = dialogBuilder.create();
				
			} else if(SERIAL_ITEM_DIALOG.equals(getTag())) {	// アイテムの確認
				View dialogView = LayoutInflater.from(getActivity()).inflate(
						R.layout.costume_menu_dialog, null);
				setCostumeDialogView(selectedItemInfo, dialogView);
				dialogView.findViewById(R.id.d_view_title).setOnClickListener(dialogListener);
				dialogView.findViewById(R.id.d_cosume_frame_layout).setOnClickListener(dialogListener);

				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
				dialogBuilder.setView(dialogView);
				// シリアルコード
				dialogView.findViewById(R.id.d_btn_get_code).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Common.isNetworkConnected(getApplicationContext())) {
							if(SerialCode.isAccount(getApplicationContext())) {
								showDialogFragment(SERIAL_CODE_INPUT_DIALOG);
							} else {
								showDialogFragment(NO_GOOGLE_ACCOUNT_DIALOG);
							}
						} else {
							showDialogFragment(NETWORK_ERROR_DIALOG);
						}
						closeDialog();
					}
				});
				dialog = dialogBuilder.create();
				
			} else if(BUY_COMPLETION.equals(getTag())) {	// 購入完了
				// The button labelled message_positive sits on the negative side and switches to
				// the bought costume; the other button only closes.
				dialog = new AlertDialog.Builder(getActivity())
						.setMessage(buyCompletionMessage(selectedItemInfo))
						.setPositiveButton(R.string.message_negative, null)
						.setNegativeButton(R.string.message_positive,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int whichButton) {
										// 購入したコスチュームに着替える
										changePurchaseCostume(selectedItemInfo);
									}
								})
						.create();
			}else if(NON_ACCOUNT.equals(getTag())){	//Googleアカウントが未設定の場合
				dialog = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.network_error_dialog_title)
						.setMessage(R.string.account_error_dialog_message)
						.setPositiveButton(R.string.message_ok, null)
						.create();
				
			} else if(NETWORK_ERROR_DIALOG.equals(getTag())) {	//ネットワークがない場合
				dialog = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.network_error_dialog_title)
						.setMessage(R.string.network_error_dialog_message)
						.setPositiveButton(R.string.message_ok, null)
						.create();
				
			} else if(RESTORE_TIMEOUT_DIALOG.equals(getTag())) {	// 復元タイムアウト
				// Retry calls restore again, which shows a new wait dialog with a fresh timeout.
				dialog = new AlertDialog.Builder(getActivity())
						.setMessage(getString(R.string.restore_timeout_message))
						.setPositiveButton(R.string.restore_timeout_retry,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										restore();
									}
								})
						.setNegativeButton(R.string.restore_timeout_end, null)
						.create();
				
			} else if(CHANGE_COSTUME_DIALOG.equals(getTag())) {	// コスチューム変更
				View dialogView = LayoutInflater.from(getActivity()).inflate(
						R.layout.costume_menu_dialog, null);
				setCostumeDialogView(selectedItemInfo, dialogView);
				dialogView.findViewById(R.id.d_view_title).setOnClickListener(dialogListener);
				dialogView.findViewById(R.id.d_cosume_frame_layout).setOnClickListener(dialogListener);
				// While the lock is active, changing costume is refused with a message instead.
				dialogView.findViewById(R.id.d_btn_change).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!LikoLockInfo.isLikoLock()) {
							changeCostume(selectedItemInfo);
						} else {
							showDialogFragment(CHANGE_COSTUME_LOCK_DIALOG);
						}
						closeDialog();
					}
				});
				dialog = new AlertDialog.Builder(getActivity())
						.setView(dialogView)
						.create();
				
			} else if(BUY_RESULT_ITEM_ALREADY_OWNED.equals(getTag())) {// すでに所持しているアイテムを購入を処理した場合
				dialog = new AlertDialog.Builder(getActivity())
						.setMessage(R.string.purchase_item_owned)
						.setPositiveButton(R.string.message_ok, null)
						.create();
				
			} else if(ITEM_SET_NG_DIALOG.equals(getTag())) {	//アイテムリストが取れなかった場合
				dialog = new AlertDialog.Builder(getActivity())
						.setMessage(R.string.purchase_itemlist_ng_message)
						.setPositiveButton(R.string.message_ok, null)
						.create();
				
			} else if(SERIAL_CODE_INPUT_DIALOG.equals(getTag())) {	// コードの入力
				View editView = LayoutInflater.from(getActivity()).inflate(
						R.layout.dialog_edittext, null);
				
				String format = getString(R.string.serial_code_dialog_info);
				TextView text = (TextView)editView.findViewById(R.id.dialog_textview);
				// The info text is filled with the item's "|シリアル種類|" and "|表記名|" values.
				text.setText(String.format(format, selectedItemInfo.getAsString("|シリアル種類|"), selectedItemInfo.getAsString("|表記名|")));
				EditText edit = (EditText)editView.findViewById(R.id.dialog_edittext);
				edit.setMaxWidth((int) (600 * mCmn.g_fScreenScaleW));
				edit.setMaxLines(1);
				edit.setFilters(mInputFilters);
				// Combined with mInputFilters, only ASCII letters and digits can be typed.
				edit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				editView.requestLayout();

				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
				dialogBuilder.setView(editView);
				dialogBuilder.setTitle("");
				editView.findViewById(R.id.d_view_title).setOnClickListener(dialogListener);
				// An empty code just closes the dialog; a non-empty one shows the wait dialog and
				// posts the code.
				editView.findViewById(R.id.d_btn_change).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EditText edit = (EditText)editView.findViewById(R.id.dialog_edittext);
						SpannableStringBuilder sb = (SpannableStringBuilder) edit.getText(); // 入力された文字列
						String code = sb.toString();
						closeDialog();
						if(code.length() != 0){
							showProgressDialog(SERIAL_WAIT_DIALOG);
							// The item's "|シリアル判別|" value is sent with the code, and the reply
							// arrives in mSerialCodePostListener.
							mSerialCode.serialCodeHttpPost(getApplicationContext(), code, selectedItemInfo.getAsString("|シリアル判別|"), mSerialCodePostListener);
				        }
					}
				});
				dialog = dialogBuilder.create();

			} else if(SERIAL_CODE_OK_DIALOG.equals(getTag())) {	// シリアルコード有効
				String format = getString(R.string.serial_code_ok_message);
				dialog = new AlertDialog.Builder(getActivity())
						.setMessage(String.format(format,selectedItemInfo.getAsString("|表記名|")))
						.setPositiveButton(R.string.message_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// After a successful code, OK checks whether the lock can
										// now end.
										checkLikoUnlock();
									}
								})
						.create();
			} else if(SERIAL_CODE_NG_DIALOG.equals(getTag())) {	// シリアルコード無効メッセージ
				// The message comes from the last serial-code check kept in mSerialCode.
				dialog = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.message_error)
						.setMessage(mSerialCode.getResultMessage())
						.setPositiveButton(R.string.message_ok, null)
						.create();
			} else if(BUY_COMPLETION_LOCK.equals(getTag())) {	// 購入完了
				dialog = new AlertDialog.Builder(getActivity())
						.setMessage(buyCompletionMessage(selectedItemInfo))
						.setPositiveButton(R.string.message_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										checkLikoUnlock();
									}
								})
						.create();
			} else if(CHANGE_COSTUME_LOCK_DIALOG.equals(getTag())) {	// コンプロック中のコスチューム変更
				dialog = new AlertDialog.Builder(getActivity())
						.setMessage(R.string.costume_item_info_lock)
						.setPositiveButton(R.string.message_ok, null)
						.create();

			} else if(NO_GOOGLE_ACCOUNT_DIALOG.equals(getTag())) {	// アカウント設定をする必要があります
				dialog = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.message_error)
						.setMessage(R.string.no_google_account)
						.setPositiveButton(R.string.message_ok, null)
						.create();
			} else if(ITEM_VOICE_DATA_DIALOG.equals(getTag())) {	// ボイスの確認
				View dialogView = LayoutInflater.from(getActivity()).inflate(
						R.layout.costume_menu_dialog, null);
				setCostumeDialogView(selectedItemInfo, dialogView);
				dialogView.findViewById(R.id.d_view_title).setOnClickListener(dialogListener);
				dialogView.findViewById(R.id.d_btn_change).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passing null sets voice kit ID 0, which unsets the voice.
						changeVoice(null);
						showDialogFragment(UNSET_VOICE_DIALOG);
						closeDialog();
					}
				});
				dialog = new AlertDialog.Builder(getActivity())
						.setView(dialogView)
						.create();
			} else if(CHANGE_VOICE_DIALOG.equals(getTag())) {	// ボイスの確認
				View dialogView = LayoutInflater.from(getActivity()).inflate(
						R.layout.costume_menu_dialog, null);
				setCostumeDialogView(selectedItemInfo, dialogView);
				dialogView.findViewById(R.id.d_view_title).setOnClickListener(dialogListener);
				dialogView.findViewById(R.id.d_btn_change).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeVoice(selectedItemInfo);
						showDialogFragment(SET_VOICE_DIALOG);
						closeDialog();
					}
				});
				dialog = new AlertDialog.Builder(getActivity())
						.setView(dialogView)
						.create();
			} else if(SET_VOICE_DIALOG.equals(getTag())) {	// ボイスのセット
				dialog = new AlertDialog.Builder(getActivity())
						.setMessage(getVoiceSetDialogMessage(selectedItemInfo))
						.setPositiveButton(R.string.message_ok, null)
						.create();
			} else if(UNSET_VOICE_DIALOG.equals(getTag())) {	// ボイスの解除
				dialog = new AlertDialog.Builder(getActivity())
						.setMessage(getVoiceSetDialogMessage(null))
						.setPositiveButton(R.string.message_ok, null)
						.create();
			} else if(CODE_APPLIED_DIALOG.equals(getTag())) {	// 解除コード使用済み
				View dialogView = LayoutInflater.from(getActivity()).inflate(
						R.layout.costume_menu_dialog, null);
				setCostumeDialogView(selectedItemInfo, dialogView);
				dialogView.findViewById(R.id.d_view_title).setOnClickListener(dialogListener);

				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
				dialogBuilder.setView(dialogView);
				dialog = dialogBuilder.create();
				
			} else if(ITEM_LOCKED_COMPLETE_PAGE.equals(getTag())) {		// コンプロックの場合
				dialog = new AlertDialog.Builder(getActivity())
						.setMessage("Season ごとの衣装をそろえると何かいいことが起こるかも…！？")
						.setPositiveButton(R.string.message_ok, null)
						.create();
			}
			return dialog;
		}

	    /**
	     * Tapping the title closes the dialog; tapping the costume frame plays the sample cut-in.
	     */
	    View.OnClickListener dialogListener = new View.OnClickListener() {			// ダイアログのクリック処理
	    	
			@Override
			public void onClick(View v) {
				switch(v.getId()){
			    case R.id.d_view_title:				// タイトルバーをクリックでダイアログを閉じる
			    	closeDialog();
			    	break;
			    case R.id.d_cosume_frame_layout:	// カットインを出す
					// The cut-in needs "|サンプル画像名|", because CostumeCutinDialogFragment reads it
					// from selectedItemInfo.
					if(selectedItemInfo != null && selectedItemInfo.containsKey("|サンプル画像名|")) {
						FragmentManager manager = getFragmentManager();
				        CostumeCutinDialogFragment compledialog = new CostumeCutinDialogFragment();
				        compledialog.show(manager, "dialog");
					}
					break;
				}			
			}
	    };

		/**
		 * Calls onDismiss directly on the fragment's own dialog rather than going through the
		 * dialog's dismiss.
		 */
		private void closeDialog() {
			if (getShowsDialog()) {
				onDismiss(getDialog());
			}
		}

		/**
		 * A cancel by back key or outside tap on these two dialogs still checks the unlock while
		 * the lock state is 2, so the unlock is not skipped.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			// コンプロック中でダイアログのキャンセルが効いてたら
			if(LikoLockInfo.getLikoLockState() == 2
					&& (SERIAL_CODE_OK_DIALOG.equals(getTag())
					|| BUY_COMPLETION_LOCK.equals(getTag()))) {
				checkLikoUnlock();
			}
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
	}
	
    /**
     * Full-height overlay that shows the item's sample image with two animations and closes itself
     * when the fade ends.
     */
    private class CostumeCutinDialogFragment extends DialogFragment {
        private FrameLayout mRootCutin = null;
        
    	@Override
    	public View onCreateView(LayoutInflater inflater, ViewGroup container,
    			Bundle savedInstanceState) {
    		LinearLayout rootView = new LinearLayout(getActivity());
    		View view = inflater.inflate(R.layout.fragment_costume_cutin, null, false);
    		float density = getResources().getDisplayMetrics().density;

			// Width 300 is scaled by the screen width factor; the height is the whole screen
			// height.
			int dialogWidth = (int)(300 * mCmn.g_fScreenScaleW);
			int dialogHeight = mCmn.g_nScreenSizeHeight;
    		rootView.addView(view,dialogWidth,dialogHeight);
        	mRootCutin = (FrameLayout) view.findViewById(R.id.rootCutin);
        	mRootCutin.setVisibility(View.VISIBLE);
        	ImageView mLiko = (ImageView) view.findViewById(R.id.costume_cutin_liko);
        	
			String filename = selectedItemInfo.getAsString("|サンプル画像名|");
			// Everything from the last dot on is removed; a name with no dot makes substring throw
			// StringIndexOutOfBoundsException.
			filename = filename.substring(0,filename.lastIndexOf('.'));			
			int id = getResources().getIdentifier(filename,"drawable",getPackageName());
			Drawable drawable = getResources().getDrawable(id);

			mLiko.setImageDrawable(drawable);
			
			Animation cutinAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.costume_cutin_fade);
			Animation likoAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.costume_cutin_liko_anim);
			// The end of the fade animation closes the fragment, so the cut-in needs no tap to go
			// away.
			cutinAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					close();
				}
			});
			mLiko.startAnimation(likoAnim);
			mRootCutin.startAnimation(cutinAnim);
          	return rootView;
    	}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// A custom style and a transparent window background leave only the cut-in view
			// visible.
			Dialog dialog = new Dialog(getActivity(), R.style.BGNonDialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);	
			return dialog;
		}

		/**
		 * Clears the animation reference before dismissing, so the root is not referenced after
		 * close.
		 */
		private void close() {
			if(mRootCutin != null) {
				mRootCutin.setAnimation(null);
				mRootCutin = null;
			}
			if (getShowsDialog()) {
				onDismiss(getDialog());
			}
		}
	}
	
    /*
     *　ダイアログビュー設定
     */
    @SuppressLint("InflateParams")
	private void setCostumeDialogView(ContentValues cv,View dialogView){
    	// Fills the shared item dialog layout: it scales the base, picks the change or purchase
    	// controls from the status, and sets the type, texts, price and season.
    	if(cv != null){
    		LinearLayout d_layout_root = (LinearLayout)dialogView.findViewById(R.id.d_layout_base);
    		LinearLayout d_layout_roots = (LinearLayout)dialogView.findViewById(R.id.d_layout_roots);
        	TextView name = (TextView)dialogView.findViewById(R.id.d_text_costume_name);
        	TextView text = (TextView)dialogView.findViewById(R.id.d_text_costume_text);
        	TextView price = (TextView)dialogView.findViewById(R.id.d_text_costume_price);
        	TextView type = (TextView)dialogView.findViewById(R.id.d_text_costume_type);
        	ImageView image = (ImageView)dialogView.findViewById(R.id.d_image_costume);
        	ImageView activeIcon = (ImageView)dialogView.findViewById(R.id.d_image_costume_active);
        	Button changeButton = (Button)dialogView.findViewById(R.id.d_btn_change);
        	Button purchaseButton = (Button)dialogView.findViewById(R.id.d_btn_get_purchase);
        	Button serialButton = (Button)dialogView.findViewById(R.id.d_btn_get_code);
        	TextView orText = (TextView)dialogView.findViewById(R.id.d_text_or);
        	LinearLayout purchaseView = (LinearLayout)dialogView.findViewById(R.id.d_view_purchase);
        	LinearLayout seasonView = (LinearLayout)dialogView.findViewById(R.id.d_view_season);
        	TextView seasonName = (TextView)dialogView.findViewById(R.id.d_view_season_name);
        	TextView seasonTitle = (TextView)dialogView.findViewById(R.id.d_view_season_title);
        	TextView secondTitle = (TextView)dialogView.findViewById(R.id.d_view_second_title);
        	TextView itemNo = (TextView)dialogView.findViewById(R.id.d_item_no);
    		TextView itemName = (TextView)dialogView.findViewById(R.id.d_item_name);
    		TextView itemseason = (TextView)dialogView.findViewById(R.id.d_item_season);
        	
        	
    		// The base is 557x780 in design units, scaled by the width factor; 0.5 gives 278x390.
    		d_layout_root.getLayoutParams().width = (int)(ITEM_DIALOG_W * mCmn.g_fScreenScaleW);
			d_layout_root.getLayoutParams().height = (int)(780 * mCmn.g_fScreenScaleW);
			d_layout_roots.setScaleX(mCmn.g_fScreenScaleW);
			d_layout_roots.setScaleY(mCmn.g_fScreenScaleW);

			String filename = cv.getAsString("|画像ファイル名|");
			if (filename.endsWith(".png")) {
				filename = filename.substring(0,filename.lastIndexOf('.'));
			} else if (filename.endsWith(".jpg")) {
				filename = filename.substring(0,filename.lastIndexOf('.'));
			}
			int id = getResources().getIdentifier(filename,"drawable",getPackageName());
			Drawable drawable = getResources().getDrawable(id);
			String priseText = new String();
			short status = 0;
			// The status is taken from selectedItemInfo, not from cv; every caller passes
			// selectedItemInfo, so both match.
			status = itemStatus(selectedItemInfo);
			if(status == ITEM_STATUS_USE) {
				activeIcon.setVisibility(View.INVISIBLE);
				if(cv.getAsString("|アイテム種類|").equals("衣装")){
					changeButton.setText(getString(R.string.costume_item_change));
				} else {
					changeButton.setText(getString(R.string.voice_item_set_on));
				}
				changeButton.setEnabled(true);
				changeButton.setTextColor(Color.WHITE);
				purchaseView.setVisibility(View.GONE);
				seasonView.setVisibility(View.GONE);
			} else if(status == ITEM_STATUS_WEAR) {
				activeIcon.setVisibility(View.VISIBLE);
				changeButton.setText(getString(R.string.costume_item_wear));
				changeButton.setEnabled(false);
				changeButton.setTextColor(0xffaaaaaa);
				purchaseView.setVisibility(View.GONE);
				seasonView.setVisibility(View.GONE);
			} else if(status == ITEM_STATUS_VOICE_SET) {
				activeIcon.setVisibility(View.VISIBLE);
				changeButton.setText(getString(R.string.voice_item_set_off));
				changeButton.setEnabled(true);
				changeButton.setTextColor(Color.WHITE);
				purchaseView.setVisibility(View.GONE);
				seasonView.setVisibility(View.GONE);
			} else if(status == ITEM_STATUS_CODE_USED) {
				activeIcon.setVisibility(View.VISIBLE);
				changeButton.setText(getString(R.string.costume_item_applied));
				changeButton.setEnabled(false);
				changeButton.setTextColor(0xffaaaaaa);
				purchaseView.setVisibility(View.GONE);
				seasonView.setVisibility(View.GONE);
			} else {
				// Purchasing is enabled only when a store price has been loaded; otherwise the
				// button shows "￥--" and is disabled.
				if(cv.containsKey(getString(R.string.purchase_json_price))) {
					priseText = cv.getAsString(getString(R.string.purchase_json_price));
					purchaseButton.setEnabled(true);
					purchaseButton.setTextColor(Color.WHITE);
				} else {
					priseText = "￥--";
					purchaseButton.setEnabled(false);
					purchaseButton.setTextColor(0xffaaaaaa);
				}

				activeIcon.setVisibility(View.INVISIBLE);
				purchaseView.setVisibility(View.VISIBLE);
				seasonView.setVisibility(View.VISIBLE);
				changeButton.setVisibility(View.GONE);
				price.setVisibility(View.VISIBLE);
				// Buy-or-code shows both buttons with the "or" text; code-only hides purchasing
				// and the price; PRIVATE hides both buttons.
				if(status == ITEM_STATUS_SERIAL_PURCHASE){
					serialButton.setVisibility(View.VISIBLE);
					orText.setVisibility(View.VISIBLE);
				} else if(status == ITEM_STATUS_SERIAL_CODE){
					serialButton.setVisibility(View.VISIBLE);
					orText.setVisibility(View.GONE);
					purchaseButton.setVisibility(View.GONE);
					price.setVisibility(View.INVISIBLE);
				} else if(status == ITEM_STATUS_PRIVATE){
					serialButton.setVisibility(View.GONE);
					orText.setVisibility(View.GONE);
					purchaseButton.setVisibility(View.GONE);
				} else if(status == ITEM_STATUS_NO_USE){
					serialButton.setVisibility(View.GONE);
					orText.setVisibility(View.GONE);
					purchaseButton.setVisibility(View.VISIBLE);
				} 
				purchaseButton.setText(priseText);
			}
			if(cv.getAsString("|アイテム種類|").equals("衣装")){
				type.setText(getString(R.string.item_type_text)
						+ getString(R.string.item_type_text_costume));
			} else if(cv.getAsString("|アイテム種類|").equals("ボイス")){
				type.setText(getString(R.string.item_type_text)
						+ getString(R.string.item_type_text_voice));
			} else {
				type.setText(getString(R.string.item_type_text)
						+ getString(R.string.item_type_text_etc));
			}
			name.setText(cv.getAsString("|表記名|"));
    		itemName.setText(cv.getAsString("|表記名|"));
    		itemNo.setText(cv.getAsString("|アイテムNo|"));
    		
    		// The store description is preferred over the local "|説明|" text once the inventory
    		// query has filled it in.
    		if(cv.containsKey(getString(R.string.purchase_json_description))){
    			text.setText(cv.getAsString(getString(R.string.purchase_json_description)));
    		} else {
    			text.setText(cv.getAsString("|説明|"));
    		}
    		price.setText(getString(R.string.item_price_text) + priseText);
			image.setImageDrawable(drawable);
			// Season texts come from the page being shown, not from the item's own data.
			ContentValues itemPege = mItemMenu.get(mShowPage);
			itemseason.setText(itemPege.getAsString(getString(R.string.menu_list_json_season)));
			if(seasonView.getVisibility() == View.VISIBLE){
	    		seasonName.setText(itemPege.getAsString(getString(R.string.menu_list_json_season)));
	    		seasonTitle.setText(itemPege.getAsString(getString(R.string.menu_list_json_title)));
	    		secondTitle.setText(itemPege.getAsString(getString(R.string.menu_list_json_second_title)));
			}
    		dialogView.requestLayout();
    	}
    }

    /**
     * シリアルコード判定用
     */
	private SerialCode.serialCodePostListener mSerialCodePostListener = new SerialCode.serialCodePostListener() {
		// Closes the serial wait dialog before judging the response, because the result dialogs
		// follow.
		@Override
		public void onSerialCodePostFinished(String resultCode, String message) {
			removeProgressDialog(SERIAL_WAIT_DIALOG);
			checkSerialCode(resultCode, message);
		}
	};

    /**
     * Formats the store name and price into purchase_item_info; a null row returns null.
     */
    private String getBuyDialogMessage(ContentValues cv){
		String s = null;
    	if (cv == null) {
    		return s;
    	}
		String format = getString(R.string.purchase_item_info);
		s = String.format(format, cv.getAsString(getString(R.string.purchase_json_name))
				,cv.getAsString(getString(R.string.purchase_json_price)));
		return s;
    }

    /**
     * Picks the locked or normal completion text and inserts "|表記名|"; a null row returns null.
     */
    private String buyCompletionMessage(ContentValues cv){
		String s = null;
    	if (cv == null) {
    		return s;
    	}
    	String format = "";
    	if(!LikoLockInfo.isLikoLock()) {
    		format = getString(R.string.purchase_item_bayinfo);
    	} else {
    		format = getString(R.string.purchase_item_bayinfo_lock);
    	}
		s = String.format(format, cv.getAsString("|表記名|"));
		return s;
    }

	/**
	 * Saves the model ID for the item, returns a scenario name under "change_costume" and
	 * finishes. Reminder mode uses its own scenario, odekake mode a quiet one, and otherwise the
	 * item's "|着替え時シナリオ|" is used.
	 */
	private void changeCostume(ContentValues cv) {
		if (cv != null) {
			mData.setModelID(mData.itemNameIDToModelID(cv.getAsString("|アイテム名|")));
			mData.saveBaseData(this);
			Intent intent = new Intent();
			if (!mbNightReminderMode) {
				if(mData.mbIsOdekakeMode) {
					intent.putExtra("change_costume", "result_quiet_CHANGE_CLOTHES_MENU");
				} else {
					intent.putExtra("change_costume", cv.getAsString("|着替え時シナリオ|"));
				}
			} else {
				intent.putExtra("change_costume",
						"menu_costume_change_reminder");
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Like changeCostume, but it always returns the purchase scenario, or its reminder variant.
	 */
	private void changePurchaseCostume(ContentValues cv) {
		if (cv != null) {
			mData.setModelID(mData.itemNameIDToModelID(cv.getAsString("|アイテム名|")));
			mData.saveBaseData(this);
			Intent intent = new Intent();
			if (!mbNightReminderMode) {
				intent.putExtra("change_costume", "purchase_costume_change");
			} else {
				intent.putExtra("change_costume",
						"purchase_costume_change_reminder");
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * A null row sets voice ID 0; then it saves at once and redraws, so the slot frames update.
	 */
	private void changeVoice(ContentValues cv) {
		int setID = 0;
		if (cv != null) {
			setID = mData.itemNameToVoiceID(cv.getAsString("|アイテム名|"));
		}
		mData.setVoiceKitID(setID);
		mData.saveBaseData(this);
		updataItemView();
	}
	
    /**
     * A null row gives the unset message; otherwise "|表記名|" is inserted into the set message.
     */
    private String getVoiceSetDialogMessage(ContentValues cv){
		String s = getString(R.string.voice_item_unset_ok);
    	if (cv == null) {
    		return s;
    	}
		String format = getString(R.string.voice_item_set_ok);
		s = String.format(format, cv.getAsString("|表記名|"));
		return s;
    }

    /**
     * Acts only in lock state 2 and only once LikoLockInfo reports that the condition is met; it
     * then returns "lock_end" as playScenarioID and finishes.
     */
    private void checkLikoUnlock() {
    	// コンプロック中の場合
		if(LikoLockInfo.getLikoLockState() == 2) {
			// 解除条件が達成済みの場合
			if(LikoLockInfo.checkUnlock()) {
				Intent intent = new Intent();
				intent.putExtra("playScenarioID", "lock_end");
				setResult(RESULT_OK, intent);
				finish();
			}
		}
    }

    // 衣装をすべて購入済みなら購入お願いフラグを下げる
		public void checkPurchasePleaseCostumeFlag() {
			// The flag is cleared and saved only while it is still set and every costume has been
			// bought.
			if(mData.settingFlagInfo().getFlag("flag_buy_please_costume") &&
					mData.isAllPurchaseCostumeItem()
					) {
				mData.settingFlagInfo().setFlag("flag_buy_please_costume", false);
				mData.saveBaseData(this);
			}
		}

		public void ooyPurchaseLogging() {
			// Builds a comma-separated list of owned paid items; two such items give
			// "ID=p1,ID=p2", and with none an empty log is sent.
			StringBuilder sb = new StringBuilder();
			sb.append("");
			int itemnum = 0;

			PurchaseInfo purchasedItem = MyApplication.getSaveDataManager().getPurchasedItem();
			for(ContentValues cv : itemArray) {
				if(!cv.getAsString("|プロダクトID|").equals("") &&
						purchasedItem.isPurchased(cv.getAsString("|アイテム名|"))) {
					if(itemnum != 0) {
						sb.append(",");
					}
					sb.append("ID=");
					sb.append(cv.getAsString("|プロダクトID|"));
					itemnum++;
				}
			}
			if (OoyControllerSingletonHolder.getOoyController() != null) {
				String log = sb.toString();
				OoyControllerSingletonHolder.getOoyController().logging(
						new SAgentClientLoggingLog("OOY_PURCHASE", log));
			}
		}

		/**
		 * Strips a .png or .jpg extension and loads the drawable by its bare name.
		 */
		public Drawable getFileNameDrawable(String filename) {
			if (filename.endsWith(".png")) {
				filename = filename.substring(0,filename.lastIndexOf('.'));
			} else if (filename.endsWith(".jpg")) {
				filename = filename.substring(0,filename.lastIndexOf('.'));
			}
			int id = getResources().getIdentifier(filename,"drawable",getPackageName());
			return getResources().getDrawable(id);
		}

		// 定期アラームチェック
	    private Handler alarmHandler = new Handler();
	    /**
	     * Created in AlarmCheckStart and cancelled in AlarmCheckEnd.
	     */
	    private Timer alarmTimer = null;
	    /**
	     * Set once the alarm has been acted on, so that later ticks queued before finish takes
	     * effect do nothing; onCreate resets it.
	     */
	    private boolean alarmCheckStop = false; // 定期アラームチェックのポーズ用フラグ
		/**
		 * A daemon timer ticks every 100 ms after a 100 ms delay, and each tick posts a check to
		 * the main thread. When the alarm flag is set, the screen finishes and the stored alarm
		 * intent is started.
		 */
		private void AlarmCheckStart() {
			if (alarmTimer != null) {
				AlarmCheckEnd();
			}

			// Any earlier timer was cancelled just above, so only one timer runs at a time.
			alarmTimer = new Timer(true);
			alarmTimer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					alarmHandler.post(new Runnable() {
						public void run() {
							if(!alarmCheckStop && mCmn.mbAlarmFlag) {
								// 定期アラームチェックはポーズ状態ではなく、アラームチェックONの時のみ有効とする。
								alarmCheckStop = true;
								finish();
								startActivity(mCmn.mAlarmIntent);
							}
						}
					});
				}
			}, 100, 100);
		}
		
		private void AlarmCheckEnd() {
			// Called from onPause, and from AlarmCheckStart when a timer already exists.
			alarmTimer.cancel();
			alarmTimer = null;
		}

}
