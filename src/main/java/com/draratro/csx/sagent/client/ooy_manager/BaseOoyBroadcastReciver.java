/*
 * Handles alarm broadcasts by reloading the alarm from the store by its id and passing it to the
 * subclass hooks according to the kind extra. A notice goes to startOutEvent. A snooze arms the
 * snooze again with its elapsed time before startAlarmEvent. Any other kind arms the next ring,
 * adds a snooze from zero when the alarm allows one, then calls startAlarmEvent. A broadcast with
 * another action, or for an alarm that is gone or unchecked, does nothing.
 */
package com.draratro.csx.sagent.client.ooy_manager;

import java.util.Arrays;
import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draratro.csx.ooy_service_lib.OoyStore;
import com.draratro.csx.ooy_service_lib.ooy_alarm.AlarmScheduler;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;

/**
 * Receives the alarms that the client manager arms, and hands each to the app: a ring (then the
 * next ring is armed, and a snooze when the alarm has one), a snooze, or a going-out notice.
 */
public abstract class BaseOoyBroadcastReciver extends BroadcastReceiver {
    public static final String ACTION_ALARM = "com.draratro.csx.ooy_service_lib.ooy_alarm.ACTION_ALARM";
    public static final String EXTRA_ALARM_ID = "alarm_id";
    public static final String EXTRA_KIND = "kind";
    public static final String EXTRA_ELAPSED_TIME = "elapsed_time";
    public static final String EXTRA_GO_OUT = "go_out";
    public static final String KIND_ALARM = "ALARM";
    public static final String KIND_SNOOZE = "SNOOZE";
    public static final String KIND_NOTICE = "NOTICE";
    public static final List<String> KINDS = Arrays.asList(KIND_ALARM, KIND_SNOOZE, KIND_NOTICE);

    @Deprecated
    protected abstract void startAlarmEvent(Context context, AlarmDto alarm);

    protected abstract void startOutEvent(Context context, AlarmDto dto, int goOut);

    protected abstract void startAlarmEvent(Context context, AlarmDto dto, boolean snooze, int elapseTime);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_ALARM.equals(intent.getAction())) {
            return;
        }
        OoyStore store = new OoyStore(context);
        AlarmDto dto = store.alarmReadForOneData(intent.getLongExtra(EXTRA_ALARM_ID, -1));
        // The store is closed as soon as the one alarm is read, before any hook or scheduler runs.
        store.close();
        // The stored check flag decides, not the broadcast, so an alarm disarmed after its
        // broadcast was armed is dropped here.
        if (dto == null || !dto.isCheckFlags()) {
            return;
        }
        AlarmScheduler scheduler = new AlarmScheduler(context);
        String kind = intent.getStringExtra(EXTRA_KIND);
        if (KIND_NOTICE.equals(kind)) {
            startOutEvent(context, dto, intent.getIntExtra(EXTRA_GO_OUT, 0));
        } else if (KIND_SNOOZE.equals(kind)) {
            int elapsed = intent.getIntExtra(EXTRA_ELAPSED_TIME, 0);
            scheduler.scheduleSnooze(dto, elapsed);
            startAlarmEvent(context, dto, true, elapsed);
        } else {
            // An ALARM kind, a missing kind or any unknown kind takes this branch.
            scheduler.schedule(dto);
            // The snooze starts only when the snooze time is above zero, the alarm is not a
            // reminder and it has no go-out time. For example, a snooze time of 5 with the
            // reminder flag set arms no snooze.
            if (dto.getSnoozeTime() > 0 && !dto.isReminder() && dto.getGoOutTimeHolder() == null) {
                scheduler.scheduleSnooze(dto, 0);
            }
            startAlarmEvent(context, dto, false, 0);
        }
    }
}
