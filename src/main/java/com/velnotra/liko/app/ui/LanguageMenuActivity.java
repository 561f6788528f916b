/*
 * Shows a portrait subtitle-setting screen where some choices must be bought through in-app
 * billing before they can be picked. onCreate builds a scaled frame, inflates the radio group from
 * the saved setting and copies the item list; onResume starts billing when online, and the
 * inventory query fills prices and descriptions into that list and marks owned items. Picking a
 * locked option puts the saved choice back and opens a buy dialog; the purchase result comes back
 * through onActivityResult to the helper and its listener. Changes are saved only in onPause or
 * onDestroy, and a 100 ms timer leaves for the alarm screen when the shared alarm flag is raised.
 */
package com.velnotra.liko.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.velnotra.liko.app.common.PurchaseInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LanguageMenuActivity extends Activity implements View.OnClickListener {

	public static void exit() {
	}

	/**
	 * Dialog tags: DialogFragmentSample builds its content from the tag it was shown with, and
	 * showProgressDialog picks its message from the tag it gets.
	 */
	private static final String NON_ACCOUNT = "NON_ACCOUNT";
	private static final String ITEM_DATA_DIALOG = "ITEM_DATA_DIALOG";
	private static final String BUY_ITEM_DIALOG = "BUY_ITEM_DIALOG";
	private static final String SELECTED_TITLE_DIALOG = "SELECTED_TITLE_DIALOG";
	private static final String CHANGE_COSTUME_DIALOG = "CHANGE_COSTUME_DIALOG";
	private static final String BUY_COMPLETION = "BUY_COMPLETION";
	private static final String ITEM_SET_WAIT_DIALOG = "ITEM_SET_WAIT_DIALOG";
	private static final String ITEM_SET_NG_DIALOG = "ITEM_SET_NG_DIALOG";
	private static final String WAITING_PURCHASE_COMPLETION_DIALOG = "WAITING_PURCHASE_COMPLETION_DIALOG";
	private static final String BUY_RESULT_ITEM_ALREADY_OWNED = "BUY_RESULT_ITEM_ALREADY_OWNED";
	private static final String RESTORE_WAIT_DIALOG = "RESTORE_WAIT_DIALOG";
	private static final String RESTORE_TIMEOUT_DIALOG = "RESTORE_TIMEOUT_DIALOG";
	private static final String RESET_BG_DIALOG = "reset_bg_dialog";
	private static final String RESET_BG_DIALOG_INFO = "reset_bg_dialog_info";
	private static final String SET_BG_DIALOG_INFO = "set_bg_dialog_info";
	private static final String RESTORE_TRANSACTIONS_DIALOG = "RESTORE_TRANSACTIONS_DIALOG";
	private static final String RESTORE_INFO_DIALOG = "RESTORE_INFO_DIALOG";
	private static final String NETWORK_ERROR_DIALOG = "NETWORK_ERROR_DIALOG";

	/**
	 * Static, so one loaded key serves every instance; setupBilling loads it only while null, and
	 * onDestroy sets it back to null so the next instance loads it again.
	 */
	private static String BILLING_PUBLIC_KEY = null;

	// データ管理クラス
	private DataManager mData = MyApplication.getDataManager();
	private Common mCmn = MyApplication.getCommon();

	/**
	 * Seconds; showProgressDialog turns this into 20 * 1000 = 20000 ms for the restore wait.
	 */
	private final int TIME_OUT = 20; // 20秒経ったらタイムアウト
	private IabHelper mBillingHelper;
	/**
	 * Set only when the billing setup callback reports success; it blocks a second setup and gates
	 * restore(), and tearDownBilling clears it.
	 */
	private boolean mBillingSetup = false;
	/**
	 * Set once item details are merged in; the buy dialog offers its buy button only while this is
	 * true.
	 */
	private boolean mBillingItemSetup = false;
	/**
	 * Passed to launchPurchaseFlow; onActivityResult compares against it to close the purchase
	 * wait dialog.
	 */
	private final int REQUEST_CODE_PURCHASE_PREMIUM = 10001;
	private final int REQUEST_CODE_PURCHASE_SUBSCRIPTION = 20001;
	private final String EXTRA_CODE_PURCHASE_PREMIUM = "velnotra_asuna_function";

	/**
	 * Same ContentValues objects as the DataManager list; mGetItemListener writes price, name and
	 * description into them.
	 */
	private ArrayList<ContentValues> itemArray = null; // その他アイテムの情報
	/**
	 * Item the user tried to pick; read by the buy dialog, the purchase request, the purchase
	 * listener and the completion message.
	 */
	private ContentValues selectedItemInfo = null; // 購入を要求されているアイテムの情報
	/**
	 * Makes the alarm jump happen only once, since the timer keeps firing until onPause.
	 */
	private boolean alarmCheckStop = false;

	// プログレスダイアログ
	MyProgressDialogFragment mProgressDialog = null;
	/**
	 * Marks unsaved changes; onPause or onDestroy writes them and clears the flag.
	 */
	private boolean mbSaveFlag = false;
	private RadioGroup mRadioSubtitle = null;

	// アラーム確認用のタイマーハンドラ
	private Handler alarmHandler = new Handler();
	private Timer alarmTimer = null;

	// 各ボタンタグ
	private final eBTN_TAG[] mBtnTag = { eBTN_TAG.BACK_BUTTON };
	private final short[][] mBtnBmpPos = new short[][] {
			{ 300, 32 }, // 戻る
	};
	private enum eBTN_BMP_INFO {
		BTN_BACK,
		BMP_SUM
	}
	/**
	 * The ordinal of BMP_SUM counts the constants before it (here 1); adding one before it grows
	 * mBtn, so mBtnTag and mBtnBmpPos need a matching entry or onCreate goes out of range.
	 */
	private short mBtnBmpSum = (short) eBTN_BMP_INFO.BMP_SUM.ordinal();
	private ImageButton[] mBtn = new ImageButton[mBtnBmpSum];
	// 各ボタンID
	private enum eBTN_TAG {
		BACK_BUTTON
	};

	private FrameLayout mMainFrameLayout = null;
	private FrameLayout mFrameLayout = null;
	enum eBMP_INFO {
		BG,
		BMP_SUM
	}
	/**
	 * One position pair left at its default {0, 0}, for the single background image.
	 */
	private final short[][] mBmpPos = new short[][] { new short[2] };
	private int mBmpSum = eBMP_INFO.BMP_SUM.ordinal();
	private ImageView[] mImage = new ImageView[mBmpSum];

	/**
	 * Tag the pending timeout belongs to; mRemoveDialog acts only while the showing progress
	 * dialog carries the same tag in its arguments.
	 */
	private String mTimeoutDialogTag = "";
	private Handler mHandler = new Handler();
	/**
	 * Posted by setTimeout; when it fires and the restore wait dialog is still up, it closes it
	 * and offers the retry dialog. Other tags are left alone.
	 */
	private Runnable mRemoveDialog = new Runnable() {
		@Override
		public void run() {
			if ((mProgressDialog != null) && (mProgressDialog.getDialog().isShowing()) &&
				(mTimeoutDialogTag.equals(mProgressDialog.getArguments().getString("tag")))) {

				if (mTimeoutDialogTag.equals(RESTORE_WAIT_DIALOG)) {
					removeProgressDialog("");
					showDialogFragment(RESTORE_TIMEOUT_DIALOG);
					mTimeoutDialogTag = "";
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A new instance starts with this null, so the frame, background and buttons are built
		// here.
		if (mMainFrameLayout == null) {

			mMainFrameLayout = new FrameLayout(this);
			mMainFrameLayout.setBackgroundColor(Color.BLACK);
			setContentView(mMainFrameLayout);

			// ゲーム画面の大きさに変更
			mFrameLayout = new FrameLayout(this);
			// Game area of 720x1280 scaled per axis and centred on black; with both scales at 1.5
			// it is 1080x1920.
			int m_nBaseSizeW = (int) (720f * mCmn.g_fScreenScaleW);
			int m_nBaseSizeH = (int) (1280f * mCmn.g_fScreenScaleH);
			LayoutParams MainLayoutParam = new LayoutParams(m_nBaseSizeW, m_nBaseSizeH);
			MainLayoutParam.gravity = Gravity.CENTER;
			mMainFrameLayout.addView(mFrameLayout, MainLayoutParam);

			ImageView image;
			TypedArray resAryImage;

			// このViewの背景
			resAryImage = getResources().obtainTypedArray(R.array.menu_bmp_set);
			for (short i = 0; i < mBmpSum; i++) {
				// Image i comes from entry i of the menu_bmp_set resource array.
				image = mCmn.MakeImageView(this, resAryImage.getResourceId(i, 0), mBmpPos[i][0], mBmpPos[i][1]);
				mImage[i] = image;
				mFrameLayout.addView(mImage[i]);
			}
			resAryImage.recycle();

			// 各パラメータボタン生成
			TypedArray resAry = getResources().obtainTypedArray(R.array.menu_button_bmp_set);
			for (short i = 0; i < mBtnBmpSum; i++) {
				mBtn[i] = mCmn.MakeImageButton(this, resAry.getResourceId(i, 0), mBtnBmpPos[i][0], mBtnBmpPos[i][1]);
				mBtn[i].setTag(mBtnTag[i]);
				mBtn[i].setOnClickListener(this);
				mFrameLayout.addView(mBtn[i]);
			}
			resAry.recycle();

		}

		// XMLのサイズを戻す
		View view = this.getLayoutInflater().inflate(R.layout.language_menu, null);
		mFrameLayout.addView(view);


		LinearLayout root = (LinearLayout) this.findViewById(R.id.layout_root);
		ViewGroup.MarginLayoutParams rootLp = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
		// Margins scale with the width scale; at 1.5, 5 and 8 become 7 and 12 (truncated).
		rootLp.leftMargin = (int) (5f * mCmn.g_fScreenScaleW);
		rootLp.rightMargin = (int) (8f * mCmn.g_fScreenScaleW);
		root.setLayoutParams(rootLp);

		TextView marginView = (TextView) this.findViewById(R.id.text_menu);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) marginView.getLayoutParams();
		// The top margin also uses the width scale: 164 * 1.5 = 246.
		lp.topMargin = (int) (164f * mCmn.g_fScreenScaleW);
		marginView.setLayoutParams(lp);


		// ラジオボタンの項目を追加する
		mRadioSubtitle = (RadioGroup) findViewById(R.id.radiogroup_subtitle);
		// Saved setting -1 checks the "none" button and 0 the Japanese one; any other value leaves
		// the group unchecked.
		int select = mData.getSubtitleSetting();
		if (select == -1) {
			mRadioSubtitle.check(R.id.radio_subtitle_non);
		} else if (select == 0) {
			mRadioSubtitle.check(R.id.radio_subtitle_jp);
		}

		// Attached after the initial check so restoring the saved choice neither saves nor opens
		// the buy dialog.
		mRadioSubtitle.setOnCheckedChangeListener(subtitleChangeListener);

		RadioButton radioSubNon = (RadioButton) findViewById(R.id.radio_subtitle_non);
		RadioButton radioSubJp = (RadioButton) findViewById(R.id.radio_subtitle_jp);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// API 17未満ではラジオボタンにpaddingを付加する
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// 43 dp in pixels; with a density of 2.0 that is 86 px.
			int padding = (int) (43f * metrics.density);
			radioSubNon.setPadding(padding, 0, 0, 0);
			radioSubJp.setPadding(padding, 0, 0, 0);
		}

		// セーブは次のときに行う
		mbSaveFlag = false;

		// フラグ初期化
		mBillingSetup = false;
		mBillingItemSetup = false;
		alarmCheckStop = false;

		// itemArray must exist before onResume starts billing, since every billing callback walks
		// it.
		setItemList();
	}

	@Override
	public void onClick(View v) {
		// Only the back button carries an eBTN_TAG; finishing leads into onPause, which saves
		// pending changes.
		eBTN_TAG eBtnTag = (eBTN_TAG)v.getTag();
		if (eBtnTag != null) {
			switch (eBtnTag) {
			// メニュー画面へ
			case BACK_BUTTON:
				finish();
				break;
			default:
				break;
			}
		}

		switch (v.getId()) {
		// その他のとき
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Retried on every resume until setup succeeds; while offline, items keep no store details
		// and the buy button stays hidden.
		if (!mBillingSetup) {
			// インターネット上にあるアイテム情報を取得する
			if (Common.isNetworkConnected(getApplicationContext())) {
				// ネットワークに接続されているとき
				setupBilling();
			}
		}
		// Paired with AlarmCheckEnd in onPause, so polling runs only while the screen is in front.
		AlarmCheckStart();
	}

	@Override
	protected void onPause() {
		AlarmCheckEnd();

		// アクティビティがバックグラウンドに移ったとき(ホームボタンを押した場合も含まれる)
		// データを保存
		if (mbSaveFlag) {
			mData.saveBaseData(this);
			mbSaveFlag = false;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// データを保存
		if (mbSaveFlag) {
			mData.saveBaseData(this);
			mbSaveFlag = false;
		}
		super.onDestroy();

		// Drops drawables and views, closes billing and the progress dialog, and clears the static
		// key and item list.
		for (int i=0; i<mBtnBmpSum; i++) {
			if (null != mBtn[i]) mBtn[i].setImageDrawable(null);
		}
		for (short i=0; i<mBmpSum; i++) {
			if (null != mImage[i]) mImage[i].setImageDrawable(null);
		}
		Common.cleanupView(mMainFrameLayout);
		mFrameLayout = null;
		mMainFrameLayout = null;

		tearDownBilling();
		removeProgressDialog("");
		mProgressDialog = null;
		BILLING_PUBLIC_KEY = null;

		if (itemArray != null) {
			itemArray.clear();
			itemArray = null;
		}
	}

	/**
	 * Handles only entries with a product ID key; each names its radio button through the id
	 * resource named in its tag value, and a lookup result of 0 means no such view and is skipped.
	 */
	private void updataItemView() {
		// すでに購入されたものを判別する
		PurchaseInfo purchasedItem = MyApplication.getSaveDataManager().getPurchasedItem();
		Resources res = getResources();

		for (ContentValues cv : itemArray) {
			if (cv.containsKey("|プロダクトID|")) {
				int viewID = res.getIdentifier(cv.getAsString("|タグ|"), "id", getPackageName());
				if (0 != viewID) {
					RadioButton radioBtn = (RadioButton) findViewById(viewID);
					boolean soldOut = purchasedItem.isPurchased(cv.getAsString("|アイテム名|"));
					updateItem(radioBtn, cv, soldOut);
				}
			}
		}
	}

	/**
	 * A locked button carries its item as a tag and gets a black background at alpha 80 of 255; an
	 * owned one loses the tag and turns transparent. subtitleChangeListener blocks a choice only
	 * when that tag is present.
	 */
	private void updateItem(RadioButton radioBtn, ContentValues cv, boolean soldOut) {
		if (!soldOut) {
			// まだ購入されていない場合
			radioBtn.setTag(R.string.tag_item_information, cv);
			radioBtn.setBackgroundColor(Color.argb(80, 0, 0, 0));
		} else {
			// 購入済みの場合
			radioBtn.setTag(R.string.tag_item_information, null);
			radioBtn.setBackgroundColor(Color.argb(0, 0, 0, 0));
		}
	}

	/**
	 * True when the product ID is empty (free item) or the saved purchase data lists the item name
	 * as bought.
	 */
	private boolean itemPurchase(ContentValues cv) {
		PurchaseInfo purchasedItem = MyApplication.getSaveDataManager().getPurchasedItem();
		boolean itemPurchase = false;
		if (cv.getAsString("|プロダクトID|").equals("")) {
			itemPurchase = true;
		} else if (purchasedItem.isPurchased(cv.getAsString("|アイテム名|"))) {
			itemPurchase = true;
		}
		return itemPurchase;
	}

	/**
	 * Maps the product ID to an item name and records a count of 1, so repeated calls for the same
	 * item leave the count at 1.
	 */
	private void setItemPurchase(String productID) {
		PurchaseInfo purchasedItem = MyApplication.getSaveDataManager().getPurchasedItem();
		String selectedItemName = MyApplication.getDataManager().otherProductIDToItemName(productID);

		if (purchasedItem.hasItem(selectedItemName)) {
			purchasedItem.setNumPurchased(selectedItemName, 1);
		} else {
			purchasedItem.addItem(selectedItemName, 1);
		}
		mbSaveFlag = true;
	}

	// ============ Billing ============
	/**
	 * IAB (アプリ内課金)
	 * セットアップ（課金するための準備）
	 */
	private void setupBilling() {
		if (mBillingSetup) {
			return;
		}

		// 公開鍵を生成
		if (BILLING_PUBLIC_KEY == null) {
			try {
				byte[] keyData = Analyze.readScrambleData(this, "item/key", getApplicationContext().getPackageName().hashCode());
				BILLING_PUBLIC_KEY = new String(keyData, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		mBillingHelper = new IabHelper(this, BILLING_PUBLIC_KEY);
		mBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d("billing", "Setup finished.");

				// On failure mBillingSetup stays false, so the next onResume tries setup again.
				if (result.isFailure()) {
				    // Oh noes, there was a problem.
				    return;
				} else {
					mBillingSetup = true;
					// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
					Log.d("billing", "Setup successful. Querying inventory.");

					// The wait dialog stays up until mGetItemListener finishes, whether it
					// succeeds or fails.
					showProgressDialog(ITEM_SET_WAIT_DIALOG);
					getInventory();
				}
			}
		});
	}

	/**
	 * IAB (アプリ内課金)
	 * トランザクションのクローズ
	 */
	private void tearDownBilling() {
		// Clearing mBillingSetup lets a later setupBilling start over.
		if (mBillingHelper != null) mBillingHelper.dispose();
		mBillingHelper = null;
		mBillingSetup = false;
	}

	/**
	 * Answers getInventory's query: for each entry whose product ID has store details it records
	 * ownership and copies price, title and description under keys taken from string resources.
	 * Any exception shows the error dialog and leaves mBillingItemSetup false, which hides the buy
	 * button.
	 */
	private IabHelper.QueryInventoryFinishedListener mGetItemListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			if (result.isFailure()) {
				removeProgressDialog(ITEM_SET_WAIT_DIALOG);
				showDialogFragment(ITEM_SET_NG_DIALOG);

			} else {
				try {
					String pID;

					for (int i=0; i<itemArray.size(); i++) {
						pID = itemArray.get(i).getAsString("|プロダクトID|");
						if (!pID.equals("")) {
							if (inventory.hasDetails(pID)) {
								if (inventory.hasPurchase(pID)) {
									setItemPurchase(pID);
								}
								String price = inventory.getSkuDetails(pID).getPrice();
								String name = inventory.getSkuDetails(pID).getTitle();
								String description = inventory.getSkuDetails(pID).getDescription();
								itemArray.get(i).put(getString(R.string.purchase_json_price), price);
								itemArray.get(i).put(getString(R.string.purchase_json_name), name);
								itemArray.get(i).put(getString(R.string.purchase_json_description), description);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					removeProgressDialog(ITEM_SET_WAIT_DIALOG);
					showDialogFragment(ITEM_SET_NG_DIALOG);
					return;
				}

				updataItemView();

				removeProgressDialog(ITEM_SET_WAIT_DIALOG);
				mBillingItemSetup = true;
			}
		}
	};

	/**
	 *　マーケットに接続のため
	 */
	private void getInventory() {
		// Collects only non-empty product IDs; an exception while building the list closes the
		// wait dialog without querying.
		List<String> additionalSkuList = new ArrayList<String>();

		try {
			for (int i=0; i<itemArray.size(); i++) {
				ContentValues object = itemArray.get(i);
				if (!object.getAsString("|プロダクトID|").equals("")) {
					additionalSkuList.add(object.getAsString("|プロダクトID|"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			removeProgressDialog(ITEM_SET_WAIT_DIALOG);
			return;
		}

		// The true argument asks the helper for item details as well as purchases.
		mBillingHelper.queryInventoryAsync(true, additionalSkuList, mGetItemListener);
	}

	/**
	 * Answers restore(): records every owned product and refreshes the buttons without fetching
	 * details; a failed query only closes the wait dialog.
	 */
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			removeProgressDialog(RESTORE_WAIT_DIALOG);
			if (!result.isFailure()) {
				String productID;
				for (int i=0; i<itemArray.size(); i++) {
					productID = itemArray.get(i).getAsString("|プロダクトID|");

					boolean purchased = inventory.hasPurchase(productID);
					if(purchased) {
						setItemPurchase(productID);
					}
				}
				updataItemView();

			}
		}
	};


	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase info) {
			// Response code 7 is the one this code answers with the already-owned dialog; other
			// failures only close the wait dialog.
			if (result.isFailure()) {
				int resID=result.getResponse();
				removeProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);
				if(resID == 7) {
					showDialogFragment(BUY_RESULT_ITEM_ALREADY_OWNED);
				}
			} else if (info.getSku().equals(selectedItemInfo.getAsString("|プロダクトID|"))) {
				removeProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);
				setItemPurchase(info.getSku());
				showDialogFragment(BUY_COMPLETION);
				updataItemView();
			}
		}
	};

	protected void requestBilling(String productId) {
		mBillingHelper.launchPurchaseFlow(this, productId, REQUEST_CODE_PURCHASE_PREMIUM, mPurchaseFinishedListener, EXTRA_CODE_PURCHASE_PREMIUM);
	}

	private boolean sendPurchaseRequest() {
		// アイテムを購入してもらうよう要求する
		if (Common.isNetworkConnected(getApplicationContext())) {
			// ネットワークに接続されているとき

			showProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);
			try {
				// If launching throws, the wait dialog is closed again so it does not stay on
				// screen.
				final String productID = selectedItemInfo.getAsString("|プロダクトID|");
				requestBilling(productID);
			} catch (Exception e) {
				removeProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);
				return false;
			}

		} else {
			// ネットワークに接続されていないとき
			showDialogFragment(NETWORK_ERROR_DIALOG);
		}

		return false;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The helper must see the result first so mPurchaseFinishedListener can run; results it
		// does not claim go to the superclass.
		if (!mBillingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}

    // The wait dialog is closed for both request codes, whatever the outcome.
    if (requestCode == REQUEST_CODE_PURCHASE_PREMIUM) {
    	removeProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);
        } else if (requestCode == REQUEST_CODE_PURCHASE_SUBSCRIPTION) {
        	removeProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);
        }
	}

	// ============ Billing ============

	// その他アイテムの設定、選択画面
	// このUIは各アイテムの値段や説明などはネットから取得する

	/**
	 * その他のアイテムのリストを取得
	 *
	 */
	private void setItemList() {
		// Shallow copy: the list is new but its ContentValues are shared with DataManager, so
		// details written later also show up there.
		if (itemArray != null) {
			itemArray.clear();
			itemArray = null;
		}
		ArrayList<ContentValues> itemList = mData.getOtherItemList().data;
		itemArray = new ArrayList<ContentValues>();

		for (ContentValues cv : itemList) {
			itemArray.add(cv);
		}
	}

	/**
	 * Only the restore tag also starts the 20 s timeout; an unknown tag gets an empty message.
	 */
	protected void showProgressDialog(String tag) {
		String message = "";
		if (WAITING_PURCHASE_COMPLETION_DIALOG.equals(tag)){
			message = getString(R.string.purchase_wait_message);
		} else if (RESTORE_WAIT_DIALOG.equals(tag)) {
			message = getString(R.string.restore_wait_message);
			setTimeout(RESTORE_WAIT_DIALOG, TIME_OUT * 1000);
		} else if (ITEM_SET_WAIT_DIALOG.equals(tag)) {
			message = getString(R.string.purchase_itemlist_wait_message);
		}

		// Any earlier progress dialog is dismissed first, so one at most stays open.
		if (mProgressDialog != null
			&& mProgressDialog.getDialog() != null) {
			mProgressDialog.getDialog().dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = new MyProgressDialogFragment();
		mProgressDialog = MyProgressDialogFragment.newInstance(tag, "", message);
		mProgressDialog.show(getFragmentManager(), "progress");
	}

	protected void removeProgressDialog(String tag) {
		// Closes whichever progress dialog is current, whatever tag is passed, and cancels a
		// pending timeout.
		if (mProgressDialog != null) {
			mHandler.removeCallbacks(mRemoveDialog);
			if (mProgressDialog.getDialog() != null) {
				mProgressDialog.getDialog().dismiss();
			}
			mProgressDialog = null;
		}
	}

	/**
	 * The tag decides the content in DialogFragmentSample.onCreateDialog.
	 */
	protected void showDialogFragment(String tag) {
		FragmentManager manager = getFragmentManager();
	    DialogFragmentSample dialog = new DialogFragmentSample();
	    dialog.show(manager, tag);
	}

	// 購入情報メッセージ
	private String buyCompletionMessage(ContentValues cv) {

		// With no selected item, the completion dialog gets a null message.
		if (cv == null) {
			return null;
		}

		String format = getString(R.string.purchase_other_bayinfo);
		return String.format(format, cv.getAsString(getString(R.string.purchase_item_name)));
	}

	/**
	 *
	 * @param tag
	 * @param time ミリ秒
	 */
	public void setTimeout(String tag, long time) {
		// Replaces any earlier pending timeout rather than adding a second one.
		mTimeoutDialogTag = tag;
		mHandler.removeCallbacks(mRemoveDialog);
		mHandler.postDelayed(mRemoveDialog, time);
	}


	private RadioGroup.OnCheckedChangeListener subtitleChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A button tagged with an item that is neither free nor owned puts the saved choice
			// back and opens the buy dialog instead of applying the change.
			RadioButton radioBtn = (RadioButton) findViewById(checkedId);

			Object object = radioBtn.getTag(R.string.tag_item_information);
			if (object != null && object instanceof ContentValues) {

				selectedItemInfo = (ContentValues) object;
				boolean itemPurchase = itemPurchase(selectedItemInfo);
				if (!itemPurchase) {
					int select = mData.getSubtitleSetting();
					if (select == -1) {
						mRadioSubtitle.check(R.id.radio_subtitle_non);
					} else if (select == 0) {
						mRadioSubtitle.check(R.id.radio_subtitle_jp);
					}
					showDialogFragment(BUY_ITEM_DIALOG);
					return;
				}
			}

			// Writes -1 for none or 0 for Japanese and marks the change for saving.
			switch (checkedId) {
				case R.id.radio_subtitle_non:
					mData.settingParameterInfo().setParam("subtitle_setting", -1);
					mbSaveFlag = true;
					break;
				case R.id.radio_subtitle_jp:
					mData.settingParameterInfo().setParam("subtitle_setting", 0);
					mbSaveFlag = true;
					break;
				default:
					break;
			}
		}
	};

	private void setBuyDialogView(ContentValues cv, View view) {

		if (cv != null) {
			TextView itemName = (TextView) view.findViewById(R.id.d_text_costume_name);
			TextView itemText = (TextView) view.findViewById(R.id.d_text_costume_text);
			TextView itemPrice = (TextView) view.findViewById(R.id.d_text_costume_price);
			String price = new String();
			// Store price if the inventory query supplied one, otherwise a placeholder string.
			if (cv.containsKey(getString(R.string.purchase_json_price))) {
				price = cv.getAsString(getString(R.string.purchase_json_price));
			} else {
				price = getString(R.string.purchase_price_non);
			}

			itemName.setText(cv.getAsString("|表記名|"));
			// Prefers the store description and falls back to the item's own "|説明|" text.
			if (cv.containsKey(getString(R.string.purchase_json_description))) {
				itemText.setText(cv.getAsString(getString(R.string.purchase_json_description)));
			} else {
				itemText.setText(cv.getAsString("|説明|"));
			}
			itemPrice.setText(price);
		}
	}

	private void AlarmCheckStart() {
		if (alarmTimer != null) {
			AlarmCheckEnd();
		}
		// Daemon timer firing every 100 ms after a 100 ms delay; each tick is posted to the main
		// thread, where finish and startActivity run.
		alarmTimer = new Timer(true);
		alarmTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				alarmHandler.post(new Runnable() {
					@Override
					public void run() {
						// アラームチェック
						if (!alarmCheckStop && mCmn.mbAlarmFlag) {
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
		alarmTimer.cancel();
		alarmTimer = null;
	}


	/**
	 * Inner class, so it reads the activity's fields such as selectedItemInfo and
	 * mBillingItemSetup when building each dialog.
	 */
	public class DialogFragmentSample extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			AlertDialog dialog = null;
			String tag = getTag();
			if (BUY_ITEM_DIALOG.equals(tag)) {
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.other_menu_dialog, null);
				setBuyDialogView(selectedItemInfo, view);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setView(view);

				builder.setPositiveButton(R.string.message_close, null);
				// Without loaded details the dialog only shows item info and a close button.
				if (mBillingItemSetup) {
					builder.setNegativeButton(R.string.costume_item_buy, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							sendPurchaseRequest();
						}
					});
				}

				dialog = builder.create();

			} else if (BUY_COMPLETION.equals(tag)) {

				dialog = new AlertDialog.Builder(getActivity())
										.setMessage(buyCompletionMessage(selectedItemInfo))
										.setPositiveButton(R.string.message_positive, null)
										.create();

			} else if (NON_ACCOUNT.equals(tag)) {
				dialog = new AlertDialog.Builder(getActivity())
														.setTitle(R.string.network_error_dialog_title)
														.setMessage(R.string.account_error_dialog_message)
														.setPositiveButton(R.string.message_ok, null)
														.create();
			} else if (NETWORK_ERROR_DIALOG.equals(tag)) {

				dialog = new AlertDialog.Builder(getActivity())
														.setTitle(R.string.network_error_dialog_title)
														.setMessage(R.string.network_error_dialog_message)
														.setPositiveButton(R.string.message_ok, null)
														.create();

			} else if (RESTORE_TIMEOUT_DIALOG.equals(tag)) {

				dialog = new AlertDialog.Builder(getActivity())
														.setMessage(getString(R.string.restore_timeout_message))
														.setPositiveButton(R.string.restore_timeout_retry, new DialogInterface.OnClickListener(){
															@Override
															public void onClick(DialogInterface dialog, int whichButton) {
																// Retry runs the restore query again, with a fresh
																// wait dialog and timeout.
																restore();
															}
														})
														.setNegativeButton(R.string.restore_timeout_end, null)
														.create();
			} else if (BUY_RESULT_ITEM_ALREADY_OWNED.equals(tag)) {
				dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.purchase_item_owned)
						.setPositiveButton(R.string.message_ok, null).create();
			} else if (ITEM_SET_NG_DIALOG.equals(tag)) {
				dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.purchase_itemlist_ng_message)
						.setPositiveButton(R.string.message_ok, null).create();
			}
			return dialog;
		}
	}

	private void restore() {
		// Does nothing until billing setup has succeeded; a throwing query closes the wait dialog
		// it just opened.
		if (mBillingSetup) {
			try {
				showProgressDialog(RESTORE_WAIT_DIALOG);
				mBillingHelper.queryInventoryAsync(mGotInventoryListener);
			} catch (Exception e) {
				removeProgressDialog(RESTORE_WAIT_DIALOG);
			}
		}
	}
}
