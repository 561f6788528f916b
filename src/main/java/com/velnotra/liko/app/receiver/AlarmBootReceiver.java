/*
 * Turns alarm callbacks from the base receiver into an intent that opens AlarmBootActivity in a
 * new task. The two non-empty overrides put the same extras on that intent: a boot marker, the
 * alarm ID parsed to an int, and a start-type string chosen from the kind of alarm. All extra keys
 * are resource strings, so the activity must read them with the same resources. The alarm path can
 * also return early without starting anything, and it wakes the screen with a timed wake lock just
 * before starting the activity.
 */
package com.velnotra.liko.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;

import com.velnotra.liko.R;
import com.velnotra.liko.app.ui.AlarmBootActivity;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.sagent.client.ooy_manager.BaseOoyBroadcastReciver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmBootReceiver extends BaseOoyBroadcastReciver {
    private final Logger LOGGER = LoggerFactory.getLogger(AlarmBootReceiver.class.getSimpleName());

    @Override
    @Deprecated
    protected void startAlarmEvent(Context context, AlarmDto alarm){
    };

    @Override
    protected void startOutEvent(Context context, AlarmDto dto, int goOut){
        // 処理開始までをIntentで飛ばす。
        Intent intent = new Intent(context,AlarmBootActivity.class);
        intent.putExtra(context.getString(R.string.boot_alarm), true);
        // Integer.parseInt throws NumberFormatException when the alarm ID is not a decimal
        // integer, and then the activity is never started.
        intent.putExtra(context.getString(R.string.alarm_dto), Integer.parseInt(dto.getAlarmID()));
        intent.putExtra(context.getString(R.string.start_boot_type), context.getString(R.string.start_notice_boot));
        intent.putExtra(context.getString(R.string.going_out), goOut);

        // The context here is the receiver's and not an activity's, so the new-task flag is
        // required for startActivity to launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * アラームを発動する
     */
    @Override
    protected void startAlarmEvent(Context context, AlarmDto dto, boolean snooze, int elapseTime) {

        Intent intent = new Intent(context, AlarmBootActivity.class);

        intent.putExtra(context.getString(R.string.boot_alarm), true);
        intent.putExtra(context.getString(R.string.alarm_dto), Integer.parseInt(dto.getAlarmID()));
        // The start type is chosen in this order. A snooze gives snooze boot plus the elapsed
        // time. A reminder gives night-alarm boot, or nothing at all if the preference flag is
        // false. Anything else gives alarm boot when there is no go-out time holder, and going-out
        // boot when there is one.
        if (snooze) {
            //スヌーズ起動
            intent.putExtra(context.getString(R.string.start_boot_type), context.getString(R.string.start_snooze_boot));
            intent.putExtra(context.getString(R.string.elapsed_time), elapseTime);
        } else {
            //処理開始までをIntentで飛ばす。
            if (dto.isReminder()) {
                //リマインダーの動作
                intent.putExtra(context.getString(R.string.start_boot_type), context.getString(R.string.start_night_alarm_boot));
                SharedPreferences sp = context.getSharedPreferences(
                        context.getString(R.string.preference_name),
                        Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
                // A missing key defaults to true, so the reminder goes ahead unless false was
                // stored explicitly; the early return below also skips the wake lock.
                boolean nightTomorrow_flag = sp.getBoolean("NIGHT_TOMORROW_FLAG", true);

                if (!nightTomorrow_flag) {
                    //アラームセットなし
                    Log.d("", "startAlarmEvent　alarmなし");
                    return;
                }
            } else {

                //外出開始アラーム
                if (dto.getGoOutTimeHolder() == null) {
                    intent.putExtra(context.getString(R.string.start_boot_type), context.getString(R.string.start_alarm_boot));
                } else {
                    intent.putExtra(context.getString(R.string.start_boot_type), context.getString(R.string.start_going_out_boot));
                }
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Together these flags turn the screen on at full brightness and keep it lit for a short
        // time after the lock is released.
        PowerManager.WakeLock leak = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "disableLock");
        // The timeout is 10 * 1000 = 10000 ms, which releases the lock on its own because this
        // method never calls release.
        leak.acquire(10 * 1000);

        context.startActivity(intent);
    }
}
