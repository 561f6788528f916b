/*
 * Supplies the audio asset paths for the alarm, morning, odekake and night sounds, and picks one
 * by an index. When the index runs past a list, the first entry is used instead. Each two-entry
 * list holds the regular track at index 0 and the lock track at index 1. The nested enum maps the
 * two BGM set kinds between their numeric ids and their display names.
 */
package com.velnotra.liko.app.common;

public class AlarmBgmSetInfo {
	public static final String BGM_ALARM = "param_bgm_alarm_play_id";
	public static final String BGM_ODEKAKE = "param_bgm_odekake_play_id";
	
	public final static String ALARM_MUSIC_NAME = "bgm/bgm_liko01.ogg";
	public final static String ALARM_LOCK_MUSIC_NAME = "bgm/bgm_lock01.ogg";
	public final static String MORNING_MUSIC_NAME = "bgm/bgm_liko02.ogg";
	public final static String MORNING_LOCK_MUSIC_NAME = "bgm/bgm_lock02.ogg";
	public final static String ODEKAKE_MUSIC_NAME = "bgm/bgm_liko02.ogg";
	public final static String ODEKAKE_LOCK_MUSIC_NAME = "bgm/bgm_lock02.ogg";
	public final static String NIGHT_MUSIC_NAME = "bgm/bgm_liko03.ogg";
	public final static String LOCK_NOISE_MUSIC_NAME = "bgm/bgm_noize.ogg";
	
	/**
	 * Index 0 is the regular track and index 1 the lock track; the getters below rely on this
	 * order.
	 */
	public static final String[] ALARM_MUSIC_LIST = {ALARM_MUSIC_NAME, 	ALARM_LOCK_MUSIC_NAME};
	public static final String[] MORNING_MUSIC_LIST = {MORNING_MUSIC_NAME, 	MORNING_LOCK_MUSIC_NAME};
	public static final String[] ODEKAKE_MUSIC_LIST = {ODEKAKE_MUSIC_NAME, 	ODEKAKE_LOCK_MUSIC_NAME};
	/**
	 * Both slots hold the same track, so the night getter returns the same path for index 0 or 1.
	 */
	public static final String[] NIGHT_MUSIC_LIST = {NIGHT_MUSIC_NAME, 		NIGHT_MUSIC_NAME};
	
	
	/**
	 * オリジナルかベヌウかの設定種別列挙
	 *
	 */
	public static enum eBGM_SET{
		BGM_SET_ORIGINAL	(0, "オリジナルVer."),
		BGM_SET_BENU		(1, "ベヌウVer.");
		
		private final int id ;
		private final String name ;
		
		// コンストラクタ
		private eBGM_SET(int ttype, String typeName) {
			id = ttype ;
			name = typeName ;
		}
		
		/**
		 * タイプIDの取得
		 * 
		 * @return BGM設定種別ID
		 */
		public int getId() {
			return id ;
		}
		/**
		 * タイプ名の取得
		 * 
		 * @return BGM設定種別名
		 */
		public String getName() {
			return name ;
		}
		
		/**
		 * BGM設定種別IDから名前の取得
		 * 
		 * @param ttypeId
		 * @return BGM設定種別名
		 */
		public static String getNameId(int ttypeId) {
			// Unknown ids fall back to the original set through valueOf(int), so getNameId(5)
			// returns the original set's name rather than failing.
			return valueOf(ttypeId).getName();
		}
		/**
		 * 名前からBGM設定種別IDの取得
		 * 
		 * @param ttypeName
		 * @return BGM設定種別ID
		 */
		public static int getIdName(String ttypeName) {
			return stringOf(ttypeName).getId();
		}
		
		/**
		 * 数値からBGM設定種別の取得
		 * 
		 * @param ttype
		 * @return BGM設定種別
		 */
		public static eBGM_SET valueOf(int ttype ) {
			// Linear search by id over the declared constants; an id with no match drops out of
			// the loop to the fallback below.
			for( eBGM_SET et : values() ) {
				if( et.getId() == ttype ) {
					return et;
				}
			}
			// 該当なければオリジナルに
			return BGM_SET_ORIGINAL;
		}
		/**
		 * 文字列からBGM設定種別の取得
		 * 
		 * @param ttype
		 * @return BGM設定種別
		 */
		public static eBGM_SET stringOf(String ttype ) {
			for( eBGM_SET et : values() ) {
				// Matches the display name such as "ベヌウVer.", not the constant name; a null
				// argument never matches because equals(null) is false, so it also falls back to
				// the original set.
				if( et.getName().equals( ttype ) ) {
					return et;
				}
			}
			// 該当なければオリジナルに
			return BGM_SET_ORIGINAL;
		}
		
		public static int getLength() {
			int length = values().length;
			
			return length;
		}
	}
	
	// 現在のBGM設定種別
	public static int BENU_BGM_SET = eBGM_SET.BGM_SET_BENU.getId();
	

	/**
	 * 現在のBGMの設定種別に応じて、アラームのBGMを返す
	 * 
	 * @param voiceType
	 */
	public static String getAlarmMusic(int voiceType) {
		String ret = "";
		// An index at or beyond the list length, e.g. 2 or 5, falls back to index 0, while 0 and 1
		// select directly; the three getters below follow the same rule with their own list.
		if(ALARM_MUSIC_LIST.length > voiceType) {
			ret = ALARM_MUSIC_LIST[voiceType];
		} else {
			ret = ALARM_MUSIC_LIST[0];
		}
		return ret;
	}
	
	/**
	 * 現在のBGMの設定種別に応じて、モーニングコールのBGMを返す
	 * 
	 * @param voiceType
	 */
	public static String getMorningMusic(int voiceType) {
		String ret = "";
		if(MORNING_MUSIC_LIST.length > voiceType) {
			ret = MORNING_MUSIC_LIST[voiceType];
		} else {
			ret = MORNING_MUSIC_LIST[0];
		}
		return ret;
	}
	
	/**
	 * 現在のBGMの設定種別に応じて、おでかけモーニングのBGMを返す
	 * 
	 * @param voiceType
	 */
	public static String getOdekakeMusic(int voiceType) {
		String ret = "";
		if(ODEKAKE_MUSIC_LIST.length > voiceType) {
			ret = ODEKAKE_MUSIC_LIST[voiceType];
		} else {
			ret = ODEKAKE_MUSIC_LIST[0];
		}
		return ret;
	}

	/**
	 * 現在のBGMの設定種別に応じて、リマインダーのBGMを返す
	 * 
	 * @param voiceType
	 */
	public static String getNightMusic(int voiceType) {
		String ret = "";
		if(NIGHT_MUSIC_LIST.length > voiceType) {
			ret = NIGHT_MUSIC_LIST[voiceType];
		} else {
			ret = NIGHT_MUSIC_LIST[0];
		}
		return ret;
	}


}
