/*
 * Holds app-wide state and helpers: a create/delete lifecycle that owns two SoundPlayer instances
 * and the server compatibility status, public screen-scale factors that the bitmap and view
 * builders multiply into sizes and margins, and static utilities for network state, version name,
 * random numbers, text checks and weekday flags. create must run before delete and before the
 * sound fields are used. delete releases the players and clears mbCreated so a later create
 * rebuilds them. The compatibility status is pushed in through setClientCompatibility and read
 * back by the isApp* and isUpdateCheck queries.
 */
package com.velnotra.liko.app.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velnotra.liko.app.MyApplication;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;
import com.draratro.csx.sagent.util.common.SAgentClientUpdateInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Common {
	//-------------------------------------------------------------------------
	//差替え用フラグ、値
	public static final boolean	DEBUG_FLAG = false;					/*デバッグフラグ					*/
	public static final boolean	LANGUAGE_DEBUG_FLAG = false;		/*多言語化デバッグ				*/
	public static final boolean	SERIAL_DEBUG_FLAG = false;
	public static final boolean	SERIAL_SERVER_DEBUG_FLAG = false;	/*シリアル化・サーバテスト用	*/
	public static final boolean	PURCHASE_DEBUG_FLAG = false;		/*課金デバッグ						*/
	public static final boolean	CSV_TEST_FLAG = false;
	public static final boolean	LOCK_SECOND_NOW = false;		/*ロック画面秒数を現在時刻に置き換える			*/
	public static final boolean	RAKUTEN_APK = false;					/*楽天APK用							*/
	
	private static final String	APK_PAGE_FOR_GOOGLE = "market://details?id=";
	private static final String	APK_PAGE_FOR_RAKUTEN = "https://apps.rakuten.co.jp/detail/?appId=YOUR_APP_ID";
	
	public static final boolean	OBB_RESOURCE_FLAG = false;					/*OBBファイルの使用					*/
	public static final int		OBB_INSTALL_APP_VERSION_CODE = 15;			/*インストールするバージョンを指定	*/
	public static final long		OBB_INSTALL_FILE_SIZE = 22247474L;	/*拡張ファイルのサイズ				*/
	
	public static final int LANGUAGE_ID_JP = 0;
	public static final int LANGUAGE_ID_EN = 1;
	public static final int LANGUAGE_ID_NON = -1;
	
	public static final String	BASIC_KEY_FILE = "item/basic";
	public static final String	PUBLIC_KEY_FILE = "item/key";
	public static final String	CODE_LIST_FILE = "item/code_list.json";
	
	/**
	 * Whole-string match of one or more ASCII letters or digits, hiragana, the long vowel mark,
	 * katakana or CJK unified ideographs; spaces and symbols fail.
	 */
	public static final String	MATCH_NAME_STRING  = "^[a-zA-Z0-9\\u3040-\\u309F\u30fc\\u30A0-\\u30FF\\u4E00-\\u9FFF]+$";	//名前入力・個別設定
	
	public static final String	MATCH_HIRAGANA = "^[\\u3040-\\u309F]+$";		//ひらがなのみ
	public static final String	APP_SUPPORT_SITE_ORDER_URL = "http://vendor.example/liko/talk/index.html";
	public static final String	APP_SUPPORT_SITE_URL = "http://vendor.example/liko/howto/index.html";
	
	public final static int BACK_GROUND_COLOR = Color.BLACK;						//背景色
	
	public static final float TTS_VOLUME = 1.0F;
	
	public static final String	WEATHER_SITE_URL = "http://weather-provider.example/";
	
	/**
	 * Reference dimensions; the current-size fields below start at these values.
	 */
	public static final short	BASE_SCREEN_SIZE_WIDTH = 720;		/*基準となる画面サイズ（幅）					*/
	public static final short	BASE_SCREEN_SIZE_HEIGHT = 1280;		/*基準となる画面サイズ（高さ）					*/
	public static final short	BASE_BG_SIZE_WIDTH = 1024;
	public static final short	BASE_BG_SIZE_HEIGHT = 1024;
	public short	g_nScreenSizeWidth = BASE_SCREEN_SIZE_WIDTH;	/*現在の画面サイズ（幅）						*/
	public short	g_nScreenSizeHeight = BASE_SCREEN_SIZE_HEIGHT;	/*現在の画面サイズ（高さ）						*/
	/**
	 * Multipliers applied by LoadBmp, LoadBmpWithFiltering and the Make* builders. LoadBmp scales
	 * height by the H factor, while MakeImageView's size and every builder's margins use only the
	 * W factor.
	 */
	public float	g_fScreenScaleW = 1.0f;							/*画面拡縮率（幅）								*/
	public float	g_fScreenScaleH = 1.0f;							/*画面拡縮率（高さ）								*/
	public float	g_fRotationScreenScaleW = 1.0f;
	public float	g_fRotationScreenScaleH = 1.0f;
	
	private com.draratro.csx.sagent.util.common.SAgentClientUpdateInfo.ClientCompatibility mClientCompati = null;	//クライアントとサーバーのバージョン情報
	/**
	 * Starts true; isUpdateCheck treats false as "check finished", so an unreachable server counts
	 * as a resolved update check even with no status.
	 */
	private boolean	mbSPOTServerConnection = true;										//サーバー接続判定
	private boolean	mbCreated = false;
	public Intent	mAlarmIntent = null;
	public boolean	mbAlarmFlag = false;
	//------------------------------------------------
	public static final short	AUTO_FINISH_SET_TIME = 3 * 60;								//自動終了時間
	
	//-------------------------------------------------------------------------
	//アニメファイルパス&DB URL
	public static final String ANIME_WEB_DATA_URL = "http://vendor.example/data/semantic/liko-anime_data.csv";	//データが書き込まれたCSVの取得先URL
	public static final String SCRIPT_LIST_DIR = "script/";
	
	//OBBマウント用------------------
	public static String m_ObbFileMountPath = null;				/* OBBファイルを取得するためのパスです。 */
	//----------------------------------------------
	public static final long SAVE_NOTICE_ID_BASE = 10000;		/* 通知IDの基準値 */
	
	//----------------------------------------------------------------
	//音声系
	public SoundPlayer	m_SPBgm = null;
	public SoundPlayer	m_SPVoice = null;
	
	//場面転換時
	public final int VOICE_CLOSE_0 = 0;
	public final int VOICE_CLOSE_1 = 1;
	public final int VOICE_CLOSE_2 = 2;
	public final int VOICE_CLOSE_3 = 3;
	public final int VOICE_CLOSE_4 = 4;
	public final int VOICE_CLOSE_5 = 5;
	/**
	 * Upper bound passed to getRandom, which includes both ends, so 5 gives indexes 0 to 5 over
	 * the six entries of st_MenuCloseVoice.
	 */
	private short m_nMCVoiceSum = VOICE_CLOSE_5;
	private final String[] st_MenuCloseVoice ={
			"menu_voice" + "/vo_0262_01.ogg",
			"menu_voice" + "/vo_0263_01.ogg",
			"menu_voice" + "/vo_0264_01.ogg",
			"menu_voice" + "/vo_0265_01.ogg",
			"menu_voice" + "/vo_0266_01.ogg",
			"menu_voice" + "/vo_0267_01.ogg"};	//メニュー閉じ時の種一覧

	//寝物語初期値
	public static final String NIGHT_STORY_DEF_TITLE = "一寸法師";
	public static final String NIGHT_STORY_DEF_TEXT = 
			"昔々あるところに、おじいさんとおばあさんが暮らしていました。おじいさんが川で洗濯をしていると、川上から、小さなお椀に乗った、小さな男の子が流れてきました。";
	//バックアップ用URL
	public static final String NIGHT_STORY_URL = "https://vendor.example/data/stories/sleeplessstories.csv";
	
	/**
	 * Each constant stores its full name, short name and a number string in mData; the numbers run
	 * from 1 for Sunday to 7 for Saturday, the same numbering that checkWeek and getWeekCheck use.
	 */
	public enum Week{
		SUNDAY		("日曜日",	"日",	"1"),
		MONDAY		("月曜日",	"月",	"2"),
		TUESDAY		("火曜日",	"火",	"3"),
		WEDNESDAY	("水曜日",	"水",	"4"),
		THURSDAY	("木曜日",	"木",	"5"),
		FRIDAY		("金曜日",	"金",	"6"),
		SATURDAY	("土曜日",	"土",	"7");
		
		public final List<String> mData;
		
		private Week( String... values )
		{
			// Wrapped unmodifiable so the list shared by every user of the constant cannot be
			// changed.
			mData = Collections.unmodifiableList( Arrays.asList( values ) );
		}
	}
	
	//生成
	public boolean create(Context context, boolean bootFlag)
	{
		// The guard makes repeated calls harmless: later calls keep the existing players and
		// status. The method returns true in every case.
		if( !mbCreated ){
			mbCreated = true;
			
			mbAlarmFlag = false;
			mClientCompati = null;
			
			//--SE------------
			m_SPBgm = new SoundPlayer();
			m_SPVoice = new SoundPlayer();
		}
		
		return true;
	}
	
	//破棄
	public void delete()
	{
		// Requires an earlier create, because soundRelease is called on both players without a
		// null check; afterwards the players are null until create runs again.
		mClientCompati = null;
		
		mAlarmIntent = null;
		mbAlarmFlag = false;
		
		//--Sound------------------
		m_SPBgm.soundRelease();
		m_SPVoice.soundRelease();
		m_SPBgm = null;
		m_SPVoice = null;
		
		mbCreated = false;
	}
	
	public boolean isCreated()
	{
		return mbCreated;
	}
	
	//アプリ更新必須か
	public boolean isAppUpdateRequire(){
		// A null status means no result has arrived yet, and that is reported as no update
		// required.
		if(mClientCompati != null){
			switch(mClientCompati){
				case REQUIRE_UPDATE:
					return true;
				default:
					break;
			}
		}
		
		return false;
	}
	
	//新バージョンがあるか
	public boolean isAppliVersionUpdate(){
		if(mClientCompati != null){
			switch(mClientCompati){
				case NEW_VERSION_AVAILABLE:
					return true;
				default:
					break;
			}
		}
		
		return false;
	}
	
	//バージョン判定取得
	public com.draratro.csx.sagent.util.common.SAgentClientUpdateInfo.ClientCompatibility getAppliVersionStatus(){
		// Returns null until setClientCompatibility has supplied a status.
		return mClientCompati == null ? null : mClientCompati;
	}
	
	//アップデート確認済み
	public boolean isUpdateCheck(){
		// True once any status is stored or the server was marked unreachable through
		// setSpotConnection(false).
		return (mClientCompati != null || mbSPOTServerConnection == false) ? true : false;
	}
	
	//アップデート情報設定
	public void setClientCompatibility(com.draratro.csx.sagent.util.common.SAgentClientUpdateInfo.ClientCompatibility updateInfo){
		mClientCompati = updateInfo;
	}
	
	//現在のアプリのアプリURIを取得(packageでURI生成）
	public static String getAppUri( Context context ){
		return APK_PAGE_FOR_GOOGLE + context.getPackageName();
	}
	
	//サーバー接続状態
	public void setSpotConnection(boolean bSpotConnection){
		mbSPOTServerConnection = bSpotConnection;
	}
	
	public boolean getSpotConnection(){
		return mbSPOTServerConnection;
	}
	
	//乱数
	public static int getRandom( int min, int max ){
		// Both bounds are inclusive: for min 0 and max 5, Math.random() * 6 lies in [0, 6), the
		// floor gives 0 to 5, and min is added back.
		int ret = (int) Math.floor( Math.random() * (max - min + 1) ) + min;
		return ret;
	}
	
	//サウンドのストリーム種別の設定
	public void setStreamType(int setType){
		// The null checks let this run before create or after delete without touching missing
		// players.
		if(m_SPBgm != null){
			m_SPBgm.setStreamType(setType);
		}
		
		if(m_SPVoice != null){
			m_SPVoice.setStreamType(setType);
		}
	}
	
	/* バージョン名取得 */
	public static String getVersionName( Context context ){
		PackageManager pm = context.getPackageManager();
		
		// Stays "" when the package lookup throws NameNotFoundException.
		String versionName = "";
		
		try{
			PackageInfo packageInfo = pm.getPackageInfo( context.getPackageName(), 0 );
			versionName = packageInfo.versionName;
		}
		catch( PackageManager.NameNotFoundException e ){
			e.printStackTrace();
		}
		
		return versionName;
	}
	
	//ImageView生成
	public ImageView MakeImageView(Context context,	/* コンテキストです。 */
							  		int resID,		/* イメージリソースIDです。 */
							  		int OffsX,		/* オフセットX座標です。 */
							  		int OffsY		/* オフセットY座標です。 */ )
		{		
			// イメージ取得 
			Bitmap b = BitmapFactory.decodeResource(context.getResources(), resID);
			// The decoded bitmap is used only to measure the image; the view loads its own
			// drawable from resID. Example: a 200x100 image at scale 1.5 gives 300x150, and
			// offsets 10,20 become margins 15,30.
			ImageView image = new ImageView(context);
			image.setImageResource(resID);
			
			float w = b.getWidth();
			float h = b.getHeight();
			float FixW = w * g_fScreenScaleW;
			float FixH = h * g_fScreenScaleW;
			int FixX = (int)(OffsX * g_fScreenScaleW);
			int FixY = (int)(OffsY * g_fScreenScaleW);
			
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( (int)FixW, (int)FixH );
			layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			layoutParams.setMargins( FixX, FixY, 0, 0 );
			image.setLayoutParams(layoutParams);
					
			// イメージ破棄 
			b.recycle();
					
			return image;
	}
		
		/* ImageButton生成します。 */
		public ImageButton MakeImageButton(Context context,	/* コンテキストです。 */
								  			int resID,		/* イメージリソースIDです。 */
								  			int OffsX,		/* オフセットX座標です。 */
								  			int OffsY		/* オフセットY座標です。 */ )
		{
			// イメージ取得 
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resID);
			
			// Both states are scaled copies of bmp. The pressed copy is multiplied by light gray,
			// which darkens it.
			Bitmap pNormalBmp = LoadBmp(bmp);
			Bitmap pPressedBmp = LoadBmpWithFiltering(bmp, Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
			
			// イメージボタン生成 
			ImageButton pImBtn = new ImageButton(context);
			StateListDrawable drawables = new StateListDrawable();
			// StateListDrawable uses the first state set that matches, and the empty set matches
			// every state, so the pressed entry must be added before it.
			drawables.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(pPressedBmp));
			drawables.addState(new int[]{}, new BitmapDrawable(pNormalBmp));
			pImBtn.setBackgroundDrawable(drawables);
			
			// The layout size comes from the already scaled bitmap, so the scale factors are not
			// applied a second time.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( pNormalBmp.getWidth(), pNormalBmp.getHeight() );
			layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			float x = OffsX * g_fScreenScaleW;
			float y = OffsY * g_fScreenScaleW;
			layoutParams.setMargins( (int)x, (int)y, 0, 0 );
			pImBtn.setLayoutParams(layoutParams);
					
			// イメージ破棄 
			bmp.recycle();
			
			return pImBtn;
		}
			
		/* ImageButton生成します。 */
		public ImageButton MakeImageButtonPress(Context context,	/* コンテキストです。 */
								  				int resID,			/* イメージリソースIDです。 */
								  				int presResID,		/* プレスイメージリソースIDです。 */
								  				int OffsX,			/* オフセットX座標です。 */
								  				int OffsY			/* オフセットY座標です。 */ )
		{
			// イメージ取得 
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resID);
			Bitmap bmpPres = BitmapFactory.decodeResource(context.getResources(), presResID);
			
			Bitmap pNormalBmp = LoadBmp(bmp);
			Bitmap pPressedBmp = LoadBmp(bmpPres);
			// The pressed source is recycled as soon as its scaled copy exists; bmp is recycled
			// after the layout is set.
			bmpPres.recycle();
			
			// イメージボタン生成 
			ImageButton pImBtn = new ImageButton(context);
			StateListDrawable drawables = new StateListDrawable();
			drawables.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(pPressedBmp));
			drawables.addState(new int[]{}, new BitmapDrawable(pNormalBmp));
			pImBtn.setBackgroundDrawable(drawables);
			
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( pNormalBmp.getWidth(), pNormalBmp.getHeight() );
			layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			float x = OffsX * g_fScreenScaleW;
			float y = OffsY * g_fScreenScaleW;
			layoutParams.setMargins( (int)x, (int)y, 0, 0 );
			pImBtn.setLayoutParams(layoutParams);
					
			// イメージ破棄
			bmp.recycle();
			
			return pImBtn;
		}
			

		//-------------------------------------------------------------------------
		/* Bitmapの読み込み。 */
		public Bitmap LoadBmp( Bitmap bmp)
		{				
		
			// Draws the source into a new ARGB_8888 bitmap stretched to the scaled size. For
			// example, 100x50 at W 1.2 and H 0.8 gives 120x40, with the int casts truncating
			// fractions. The source is left for the caller to recycle.
			float w = bmp.getWidth();
			float h = bmp.getHeight();
			float FixW = w * g_fScreenScaleW;	
			float FixH = h * g_fScreenScaleH;
			
			Bitmap result = Bitmap.createBitmap( (int)FixW, (int)FixH, Bitmap.Config.ARGB_8888 );
			BitmapDrawable bd = new BitmapDrawable(bmp);
			bd.setBounds( 0, 0, (int)FixW, (int)FixH );
			Canvas c = new Canvas(result);
			bd.draw(c);
		
			return result;
		
		}
		
		//-------------------------------------------------------------------------
		/* 画像を読み込みます。 */
		public Bitmap LoadBmp( Context context,		/* コンテキストです。 */
							   int resID)			/* 読み込む画像のIDです。 */
		{		

			// Same scaling as the Bitmap overload, but this overload decodes the resource itself.
			Bitmap bmp = BitmapFactory.decodeResource( context.getResources(), resID );		
		
			float w = bmp.getWidth();
			float h = bmp.getHeight();
		
			float FixW = w * g_fScreenScaleW;	
			float FixH = h * g_fScreenScaleH;
		
			Bitmap result = Bitmap.createBitmap( (int)FixW, (int)FixH, Bitmap.Config.ARGB_8888 );
			
			BitmapDrawable bd = new BitmapDrawable(bmp);
			bd.setBounds( 0, 0, (int)FixW, (int)FixH );
			Canvas c = new Canvas(result);
			bd.draw(c);
		
			return result;
		
		}
		
		//-------------------------------------------------------------------------
		/* カラーフィルタを掛けて画像を読み込みます。 */
		private Bitmap LoadBmpWithFiltering(Bitmap bmp, int color, PorterDuff.Mode mode)
		{		
			
			float w = bmp.getWidth();
			float h = bmp.getHeight();
			float FixW = w * g_fScreenScaleW;	
			float FixH = h * g_fScreenScaleH;
		
			Bitmap result = Bitmap.createBitmap( (int)FixW, (int)FixH, Bitmap.Config.ARGB_8888 );
			
			BitmapDrawable bd = new BitmapDrawable(bmp);
			bd.setBounds( 0, 0, (int)FixW, (int)FixH );
			// The filter is set before drawing, so the tint is baked into the result bitmap.
			bd.setColorFilter(color, mode);
			Canvas c = new Canvas(result);
			bd.draw(c);
			return result;
		
		}
		
		/**
		 * 指定したViewと子Viewを全て開放します。
		 */
		public static final void cleanupView(View view) {
			// Detaches drawables and listeners from the view and all its descendants. The first
			// three checks are separate ifs, so a view can take several of them; for example an
			// ImageButton is also an ImageView and then takes that branch too. In the following
			// else-if chain, only the first matching type runs.
			if (view instanceof ImageButton) {
				ImageButton ib = (ImageButton) view;
				ib.setImageDrawable(null);
				ib.setOnClickListener(null);
			}
			if (view instanceof Button) {
				Button btn = (Button) view;
				btn.setBackgroundDrawable(null);
				btn.setCompoundDrawables(null, null, null, null);
				btn.setOnClickListener(null);
			}
			if (view instanceof CheckBox) {
				CheckBox cbtn = (CheckBox) view;
				cbtn.setBackgroundDrawable(null);
				cbtn.setOnClickListener(null);
			}
			if (view instanceof Spinner) {
				Spinner spi = (Spinner) view;
				spi.setBackgroundDrawable(null);
				spi.setOnItemSelectedListener(null);
				spi.setAdapter(null);
			} else if (view instanceof ImageView) {
				ImageView iv = (ImageView) view;
				iv.setImageDrawable(null);
				iv.setOnClickListener(null);
			} else if (view instanceof LinearLayout) {
				LinearLayout ll = (LinearLayout) view;
				ll.setBackgroundDrawable(null);
				ll.setOnClickListener(null);
			} else if (view instanceof FrameLayout) {
				FrameLayout fl = (FrameLayout) view;
				fl.setBackgroundDrawable(null);
				fl.setOnClickListener(null);
			} else if (view instanceof RelativeLayout) {
				RelativeLayout rl = (RelativeLayout) view;
				rl.setBackgroundDrawable(null);
				rl.setOnClickListener(null);
			} else if (view instanceof TableLayout) {
				TableLayout tl = (TableLayout) view;
				tl.setBackgroundDrawable(null);
				tl.setOnClickListener(null);
			} else if (view instanceof TableRow) {
				TableRow tr = (TableRow) view;
				tr.setBackgroundDrawable(null);
				tr.setOnClickListener(null);
			} else if (view instanceof ScrollView) {
				ScrollView sv = (ScrollView) view;
				sv.setBackgroundDrawable(null);
				sv.setOnClickListener(null);
			} else if(view instanceof TextView) {
				TextView tv = (TextView) view;
				tv.setBackgroundDrawable(null);
				tv.setOnClickListener(null);				
			} else if(view instanceof SeekBar) {
				SeekBar sb = (SeekBar) view;
				sb.setProgressDrawable(null);
			}
			// The background is cleared for every view, whichever branch ran.
			view.setBackgroundDrawable(null);
			// 子Viewがある場合は、再帰的に開放
			if (view instanceof ViewGroup) {
				final ViewGroup vg = (ViewGroup) view;
				int size = vg.getChildCount();
				// Recurses depth-first through each child; the child count is read once before the
				// loop.
				for (int i = 0; i < size; i++) {
					cleanupView(vg.getChildAt(i));
				}
			}
		}
		
		
		/* ネットワーク状態を取得 */
		public static boolean isNetworkConnected( Context context )
		{
			boolean bConnected = false;
			
			// ネットワーク情報の取得　
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
			// getActiveNetworkInfo returns null when no network is active, which leaves the result
			// false.
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			
			if( networkInfo != null ){
				bConnected = connectivityManager.getActiveNetworkInfo().isConnected();
			}
			
			return bConnected;
		}
		
		//閉じる時のボイス取得
		public String getMenuCloseVoiceName()
		{
			// getRandom(0, 5) picks one of the six voice paths, e.g. a draw of 3 returns the
			// fourth entry.
			return st_MenuCloseVoice[ getRandom(0, m_nMCVoiceSum) ];
		}
		
		/**
		 * NGワードリストに含まれるNGワードが名前にない場合trueを返します。
		 */
		public boolean checkNGWord(String name)
		{
			boolean ok = true;
			// Uses a case-sensitive substring match. A null list lets every name pass. Empty
			// entries are skipped because indexOf("") returns 0 and would reject every name.
			List<String> ngList = MyApplication.getDataManager().NGWordList();
			if(ngList != null) {
				for(String ngData : ngList) {
					if(ngData.length() > 0) {
						if(name.indexOf(ngData) != -1) {
							ok = false;
							break;
						}
					}
				}
			}
			return ok;
		}
		
		/**
		 * 半角文字のみかチェック
		 */
		public boolean isHankakuOnly(String source)
		{
			// Null and empty input count as half-width only. The pattern must match the whole
			// string and allows printable ASCII from space to tilde plus the half-width katakana
			// block.
			if(source == null || source.equals("")) return true;
			Pattern p = Pattern.compile("[ -~｡-ﾟ]+");
			Matcher m = p.matcher(source);
			return m.matches();
		}
		
		
		/**
		 * 曜日配列に対しチェックをつける
		 * @param values 曜日配列
		 * @param no     曜日No(1が日曜 ～ 7が土曜)
		 * @param check  チェックをつける場合は、true.つけない場合はfalse
		 */
		public static WeekHolder checkWeek(WeekHolder values, int no, boolean check) {
			// A number outside 1 to 7 leaves values unchanged. The same object is returned, so
			// calls can be chained.
			switch(no) {
			case 1:
				values.setSunday(check);
				break;
			case 2:
				values.setMonday(check);
				break;
			case 3:
				values.setTuesday(check);
				break;
			case 4:
				values.setWednesday(check);
				break;
			case 5:
				values.setThursday(check);
				break;
			case 6:
				values.setFriday(check);
				break;
			case 7:
				values.setSaturday(check);
				break;
			}
			return values;
		}
		
		/**
		 * 曜日配列が指定した曜日Noに対してチェックがついているか調べる
		 */
		public static boolean getWeekCheck(WeekHolder values, int no) {
			// A number outside 1 to 7 reports false.
			boolean check = false;
			switch(no) {
			case 1:
				check = values.getSunday();
				break;
			case 2:
				check = values.getMonday();
				break;
			case 3:
				check = values.getTuesday();
				break;
			case 4:
				check = values.getWednesday();
				break;
			case 5:
				check = values.getThursday();
				break;
			case 6:
				check = values.getFriday();
				break;
			case 7:
				check = values.getSaturday();
				break;
			}
			return check;
		}

}
