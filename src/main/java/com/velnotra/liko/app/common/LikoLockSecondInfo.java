/*
 * Decides whether the timed lock scenario may start. Two conditions must hold: the current time
 * falls inside a fixed window built once when the class loads, and the persisted finish flag is
 * still false. playScenarioIfInCondition applies both checks and hands the scenario name to the
 * view. setLockSecondState records completion, so later checks fail.
 */
package com.velnotra.liko.app.common;

import android.content.Context;

import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.ui.VelnotraLikoMainView;

import java.util.Calendar;

public class LikoLockSecondInfo {

    private static final String SCRIPT_NAME = "lock_second";

    /**
     * Both bounds are epoch milliseconds computed in the device's default time zone at class load,
     * so the window follows local wall-clock time.
     */
    private static final long sStart;
    private static final long sEnd;
    /**
     * Process-wide flag with no persistence; neither the period check nor the finish check reads
     * or changes it.
     */
    private static boolean sInLock = false;

    static {
        // 値の初期化
        Calendar _gcalendar = Calendar.getInstance();
        // Calendar months are zero-based here; the window opens at 1:00:00.000 and closes at
        // 0:59:59.999 seven days later, with both ends inclusive.
        _gcalendar.set(2016, 8, 20, 1, 0, 0);
        _gcalendar.set(Calendar.MILLISECOND, 0);
        sStart = _gcalendar.getTimeInMillis();
        _gcalendar.set(2016, 8, 27, 0, 59, 59);
        _gcalendar.set(Calendar.MILLISECOND, 999);
        sEnd = _gcalendar.getTimeInMillis();
        sInLock = false;
    }

    /**
     * 現在が期間内か否かをチェック
     * @return 判定結果(期間内:true 期間外:false)
     */
    public static boolean isCurrentTimeInPeriod() {
        // 現在日時を取得
        long current = Calendar.getInstance().getTimeInMillis();
        // 開始、終了の間か否か判定
        if(current >= sStart && current <= sEnd) {
            return true;
        }
        return false;
    }

    /**
     * イベント終了フラグの取得
     * @return 終了済み:true 未終了またはデータなし:false
     */
    public static boolean getLockSecondState() {
        // Without a DataManager the event counts as not finished.
        boolean result = false;
        DataManager mData = MyApplication.getDataManager();
        if (mData != null) {
            result = mData.settingFlagInfo().getFlag("flag_lock_second_fin");
        }
        return result;
    }

    /**
     * イベント終了フラグのセットと保存
     */
    public static void setLockSecondState(Context context, boolean state) {
        DataManager mData = MyApplication.getDataManager();
        // When no DataManager exists the call does nothing, so neither the flag nor the saved data
        // change.
        if (mData != null) {
            mData.settingFlagInfo().setFlag("flag_lock_second_fin", state);
            mData.saveBaseData(context);
        }
    }

    /**
     * イベント進行可能かのチェック
     * @return 判定結果(OK:true NG:false)
     */
    public static boolean checkLockEvent() {
        if (isCurrentTimeInPeriod()) {
            if (!getLockSecondState()) return true;
        }
        return false;
    }

    public static boolean getInLock() {
        return sInLock;
    }
    public static void setInLock(boolean what) {
        sInLock = what;
    }

    public static void playScenarioIfInCondition(VelnotraLikoMainView v) {
        if(LikoLockSecondInfo.checkLockEvent()) {
            v.setPlayScenarioID(LikoLockSecondInfo.SCRIPT_NAME);
        }
    }
}
