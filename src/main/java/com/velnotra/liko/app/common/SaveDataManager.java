/*
 * Persists a SaveInfo and a list of purchased items as one JSON object in a private app file, and
 * restores them from it. create must run first, because saving and loading both use the
 * PurchaseInfo it allocates. buildBaseSaveData is the entry point: with a file present it loads,
 * runs the version upgrade and rewrites; without one it fills defaults and writes a new file.
 * Nested parts are stored as sub-objects, and id sets are stored as keys wrapped in pipes with
 * value 1, which loading strips with trimString.
 */
package com.velnotra.liko.app.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.live2d.util.UtFile;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveDataManager
{
	/**
	 * Name of the file in the app's private files directory, shared by saveFileExists, writeFile
	 * and readFile.
	 */
	public static final String SAVE_FILE = "oreyomes";

	/// <summary>
	/// セーブデータバージョン
	/// </summary>
	private static final int SAVE_BASE_VERSION = 2;	// 最新バージョン
	/**
	 * Saves at this version get extra setting flags in oldVersionDefaultSet before being raised to
	 * SAVE_BASE_VERSION.
	 */
	private static final int SAVE_BETA_TEST_VERSION = 1;	// クローズドtestリリースのセーブバージョン

	/// <summary>
	/// ベースとなるセーブデータの何れかのキー値
	/// </summary>
	private static final String save_key_version = "save_version";
	private static final String save_key_model_id = "model_id";
	private static final String save_key_voice_kit_id = "voice_kit_id";
	private static final String save_key_user_name = "user_name";
	private static final String save_key_user_name_accent = "user_name_accent";
	private static final String save_key_user_name_type = "user_name_type";
	private static final String save_key_wasuremono_list = "wasuremono_list";
	private static final String save_key_user_place = "user_place";
	private static final String save_key_user_place_name = "user_place_name";

	private static final String save_key_boot_info = "boot_info";
	/**
	 * This key and the next three live inside the boot_info sub-object, not in the root.
	 */
	private static final String save_key_boot_last_date = "boot_last_date";
	private static final String save_key_boot_fast_date = "boot_fast_date";
	private static final String save_key_boot_day_count = "boot_day_count";
	private static final String save_key_lapsed_boot_day_count = "boot_lapsed_day_count";

	private static final String save_key_birthday_info = "birthday_info";
	/**
	 * Lives inside the birthday_info sub-object.
	 */
	private static final String save_key_birthday_date = "birthday_date";

	private static final String save_key_garbage_day = "garbage_day";
	private static final String save_key_setting_flag = "setting_flag";
	private static final String save_key_setting_param = "setting_parameter";
	private static final String save_key_read_notice_id = "read_notice_id";
	private static final String save_key_morning_stamp = "morning_stamp";	//共通実績 モーニングコール用

	private static final String save_key_buy_item_list = "buy_item_list";	///< 購入済みアイテムリスト

	/// <summary>
	/// ブートチェック後ローカル通知の種類
	/// </summary>
	/// <enum name="BootLocalNotificationType">
	public enum BootLocalNotificationType
	{
		NoneSetLN,			///< ローカル通知していない
		SetLNNotNotify,		///< ローカル通知したが、まだ通知ノートに表示されていない
		SetLNNotify,		///< 通知ノートに表示されている

		/**
		 * Max's ordinal, 3, equals the number of states declared before it.
		 */
		Max
	};

	/**
	 * Owned here, not by SaveInfo; null until create runs.
	 */
	private PurchaseInfo purchasedItem = null;	///< アイテムリスト

	/**
	 * Always returns true; must run before saveBaseData or loadBaseData, which read from or add to
	 * this object.
	 */
	public boolean create(final Context ctx)
	{
		purchasedItem = new PurchaseInfo();
		return true;
	}

	/// <summary>
	/// ベースとなるセーブデータ作成
	/// </summary>
	public boolean buildBaseSaveData(final Context ctx, SaveInfo saveInfo)
	{
		// Becomes true only when no file existed and a fresh one was written.
		boolean isNewCreate = false;
		if(saveFileExists(ctx))
		{
			loadBaseData(ctx,saveInfo);
			// ver.1→ver.2 に変更があった場合ここで初期値設定
			if(saveInfo.saveVersion < SAVE_BASE_VERSION)
			{
				// Example: a file holding version 1 gets the beta flags, is raised to version 2
				// and written back, so the next call finds version 2 and skips this block.
				oldVersionDefaultSet(saveInfo);
				saveInfo.saveVersion = SAVE_BASE_VERSION;	// セーブバージョンが変わるので、セーブ
				saveBaseData(ctx,saveInfo);                 // ベースセーブ
			}
		}
		else
		{
			// Only these parts are reset; modelID, voiceID, the place name and the setting objects
			// keep whatever the caller's SaveInfo already held.
			saveInfo.saveVersion = SAVE_BASE_VERSION;
			saveInfo.userNameInfo().setDefault();
			saveInfo._wasuremonoList = "";

			saveInfo.bootInfo().setDefault();
			saveInfo.birthdayInfo().setDefault();
			saveInfo.garbageDayInfo().setDefault();

			// Writing now means the next call takes the load branch.
			saveBaseData(ctx, saveInfo);

			isNewCreate = true;
		}

		return isNewCreate;
	}

	/// <summary>
	/// ベースとなるセーブデータセーブ
	/// </summary>
	public void saveBaseData(final Context ctx, SaveInfo saveInfo)
	{
		// JSONObjectをrootに追加して、rootをファイルに出力
		JSONObject root = new JSONObject();
		try
		{
			root.put(save_key_version, saveInfo.saveVersion);					// セーブバージョンを保存（バージョンアップによる処理に必要）
			root.put(save_key_model_id, saveInfo.modelID);						// モデルID
			root.put(save_key_voice_kit_id, saveInfo.voiceID);					// ボイスキットID
			root.put(save_key_user_name, saveInfo.userNameInfo().userName);						// ユーザー名
			root.put(save_key_user_name_accent, saveInfo.userNameInfo().nameAccent);				// ユーザー名アクセント
			root.put(save_key_user_name_type, saveInfo.userNameInfo().nameType);					// ユーザー名タイプ
			root.put(save_key_user_place_name, saveInfo._userPlaceName);	// ユーザー所在地
			root.put(save_key_wasuremono_list, saveInfo._wasuremonoList);		// 忘れもの

			JSONObject bootInfo = new JSONObject();
			// Times are written with toString and read back with setTimeInString, so those two
			// formats must match.
			bootInfo.put(save_key_boot_last_date, saveInfo.bootInfo().lastBoot().toString());							// 直近起動時刻
			bootInfo.put(save_key_boot_fast_date, saveInfo.bootInfo().fastBoot().toString());							// 初回起動時刻
			bootInfo.put(save_key_boot_day_count, saveInfo.bootInfo().bootDayCount);																	// 起動した日数
			bootInfo.put(save_key_lapsed_boot_day_count, saveInfo.bootInfo().lapsedDayCount);															// 経過日数(ダイアログ用)
			// On a root with no such key, accumulate stores the object like put; a second call
			// with the same key would turn the value into an array.
			root.accumulate(save_key_boot_info, bootInfo);

			JSONObject bdayInfo = new JSONObject();
			bdayInfo.put(save_key_birthday_date, saveInfo.birthdayInfo().toString());
			root.accumulate(save_key_birthday_info, bdayInfo);

			JSONObject garbage_day = new JSONObject();
			{
				GarbageDayInfo gdi = saveInfo.garbageDayInfo();
				// Keys come from getAllFlag, while each value is fetched through getGarbageDayData
				// and later read back as an int through setFlag.
				HashMap<String,Integer> mapGarbageDay = gdi.getAllFlag();
				Iterator<String> key = mapGarbageDay.keySet().iterator(); 
				while(key.hasNext())
				{
					String k = key.next();
					garbage_day.put(k, gdi.getGarbageDayData(k));
				}
			}
			root.accumulate(save_key_garbage_day, garbage_day);

			JSONObject setting_flag = new JSONObject();
			{
				SettingFlagInfo sfi = saveInfo.settingFlagInfo();
				HashMap<String, Boolean> s_flag = sfi.getAllFlag();
				Iterator<String> key = s_flag.keySet().iterator(); 
				while(key.hasNext())
				{
					String k = key.next();
					// Stored as JSON booleans and read back with getBoolean.
					setting_flag.put(k, sfi.getFlag(k));
				}
			}
			root.accumulate(save_key_setting_flag, setting_flag);

			JSONObject setting_param = new JSONObject();
			{
				SettingParameterInfo spi = saveInfo.settingParameterInfo();
				HashMap<String, Integer> s_param = spi.getAllParam();
				Iterator<String> key = s_param.keySet().iterator(); 
				while(key.hasNext())
				{
					String k = key.next();
					setting_param.put(k, spi.getParam(k));
				}
			}
			root.accumulate(save_key_setting_param, setting_param);

			JSONObject read_notice_id = new JSONObject();
			{
				ArrayList<Long> rni = saveInfo.readNoticeInfo();
				for (Long id : rni) {
					// Each id becomes a key such as "|42|" with value 1, so the object acts as a
					// set and repeated ids collapse to one key.
					read_notice_id.put(String.format("|%1$s|", id), 1);
				}
			}
			root.accumulate(save_key_read_notice_id, read_notice_id);

			JSONObject morning_stamp = new JSONObject();
			{
				ArrayList<Integer> rni = saveInfo.morningStampInfo();
				for (Integer id : rni) {
					// Same pipe-wrapped key scheme as the read notice ids.
					morning_stamp.put(String.format("|%1$s|", id), 1);
				}
			}
			root.accumulate(save_key_morning_stamp, morning_stamp);

			JSONObject buy_item_list = new JSONObject();
			{
				for(Map.Entry<String, Object> entry : purchasedItem.getItems().valueSet())
				{
					// Item names are wrapped in pipes like the ids; values are kept as stored, but
					// loading reads them with getInt.
					buy_item_list.put(String.format("|%1$s|", entry.getKey()), entry.getValue());
				}
			}
			root.accumulate(save_key_buy_item_list, buy_item_list);
		}
		catch (JSONException e)
		{
			// After a JSON error the file is still written with whatever root holds at that point.
			Log.e(getClass().getName(), e.toString());
		}

		try {
			// writeFile replaces the file's whole contents with these UTF-8 bytes.
			writeFile(ctx, root.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {}
	}

	/// 読み込む
	public void loadBaseData(final Context ctx, SaveInfo saveInfo)
	{
		// Reads the file's full contents; readFile gives null when the file is not found.
		byte [] buf = readFile(ctx);
		String loadData = null;
		
		try {
			loadData = new String(buf, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try
		{
			JSONObject root = new JSONObject(loadData);

			// The version, user name, accent, name type and wasuremono list are required: a
			// missing one throws JSONException, and every field after it stays unread.
			saveInfo.saveVersion = root.getInt(save_key_version);

			// Optional keys: when absent, the field keeps the value saveInfo already had.
			if (root.has(save_key_model_id))
				saveInfo.modelID = root.getInt(save_key_model_id);
			if (root.has(save_key_voice_kit_id))
				saveInfo.voiceID = root.getInt(save_key_voice_kit_id);
			saveInfo.userNameInfo().userName = root.getString(save_key_user_name);
			saveInfo.userNameInfo().nameAccent = root.getInt(save_key_user_name_accent);
			saveInfo.userNameInfo().nameType = root.getInt(save_key_user_name_type);
			if (root.has(save_key_user_place_name))
				saveInfo._userPlaceName = root.getString(save_key_user_place_name);
			saveInfo._wasuremonoList = root.getString(save_key_wasuremono_list);

			if (root.has(save_key_boot_info)) {
				// Inside boot_info all four keys are required; a missing one throws.
				JSONObject bootInfo = root.getJSONObject(save_key_boot_info);
				saveInfo.bootInfo().fastBoot().setTimeInString(bootInfo.getString(save_key_boot_fast_date));
				saveInfo.bootInfo().lastBoot().setTimeInString(bootInfo.getString(save_key_boot_last_date));
				saveInfo.bootInfo().bootDayCount = bootInfo.getInt(save_key_boot_day_count);
				saveInfo.bootInfo().lapsedDayCount = bootInfo.getInt(save_key_lapsed_boot_day_count);
			}

			if (root.has(save_key_birthday_info)) {
				JSONObject bdayInfo = root.getJSONObject(save_key_birthday_info);
				saveInfo.birthdayInfo().setTimeInString(bdayInfo.getString(save_key_birthday_date));
			}

			if (root.has(save_key_garbage_day)) {
				JSONObject garbage_day = root.getJSONObject(save_key_garbage_day);
				Iterator<?> key = garbage_day.keys();
				while (key.hasNext()) {
					String k = key.next().toString();
					// Entries are merged into the existing info; keys not in the file are left as
					// they were.
					saveInfo.garbageDayInfo().setFlag(k, garbage_day.getInt(k));
				}
			}

			if (root.has(save_key_setting_flag)) {
				JSONObject setting_flag = root.getJSONObject(save_key_setting_flag);
				Iterator<?> key = setting_flag.keys();
				while (key.hasNext()) {
					String k = key.next().toString();
					saveInfo.settingFlagInfo().setFlag(k, setting_flag.getBoolean(k));
				}
			}

			if (root.has(save_key_setting_param)) {
				JSONObject setting_param = root.getJSONObject(save_key_setting_param);
				Iterator<?> key = setting_param.keys();
				while (key.hasNext()) {
					String k = key.next().toString();
					saveInfo.settingParameterInfo().setParam(k, setting_param.getInt(k));
				}
			}

			if (root.has(save_key_read_notice_id)) {
				JSONObject read_notice_id = root.getJSONObject(save_key_read_notice_id);
				Iterator<?> key = read_notice_id.keys();
				while (key.hasNext()) {
					String k = key.next().toString();
					// Strips the pipes, so "|42|" becomes 42, and appends to the list already in
					// saveInfo.
					saveInfo.readNoticeInfo().add(Long.parseLong(trimString(k, "|")));
				}
			}

			if (root.has(save_key_morning_stamp)) {
				JSONObject morning_stamp = root.getJSONObject(save_key_morning_stamp);
				Iterator<?> key = morning_stamp.keys();
				while (key.hasNext()) {
					String k = key.next().toString();
					saveInfo.morningStampInfo().add(Integer.parseInt(trimString(k, "|")));
				}
			}

			if (root.has(save_key_buy_item_list)) {
				JSONObject buy_item_list=root.getJSONObject(save_key_buy_item_list);
				Iterator<?> key = buy_item_list.keys();
				while(key.hasNext())
				{
					String k = key.next().toString();
					// Item names lose their pipes; each value must be readable as an int.
					purchasedItem.addItem(trimString(k, "|"), buy_item_list.getInt(k));
				}
			}
		}
		catch (JSONException e)
		{
			// Fields assigned before the error keep their loaded values.
			Log.e(getClass().getName(), e.toString());
		}

		verifySaveInfo(saveInfo);
	}

	private boolean verifySaveInfo(SaveInfo info)
	{
		boolean isRepaired = false;

		return isRepaired;
	}

	private void oldVersionDefaultSet(SaveInfo info)
	{
		// Only version 1 gets these defaults; any other older version is just raised to the
		// current number by the caller.
		if(info.saveVersion == SAVE_BETA_TEST_VERSION)
		{
			// 新規項目などの初期値が必要
			info.settingFlagInfo().setFlag("flag_beta_tester", true);		// ベータテスター
			info.settingFlagInfo().setFlag("flag_tutorial_end", false);	// 出会いを未チェック
		}
	}

	public PurchaseInfo getPurchasedItem()
	{
		return purchasedItem;
	}

	public boolean saveFileExists(final Context ctx)
	{
		// Resolves SAVE_FILE in the same private directory that openFileOutput and openFileInput
		// use.
		File saveFile = ctx.getFileStreamPath(SAVE_FILE);
		return saveFile.exists();
	}

	public boolean writeFile(final Context context, final byte[] buffer)
	{
		FileOutputStream out = null;
		try
		{
			// MODE_PRIVATE creates the file or replaces its contents, visible only to this app.
			out = context.openFileOutput(SAVE_FILE, Context.MODE_PRIVATE);
			out.write(buffer);
			out.flush();
		}
		catch (Exception e)
		{
			// Any failure returns false; the finally block still closes the stream.
			return false;
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return true;
	}

	private byte[] readFile(final Context context)
	{
		byte [] buf = null;
		
		FileInputStream in;
		try {
			in = context.openFileInput(SAVE_FILE);
			// On a missing file the stack trace is printed and null returned.
			buf = UtFile.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return buf;
	}

	/**
	 * 文字列のトリム
	 * 
	 * @param text 対象になる文字列
	 * @param deletechars トリム文字列
	 * @return 結果
	 */
	private String trimString(String text, String deletechars)
	{
		// Strips every leading and trailing character found in deletechars, not only one. Example:
		// "|42|" with "|" stops top at 1 and tail at 2, giving substring(1, 3) = "42"; an empty
		// text gives "".
		int top = 0;
		while (top < text.length())
		{
			if (!deletechars.contains(String.valueOf(text.charAt(top))))
			{
				break;
			}
			top++;
		}

		int tail = text.length() - 1;
		while (0 <= tail)
		{
			if (!deletechars.contains(String.valueOf(text.charAt(tail))))
			{
				break;
			}
			tail--;
		}
		return text.substring(top, tail + 1);
	}
}
