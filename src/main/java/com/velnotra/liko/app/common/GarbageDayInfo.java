package com.velnotra.liko.app.common;

import java.util.HashMap;

/**
 * ゴミの日に関する情報
 * 　ゴミの日の情報を保持する型
 * 　指定の番号のデータを返すだけで使う所が変数の値を意識しなくて良くする
 */
public class GarbageDayInfo
{
	public static final String SUNDAY		= "sundy";
	public static final String MONDAY		= "mondy";
	public static final String TUESDAY		= "tuesday";
	public static final String WEDNESDAY	= "wednesday";
	public static final String THURSDAY		= "thursday";
	public static final String FRIDAY		= "friday";
	public static final String SATURDAY		= "saturday";
	
	/**
	 * 曜日とcalendarの値のテーブル
	 */
	private static final String[] weekdayArray =
	{
		"",
		SUNDAY,						// 1 :日曜 calendar.get( Calendar.DAY_OF_WEEK )が返る値を基準
		MONDAY,						// 2
		TUESDAY,					// 3
		WEDNESDAY,					// 4
		THURSDAY,					// 5
		FRIDAY,						// 6
		SATURDAY,					// 7
	};
	
	/**
	 * 種類の定数
	 *
	 */
	public enum eGOMI_TYPE
	{
		GOMI_NON( 0 , "なし" ),			// 設定なし
		GOMI_KANEN( 1 , "可燃" ),		// 可燃
		GOMI_HUNEN( 2 , "不燃" ),		// 不燃
		GOMI_SHIGEN( 3 , "資源" ),		// 資源
		GOMI_PLASTIC( 4 , "プラスチック" ),// プラスチック
	
		;
		
		/** ID */
		private final int id;
		/** 種類名 */
		private final String type;
		
		/**
		 *	コンストラクタ
		 * @param id	ID
		 * @param type	種類名
		 */
		private eGOMI_TYPE( final int id , final String type )
		{
			this.id = id;
			this.type = type;
		}
		
		/**
		 * IDの取得
		 * @return ID
		 */
		public int getId()
		{
			return this.id;
		}
		
		/**
		 * 種類名の取得
		 * @return 種類名
		 */
		public String getType()
		{
			return this.type;
		}
		
		/**
		 * IDから種類名を取得する
		 * @param id	ID
		 * @return	種類名
		 */
		public static String getTypeId( final int id )
		{
			// Unknown ids resolve to GOMI_NON, so this returns that entry's name.
			return valueOf( id ).getType();
		}
		
		/**
		 * IDから値を取得
		 * @param id	ID
		 * @return 一致するEnum（無い場合はGOMI_NON）
		 */
		public static eGOMI_TYPE valueOf( final int id )
		{
			for( eGOMI_TYPE type : values() )
			{
				if( type.getId() == id )
				{
					return type;
				}
			}
			
			// Fallback for any unknown id, so this never returns null.
			return GOMI_NON;
		}
		
	};
	
	/** ゴミ情報格納ハッシュマップ */
	private HashMap<String , Integer>	garbageHashMap = null;
	
	//-------------------------------------------------------------
	// public
	//-------------------------------------------------------------
	/**
	 * コンストラクタ
	 */
	public GarbageDayInfo()
	{
		garbageHashMap = new HashMap<String , Integer>();
		// Every weekday key exists from construction; setFlag depends on this because it only
		// updates existing keys.
		setDefault();
	}
	
	/**
	 * データを初期値に戻す
	 */
	public void setDefault()
	{
		garbageHashMap.clear();
		garbageHashMap.put( SUNDAY, eGOMI_TYPE.GOMI_NON.getId() );			// 日曜日
		garbageHashMap.put( MONDAY, eGOMI_TYPE.GOMI_NON.getId() );			// 月曜日
		garbageHashMap.put( TUESDAY, eGOMI_TYPE.GOMI_NON.getId() );			// 火曜日
		garbageHashMap.put( WEDNESDAY, eGOMI_TYPE.GOMI_NON.getId() );		// 水曜日
		garbageHashMap.put( THURSDAY, eGOMI_TYPE.GOMI_NON.getId() );		// 木曜日
		garbageHashMap.put( FRIDAY, eGOMI_TYPE.GOMI_NON.getId() );			// 金曜日
		garbageHashMap.put( SATURDAY, eGOMI_TYPE.GOMI_NON.getId() );		// 土曜日
	}
	
	/**
	 * データを破棄する
	 */
	public void delete()
	{
		garbageHashMap.clear();
		// After this, any further call on this instance throws NullPointerException.
		garbageHashMap = null;
	}
	
	/**
	 * ゴミの種類を取得する
	 * @param dayCode	指定のkey値
	 * @return 指定のゴミ種類
	 */
	public int getGarbageDayData( final String dayCode )
	{
		if( garbageHashMap.containsKey( dayCode ) )
		{
			return garbageHashMap.get( dayCode );
		}
		else
		{
			return eGOMI_TYPE.GOMI_NON.getId();
		}
	}
	
	/**
	 * ゴミの種類を取得する
	 * @param dayCode	指定のkey値
	 * @return 指定のゴミ種類
	 */
	public int getGarbageDayData( final int dayCode )
	{
		// dayCode is a Calendar.DAY_OF_WEEK value, 1 for Sunday to 7. Index 0 maps to "", which is
		// not a key, so it yields GOMI_NON. Values outside 0..7 throw
		// ArrayIndexOutOfBoundsException.
		return getGarbageDayData( weekdayArray[ dayCode ] );
	}
	
	/**
	 * ゴミの日の種類設定
	 * @param dayCode	指定のkey値
	 * @param value		設定するゴミの種類
	 */
	public void setFlag( final String dayCode , final eGOMI_TYPE value )
	{
		// Unknown day keys are ignored, so the map never gains entries.
		if( garbageHashMap.containsKey( dayCode ) )
		{
			garbageHashMap.put( dayCode , value.getId() );
		}
	}
	
	/**
	 * ゴミの日の種類設定
	 * @param dayCode	指定のkey値
	 * @param type		設定するゴミの種類
	 */
	public void setFlag( final String dayCode , final int type )
	{
		// An unknown type id is stored as GOMI_NON, id 0.
		setFlag( dayCode , eGOMI_TYPE.valueOf( type ) );
	}
	
	/**
	 * 管理してるゴミの曜日情報を取得する
	 * @return 関連のデータ
	 */
	public HashMap<String , Integer> getAllFlag()
	{
		// Returns the internal map itself, so changes made by the caller alter this object.
		return garbageHashMap;
	}
}
