/*
 * Generates a daily fortune for each of the twelve zodiac signs, stores it in shared preferences,
 * and reloads it into memory as a list indexed by sign id. checkUranaiData is the entry point: it
 * compares a date stamp saved in preferences with today's, calls createUranaiDayData only when
 * they differ, then calls setUranaiData to rebuild mUranaiItem. getZodiacUranaiData returns null
 * until that call has run. checkZodiac maps a birth month and day to a sign. UranaiItem holds one
 * sign's rank, points, colour and item, and converts to and from a comma-separated line.
 */
package com.velnotra.liko.app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnotra.liko.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

/**
 *
 * @brief	うらない関連の共通定義とクラスの管理を行うクラス
 *
 */
public class UranaiDataInfo
{
	/// 星座の定義
	//-------------------------
	public enum eZODIAC_TYPE
	{
		ZODIAC_ARIES(0, "おひつじ座"),
		ZODIAC_TAURUS(1, "おうし座"),
		ZODIAC_GEMINI(2, "双子座"),
		ZODIAC_CANCER(3, "蟹座"),
		ZODIAC_LEO(4, "獅子座"),
		ZODIAC_VIRGO(5, "乙女座"),
		ZODIAC_LIBRA(6, "天秤座"),
		ZODIAC_SCORPIO(7, "蠍座"),
		ZODIAC_SAGITTARIUS(8, "いて座"),
		ZODIAC_CAPRICORN(9, "山羊座"),
		ZODIAC_AQUARIUS(10, "みずがめ座"),
		ZODIAC_PISCES(11, "うお座"),;

		// インデックスと星座名の保持
		//----------------------
		private final int id;
		private final String zodiac;
		
		private eZODIAC_TYPE(int id, String zodiac)
		{
			this.id = id;
			this.zodiac = zodiac;
		}
		
		public int getId() { return id; }
		
		public String getZodiac() { return zodiac; }
		/**
		 * Unknown ids fall through valueOf to ZODIAC_ARIES, so this returns a name for any int.
		 */
		public static String getZodiacId(int id) { return valueOf(id).getZodiac(); }
		
		// 値から星座種別を取得
		//----------------
		public static eZODIAC_TYPE valueOf(int id)
		{
			for (eZODIAC_TYPE num : eZODIAC_TYPE.values()) {
				if (num.getId() == id) {
					return num;
				}
			}
			
			// 見つからなければおひつじ座
			//--------------------
			return ZODIAC_ARIES;
		}
	}
	//-------------------------
	
	/// うらない結果保持クラスの管理
	private	ArrayList<UranaiItem>	mUranaiItem = null;
	
	
	/**
	 * @note    コンストラクタ
	 *
	 */
	public UranaiDataInfo()
	{
		
	}
	
	/**
	 * @note    デストラクタ
	 *
	 */
	public void delete()
	{
		mUranaiItem.clear();
		mUranaiItem = null;
	}
	
	/**
	 * @brief	星座のチェック
	 *
	 * @param	mon : 月
	 * 			day : 日
	 * @return	ZODIAC_TYPE : 星座の種別
	 */
	public eZODIAC_TYPE checkZodiac(int mon, int day)
	{
		eZODIAC_TYPE	uranaiId = eZODIAC_TYPE.ZODIAC_ARIES;
		// Packs the date into one comparable number, month times 100 plus day: March 21 gives 321
		// and December 25 gives 1225, so each sign below is a closed range of these values.
		int				uranaiDay = (mon * 100) + day;
		
		// 星座のチェック
		//-----------------
		if ((321 <= uranaiDay) && (uranaiDay <= 420)) {
			uranaiId = eZODIAC_TYPE.ZODIAC_ARIES;		// おひつじ座
		} else if ((421 <= uranaiDay) && (uranaiDay <= 521)) {
			uranaiId = eZODIAC_TYPE.ZODIAC_TAURUS;		// おうし座
		} else if ((522 <= uranaiDay) && (uranaiDay <= 621)) {
			uranaiId = eZODIAC_TYPE.ZODIAC_GEMINI;		// 双子座
		} else if ((622 <= uranaiDay) && (uranaiDay <= 723)) {
			uranaiId = eZODIAC_TYPE.ZODIAC_CANCER;		// 蟹座
		} else if ((724 <= uranaiDay) && (uranaiDay <= 823)) {
			uranaiId = eZODIAC_TYPE.ZODIAC_LEO;			// 獅子座
		} else if ((824 <= uranaiDay) && (uranaiDay <= 923)) {
			uranaiId = eZODIAC_TYPE.ZODIAC_VIRGO;		// 乙女座
		} else if ((924 <= uranaiDay) && (uranaiDay <= 1023)) {
			uranaiId = eZODIAC_TYPE.ZODIAC_LIBRA;		// 天秤座
		} else if ((1024 <= uranaiDay) && (uranaiDay <= 1122)) {
			uranaiId = eZODIAC_TYPE.ZODIAC_SCORPIO;		// 蠍座
		} else if ((1123 <= uranaiDay) && (uranaiDay <= 1222)) {
			uranaiId = eZODIAC_TYPE.ZODIAC_SAGITTARIUS;	// いて座
		} else if ((1223 <= uranaiDay) || (uranaiDay <= 120)) {
			uranaiId = eZODIAC_TYPE.ZODIAC_CAPRICORN;	// 山羊座
		} else if ((121 <= uranaiDay) && (uranaiDay <= 219)) {
			uranaiId = eZODIAC_TYPE.ZODIAC_AQUARIUS;	// みずがめ座
		} else if ((220 <= uranaiDay) && (uranaiDay <= 320)) {
			uranaiId = eZODIAC_TYPE.ZODIAC_PISCES;		// うお座
		}
		
		return uranaiId;
	}
	
	/**
	 * @brief	星座から星座データを取得
	 *
	 * @param	uranaiId		: 星座ID
	 * @return	UranaiItem	: 星座データ
	 */
	public UranaiItem getZodiacUranaiData(eZODIAC_TYPE uranaiId)
	{
		return getZodiacUranaiData(uranaiId.getId());
	}
	
	/**
	 * @brief	星座から星座データを取得
	 *
	 * @param	uranaiId		: 星座ID
	 * @return	UranaiItem	: 星座データ
	 */
	public UranaiItem getZodiacUranaiData(int uranaiId)
	{
		// 星座データがないのでnullを返す
		//-------------------
		if (mUranaiItem == null) {
			// Null until checkUranaiData has loaded the list, and again after delete.
			return null;
		}
		
		// Position equals sign id because setUranaiData adds items in id order 0 to 11; an id
		// outside that range throws from ArrayList.get.
		return mUranaiItem.get(uranaiId);
	}
	
	/**
	 * @brief	うらないデータの有効性確認
	 *
	 * @param	context		: Context
	 * @return	void
	 */
	public void checkUranaiData(Context context)
	{
		// 日付の取得
		//----------------
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_YEAR);
		// Same stamp formula that createUranaiDayData saves, month times 100 plus the Calendar
		// DAY_OF_YEAR value; the two must be built the same way or the data would be regenerated
		// on every call.
		int uranaiDay = (month * 100) + day;
		
		// データの確認
		//------------------
		String strPreName = context.getString(R.string.preference_name);
		SharedPreferences	generalPref = context.getSharedPreferences(strPreName, Context.MODE_PRIVATE);
		int nowUranaiDay = generalPref.getInt(context.getString(R.string.preference_uranai_data_set), 0);
		// A missing stamp reads as 0, which differs from any stamp built from a month of at least
		// 1, so the first run always generates data.
		if (uranaiDay != nowUranaiDay) {
			// データの生成
			//----------------------
			createUranaiDayData(context);
		}
		
		// データの設定
		//----------------
		setUranaiData(context);
	}
	
	
	/**
	 * @note    うらないデータの生成
	 *
	 * @param	context		: Context
	 * @return  void
	 */
	private void createUranaiDayData(Context context)
	{
		// The first column of each zodiac row must parse as an int, and the colour and item tables
		// need at least twelve rows because one row is removed per sign.
		ArrayList<String[]> listTableZodiac = Analyze.readCsvScramble(
						context, "script/uranai_table_zodiac.csv");
		ArrayList<String[]> listTableLuckyColor = Analyze.readCsvScramble(
						context, "script/uranai_table_luckycolor.csv");
		ArrayList<String[]> listTableLuckyItem = Analyze.readCsvScramble(
						context, "script/uranai_table_luckyitem.csv");
		
		ArrayList<UranaiItem>	listUranaiItem = new ArrayList<UranaiItem>();
		
		// Holds 0 to 98; after shuffling, the last value plus one gives a score from 1 to 99.
		ArrayList<Integer>	listPoint = createIndexList(99);
		
		// 日付の取得
		//----------------
		Calendar c = Calendar.getInstance();
		
		// うらないの生成
		//----------------
		for (int i = 0; i < 12; i++) {
			int year = c.get(Calendar.YEAR);
			int day = c.get(Calendar.DAY_OF_YEAR);
			// Year times day of year, so regenerating on the same day reproduces the same seeds
			// and therefore the same results.
			int baseDay = (year * day);
			// Each sign's seed scales the day value by the first column of zodiac table row i.
			long seedZodiac = baseDay * Integer.parseInt(listTableZodiac.get(i)[0]);
			// One Random drives three shuffles in a fixed order, colour then item then points;
			// reordering them changes every result for the same seed.
			Random random = new Random(seedZodiac);
			Collections.shuffle(listTableLuckyColor, random);
			String luckyColor = listTableLuckyColor.get(listTableLuckyColor.size() - 1)[0];
			Collections.shuffle(listTableLuckyItem, random);
			String luckyItem = listTableLuckyItem.get(listTableLuckyItem.size() - 1)[0];
			Collections.shuffle(listPoint, random);
			int point = listPoint.get(listPoint.size() - 1) + 1;
			// Rating stays -1 until ranks are assigned after sorting; the type comes from the loop
			// index, so row i of the zodiac table belongs to sign id i.
			listUranaiItem.add(new UranaiItem(eZODIAC_TYPE.valueOf(i), -1, point, luckyColor, luckyItem));
			// Dropping the picked colour and item rows means no two signs draw the same row on the
			// same day.
			listTableLuckyColor.remove(listTableLuckyColor.size() - 1);
			listTableLuckyItem.remove(listTableLuckyItem.size() - 1);
		}
		
		// ラッキー順に並び替え
		//-----------------------
		Collections.sort(listUranaiItem, new UranaiItemComparator());
		
		// データの保存
		//----------------
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_YEAR);
		int uranaiDay = (month * 100) + day;
		
		String strPreName = context.getString(R.string.preference_name);
		SharedPreferences	generalPref = context.getSharedPreferences(strPreName, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor	editor = generalPref.edit();
		for (int i = 0; i < 12; i++) {
			// After the descending sort, rating 1 goes to the highest score; entries are saved
			// under the prefix plus sign id, so storage follows the sign, not the rank.
			listUranaiItem.get(i)._rating = (i + 1);
			String zodiacId = context.getString(R.string.preference_uranai_data) + listUranaiItem.get(i)._type.getId();
			editor.putString(zodiacId, listUranaiItem.get(i).getSaveText());
		}
		// The stamp is written in the same commit as the twelve entries, which lets
		// checkUranaiData skip generation for the rest of the day.
		editor.putInt(context.getString(R.string.preference_uranai_data_set), uranaiDay);
		editor.commit();
		
		listTableZodiac.clear();
		listTableLuckyColor.clear();
		listTableLuckyItem.clear();
		
		listPoint.clear();
		
		listUranaiItem.clear();
	}
	
	/**
	 * @note	適応するうらないデータのセット
	 *
	 * @param	context		: Context
	 * @return  void
	 */
	private void setUranaiData(Context context)
	{
		mUranaiItem = new ArrayList<UranaiItem>();
		
		// プリファレンスの取得
		//----------------
		String strPreName = context.getString(R.string.preference_name);
		SharedPreferences	generalPref = context.getSharedPreferences(strPreName, Context.MODE_PRIVATE);
		
		for (int i = 0; i < 12; i++) {
			// Reads entries by sign id 0 to 11, so list position equals sign id regardless of
			// rank; a missing entry yields a default item with empty colour and item.
			String zodiacId = context.getString(R.string.preference_uranai_data) + eZODIAC_TYPE.valueOf(i).id;
			String nowUranaiText = generalPref.getString(zodiacId, null);
			mUranaiItem.add(new UranaiItem(nowUranaiText));
		}
	}
	
	
	/**
	 * @note    INDEXリストの作成
	 *
	 * @param   indexMax	: INDEXの最大値
	 * @return  ArrayList<Integer>	: INDEXリスト
	 */
	private ArrayList<Integer> createIndexList(int indexMax)
	{
		// Non-positive sizes return null; for 99 the list holds 0 to 98.
		if (indexMax <= 0) {
			return null;
		}
		ArrayList<Integer>	list = new ArrayList<Integer>(indexMax);
		for (int i = 0; i < indexMax; i++) {
			list.add(i);
		}
		return list;
	}
	
	
	//****************************************************************************//
	//--------------------------------------------------------------------------------//
	//****************************************************************************//
	
	
	/*******************************************************************************
	* @class   UranaiItem
	* @brief   うらないの要素管理クラス
	*
	* @note	   無し
	*******************************************************************************/
	public class UranaiItem
	{
		/// うらない星座ID
		//-------------------
		private eZODIAC_TYPE	_type;
		/// ランク付け
		//-------------------
		private int				_rating;
		/// ポイント
		//-------------------
		private int				_point;
		/// ラッキーカラー
		//-------------------
		private String			_color;
		/// ラッキーアイテム
		//-------------------
		private String			_item;
		
		
		/**
		 * @note    ゲッター
		 */
		public eZODIAC_TYPE getType() { return _type; }
		public int getRating() { return _rating; }
		public int getPoint() { return _point; }
		public String getColor() { return _color; }
		public String getItem() { return _item; }
		
		/**
		 * @note    コンストラクタ
		 *
		 */
		public UranaiItem(eZODIAC_TYPE type, int rating, int point, String color, String item)
		{
			_type = type;
			_rating = rating;
			_point = point;
			_color = color;
			_item = item;
		}
		
		/**
		 * @note    コンストラクタ
		 *
		 * @param	inputItemText	: 入力項目
		 */
		public UranaiItem(String inputItemText)
		{
			// Defaults are set first, so a null text leaves ARIES, rating 0, points 0 and empty
			// strings.
			this(eZODIAC_TYPE.ZODIAC_ARIES, 0, 0, "", "");
			
			if (inputItemText == null) {
				return;
			}
			
			// csvのデータを1行ずつ解析する
			//----------------------
			String [] buf = inputItemText.split(",", -1);
			
			// 種別
			_type = eZODIAC_TYPE.valueOf(Integer.parseInt(buf[0]));
			// ランク
			_rating = Integer.parseInt(buf[1]);
			// ポイント
			_point = Integer.parseInt(buf[2]);
			// ラッキーカラー
			_color = buf[3];
			// ラッキーアイテム
			_item = buf[4];
		}
		
		// セーブするテキストを取得する
		//----------------------
		public String getSaveText()
		{
			// Joins type id, rating, points, colour and item with commas, the order the String
			// constructor parses back, for example 4,1,87,red,umbrella.
			StringBuilder builder = new StringBuilder();
			
			builder.append(_type.getId()).append(",");
			builder.append(_rating).append(",");
			builder.append(_point).append(",");
			builder.append(_color).append(",");
			builder.append(_item);
			
			String text = new String(builder);
			
			return text;
		}
	}
	//****************************************************************************//
	//--------------------------------------------------------------------------------//
	//****************************************************************************//
	
	
	/*******************************************************************************
	* @class   UranaiItemComparator
	* @brief   うらないアイテムの比較クラス
	*
	* @note    無し
	*******************************************************************************/
	public class UranaiItemComparator implements Comparator<UranaiItem>
	{
		@Override
		public int compare(UranaiItem p1, UranaiItem p2)
		{
			// Orders larger points first: when p1 has fewer points it sorts after p2.
			return (p1._point < p2._point) ? 1 : -1;
		}
	}
}
