/*
 * Holds the app's on/off settings as a map from the key constants below to Boolean values. The
 * constructor and setDefault fill every declared key with its default. getFlag reads a key, and
 * setFlag overwrites only keys already present, so a new key also needs a put in setDefault before
 * it can be stored. getAllFlag exposes the same map instance, so callers that save or restore
 * flags see and change the live values.
 */
package com.velnotra.liko.app.common;

import java.util.HashMap;

public class SettingFlagInfo {
    //ベータテスターか否か。
    public static final String BETA_TESTER = "flag_beta_tester";

    public static final String FREE_FLAG = "flag_free";

    //モーニング時の再生状態、通知
    public static final String MORNING_WATHER = "flag_morning_wather";
    public static final String MORNING_URANAI = "flag_morning_uranai";
    public static final String MORNING_INFO = "flag_morning_info";
    public static final String MORNING_GARBAGE = "flag_morning_garbage";
    public static final String MORNING_WASUREMONO = "flag_morning_wasuremono";
    public static final String MORNING_SCHEDULE = "flag_morning_schedule";
    public static final String MORNING_NEWS = "flag_morning_news";

    public static final String NIGHT_TOMORROW = "flag_night_tomorrow";
    public static final String NIGHT_STORY = "flag_night_story";

    public static final String GARBAGE_TODAY = "flag_garbage_today";
    public static final String WASUREMONO_FLAG = "flag_wasuremono";
    public static final String SERVICE_NOTICE_FLAG = "flag_service_notice";

    //サービス
    //誕生日使用か
    public static final String BIRTHDAY_SET_FLAG = "flag_birthday_set";
    public static final String PURCHASE_FLAG = "flag_purchase";
    //アラーム使用中
    public static final String ALARM_SETTING_FLAG = "flag_alarm_setting";
    public static final String ALARM_SETTING_WEEK_FLAG = "flag_alarm_setting_week";
    //アラーム寝過ごし中
    public static final String ALARM_SNOOZE_FLAG = "flag_alarm_snooze";
    public static final String SET_USER_BG_FLAG = "flag_set_user_bg";
    //チュートリアルフラグ
    public static final String TUTORIAL_END_FLAG = "flag_tutorial_end";
    //毎朝再生BGM状態
    public static final String SCE_MORNING_BGM_PLAY_FLAG = "flag_sce_morning_bgm_play";
    public static final String SCE_NIGHTG_BGM_PLAY_FLAG = "flag_sce_night_bgm_play";
    //おでかけモード状態
    public static final String ODEKAKE_MODE_FLAG = "flag_odekake_mode";
    public static final String NIGHT_MODE_FLAG = "flag_night_mode";
    public static final String BUY_PLEASE_COSTUME = "flag_buy_please_costume";

    //ロックがかかっているかの状態
    public static final String LIKO_LOCK_COMPLETE = "flag_liko_lock_complete";
    public static final String VOICE_SET_FLAG = "flag_voice_set";
    public static final String LOCK_SECOND_FIN = "flag_lock_second_fin";

    /**
     * Null only after delete; every other method dereferences it, so delete must be the last call
     * on an instance.
     */
    private HashMap<String, Boolean> flagHashMap = null;

    public SettingFlagInfo() {
        flagHashMap = new HashMap<String, Boolean>();
        setDefault();
    }

    public void setDefault() {
        // Clearing first drops any key a caller added through getAllFlag, so afterwards the map
        // holds exactly the 29 declared keys, ten of them true.
        flagHashMap.clear();
        flagHashMap.put(BETA_TESTER, false);

        flagHashMap.put(MORNING_WATHER, true);
        flagHashMap.put(MORNING_URANAI, true);
        flagHashMap.put(MORNING_GARBAGE, true);
        flagHashMap.put(MORNING_INFO, true);
        flagHashMap.put(MORNING_SCHEDULE, false);
        flagHashMap.put(MORNING_WASUREMONO, true);
        flagHashMap.put(MORNING_NEWS, false);

        flagHashMap.put(NIGHT_TOMORROW, true);
        flagHashMap.put(NIGHT_STORY, true);

        flagHashMap.put(GARBAGE_TODAY, false);
        flagHashMap.put(WASUREMONO_FLAG, false);
        flagHashMap.put(BIRTHDAY_SET_FLAG, false);
        flagHashMap.put(PURCHASE_FLAG, false);
        flagHashMap.put(ALARM_SNOOZE_FLAG, false);
        flagHashMap.put(SET_USER_BG_FLAG, false);
        flagHashMap.put(TUTORIAL_END_FLAG, false);
        flagHashMap.put(SERVICE_NOTICE_FLAG, false);
        flagHashMap.put(ALARM_SETTING_FLAG, false);
        flagHashMap.put(ALARM_SETTING_WEEK_FLAG, false);
        flagHashMap.put(SCE_MORNING_BGM_PLAY_FLAG, true);
        flagHashMap.put(SCE_NIGHTG_BGM_PLAY_FLAG, true);
        flagHashMap.put(ODEKAKE_MODE_FLAG, false);
        flagHashMap.put(NIGHT_MODE_FLAG, false);
        flagHashMap.put(BUY_PLEASE_COSTUME, true);
        flagHashMap.put(FREE_FLAG, false);

        flagHashMap.put(LIKO_LOCK_COMPLETE, false);
        flagHashMap.put(VOICE_SET_FLAG, false);
        flagHashMap.put(LOCK_SECOND_FIN, false);
    }

    public void delete() {
        flagHashMap.clear();
        flagHashMap = null;
    }

    public boolean getFlag(String key) {
        // An unknown or misspelled key reads as false, the same as a flag that is off.
        if(flagHashMap.containsKey(key) == true) {
            return flagHashMap.get(key);
        }

        return false;
    }

    public boolean setFlag(String key, boolean flag) {
        // An unknown key is ignored without error, so a typo leaves every flag unchanged.
        if(flagHashMap.containsKey(key) == true) {
            flagHashMap.put(key, flag);
        }

        return false;
    }

    /**
     * Returns the map itself, not a copy; a key put through it becomes settable with setFlag until
     * the next setDefault clears it.
     */
    public HashMap<String, Boolean> getAllFlag() {
        return flagHashMap;
    }
}
