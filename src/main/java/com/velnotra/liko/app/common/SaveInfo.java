/*
 * Holds one user's save state in memory: version, model and voice ids, place name, wasuremono list
 * and the nested info objects for name, boot, birthday, garbage day, settings, read notices and
 * morning stamps. The constructor keeps each passed reference as is and the accessors hand back
 * those same objects, so SaveDataManager fills and reads them in place.
 */
package com.velnotra.liko.app.common;

import java.util.ArrayList;

/// <summary>
/// セーブデータ
/// </summary>
public class SaveInfo
{
    /** セーブバージョン */
	public int	saveVersion;
	/** モデルID */
    public int	modelID;
	/** ボイスID */
    public int	voiceID;

	private UserNameInfo	_userNameInfo;		///< 名前の情報
    /** ユーザーの所在地名 */
	public String	_userPlaceName;

    /** 忘れ物リスト */
	public String	_wasuremonoList;

	private BootInfo	_bootInfo;			///< 起動情報
	private DateInfo	_birthdayInfo;		///< 誕生日情報

	private GarbageDayInfo	_garbageDay;	///< ゴミ捨て日情報

	private SettingFlagInfo			_settingFlag;		///< 設定フラグ情報
	private SettingParameterInfo	_settingParam;		///< 設定パラメータ情報
	
    /** ノーティス既読の記録 */
	private ArrayList<Long>	_readNotice;
	
    /** モーニングスタンプ情報 */
	private ArrayList<Integer>	_morningStamp;

    /**
     * コンストラクタ
     */
	public SaveInfo(
		int save_version,
		int model_id,
		int voice_id,
		UserNameInfo userNameInfo,
		String userPlaceName,
	    String wasuremono_list,
	    BootInfo bootInfo,
	    DateInfo bdayInfo,
	    GarbageDayInfo garbage_day,
	    SettingFlagInfo settingFlag,
	    SettingParameterInfo settingParam,
	    ArrayList<Long> read_notice,
	    ArrayList<Integer> morningStamp)
	{
		// No defaults or null checks: a null argument stays null and its accessor returns null.
		saveVersion = save_version;
		modelID = model_id;
		voiceID = voice_id;
		_userNameInfo = userNameInfo;
		_userPlaceName = userPlaceName;
		_wasuremonoList = wasuremono_list;
		_bootInfo = bootInfo;
		_birthdayInfo = bdayInfo;
		_garbageDay = garbage_day;
		_settingFlag = settingFlag;
		_settingParam = settingParam;
		// The lists are shared with the caller, so ids appended by loading show up in the caller's
		// lists too.
		_readNotice = read_notice;
		_morningStamp = morningStamp;
	}
	
    /**
     * ユーザー名情報
     */
	public UserNameInfo userNameInfo()
	{
		// Returns the stored object, so assigning userName on it changes this SaveInfo directly.
		return _userNameInfo;
	}
	
    /**
     * ゴミ捨て日情報
     */
	public GarbageDayInfo garbageDayInfo()
	{
		return _garbageDay;
	}
	
    /**
     * 起動情報
     */
	public BootInfo bootInfo()
	{
		return _bootInfo;
	}
	
    /**
     * 誕生日情報
     */
	public DateInfo birthdayInfo()
	{
		return _birthdayInfo;
	}

	/**
	 * 設定フラグ情報
	 */
	public SettingFlagInfo settingFlagInfo()
	{
		return _settingFlag;
	}

	/**
	 * 設定パラメータ情報
	 */
	public SettingParameterInfo settingParameterInfo()
	{
		return _settingParam;
	}

	/**
	 * ノーティス既読リスト
	 */
	public ArrayList<Long> readNoticeInfo()
	{
		return _readNotice;
	}

	/**
	 * モーニングスタンプ情報
	 */
	public ArrayList<Integer> morningStampInfo()
	{
		return _morningStamp;
	}
}
