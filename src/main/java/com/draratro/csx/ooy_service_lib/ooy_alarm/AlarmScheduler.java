package com.draratro.csx.ooy_service_lib.ooy_alarm;

import java.util.Calendar;
import java.util.List;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.sagent.client.ooy_manager.BaseOoyBroadcastReciver;

/**
 * Arms alarms with AlarmManager: the next ring on one of the alarm's weekdays (any day when none
 * is chosen), for a going-out alarm also the notice before it, and snoozes. Each goes as a
 * broadcast to the app's {@link BaseOoyBroadcastReciver}.
 */
public class AlarmScheduler {
    private final Context context;

    public AlarmScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The next time at or after now, plus minutesBefore earlier, when the alarm rings; 0 for none. */
    static long nextRing(AlarmDto dto, long now, int minutesBefore) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(dto.getWakeHour()));
        c.set(Calendar.MINUTE, Integer.parseInt(dto.getWakeMinute()));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        boolean anyDay = dto.getWeekOfDay() == null || dto.getWeekOfDay().toBits() == 0;
        for (int i = 0; i < 8; i++) {
            long at = c.getTimeInMillis() - minutesBefore * 60000L;
            if (at > now && (anyDay || dto.getWeekOfDay().isChecked(c.get(Calendar.DAY_OF_WEEK)))) {
                return at;
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return 0;
    }

    private PendingIntent intent(AlarmDto dto, String kind, int elapsed, int goOut, int flags) {
        Intent intent = new Intent(BaseOoyBroadcastReciver.ACTION_ALARM);
        intent.setPackage(context.getPackageName());
        intent.putExtra(BaseOoyBroadcastReciver.EXTRA_ALARM_ID, Long.parseLong(dto.getAlarmID()));
        intent.putExtra(BaseOoyBroadcastReciver.EXTRA_KIND, kind);
        intent.putExtra(BaseOoyBroadcastReciver.EXTRA_ELAPSED_TIME, elapsed);
        intent.putExtra(BaseOoyBroadcastReciver.EXTRA_GO_OUT, goOut);
        int code = (int) Long.parseLong(dto.getAlarmID()) * 3 + BaseOoyBroadcastReciver.KINDS.indexOf(kind);
        return PendingIntent.getBroadcast(context, code, intent, flags);
    }

    private AlarmManager manager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /** Arms the alarm's next ring (and notice), when it is checked. */
    public void schedule(AlarmDto dto) {
        cancel(dto);
        if (!dto.isCheckFlags()) {
            return;
        }
        long now = System.currentTimeMillis();
        long ring = nextRing(dto, now, 0);
        if (ring > 0) {
            manager().setExact(AlarmManager.RTC_WAKEUP, ring,
                    intent(dto, BaseOoyBroadcastReciver.KIND_ALARM, 0, 0, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        List<Integer> before = dto.getGoOutTimeHolder() == null ? null : dto.getGoOutTimeHolder().getTimeList();
        if (before != null && !before.isEmpty()) {
            long notice = nextRing(dto, now, before.get(0));
            if (notice > 0) {
                manager().setExact(AlarmManager.RTC_WAKEUP, notice, intent(dto, BaseOoyBroadcastReciver.KIND_NOTICE, 0,
                        before.get(0), PendingIntent.FLAG_UPDATE_CURRENT));
            }
        }
    }

    /** Arms a snooze in the alarm's snooze minutes; elapsed is the minutes since it first rang. */
    public void scheduleSnooze(AlarmDto dto, int elapsed) {
        manager().setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + dto.getSnoozeTime() * 60000L,
                intent(dto, BaseOoyBroadcastReciver.KIND_SNOOZE, elapsed + dto.getSnoozeTime(), 0,
                        PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public void cancelSnooze(AlarmDto dto) {
        manager().cancel(intent(dto, BaseOoyBroadcastReciver.KIND_SNOOZE, 0, 0, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** Disarms the alarm: ring, notice and snooze. */
    public void cancel(AlarmDto dto) {
        for (String kind : BaseOoyBroadcastReciver.KINDS) {
            manager().cancel(intent(dto, kind, 0, 0, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }
}
