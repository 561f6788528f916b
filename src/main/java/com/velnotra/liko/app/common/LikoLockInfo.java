/*
 * Runs a time-limited lock event whose state is one integer stored in the data manager's setting
 * parameters under "param_lock_mode_state". The state moves through NON, START, LOCK, END_SCENARIO
 * and END. checkLockEvent allows a start only inside a fixed time window while the state is still
 * NON. checkLockEventAutoEnd forces START or LOCK to END once the current time is outside that
 * window. Unlocking succeeds either by owning the purchased item named by a string resource or by
 * owning at least three items that carry a non-empty product ID.
 */
package com.velnotra.liko.app.common;

import android.content.ContentValues;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;

public class LikoLockInfo {

    public static final int LOCK_STATE_NON = 0;
    public static final int LOCK_STATE_START = 1;
    public static final int LOCK_STATE_LOCK = 2;
    public static final int LOCK_STATE_END_SCENARIO = 3;
    public static final int LOCK_STATE_END = 4; // 最終状態

    public static final int UNLOCK_PURCHASED_COSTUME_NUM = 3;

    // ロックイベントの対象期間内かをチェックする
    public static boolean checkLockEventTime() {
        // 現在時刻取得
        Calendar cal = Calendar.getInstance();
        final DateInfo nowDate = new DateInfo(cal.getTimeInMillis());

        // Both bounds are compared below as epoch milliseconds with inclusive checks, so the exact
        // start and end instants count as inside the window.
        final DateInfo startDate = new DateInfo(2016, 2, 17, 22, 29, 00);
        final DateInfo endDate = new DateInfo(2016, 2, 28, 00, 0, 00);

        // 開始終了時間内の場合表示する
        if (nowDate.getTimeInMillis() >= startDate.getTimeInMillis()) {
            if (nowDate.getTimeInMillis() <= endDate.getTimeInMillis()) {
                return true;
            }
        }

        return false;
    }

    // 開始の状態チェック
    public static boolean checkLockEvent() {
        // Both conditions are required, so once the state has left NON the event is not offered
        // again even inside the window.
        if (checkLockEventTime() && (getLikoLockState() == LOCK_STATE_NON)) {
            return true;
        }

        return false;
    }

    // 失効時間を経過していたら自動終了状態に移行
    public static boolean checkLockEventAutoEnd() {
        // This is also true before the window opens. Only START and LOCK are moved to END; NON,
        // END_SCENARIO and END stay as they are. A true result tells the caller that the state
        // changed.
        if (!checkLockEventTime()) {
            // 開始中の場合は終了に移行させる
            if (getLikoLockState() == LOCK_STATE_LOCK) {
                setLikoLockState(LOCK_STATE_END);
                return true;
            }
            // シナリオが再生されない場合も、ロックされないとシナリオが終わらないので
            // 開始されてるい場合は終了側に移行させる
            else if (getLikoLockState() == LOCK_STATE_START) {
                setLikoLockState(LOCK_STATE_END);
                return true;
            }
        }

        return false;
    }

    // 開始・ロック・終了シナリオ中の場合のみ
    public static boolean isLikoLock() {
        // データマネージャを取得
        final DataManager mData = MyApplication.getDataManager();
        // 現在の認証状態の設定
        final int state = mData.settingParameterInfo().getParam("param_lock_mode_state");

        // NON, END and any unknown value return false.
        if (state == LOCK_STATE_START) return true;
        if (state == LOCK_STATE_LOCK) return true;
        if (state == LOCK_STATE_END_SCENARIO) return true;

        return false;
    }

    // ロック状態を保存
    public static void setLikoLockState(final int state) {
        // データマネージャを取得
        final DataManager mData = MyApplication.getDataManager();
        // 状態の設定
        mData.settingParameterInfo().setParam("param_lock_mode_state", state);
    }

    // ロック状態を取得
    public static int getLikoLockState() {
        // データマネージャを取得
        final DataManager mData = MyApplication.getDataManager();
        // -1 matches no state constant, so checkLockEvent returns false when there is no data
        // manager.
        if (mData == null) return -1;

        // 現在の認証状態の設定
        return mData.settingParameterInfo().getParam("param_lock_mode_state");
    }

    // ロック解除或いはSKIP判定

    public static boolean checkUnlock() {
        boolean locked = false;

        // The purchased key is checked first, and the costume count runs only when the key is
        // absent. The result is true if either condition holds.
        if (checkUnlockBDCode()) {
            locked = true;
        } else {
            if (checkUnlockCostume()) {
                locked = true;
            }
        }

        return locked;
    }


    // ロック解除の本体判定
    public static boolean checkUnlockBDCode() {
        PurchaseInfo purchaseInfo = MyApplication.getSaveDataManager().getPurchasedItem();
        final String LockUnlockName = MyApplication.getContext().getString(R.string.unlock_item);

        // ロック解除目的のキーを持っているかのチェック
        if (purchaseInfo.isPurchased(LockUnlockName)) {
            return true;
        }

        return false;
    }

    // ロック解除の代替コスプレ判定
    public static boolean checkUnlockCostume() {
        PurchaseInfo purchaseInfo = MyApplication.getSaveDataManager().getPurchasedItem();
        final ArrayList<ContentValues> cv_arrayNoticeList =
                MyApplication.getDataManager().getItemList().data;

        int num = 0;
        for (final ContentValues cv : cv_arrayNoticeList) {
            // コスプレアイテムかチェックする
            if (!cv.containsKey("|プロダクトID|")) continue;
            // Rows without the product ID column, or with an empty one, are not counted. Each
            // remaining row is checked for purchase by its item name.
            if (cv.getAsString("|プロダクトID|").equals("")) continue;

            if (purchaseInfo.isPurchased(cv.getAsString("|アイテム名|"))) {
                ++num;
            }
        }

        // For example, three counted purchases give 3 <= 3, which returns true, while two give
        // false.
        if (UNLOCK_PURCHASED_COSTUME_NUM <= num) {
            return true;
        }

        return false;
    }
}
