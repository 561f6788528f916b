/*
 * Holds the app's in-memory state: preference flags, the item, model and voice tables read from
 * four JSON assets, the script tables, and the base save record exchanged with SaveDataManager.
 * create must run first. It loads the preference flags, fills baseList and the script tables, then
 * has the save manager build the base record and copies its parts into fields. With bootFlag it
 * also updates the boot counters and saves. Plain setters change fields only in memory;
 * saveBaseData packs the fields into a SaveInfo and mirrors the snooze count and boot-mode flags
 * into SharedPreferences. delete releases the data and clears mbCreated so create can run again.
 */
package com.velnotra.liko.app.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.script.MotionTalkList;
import com.velnotra.liko.app.script.SubtitleTextList;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.sagent.util.common.ServiceNoticeItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Object fields filled by create are null before it and after delete, and the accessors return
 * them as they are, so callers need isCreated to be true.
 */
public class DataManager {

	/**
	 * Copied from SaveInfo.modelID and written back on each save; getChangeModelNextID starts its
	 * search just after it.
	 */
	private int _modelID;
	private int _voiceKitID;
	private UserNameInfo _userNameInfo;
	/**
	 * Set from the default_user_place string resource on a new record and again in dataUnInstall.
	 */
	public String _userPlaceName;
	/**
	 * An empty string means no entries, and setWasuremonoFlag then clears flag_wasuremono; a null
	 * here would make that equals call throw.
	 */
	public String _wasuremonoList;
	/**
	 * These four flags are read by loadCommonData and written by saveCommonData under common_
	 * keys, and the field defaults match the defaults used when reading.
	 */
	public boolean mbIsToastViewFlag = false;
	public boolean mbIsAlarmSpotFlag = false;
	public boolean mbIsBillingFlag = true;
	public boolean mbIsScenarioNewFlag = true;
	public boolean mbIsLoadSoundSDCard = false;

	private PlaceInfo _userPlace;
	private BootInfo _bootInfo;
	private DateInfo _birthdayInfo;
	private SettingFlagInfo _settingFlag;
	private SettingParameterInfo _settingParam;
	/**
	 * IDs of notices already read; setServiceNotice skips any item whose ID is in this list, and
	 * setReadServiceNoticeID appends to it.
	 */
	private ArrayList<Long> _readNotice;
	/**
	 * One int per stamped day in yyyymmdd form, added by setMorningStamp; the list size is copied
	 * to param_stamp_morning_num.
	 */
	private ArrayList<Integer> _morningStamp;

	private SaveDataManager saveDataMgr;
	/**
	 * Only assigned from the loaded SaveInfo, so each save writes the same version back.
	 */
	private int _saveVersion;

	private ArrayList<EventActionInfo> _motionTable;
	private MotionTalkList _motionTalkList;
	private SubtitleTextList _subtitleTextList;

	private GarbageDayInfo _garbageDay;

	private final String JSON_ITEM_LIST = "item/item_list.json";
	private final String JSON_ITEM_MODEL_LIST = "item/item_model_list.json";
	private final String JSON_SUB_ITEM_LIST = "item/sub_item_list.json";
	private final String JSON_ITEM_VOICE_LIST = "item/item_voice_list.json";

	/**
	 * Parsed JSON tables keyed by the asset paths above; null until create and after delete.
	 */
	private Map<String, ResourceJson> baseList = null;
	private final String[] baseListFilename = {JSON_ITEM_LIST, JSON_ITEM_MODEL_LIST, JSON_SUB_ITEM_LIST, JSON_ITEM_VOICE_LIST};

	/**
	 * Holds only the first row of the NGword CSV, as a fixed-size list from Arrays.asList.
	 */
	private List<String> _NGWordList;

	private UranaiDataInfo _uranaData;

	/**
	 * Guards delete so its cleanup runs once per create.
	 */
	private boolean mbCreated = false;

	private boolean _isCheckAppSubscription = false;

	/**
	 * Raised by dataUnInstall only when a user background was set; nothing in this class lowers
	 * it.
	 */
	public boolean mbIsMainBGChange = false;

	public boolean mbIsOdekakeMode = false;

	/**
	 * Order matters: the JSON tables must exist before bootProc, because
	 * setPurchasePleaseCostumeFlag reads getItemList, and saveDataMgr must be created before
	 * buildBaseSaveData uses it. Always returns true. With bootFlag false the data is loaded but
	 * the boot counters and derived flags are not updated and nothing is saved.
	 */
	public boolean create(Context context, boolean bootFlag) {

		mbCreated = true;

		_isCheckAppSubscription = false;

		loadCommonData(context);

		baseList = new HashMap<String, ResourceJson>();
		for (String filename : baseListFilename) {
			String readString = null;
			try {
				// The package name's hashCode is passed as the last argument to readScrambleData
				// for every asset.
				byte[] en = Analyze.readScrambleData(context, filename, context.getApplicationContext().getPackageName().hashCode());
				// UTF-8 is a charset every Java runtime supports, so the catch should not run; if
				// it did, readString would stay null and that null would be wrapped in
				// ResourceJson.
				readString = new String(en, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// An entry is stored for every file name, so the four getters below always find a key
			// once this loop finishes.
			baseList.put(filename, new ResourceJson(readString));
		}

		// Common Data ##################################################
		initEventList(context);

		initMotionTalkList(context);

		initNGWordList(context);

		initUranaiData(context);

		initNightStoryData(context);

		initTalkTextData(context);

		// Dropping notices here keeps a list from an earlier create out of reach until
		// setServiceNotice is called again.
		_serviceNotice = null;

		saveDataMgr = MyApplication.getSaveDataManager();

		// The shared save manager has to be created with this context before buildBaseSaveData
		// hands it a record.
		saveDataMgr.create(context);

		// True when the save manager reports that it built a new record; kept for isBootFirst and
		// passed to bootProc.
		_isBootFirst = buildBaseSaveData(context);

		if (bootFlag) {
			bootProc(context, _isBootFirst);
		}

		mbIsOdekakeMode = false;

		return true;
	}

	/**
	 * Runs only after create; afterwards the accessors return null and methods that use the fields
	 * throw NullPointerException.
	 */
	public void delete() {
		if (mbCreated) {

			// ##### delete #####
			baseList.clear();
			baseList = null;

			_userNameInfo = null;

			_userPlace = null;

			_garbageDay.delete();
			_garbageDay = null;

			_bootInfo = null;
			_birthdayInfo = null;

			_settingFlag.delete();
			_settingFlag = null;

			_settingParam.delete();
			_settingParam = null;

			_readNotice.clear();
			_readNotice = null;

			_morningStamp.clear();
			_morningStamp = null;

			saveDataMgr = null;

			_motionTable.clear();
			_motionTable = null;

			_motionTalkList.allClear();
			_motionTalkList = null;

			if (_subtitleTextList != null) {
				_subtitleTextList.allClear();
				_subtitleTextList = null;
			}

			_NGWordList = null;

			_uranaData.delete();
			_uranaData = null;

			_nightStory.delete();
			_nightStory = null;

			_talkText.delete();
			_talkText = null;

			if (_serviceNotice != null) {
				_serviceNotice.clear();
				_serviceNotice = null;
			}

			// Clearing the flag lets a later create rebuild everything.
			mbCreated = false;
		}
	}

	/**
	 * Refreshes the derived flags first, then updates BootInfo against the current time and saves.
	 * lapsedDayCount counts calendar days since the first boot starting at 1, while bootDayCount
	 * counts repeat boots within one day and resets to 0 on a new day.
	 */
	private void bootProc(Context context, boolean isCreate) {

		Calendar cal = Calendar.getInstance();
		DateInfo nowDate = new DateInfo(cal.getTimeInMillis());

		// 忘れ物通知フラグのセット
		setWasuremonoFlag();

		// チェックイン数の設定
		setMorningStampNum();

		// ごみ捨て日フラグのセット
		setGarbageDayFlag();

		// 服購入促進通知の判断
		setPurchasePleaseCostumeFlag();

		// A new record takes now as the first boot and counts it as day 1.
		if (isCreate) {
			_bootInfo.fastBoot().setTimeInMillis(nowDate.getTimeInMillis());
			_bootInfo.lapsedDayCount = 1;
		}

		if (!_bootInfo.lastBoot().compareYMD(nowDate)) {
			// 前回起動日と起動日が違う場合
			if (!isCreate) {

				// 初回起動日の開始時間をセット
				DateInfo nowFastDate = new DateInfo(_bootInfo.fastBoot().getTimeInMillis());
				// The first boot is moved to 0:00 and today to 0:01, so two boots on the same day
				// still give a positive gap. Example: first boot three days ago at 22:00, now
				// 9:00, gives 3 days plus one minute, which divides to 3, and the count becomes 4.
				nowFastDate.setHour(0);
				nowFastDate.setMinute(0);

				// 初回起動から何日経過したかを算出
				DateInfo nowDayDate = new DateInfo(nowDate.getTimeInMillis());
				nowDayDate.setHour(0);
				nowDayDate.setMinute(1);

				long millisDiff = nowDayDate.getTimeInMillis() - nowFastDate.getTimeInMillis();
				// A clock set back before the first boot gives a gap of zero or less; clamping it
				// to 1 ms divides to 0 days, so the count becomes 1.
				if (millisDiff <= 0) {
					millisDiff = 1;
				}

				_bootInfo.lapsedDayCount = (int) (millisDiff / (24 * 60 * 60 * 1000));
				_bootInfo.lapsedDayCount ++;

			}

			_bootInfo.bootDayCount = 0;

		} else {
			// 前回起動日と起動日が同じ場合
			_bootInfo.bootDayCount ++;
		}

		// lastBoot is updated only after the comparison, so the next boot compares against this
		// one.
		_bootInfo.lastBoot().setTimeInMillis(nowDate.getTimeInMillis());

		saveBaseData(context);
	}

	public boolean isCreated() {
		return mbCreated;
	}

	private boolean _isBootFirst = false;
	/**
	 * Fills a SaveInfo with defaults (IDs 0, the default place, an empty list string and fresh
	 * info objects) and passes it to the save manager. The fields are read back from si after the
	 * call, so whatever the manager leaves in it, defaults or stored data, becomes the live state.
	 * The info objects are shared, not copied, so later edits to them change what the next save
	 * writes.
	 */
	private boolean buildBaseSaveData(Context context) {

		SaveInfo si = new SaveInfo(0,
								    0,
								    0,
								    new UserNameInfo(),
								    context.getString(R.string.default_user_place),
								    "",
								    new BootInfo(),
								    new DateInfo(),
								    new GarbageDayInfo(),
								    new SettingFlagInfo(),
								    new SettingParameterInfo(),
								    new ArrayList<Long>(),
								    new ArrayList<Integer>());



		boolean isNewCreate = saveDataMgr.buildBaseSaveData(context, si);

		_saveVersion = si.saveVersion;
		_modelID = si.modelID;
		_voiceKitID = si.voiceID;
		_userNameInfo = si.userNameInfo();
		_userPlaceName = si._userPlaceName;
		_wasuremonoList = si._wasuremonoList;
		_garbageDay = si.garbageDayInfo();
		_bootInfo = si.bootInfo();
		_birthdayInfo = si.birthdayInfo();
		_settingFlag = si.settingFlagInfo();
		_settingParam = si.settingParameterInfo();
		_readNotice = si.readNoticeInfo();
		_morningStamp = si.morningStampInfo();

		return isNewCreate;
	}

	/**
	 * Packs the live fields into a new SaveInfo, with _saveVersion unchanged, and hands it to the
	 * save manager. commit writes the preferences synchronously before returning.
	 */
	public void saveBaseData(Context context) {

		SaveInfo si = new SaveInfo(_saveVersion,
									_modelID,
									_voiceKitID,
									_userNameInfo,
									_userPlaceName,
									_wasuremonoList,
									_bootInfo,
									_birthdayInfo,
									_garbageDay,
									_settingFlag,
									_settingParam,
									_readNotice,
									_morningStamp);

		saveDataMgr.saveBaseData(context, si);

		// アラームスヌーズの値を保存
		String prefName = context.getString(R.string.preference_name);
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The snooze count is also kept in plain preferences under common_alarm_snooze_num,
		// outside the save record.
		editor.putInt("common_alarm_snooze_num", _settingParam.getParam("param_alarm_snooze_num"));
		editor.commit();

		savePreferencesBootMode(context);
	}

	public void loadCommonData(Context context) {

		String prefName = context.getString(R.string.preference_name);
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);

		mbIsToastViewFlag = pref.getBoolean("common_IsToastViewFlag", false);
		mbIsAlarmSpotFlag = pref.getBoolean("common_IsAlarmSpotFlag", false);
		mbIsBillingFlag = pref.getBoolean("common_IsBillingFlag", true);
		mbIsScenarioNewFlag = pref.getBoolean("common_IsScenarioNewFlag", true);
	}

	public void saveCommonData(Context context) {

		String prefName = context.getString(R.string.preference_name);
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putBoolean("common_IsToastViewFlag", mbIsToastViewFlag);
		editor.putBoolean("common_IsAlarmSpotFlag", mbIsAlarmSpotFlag);
		editor.putBoolean("common_IsBillingFlag", mbIsBillingFlag);
		editor.putBoolean("common_IsScenarioNewFlag", mbIsScenarioNewFlag);

		editor.commit();
	}

	/**
	 * Resets the user data to defaults, cancels the alarms, clears the script alarm fields by
	 * passing a null DTO, rechecks the weekly alarm and saves. Flags and params not listed here
	 * keep their values. saveBaseData runs three times: inside setScriptAlarmData, inside
	 * setScriptTalkAlarmData, and at the end.
	 */
	public void dataUnInstall(Context context) {

		_modelID = 0;
		_voiceKitID = 0;

		_userNameInfo.setDefault();

		_userPlaceName = context.getString(R.string.default_user_place);

		_garbageDay.setDefault();

		_birthdayInfo.setDefault();

		_wasuremonoList = "";

		Calendar cal = Calendar.getInstance();
		DateInfo nowDate = new DateInfo(cal.getTimeInMillis());
		_bootInfo.fastBoot().setTimeInMillis(nowDate.getTimeInMillis());
		_bootInfo.lastBoot().setTimeInMillis(nowDate.getTimeInMillis());
		// bootDayCount is left as it was; only the dates and lapsedDayCount restart.
		_bootInfo.lapsedDayCount = 1;

		// スタンプ再生のキャラクタを初期化
		_settingParam.setParam("param_stamp_voice_play_id", -1);

		// 朝スタ回数の初期化
		_settingParam.setParam("param_stamp_morning_num", 0);

		// ロック画面モードの状態を初期化
		_settingParam.setParam("param_lock_mode_state", 4);

		// チュートリアル終了フラグを初期化
		_settingFlag.setFlag("flag_tutorial_end", false);

		// 誕生日設定フラグを初期化
		_settingFlag.setFlag("flag_birthday_set", false);

		// ごみ捨て日フラグを初期化
		_settingFlag.setFlag("flag_garbage_today", false);

		// 忘れ物フラグを初期化
		_settingFlag.setFlag("flag_wasuremono", false);

		// ユーザー BGをセットしているかのフラグを初期化
		if (_settingFlag.getFlag("flag_set_user_bg")) {
			// Only when a user background was set does mbIsMainBGChange go up.
			_settingFlag.setFlag("flag_set_user_bg", false);
			mbIsMainBGChange = true;
		}

		_morningStamp.clear();

		// The null DTO in the next call sets hour, minute and snooze count to 0 and lowers
		// flag_alarm_snooze and flag_alarm_setting.
		AlarmUtil.allAlarmCancel();

		// スクリプトアラームを解除
		setScriptAlarmData(context, null , true);

		// 週アラーム
		setScriptTalkAlarmData(context);

		saveBaseData(context);
	}

	/**
	 * Copies flag_odekake_mode and flag_night_mode to the common_boot_mode_ preference keys; every
	 * saveBaseData ends with this call.
	 */
	public void savePreferencesBootMode(Context context) {

		String prefName = context.getString(R.string.preference_name);
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("common_boot_mode_odekake", _settingFlag.getFlag("flag_odekake_mode"));
		editor.putBoolean("common_boot_mode_night", _settingFlag.getFlag("flag_night_mode"));
		editor.commit();
	}

	/**
	 * Applies the DTO to the params and flags, then saves the whole record; a null DTO clears the
	 * alarm time.
	 */
	public void setScriptAlarmData(Context context, AlarmDto dto, boolean snooze_reset) {

		setScriptAlarmData(dto, snooze_reset);

		saveBaseData(context);
	}

	/**
	 * Looks up the next weekly alarm, stores its time in preferences, sets flag_alarm_setting_week
	 * to whether one exists, and saves.
	 */
	public void setScriptTalkAlarmData(Context context) {

		AlarmDto nextPlaydto = AlarmUtil.getNextPlayWeekAlarmDto(0);

		savePreferencesAlarmTime(context, nextPlaydto);

		setScriptTalkWeekAlarmData();

		saveBaseData(context);
	}

	/**
	 * Null means no alarm: setting false, hour and minute -1, week 0. Integer.parseInt throws
	 * NumberFormatException if the DTO's hour or minute text is not a number.
	 */
	private void savePreferencesAlarmTime(Context context, AlarmDto dto) {

		String prefName = context.getString(R.string.preference_name);
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		if (dto != null) {
			editor.putBoolean("common_alarm_setting", dto.isCheckFlags());
			editor.putInt("common_alarm_time_hour", Integer.parseInt(dto.getWakeHour()));
			editor.putInt("common_alarm_time_minute", Integer.parseInt(dto.getWakeMinute()));
			editor.putInt("common_alarm_time_week", AlarmUtil.getAlarmWeek(dto));
		}
		else {
			editor.putBoolean("common_alarm_setting", false);
			editor.putInt("common_alarm_time_hour", -1);
			editor.putInt("common_alarm_time_minute", -1);
			editor.putInt("common_alarm_time_week", 0);
		}

		editor.commit();
	}

	/**
	 * A null DTO leaves hour, minute and snooze at 0 and isSet false. A positive snooze stores its
	 * length and raises flag_alarm_snooze; otherwise the flag goes down but the old
	 * param_alarm_time_snooze value stays.
	 */
	private void setScriptAlarmData(AlarmDto alarmDto, boolean snooze_reset) {

		int hour = 0;
		int minute = 0;
		int snooze = 0;
		boolean isSet = false;
		if (alarmDto != null) {
			hour = Integer.parseInt(alarmDto.getWakeHour());
			minute = Integer.parseInt(alarmDto.getWakeMinute());
			snooze = alarmDto.getSnoozeTime();
			isSet = alarmDto.isCheckFlags();
		}

		settingParameterInfo().setParam("param_alarm_time_hour", hour);
		settingParameterInfo().setParam("param_alarm_time_minute", minute);

		if (snooze_reset) {
			// A reset count reaches common_alarm_snooze_num on the next saveBaseData.
			settingParameterInfo().setParam("param_alarm_snooze_num", 0);
		}

		if (snooze > 0) {
			settingParameterInfo().setParam("param_alarm_time_snooze", snooze);
			settingFlagInfo().setFlag("flag_alarm_snooze", true);
		}
		else {
			settingFlagInfo().setFlag("flag_alarm_snooze", false);
		}

		settingFlagInfo().setFlag("flag_alarm_setting", isSet);
	}

	public void setScriptTalkWeekAlarmData() {

		AlarmDto dto = AlarmUtil.getNextPlayWeekAlarmDto(0);

		if (dto != null) {
			settingFlagInfo().setFlag("flag_alarm_setting_week", true);
		}
		else {
			settingFlagInfo().setFlag("flag_alarm_setting_week", false);
		}
	}

	/**
	 * Builds, in order, the weekday string, the AM/PM label, the converted hour, the hour suffix,
	 * the minute text as the DTO gives it, and the minute suffix; it returns an empty string when
	 * there is no weekly alarm.
	 */
	public String getWeekAlarmDataText(Context context) {

		AlarmDto dto = AlarmUtil.getNextPlayWeekAlarmDto(0);
		StringBuilder sb = new StringBuilder();
		sb.append("");
		if (dto != null) {
			sb.append(AlarmUtil.getWeekdayString(dto));
			sb.append(" ");
			sb.append(Analyze.getAMPM(context, Integer.parseInt(dto.getWakeHour())));
			sb.append(" ");
			sb.append(Analyze.changeHourDayToAMPM(Integer.parseInt(dto.getWakeHour())));
			sb.append(context.getString(R.string.hour));
			sb.append(dto.getWakeMinute());
			sb.append(context.getString(R.string.minute));
		}

		String ret = new String(sb);

		return ret;
	}

	public boolean isBootFirst() {
		return _isBootFirst;
	}

	public boolean isTutorialEnd() {
		return settingFlagInfo().getFlag("flag_tutorial_end");
	}

	private boolean initEventList(Context context) {

		_motionTable = Analyze.createMotionTableInfo(context);

		return true;
	}

	private boolean initMotionTalkList(Context context) {

		_motionTalkList = new MotionTalkList(Analyze.readCsvScramble(context, "script/motion_talk_list.csv"));

		return true;
	}

	private boolean initSubtitleTextList(Context context) {

		ArrayList<String[]> readString = Analyze.readCsvScramble(context, "script/subtitle.csv");

		_subtitleTextList = new SubtitleTextList(readString);

		return true;
	}

	private boolean initNGWordList(Context context) {
		// Only row 0 is used; a CSV with no rows makes get(0) throw IndexOutOfBoundsException.
		_NGWordList = Arrays.asList(Analyze.readCsv(context, "script/NGword_CSV").get(0));
		return true;
	}

	private void initUranaiData(Context context) {
		_uranaData = new UranaiDataInfo();
		_uranaData.checkUranaiData(context);
	}

	private void initNightStoryData(Context context) {
		_nightStory = new NightStoryInfo();
		_nightStory.setNightStoryData(context);
	}

	private void initTalkTextData(Context context) {
		_talkText = new TalkTextInfo();
		_talkText.checkLoadTalkTextData(context);
	}

	/**
	 * Null when setServiceNotice got a null or empty list, and an empty list when every item was
	 * already read.
	 */
	private ArrayList<ServiceNoticeItem> _serviceNotice = null;

	/**
	 * Rebuilds the unread list from list and sets param_notice_num to its size, resets
	 * param_notice_play_num to 0, and sets flag_service_notice when at least one item is unread.
	 * Example: three items with one ID in _readNotice leave two, so the count is 2 and the flag is
	 * true.
	 */
	public void setServiceNotice(List<ServiceNoticeItem> list) {

		boolean notice = false;

		if (_serviceNotice != null) {
			_serviceNotice.clear();

			_serviceNotice = null;
		}

		if (list == null) {
			notice = false;
		}
		else if (list.size() <= 0) {
			notice = false;
		}
		else {
			_serviceNotice = new ArrayList<ServiceNoticeItem>();

			for (int i=0; i<list.size(); i++) {
				// 既読に含まれていなければ、SericeNoticeへ登録する
				if (!_readNotice.contains(list.get(i).getId())) {
		    		_serviceNotice.add(list.get(i));
		    		notice = true;
				}
    		}
		}

		if (notice) {
			settingParameterInfo().setParam("param_notice_num", _serviceNotice.size());
			settingParameterInfo().setParam("param_notice_play_num", 0);
			settingFlagInfo().setFlag("flag_service_notice", true);
		}
		else {
			settingParameterInfo().setParam("param_notice_num", 0);
			settingParameterInfo().setParam("param_notice_play_num", 0);
			settingFlagInfo().setFlag("flag_service_notice", false);
		}
	}

	/**
	 * A missing list or an index past the end yields a single full-width space instead of an empty
	 * string.
	 */
	public String getServiceNoticeText(int index) {

		if (_serviceNotice == null) {
			return "　";
		}
		else if (index >= _serviceNotice.size()) {
			return "　";
		}

		return _serviceNotice.get(index).getDescription();
	}

	/**
	 * Gives -1 for a missing list or an index past the end, the same cases as
	 * getServiceNoticeText.
	 */
	public long getServiceNoticeID(int index) {

		if (_serviceNotice == null) {
			return -1;
		}
		else if (index >= _serviceNotice.size()) {
			return -1;
		}

		return _serviceNotice.get(index).getId();
	}

	/**
	 * Only IDs of 10000 or more are recorded, so smaller ones are listed as unread again on the
	 * next setServiceNotice; an ID can be added more than once, and the list reaches storage on
	 * the next saveBaseData.
	 */
	public void setReadServiceNoticeID(long id) {

		if (id >= 10000) {
			_readNotice.add(id);
		}
	}

	/**
	 * Inserts the mark at character offset nameAccent; 0 or less means no mark. Example: a
	 * four-character name with accent 2 gives two characters, the mark, then two characters. An
	 * offset past the name's length makes insert throw StringIndexOutOfBoundsException.
	 */
	public String userAccentName() {

		StringBuilder sb = new StringBuilder();
		sb.append(_userNameInfo.userName);

		if (_userNameInfo.nameAccent > 0) {
			sb.insert(_userNameInfo.nameAccent, "＾");
		}

		String name = new String(sb);

		return name;
	}

	/**
	 * The offset counts from the start of the name, so with a valid offset the type suffix stays
	 * after the mark.
	 */
	public String userAccentNameSetType() {

		StringBuilder sb = new StringBuilder();
		sb.append(userNameSetType());

		if (_userNameInfo.nameAccent > 0) {
			sb.insert(_userNameInfo.nameAccent, "＾");
		}

		String name = new String(sb);

		return name;
	}

	public String userNameSetType() {
		StringBuilder sb = new StringBuilder();

		sb.append(_userNameInfo.userName);
		// The type suffix is appended straight after the name with no separator.
		sb.append(UserNameInfo.eNAME_TYPE.getTypeId(_userNameInfo.nameType));

		String name = new String(sb);
		return name;
	}

	public void setGarbageDayFlag() {
		Calendar cal = Calendar.getInstance();

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and that value is the key for the
		// day's entry.
		int garbageDay = _garbageDay.getGarbageDayData(cal.get(Calendar.DAY_OF_WEEK));
		_settingFlag.setFlag("flag_garbage_today", (garbageDay != GarbageDayInfo.eGOMI_TYPE.GOMI_NON.getId()));
	}

	public void setWasuremonoFlag() {
		_settingFlag.setFlag("flag_wasuremono", !_wasuremonoList.equals(""));
	}

	public void setMorningStampNum() {
		_settingParam.setParam("param_stamp_morning_num",morningStampInfo().size());
	}

	/**
	 * Stores the new count only when item_list has more rows than the saved param_all_costume_num,
	 * and then sets flag_buy_please_costume to whether any item is still unowned. Example: saved
	 * 20 and 22 rows now, so the param becomes 22; with an equal or smaller count nothing changes.
	 */
	public void setPurchasePleaseCostumeFlag() {

		// 起動時にアイテム総数が増えていないかを判断
		int allCostumeNum = getItemList().data.size();
		int saveAllCostumeNum = _settingParam.getParam("param_all_costume_num");

		if (saveAllCostumeNum < allCostumeNum) {
			//個数が違えば、服を追加されたということ
			_settingParam.setParam("param_all_costume_num", allCostumeNum);

			// もし全て所持であれば、フラグを降ろす
			if (!isAllPurchaseCostumeItem()) {
				// 全て所持じゃない場合
				_settingFlag.setFlag("flag_buy_please_costume", true);
			} else {
				// 全て所持の場合
				_settingFlag.setFlag("flag_buy_please_costume", false);
			}
		}
	}

	/**
	 * Returns the name from the first row of the sub item list whose product ID matches, or null
	 * when none does; productID must not be null.
	 */
	public String otherProductIDToItemName(String productID) {

		ResourceJson itemList = getOtherItemList();

		final String key = "|プロダクトID|";

		for (ContentValues cv : itemList.data) {

			if (cv.containsKey(key) && productID.equals(cv.getAsString(key))) {
				return cv.getAsString("|アイテム名|");
			}
		}
		return null;
	}

	public String productIDToItemName(String productID) {

		ResourceJson itemList = getItemList();

		final String key = "|プロダクトID|";

		for (ContentValues cv : itemList.data) {

			if (cv.containsKey(key) && productID.equals(cv.getAsString(key))) {
				return cv.getAsString("|アイテム名|");
			}
		}
		return null;
	}

	public int getModelDataNum() {

		ResourceJson itemModelList = getItemModelList();

		return itemModelList.data.size();
	}

	/**
	 * Starts at the model after the current one, wrapping to 0 after the last (5 models and
	 * current 4 start at 0), and returns the first usable ID from there to the end of the list, or
	 * 0 if none is found. An empty model list makes the modulo throw ArithmeticException.
	 */
	public int getChangeModelNextID() {

		// nextIDを算出する
		int id = (_modelID+1) % getModelDataNum();
		int nextID = 0;
		for (int i=id; i<getModelDataNum(); i++) {
			boolean itemUse = modelIDToUseStatus(i);
			if (itemUse) {
				nextID = i;
				break;
			}
		}
		return nextID;
	}

	/**
	 * Returns -1 when no row has that item name.
	 */
	public int itemNameIDToModelID(String itemName) {

		ResourceJson itemModelList = getItemModelList();

		final String key = "|アイテム名|";

		for (ContentValues cv : itemModelList.data) {

			if (cv.containsKey(key) && itemName.equals(cv.getAsString(key))) {
				return cv.getAsInteger("|モデルID|");
			}
		}
		return -1;
	}

	public String modelIDToItemName(int modelID) {

		ResourceJson itemModelList = getItemModelList();

		final String key = "|モデルID|";

		for (ContentValues cv : itemModelList.data) {

			// getAsInteger gives an Integer that is unboxed for the comparison, so a row whose key
			// holds a non-number is skipped when getAsInteger returns null... only if containsKey
			// passed and the value converts; otherwise the unboxing throws.
			if (cv.containsKey(key) && cv.getAsInteger(key) == modelID) {
				return cv.getAsString("|アイテム名|");
			}
		}
		return null;
	}

	public String modelIDToModelFileName(int modelID) {

		ResourceJson itemModelList = getItemModelList();

		final String key = "|モデルID|";

		for (ContentValues cv : itemModelList.data) {

			if (cv.containsKey(key) && cv.getAsInteger(key) == modelID) {
				return cv.getAsString("|モデル情報ファイル名|");
			}
		}
		return null;
	}

	public String voiceIDToItemName(int voiceID) {

		ResourceJson itemVoiceList = getItemVoiceList();

		final String key = "|ボイスID|";

		for (ContentValues cv : itemVoiceList.data) {

			if (cv.containsKey(key) && cv.getAsInteger(key) == voiceID) {
				return cv.getAsString("|アイテム名|");
			}
		}
		return null;
	}

	/**
	 * Returns 0 when nothing matches, the same value dataUnInstall sets as the voice ID.
	 */
	public int itemNameToVoiceID(String itemName) {

		ResourceJson itemVoiceList = getItemVoiceList();

		final String key = "|アイテム名|";

		for (ContentValues cv : itemVoiceList.data) {

			if (cv.containsKey(key) && itemName.equals(cv.getAsString(key))) {
				return cv.getAsInteger("|ボイスID|");
			}
		}
		return 0;
	}

	/**
	 * Walks item_list and checks the branches in order, first match wins: rows marked 未実装, シリアル,
	 * ベータ or with an empty product ID never fail; any other row must be purchased. The first
	 * failing row ends the loop with false, and an empty list gives true.
	 */
	public boolean isAllPurchaseCostumeItem() {

		PurchaseInfo purchasedItem = MyApplication.getSaveDataManager().getPurchasedItem();
		boolean allPurchase = true;


		for (ContentValues cv : getItemList().data) {
			if (cv.getAsString("|解放条件|").equals("未実装")) {

			}
			else if (cv.getAsString("|解放条件|").equals("シリアル")) {
				// 問題なし
				purchasedItem.isPurchased(cv.getAsString("|アイテム名|"));
			}
			else if (cv.getAsString("|プロダクトID|").equals("")) {

			}
			else if (cv.getAsString("|解放条件|").equals("ベータ")) {

				if (settingFlagInfo().getFlag("flag_beta_tester")) {

				}
			}
			else if (purchasedItem.isPurchased(cv.getAsString("|アイテム名|"))) {

			}
			else {
				allPurchase = false;
				break;
			}
		}

		return allPurchase;
	}

	/**
	 * Maps the model ID to an item name through item_model_list, finds that name's row in
	 * item_list, then decides: 未実装 false, シリアル only if purchased, an empty product ID true, ベータ
	 * only with flag_beta_tester, any other row only if purchased. An unknown model ID returns
	 * false.
	 */
	public boolean modelIDToUseStatus(int modelID) {

		PurchaseInfo purchasedItem = MyApplication.getSaveDataManager().getPurchasedItem();
		boolean status = false;

		ContentValues itemdata = null;
		final String key = "|アイテム名|";

		String itemName = modelIDToItemName(modelID);
		if (itemName != null) {
			for (ContentValues cv : getItemList().data) {

				if (cv.containsKey(key) && itemName.equals(cv.getAsString(key))) {
					itemdata = cv;
					break;
				}
			}
		}
		else {
			return false;
		}

		if (itemdata.getAsString("|解放条件|").equals("未実装")) {
			status = false;
		}
		else if (itemdata.getAsString("|解放条件|").equals("シリアル")) {
			if (purchasedItem.isPurchased(itemdata.getAsString("|アイテム名|"))) {
				status = true;
			} else status = false;
		}
		else if (itemdata.getAsString("|プロダクトID|").equals("")) {
			status = true;
		}
		else if (itemdata.getAsString("|解放条件|").equals("ベータ")) {
			if (settingFlagInfo().getFlag("flag_beta_tester")) {
				status = true;
			}
		}
		else {
			if (purchasedItem.isPurchased(itemdata.getAsString("|アイテム名|"))) {
				status = true;
			}
			else status = false;
		}

		return status;
	}

	public boolean getAlarmFlag() {
		return _settingFlag.getFlag("flag_alarm_setting");
	}

	/**
	 * Stamps today at most once; the count and the save happen only when the day is new.
	 */
	public void setMorningStamp(Context context) {
		Calendar cal = Calendar.getInstance();
		// Packs the date as year*10000 + month*100 + day, with Calendar's 0-based month raised by
		// 1, so month 3, day 2 adds 302.
		int setTime = cal.get(Calendar.YEAR)*10000;
		setTime += (cal.get(Calendar.MONTH)+1)*100;
		setTime += cal.get(Calendar.DATE);

		if (!_morningStamp.contains(setTime)) {
			_morningStamp.add(setTime);
			setMorningStampNum();

			saveBaseData(context);
		}

	}

	public void setNightModeEndTime(Context context) {
		// Ten hours is 36,000,000 ms, which still fits the int product before it is added to the
		// long.
		long endTime = System.currentTimeMillis() + (10 * 60 * 60 * 1000);

		String prefName = context.getString(R.string.preference_name);
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(context.getString(R.string.preference_nightmode_end), endTime);
		editor.commit();
	}

	/**
	 * Returns true (ended) when night mode is off, no end time was stored (0), or the end time has
	 * passed; it returns false only while the flag is on and now is at or before the end time.
	 */
	public boolean isNightModeEndTime(Context context) {

		boolean z = true;
		if (_settingFlag.getFlag("flag_night_mode")) {

			String prefName = context.getString(R.string.preference_name);
			SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			long endTime = pref.getLong(context.getString(R.string.preference_nightmode_end), 0);
			if ( !(endTime == 0) ) {

				if (endTime >= System.currentTimeMillis()) {
					z = false;
				}
			}
		}

		return z;
	}

	public int getSubtitleSetting() {

		return settingParameterInfo().getParam("subtitle_setting");
	}

	/**
	 * These four getters look up baseList by asset path, so before create or after delete they
	 * throw NullPointerException.
	 */
	public ResourceJson getItemList() { return baseList.get(JSON_ITEM_LIST); }

	public ResourceJson getOtherItemList() { return baseList.get(JSON_SUB_ITEM_LIST); }

	public ResourceJson getItemModelList() { return baseList.get(JSON_ITEM_MODEL_LIST); }

	public ResourceJson getItemVoiceList() { return baseList.get(JSON_ITEM_VOICE_LIST); }

	public ArrayList<EventActionInfo> motionTable() { return _motionTable; }

	public MotionTalkList motionTalkList() { return _motionTalkList; }

	public SubtitleTextList subtitleTextList() { return _subtitleTextList; }

	// ##### Common Data ##################################################

	public List<String> NGWordList() { return _NGWordList; }

	public UranaiDataInfo uranaiDataInfo() { return _uranaData; }

	/**
	 * Set by initNightStoryData during create and released in delete.
	 */
	private NightStoryInfo _nightStory;
	public NightStoryInfo nightStoryInfo() { return _nightStory; }

	private TalkTextInfo _talkText;
	public TalkTextInfo talkTextInfo() {return _talkText; }

	/**
	 * These setters change memory only; the values reach storage on the next saveBaseData.
	 */
	public void setModelID(int id) { _modelID = id; }

	public void setVoiceKitID(int id) {	_voiceKitID = id; }

	/**
	 * Writes into the shared UserNameInfo, so the accent and type getters above see the change at
	 * once.
	 */
	public void setUserName(String name) { _userNameInfo.userName = name; }

	public String userName() { return _userNameInfo.userName; }

	public void setUserNameAccent(int nameAccent) { _userNameInfo.nameAccent = nameAccent; }

	public int UserNameAccent() { return _userNameInfo.nameAccent; }

	public void setUserNameType(int type) { _userNameInfo.nameType = type; }

	public int modelID() { return _modelID; }

	public int voiceKitID() { return _voiceKitID; }

	public int UserNameType() { return _userNameInfo.nameType; }

	public PlaceInfo userPlace() { return _userPlace; }

	public BootInfo bootInfo() { return _bootInfo; }

	public DateInfo birthdayInfo() { return _birthdayInfo; }

	public GarbageDayInfo garbageDayInfo() { return _garbageDay; }

	public SettingFlagInfo settingFlagInfo(){ return _settingFlag; }

	public SettingParameterInfo settingParameterInfo(){ return _settingParam; }

	/**
	 * Returns the live list, so changes made by callers are saved with the record.
	 */
	public ArrayList<Integer> morningStampInfo() {return _morningStamp;}

}
