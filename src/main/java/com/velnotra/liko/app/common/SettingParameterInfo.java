/*
 * Holds integer settings, such as alarm time, counters and selected BGM or stamp IDs, in a map
 * keyed by the constants below. setDefault fills all 17 keys, most with 0. getParam, setParam and
 * addParam act only on keys already present, and getAllParam exposes the live map.
 */
package com.velnotra.liko.app.common;

import java.util.HashMap;

public class SettingParameterInfo {
    //アラーム設定時間
    public static final String ALARM_TIME_HOUR = "param_alarm_time_hour";
    public static final String ALARM_TIME_MINUTE = "param_alarm_time_minute";

    //アラーム寝過ごし時間
    public static final String ALARM_TIME_SNOOZE = "param_alarm_time_snooze";

    //予定時刻が近づいていることの通知
    public static final String GOING_TIME_NOTICE = "param_going_time_notice";

    public static final String ALARM_SNOOZE_NUM = "param_alarm_snooze_num";

    //購入数
    public static final String PURCHASE_NUM = "param_purchase_num";

    //通知の数
    public static final String NOTICE_NUM = "param_notice_num";

    //通知再生数
    public static final String NOTICE_PLAY_NUM = "param_notice_play_num";

    //スタンプの声
    public static final String STAMP_VOICE_PLAY_ID = "param_stamp_voice_play_id";

    //スタンプ数
    public static final String STAMP_MORNING_NUM = "param_stamp_morning_num";

    //コスチュームの数
    public static final String ALL_COSTUME_NUM = "param_all_costume_num";

    //字幕
    public static final String SUBTITLE_SETTING = "subtitle_setting";

    //画面ロックの状態
    public static final String LOCK_MODE_STATE = "param_lock_mode_state";

    //BGM
    public static final String BGM_ALARM_PLAY_ID = "param_bgm_alarm_play_id";
    public static final String BGM_MORNING_PLAY_ID = "param_bgm_morning_play_id";
    public static final String BGM_ODEKAKE_PLAY_ID = "param_bgm_odekake_play_id";
    public static final String BGM_NIGHT_PLAY_ID = "param_bgm_night_play_id";

    private HashMap<String, Integer> flagHashMap = null;

    public SettingParameterInfo() {
        flagHashMap = new HashMap<String, Integer>();
        setDefault();
    }

    public void setDefault() {
        flagHashMap.clear();
        flagHashMap.put(ALARM_TIME_HOUR, 0);
        flagHashMap.put(ALARM_TIME_MINUTE, 0);
        flagHashMap.put(ALARM_TIME_SNOOZE, 0);
        flagHashMap.put(GOING_TIME_NOTICE, 0);
        flagHashMap.put(ALARM_SNOOZE_NUM, 0);
        flagHashMap.put(PURCHASE_NUM, 0);
        flagHashMap.put(NOTICE_NUM, 0);
        flagHashMap.put(NOTICE_PLAY_NUM, 0);
        // STAMP_VOICE_PLAY_ID and SUBTITLE_SETTING start at -1, the same value getParam returns
        // for an unknown key, so reading -1 cannot tell the two cases apart.
        flagHashMap.put(STAMP_VOICE_PLAY_ID, -1);
        flagHashMap.put(STAMP_MORNING_NUM, 0);
        flagHashMap.put(ALL_COSTUME_NUM, 0);
        flagHashMap.put(SUBTITLE_SETTING, -1);
        flagHashMap.put(LOCK_MODE_STATE, 0);
        flagHashMap.put(BGM_ALARM_PLAY_ID, 0);
        flagHashMap.put(BGM_MORNING_PLAY_ID, 0);
        flagHashMap.put(BGM_ODEKAKE_PLAY_ID, 0);
        flagHashMap.put(BGM_NIGHT_PLAY_ID, 0);
    }

    public void delete() {
        flagHashMap.clear();
        // After this the map is null and every other method, setDefault included, throws
        // NullPointerException.
        flagHashMap = null;
    }

    public int getParam(String key) {
        if(flagHashMap.containsKey(key) == true) {
            return flagHashMap.get(key);
        }

        // -1 marks a key that is not in the map.
        return -1;
    }

    public boolean setParam(String key, int num) {
        if(flagHashMap.containsKey(key) == true) {
            flagHashMap.put(key, num);
            // true means the key existed and was written; false means nothing changed.
            return true;
        }

        return false;
    }

    public boolean addParam(String key, int num) {
        if(flagHashMap.containsKey(key) == true) {
            // Adds num to the current value, so PURCHASE_NUM at 2 with num 1 becomes 3, and a
            // negative num subtracts. int overflow wraps, so Integer.MAX_VALUE plus 1 becomes
            // Integer.MIN_VALUE; unknown keys are left unchanged.
            flagHashMap.put(key, getParam(key) + num);
        }

        return false;
    }

    public HashMap<String, Integer> getAllParam() {
        return flagHashMap;
    }
}
