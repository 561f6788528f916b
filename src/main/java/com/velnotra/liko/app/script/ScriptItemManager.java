/*
 * Loads a dozen categories of script lists from asset files through Analyze when create() runs,
 * then serves them by category or by ID lookup. It also steps a cursor through one playing script:
 * setPlayScript() wraps a ScriptList in a ScriptItemInfo at phase 0, and the read, advance and
 * tag-jump methods move or read that phase, releasing the script once it runs past the end. The
 * motion helpers gather candidates, keep only the group with the smallest priority value and pick
 * one at random from DataManager's motion talk list. getListScript() uses mPrevScript to avoid
 * repeating the previous pick. create() must run before any list getter or lookup, because the
 * list fields are only assigned there.
 */
package com.velnotra.liko.app.script;

import android.content.Context;

import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.Analyze;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.DataManager;
import com.velnotra.liko.app.common.DateInfo;
import com.velnotra.liko.app.common.EventActionInfo;
import com.velnotra.liko.app.common.TouchTypeDefine;
import com.velnotra.liko.app.script.ScriptItemInfo.ScriptItem;
import com.velnotra.liko.app.script.ScriptItemInfo.eSCRIPT_ITEM_TYPE;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class ScriptItemManager {
	//-----------------------------------------
	// データ
	//-----------------------------------------
	/** IDリスト:アラーム */
	private ArrayList<ScriptList> _scriptAlarm;
	/** IDリスト:おでかけ */
	private ArrayList<ScriptList> _scriptOdekake;
	/** IDリスト:購入 */
	private ArrayList<ScriptList> _scriptPurchase;
	/** IDリスト:起動 */
	private ArrayList<ScriptList> _scriptBoot;
	/** IDリスト:おやすみ */
	private ArrayList<ScriptList> _scriptNight;
	/** IDリスト:タッチ */
	private ArrayList<ScriptList> _scriptTouch;
	/** IDリスト:ふれあい */
	private ArrayList<ScriptList> _utterance;
	/** IDリスト:お知らせ */
	private ArrayList<ScriptList> _greeting;
	/** IDリスト:お知らせ */
	private ArrayList<ScriptList> _morning_info;
	/** IDリスト:その他会話 */
	private ArrayList<ScriptList> _listOther;
	/** IDリスト:定期命令 */
	private ArrayList<ScriptList> _version_check;
	/** IDリスト:iLKOロック */
	private ArrayList<ScriptList> _liko_lock;

	/** 制作完了 */
	private boolean mbCreated = false;
	
	/** 再生スクリプト情報 */
	private ScriptItemInfo mPlayScriptItem;
	/** 再生スクリプトフェーズ */
	private int mPlayScriptPhase;
	/** 前回スクリプトID */
	private String mPrevScript;

	/** モーション再生時間 */
	private DateInfo playDateInfo;
	/** 待ち時間終了時間 */
	private Long waitEndTime;

	//-----------------------------------------
	// 定数
	//-----------------------------------------
	/** スクリプトファイル名:アラーム */
	private final String SCRIPT_FILE_ALARM = "sc_alarm.sc";
	/** スクリプトファイル名:お出かけ時スクリプトファイル名 */
	private final String SCRIPT_FILE_ODEKAKE = "sc_odekake.sc";
	/** スクリプトファイル名:購入 */
	private final String SCRIPT_FILE_PURCHASE = "sc_purchase.sc";
	/** スクリプトファイル名:ilko起動時 */
	private final String SCRIPT_FILE_BOOT = "sc_boot.sc";
	/** スクリプトファイル名:おやすみ出かけ時スクリプトファイル名 */
	private final String SCRIPT_FILE_NIGHT = "sc_night.sc";
	/** スクリプトファイル名:タッチ */
	private final String SCRIPT_FILE_TOUCH = "sc_touch.sc";
	/** スクリプトファイル名:ふれあい */
	private final String SCRIPT_FILE_UTTERANCE = "sc_utterance.sc";
	/** スクリプトファイル名:お知らせ */
	private final String SCRIPT_FILE_GREETING = "sc_greeting.sc";
	/** スクリプトファイル名:お知らせ */
	private final String SCRIPT_FILE_MORNING_INFO = "sc_morning_info.sc";
	/** スクリプトファイル名:その他会話 */
	private final String SCRIPT_FILE_OTHER_TALK = "list_other_talk.sc";
	/** スクリプトファイル名:定期処理 */
	private final String SCRIPT_FILE_VERSION_CHECK = "sc_version_check.sc";
	/** スクリプトファイル名:iLKOロック */
	private final String SCRIPT_FILE_LIKO_LOCK = "sc_lock.sc";


	/**
	 * Pairs a motion ID with its priority so a candidate list can be sorted and trimmed to its
	 * smallest-priority group before a random pick.
	 */
	private class ItemMotionGroup {
		public String _motionID;
		public int _priority;

		public ItemMotionGroup(String id, int _priority) {
			this._motionID = id;
			this._priority = _priority;
		}
	}
	
	/**
	 * コンストラクタ
	 */
	public ScriptItemManager() {
	}
	
	/**
	 * 制作
	 * @param context		コンテキスト
	 */
	public boolean create(Context context) {
		// The flag is set before the lists load, and initPlayScript() runs first so the phase
		// starts at -1 with no previous script ID remembered.
		mbCreated = true;
		
		// 再生スクリプトリスト初期化
		initPlayScript();
		
		// スクリプトリスト作成
		initScriptList(context);

		return true;
	}

	/**
	 * 削除
	 */
	public boolean delete() {
		// 完了ステータス消去
		mbCreated = false;

		// 再生スクリプトリスト初期化
		initPlayScript();
		
		// 再生中のリストを破棄
		if (mPlayScriptItem != null) {
			// The old item is deleted before its reference is dropped, so a script that is still
			// playing is released here too.
			mPlayScriptItem.delete();
			mPlayScriptItem = null;
		}

		// IDリスト破棄
		if (!_scriptAlarm.isEmpty()) {
			// The alarm list is the only one tested before every list is cleared, and it is
			// dereferenced directly, so delete() needs create() to have run first.
			_scriptAlarm.clear();
			_scriptOdekake.clear();
			_scriptPurchase.clear();
			_scriptBoot.clear();
			_scriptNight.clear();
			_scriptTouch.clear();
			_utterance.clear();
			_greeting.clear();
			_morning_info.clear();
			_listOther.clear();
			_version_check.clear();
		}
		
		// インスタンス破棄
		_scriptAlarm = null;
		_scriptOdekake = null;
		_scriptPurchase = null;
		_scriptBoot = null;
		_scriptNight = null;
		_scriptTouch = null;
		_utterance = null;
		_greeting = null;
		_morning_info = null;
		_listOther = null;
		_version_check = null;

		playDateInfo = null;
		// With the deadline at 0, any later isWaitEnd() call returns true at once, because the
		// current time is always greater.
		waitEndTime = 0L;

		return true;
	}
	
	/**
	 * 制作完了
	 * @return		true=完了
	 */
	public boolean isCreated() {
		return mbCreated;
	}

	/**
	 * スクリプトリスト作成
	 * @param context		コンテキスト
	 * @return		true=成功
	 */
	private boolean initScriptList(Context context) {
		// アラーム
		_scriptAlarm = Analyze.createScriptList(context, SCRIPT_FILE_ALARM);
		// おでかけ
		_scriptOdekake = Analyze.createScriptList(context, SCRIPT_FILE_ODEKAKE);
		// 購入
		_scriptPurchase = Analyze.createScriptList(context, SCRIPT_FILE_PURCHASE);
		// 起動
		_scriptBoot = Analyze.createScriptList(context, SCRIPT_FILE_BOOT);
		// おやすみ
		_scriptNight = Analyze.createScriptList(context, SCRIPT_FILE_NIGHT);
		// タッチ
		_scriptTouch = Analyze.createScriptList(context, SCRIPT_FILE_TOUCH);
		// ふれあい
		_utterance = Analyze.createScriptList(context, SCRIPT_FILE_UTTERANCE);
		// お知らせ
		_greeting = Analyze.createScriptList(context, SCRIPT_FILE_GREETING);
		// おはよう挨拶
		_morning_info = Analyze.createScriptList(context, SCRIPT_FILE_MORNING_INFO);
		// その他会話
		_listOther = Analyze.createScriptList(context, SCRIPT_FILE_OTHER_TALK);
		// 定期処理
		_version_check = Analyze.createScriptList(context, SCRIPT_FILE_VERSION_CHECK);

		// 共通アクション:iLKOロック
		_liko_lock = Analyze.createScriptList(context, SCRIPT_FILE_LIKO_LOCK);

		return true;
	}

	/**
	 * スクリプトリスト:アラーム取得
	 * @return			RecordList
	 */
	public ArrayList<ScriptList> scriptAlarm() {
		// Each getter returns the stored list itself, so callers see changes to it and can change
		// it; every getter returns null until create() has run.
		return _scriptAlarm;
	}

	/**
	 * スクリプトリスト:おでかけ取得
	 * @return			RecordList
	 */
	public ArrayList<ScriptList> scriptOdekake() {
		return _scriptOdekake;
	}

	/**
	 * スクリプトリスト:購入取得
	 * @return			RecordList
	 */
	public ArrayList<ScriptList> scriptPurchase() {
		return _scriptPurchase;
	}

	/**
	 * スクリプトリスト:起動取得
	 * @return			RecordList
	 */
	public ArrayList<ScriptList> scriptBoot() {
		return _scriptBoot;
	}

	/**
	 * スクリプトリスト:おやすみ取得
	 * @return			RecordList
	 */
	public ArrayList<ScriptList> scriptNight() {
		return _scriptNight;
	}

	/**
	 * スクリプトリスト:タッチ
	 * @return			RecordList
	 */
	public ArrayList<ScriptList> scriptTouch() {
		return _scriptTouch;
	}

	/**
	 * スクリプトリスト:ふれあい
	 * @return			RecordList
	 */
	public ArrayList<ScriptList> scriptUtterance() {
		return _utterance;
	}

	/**
	 * スクリプトリスト:お知らせ
	 * @return			RecordList
	 */
	public ArrayList<ScriptList> scriptGreeting() {
		return _greeting;
	}
	
	/**
	 * スクリプトリスト:おはよう挨拶
	 * @return			スクリプトリスト
	 */
	public ArrayList<ScriptList> scriptMorningInfo() {
		return _morning_info;
	}
	
	/**
	 * スクリプトリスト:その他会話
	 * @return			スクリプトリスト
	 */
	public ArrayList<ScriptList> scriptListOther() {
		return _listOther;
	}

	/**
	 * スクリプトリスト:定期命令
	 * @return			スクリプトリスト
	 */
	public ArrayList<ScriptList> scriptVersionCheck() {
		return _version_check;
	}

	/**
	 * ilkoロックリスト
	 * @return			スクリプトリスト
	 */
	public ArrayList<ScriptList> scriptLikoLock() {
		return _liko_lock;
	}

	/**
	 * 再生スクリプトの初期化
	 */
	public void initPlayScript() {
		// Phase -1 means no current item. An empty previous ID means the next getListScript()
		// excludes only a script whose ID is also empty.
		mPlayScriptPhase = -1;
		mPrevScript = "";
	}
	
	/**
	 * 再生スクリプトの設定
	 * @param script	設定スクリプト
	 */
	public void setPlayScript(ScriptList script) {
		// Replacing a script deletes the old ScriptItemInfo first, so at most one playing script
		// is held at a time.
		if (mPlayScriptItem != null) {
			mPlayScriptItem.delete();
			mPlayScriptItem = null;
		}
		// Phase 0 makes getPlayScriptData() return the first item, while getScriptDataNext() would
		// move on and return the second.
		mPlayScriptPhase = 0;
		mPlayScriptItem = new ScriptItemInfo(script.id(), script._script);
	}
	
	/**
	 * 再生モーションの設定
	 * @param date			再生日時
	 */
	public void setMotionPlayDate(DateInfo date) {
		this.playDateInfo = date;
	}
	
	/**
	 * 再生モーションの取得
	 * @return			再生日時
	 */
	public DateInfo getMotionPlayDate() {
		return this.playDateInfo;
	}
	
	/**
	 * 待ち時間の設定
	 * @param waitTime	スリープ時間
	 */
	public void setWaitEndTime(long waitTime) {
		Calendar cal = Calendar.getInstance();
		long now = cal.getTimeInMillis();
		// Stores an absolute deadline in milliseconds: a wait of 1500 requested at time 10000
		// gives 11500.
		this.waitEndTime = now + waitTime;
	}
	
	/**
	 * 待ち時間の判定
	 * @return			true=待ち終了
	 */
	public boolean isWaitEnd() {
		Calendar cal = Calendar.getInstance();
		long now = cal.getTimeInMillis();
		// The comparison is strict: with a deadline of 11500 this returns false at 11500 and true
		// at 11501.
		return now > waitEndTime ? true : false;
	}
	
	/**
	 * タグへジャンプ
	 * @param tag		設定タグ
	 */
	public boolean setTagJamp(String tag) {
		// Tags are stored with a trailing colon, so "loop" is matched against "loop:". The search
		// starts one item after the current phase, so only tags further on are found, with no
		// wrap-around.
		String searchTag = tag + ":";
		for (;;) {
			mPlayScriptPhase++;
			ScriptItem item = mPlayScriptItem.getScriptItem(mPlayScriptPhase);
			// The loop ends only when getScriptItem() returns null. On a miss the phase is left at
			// that past-the-end index, so the next read finds no data.
			if (item == null) {
				// タグなし
				return false;
			}
			if (item.getItemType() == eSCRIPT_ITEM_TYPE.SITYPE_TAG) {
				if (searchTag.equals(item.getItemTag().tag())) {
					// タグあり，位置決定
					// この時点でmPlayScriptPhaseはタグ位置を示しているので，getScriptDataNext()でタグの次へ移動します
					return true;
				}
			}
		}
	}
	
	/**
	 * スクリプトの取得
	 */
	public ScriptItem getPlayScriptData() {
		ScriptItem data = null;
		if (mPlayScriptItem != null) {
			// Reads the current item without advancing. Once the phase is at or past the end, the
			// script is released, the phase goes back to -1 and null is returned.
			if (mPlayScriptItem.size() > mPlayScriptPhase) {
				data = mPlayScriptItem.getScriptItem(mPlayScriptPhase);
			}
			else {
				// データ無いのでクリア
				if (mPlayScriptItem != null) {
					mPlayScriptItem.delete();
					mPlayScriptItem = null;
				}
				mPlayScriptPhase = -1;
			}
		}
		return data;
	}

	/**
	 * スクリプトの取得・次へ
	 */
	public ScriptItem getScriptDataNext() {
		ScriptItem data = null;
		if (mPlayScriptItem != null) {
			// Advances only when a next item exists. For example, with 3 items at phase 1 this
			// returns item 2; at phase 2 it drops the script, resets the phase to -1 and returns
			// null.
			if (mPlayScriptItem.size() > mPlayScriptPhase + 1) {
				// 次へ
				mPlayScriptPhase++;
				data = mPlayScriptItem.getScriptItem(mPlayScriptPhase);
			}
			else {
				// データ無いのでクリア
				mPlayScriptItem = null;
				mPlayScriptPhase = -1;
			}
		}
		return data;
	}

	/**
	 * スクリプトタイプの取得
	 */
	public ScriptItemInfo.eSCRIPT_ITEM_TYPE getIsPlayScriptType() {
		// Needs a current script, since mPlayScriptItem is used without a null check. Past the end
		// it returns SITYPE_NON and keeps the script.
		if (mPlayScriptItem.size() > mPlayScriptPhase) {
			return mPlayScriptItem.getScriptItem(mPlayScriptPhase).getItemType();
		}
		return eSCRIPT_ITEM_TYPE.SITYPE_NON;
	}

	/**
	 * エラー発話の取得：名前・起動方法が判定できない
	 * @return		モーションレコード
	 */
	public MotionTalkInfo getPresenErrorMT() {
		// The first line of the "error_talk_list" entry in the other-talk list holds
		// comma-separated motion IDs, and one is chosen by an index drawn through
		// Common.getRandom(0, length - 1).
		ScriptList scriptList = getOtherScript("error_talk_list");
		String lineStr = scriptList.getLine(0);
		// The limit of -1 keeps trailing empty fields, so "a,b," splits into three IDs, the last
		// of them empty.
		String[] buf = new String(lineStr).split(",", -1);
		// 選択
		int idx = Common.getRandom(0, buf.length - 1);
		DataManager dm = MyApplication.getDataManager();
		MotionTalkInfo motion = dm.motionTalkList().getMotionTalkInfo(buf[idx]);
		return motion;
	}

	/**
	 * NG発話の取得：非対応文字による検知
	 * @return		モーションレコード
	 */
	public MotionTalkInfo getPresenNGWordMT() {
		// Uses the same first-line, random-pick scheme as getPresenErrorMT(), but reads the
		// "ng_word_list" entry.
		ScriptList scriptList = getOtherScript("ng_word_list");
		String lineStr = scriptList.getLine(0);
		String[] buf = new String(lineStr).split(",", -1);
		// 選択
		int idx = Common.getRandom(0, buf.length - 1);
		DataManager dm = MyApplication.getDataManager();
		MotionTalkInfo motion = dm.motionTalkList().getMotionTalkInfo(buf[idx]);
		return motion;
	}
	
	/**
	 * 日付別のモーション
	 * @param context			コンテキスト
	 * @return		モーションレコード
	 */
	public MotionTalkInfo getBootDayMT(Context context) {
		DataManager dm = MyApplication.getDataManager();
		ScriptList scriptList = getOtherScript("boot_day_list");
		// Each line reads year,month,day,motionID,priority. Year 0 means any year, month 1 to 12
		// needs an exact month and day, month 0 with day 0 means the stored birthday, month 99
		// takes the day as a day of the week, and month 100 matches every day.
		int listCount = scriptList.getLineMax();
		ArrayList<ItemMotionGroup> array = new ArrayList<ItemMotionGroup>();
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to compare it with the file's months 1 to
		// 12.
		int currentMonth = cal.get(Calendar.MONTH) + 1;
		int currentDate = cal.get(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a line "0,99,1,id,2" matches
		// every Sunday.
		int currentDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

		for (int i = 0; i < listCount; i++) {
			String info = scriptList.getLine(i);
			if (info == null) {
				continue;
			}
			// 各項目情報
			String[] buf = info.split(",", -1);
			// Every non-empty line needs five fields with numeric year, month, day and priority,
			// or parseInt throws NumberFormatException.
			int infoYear = Integer.parseInt(buf[0]);
			int infoMonth = Integer.parseInt(buf[1]);
			int infoDay = Integer.parseInt(buf[2]);
			String infoID = buf[3];
			int infoPriority = Integer.parseInt(buf[4]);

			// item編集後リスト出力
			if (infoYear == 0 || currentYear == infoYear) {
				// 年が一致
				if (infoMonth < 1 || infoMonth > 12) {
					// 月の設定なし
					if (infoMonth == 0 && infoDay == 0) {
						// 誕生日
						boolean setBirthday = dm.settingFlagInfo().getFlag("flag_birthday_set");
						// The stored birthday month gets 1 added, in the same way as
						// Calendar.MONTH above, and counts only while the flag "flag_birthday_set"
						// is on.
						int birthdayMonth = dm.birthdayInfo().getMonth() + 1;
						int birthdayDate = dm.birthdayInfo().getDay();
						if (setBirthday && currentMonth == birthdayMonth && currentDate == birthdayDate) {
							// 誕生日一致
						}
						else {
							continue;
						}
					}
					else if (infoMonth == 99) {
						// 曜日指定
						if (currentDayOfWeek != infoDay) {
							// 不一致
							continue;
						}
					}
					else if (infoMonth == 100) {
						// 日付を問わず対象
					}
					else {
						// 不一致:処理なし
						continue;
					}
				}
				else {
					// 月設定あり
					if (currentMonth != infoMonth) {
						// 不一致:処理なし
						continue;
					}
					if (currentDate != infoDay) {
						// 不一致:処理なし
						continue;
					}
				}
			}
			else {
				// 不一致:処理なし
				continue;
			}
			
			// Only lines that passed every check reach this point. Each one becomes a candidate
			// with its own priority.
			array.add(new ItemMotionGroup(infoID, infoPriority));
		}
		// ソート
		sortUpperGroupList(array);
		// 同列削除
		removeGroupList(array);
		// 選択
		int idx = Common.getRandom(0, array.size() - 1);
		// At least one line must match today for array.get() to have an element; a month-100 line
		// matches every day. For example, priorities 2, 1 and 1 sort to 1, 1, 2, the 2 is dropped,
		// and one of the two 1s is picked.
		MotionTalkInfo motion = dm.motionTalkList().getMotionTalkInfo(array.get(idx)._motionID);
		array.clear();
		return motion;
	}

	/**
	 * ボイスキットモーションの取得
	 * @return		モーションレコード
	 */
	public MotionTalkInfo getVoiceKitMT(String motionID) {
		DataManager dm = MyApplication.getDataManager();
		MotionTalkInfo motion = dm.motionTalkList().getMotionTalkInfo(motionID);
		return motion;
	}

	/**
	 * ランダム選択モーションの取得
	 * @return		モーションレコード
	 */
	public MotionTalkInfo getRandomSelectMotion(String motionIDList) {
		DataManager dm = MyApplication.getDataManager();
		ArrayList<ItemMotionGroup> array = new ArrayList<ItemMotionGroup>();
		// Takes a comma-separated list of motion IDs. Each motion is kept if its conditions field
		// is empty or equals the voice kit ID, and it carries the motion's own priority into the
		// same sort, trim and pick as getBootDayMT().
		String[] buf = motionIDList.split(",", -1);
		for (String id : buf) {
			MotionTalkInfo mo = dm.motionTalkList().getMotionTalkInfo(id);
			// A non-empty conditions field must be an integer, or parseInt throws.
			if (mo.conditions().equals("") || Integer.parseInt(mo.conditions()) == dm.voiceKitID()) {
				array.add(new ItemMotionGroup(id, mo.priority()));
			}
		}
		// ソート
		sortUpperGroupList(array);
		// 同列削除
		removeGroupList(array);
		// 選択
		int idx = Common.getRandom(0, array.size() - 1);
		MotionTalkInfo motion = dm.motionTalkList().getMotionTalkInfo(array.get(idx)._motionID);
		array.clear();
		return motion;
	}

	
	/**
	 * タッチの取得
	 */
	public String getTouchScript(TouchTypeDefine.TouchType type) {
		// 必要になった時点で，タッチを増やします
		String id = "touch_00";
		return id;
	}

	/**
	 * リストの取得
	 * @param idList	ID一覧
	 * @return			取得スクリプト
	 */
	public ScriptItemInfo getListScript(ArrayList<ScriptItemInfo> idList) {
		// Builds indices 0 to n-1 and returns null for an empty list. For IDs A, B, C after B was
		// picked last, the candidates become 0 and 2. If only B is left after removal, it is
		// picked again.
		int listCount = idList.size();
		// 動的配列作成
		ArrayList<Integer> array = createIndexList(listCount);
		if (array == null) {
			// 選択肢なし
			return null;
		}
		// 動的配列設定
		int indexListCount = array.size();

		// 前回の情報削除
		boolean isRemove;
		int prevIndex = -1;
		// The scan runs from the end, so remove(i) never shifts an index that is still to be
		// visited; prevIndex ends at the lowest matching index.
		for (int i = indexListCount - 1; i >= 0; i--) {
			ScriptItemInfo info = idList.get(array.get(i));
			isRemove = false;

			// 前回処理
			if (mPrevScript != null) {
				if (mPrevScript.equals(info.id())) {
					prevIndex = array.get(i);
					isRemove = true;
				}
			}

			// 対象削除
			if (isRemove == true) {
				array.remove(i);
			}
		}
		
		// 選択肢なし
		if (array.size() == 0) {
			if (prevIndex < 0) {
				// 選択肢なし
				return null;
			}
			// 前回のみ
			array.add(prevIndex);
		}

		// デバッグ
		indexListCount = array.size();
		for (int i = 0; i < indexListCount; i++) {
			ScriptItemInfo info = idList.get(array.get(i));
		}

		
		// 選択
		int idx = array.get(Common.getRandom(0, indexListCount - 1));
		ScriptItemInfo retInfo = idList.get(idx);
		// Remembering the picked ID is what lets the next call skip it.
		mPrevScript = retInfo.id();

		return retInfo;
	}
	
	/**
	 * リストIDからスクリプトの取得
	 * @return			実行スクリプト
	 */
	public ScriptList getAllScript(String scriptID) {
		// Searches the category lists in the order added and returns the first script whose ID
		// matches, or null. The other-talk list is left out here and is searched by
		// getOtherScript().
		ArrayList<ArrayList<?>> _listScenario;
		_listScenario = new ArrayList<ArrayList<?>>();
		// たいぷ：スクリプトリスト
		_listScenario.add(scriptAlarm());			// アラーム
		_listScenario.add(scriptOdekake());			// おでかけ
		_listScenario.add(scriptPurchase());		// 購入
		_listScenario.add(scriptBoot());			// 起動
		_listScenario.add(scriptNight());			// おやすみ
		_listScenario.add(scriptTouch());			// タッチ
		_listScenario.add(scriptUtterance());		// ふれあい
		_listScenario.add(scriptGreeting());		// お知らせ
		_listScenario.add(scriptMorningInfo());		// 挨拶
		_listScenario.add(scriptVersionCheck());	// 定期処理
		_listScenario.add(scriptLikoLock());		// iLKOロック

		ScriptList info = null;
		for (ArrayList<?> list : _listScenario) {
			for (Object sc : list) {
				// Every element of these lists is cast to ScriptList, as
				// Analyze.createScriptList() produces them.
				info = (ScriptList)sc;
				if (scriptID.equals(info.id())) {
					return info;
				}
			}
		}
		return null;
	}
	
	/**
	 * リストIDからスクリプトの取得
	 * @return			実行スクリプト
	 */
	public ScriptList getOtherScript(String listID) {
		// Searches only the other-talk list, the source for the error, NG-word and boot-day
		// lookups above. It returns null when no ID matches.
		ArrayList<ArrayList<?>> _listScenario;
		_listScenario = new ArrayList<ArrayList<?>>();
		// その他会話
		_listScenario.add(scriptListOther());
		
		ScriptList info = null;
		for (ArrayList<?> list : _listScenario) {
			for (Object sc : list) {
				info = (ScriptList)sc;
				if (listID.equals(info.id())) {
					return info;
				}
			}
		}

		return null;
	}

	/**
	 * リストIDからスクリプトの取得
	 * @return			実行スクリプト
	 */
	public ScriptList getUpdateScript(String listID) {
		// Searches only the periodic-processing list and returns null on a miss.
		// getGreetingScript() and getUtteranceScript() below do the same for their own single
		// list.
		ArrayList<ArrayList<?>> _listScenario;
		_listScenario = new ArrayList<ArrayList<?>>();
		// 定期処理会話
		_listScenario.add(scriptVersionCheck());
		
		ScriptList info = null;
		for (ArrayList<?> list : _listScenario) {
			for (Object sc : list) {
				info = (ScriptList)sc;
				if (listID.equals(info.id())) {
					return info;
				}
			}
		}

		return null;
	}
	
	/**
	 * リストIDからスクリプトの取得:お知らせ
	 * @return			実行スクリプト
	 */
	public ScriptList getGreetingScript(String listID) {
		ArrayList<ArrayList<?>> _listScenario;
		_listScenario = new ArrayList<ArrayList<?>>();
		// お知らせ
		_listScenario.add(scriptGreeting());
		
		ScriptList info = null;
		for (ArrayList<?> list : _listScenario) {
			for (Object sc : list) {
				info = (ScriptList)sc;
				if (listID.equals(info.id())) {
					return info;
				}
			}
		}

		// 例外時の処理:所望リストが取得できなかった場合
		return null;
	}
	
	/**
	 * リストIDからスクリプトの取得:ふれあい会話
	 * @return			実行スクリプト
	 */
	public ScriptList getUtteranceScript(String listID) {
		ArrayList<ArrayList<?>> _listScenario;
		_listScenario = new ArrayList<ArrayList<?>>();
		// ふれあい会話
		_listScenario.add(scriptUtterance());
		
		ScriptList info = null;
		for (ArrayList<?> list : _listScenario) {
			for (Object sc : list) {
				info = (ScriptList)sc;
				if (listID.equals(info.id())) {
					return info;
				}
			}
		}

		// 例外時の処理:所望リストが取得できなかった場合
		return null;
	}

	/**
	 * ID指定タッチモーションの取得
	 * @param id		モーションID
	 * @return			イベントアクション
	 */
	public EventActionInfo getMTMotion(String id) {
		// Looks up a motion table entry by name. The scan runs from the end, so among duplicate
		// names the one with the highest index is returned.
		DataManager dm = MyApplication.getDataManager();
		ArrayList<EventActionInfo> list = dm.motionTable();
		int listCount = list.size();

		// 動的配列作成
		ArrayList<Integer> array = createIndexList(listCount);
		// 動的配列設定
		int indexListCount = array.size();
		EventActionInfo info = null;
		for (int i = indexListCount - 1; i >= 0; i--) {
			info = list.get(array.get(i));

			if (info.name().equals(id)) {
				break;
			}
			else {
				// Resetting on each miss makes the method return null when no name matches.
				info = null;
			}
		}

		return info;
	}

	/**
	 * 動的配列作成
	 * @param size	初期サイズ
	 * @return		生成された動的配列
	 */
	private ArrayList<Integer> createIndexList(int size) {
		ArrayList<Integer> array;
		// Returns null for a size of zero or less, so callers must check for it. A size of 3 gives
		// [0, 1, 2].
		if (size <= 0) {
			return null;
		}
		array = new ArrayList<Integer>(size);
		for (int i = 0; i < size; i++) {
			array.add(i);
		}
		return array;
	}

	/**
	 * 上位グループリスト
	 * @param groupList		グループリスト
	 */
	private void sortUpperGroupList(ArrayList<ItemMotionGroup> groupList) {
		if (groupList == null || groupList.isEmpty()) {
			return;
		}

		// ソート処理
		int indexListCount = groupList.size();
		// Sorts in ascending priority by exchange: each slot is compared with every later entry
		// and swapped whenever it holds a larger value. For example, [3,1,2] becomes [1,3,2] and
		// then [1,2,3]. Equal priorities may change order, which the later random pick does not
		// depend on.
		for (int i = 0; i < indexListCount - 1; i++) {
			ItemMotionGroup info1 = groupList.get(i);
			for (int i2 = i + 1; i2 < indexListCount; i2++) {
				ItemMotionGroup info2 = groupList.get(i2);
				if (info1._priority > info2._priority) {
					Collections.swap(groupList, i, i2);
					// After a swap, info1 is re-read so the following comparisons use the value
					// now in slot i.
					info1 = groupList.get(i);
				}
			}
		}
	}
	
	/**
	 * 最下位グループ以外を削除
	 * ソート済みのリストにのみ有効
	 * @param groupList		グループリスト
	 */
	private void removeGroupList(ArrayList<ItemMotionGroup> groupList) {
		if (groupList == null || groupList.isEmpty()) {
			return;
		}

		// 削除処理
		int groupID = groupList.get(0)._priority;
		int indexListCount = groupList.size();
		for (int i = indexListCount - 1; i >= 0; i--) {
			ItemMotionGroup info = groupList.get(i);

			// インデックス削除
			if (groupID != info._priority) {
				groupList.remove(i);
			}
		}
	}
}
