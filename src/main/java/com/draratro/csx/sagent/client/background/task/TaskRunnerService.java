/*
 * Each start reads the device state and passes it with a new BackgroundTask to runIfReady, which
 * either runs the work or finishes the task at once. Finishing schedules the next start after the
 * runner's interval and then stops this start. The runner is created in onCreate, shared by all
 * starts and closed in onDestroy.
 */
package com.draratro.csx.sagent.client.background.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.draratro.csx.sagent.common.util.SystemContextAndroid;
import com.draratro.csx.sagent.common.util.common.SystemContext;

/**
 * A service that runs its task runner on each start when the device allows, then stops and asks
 * to be started again after the runner's interval.
 */
public abstract class TaskRunnerService extends Service {
    private BaseTaskRunner runner;

    protected abstract BaseTaskRunner createRunner(SystemContext context);

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per service instance; later starts reuse it until onDestroy closes it.
        runner = createRunner(new SystemContextAndroid(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The finish callback runs only on the first finish(). This is also true when the
        // condition fails, so a retry is still scheduled after the interval.
        runner.runIfReady(ExecCondition.read(this), new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                scheduleNext();
                // stopSelf(startId) stops the service only if no later start has arrived, so a
                // newer run keeps going.
                stopSelf(startId);
            }
        }));
        // The system does not recreate the service after killing it; the next run comes from
        // scheduleNext's alarm.
        return START_NOT_STICKY;
    }

    private void scheduleNext() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Uses the same request code and intent every time, so the PendingIntent matches the
        // earlier one and set() replaces any alarm still pending.
        PendingIntent next = PendingIntent.getService(this, 0, new Intent(this, getClass()), 0);
        // RTC does not wake the device; if it is asleep, the start is delivered when it next
        // wakes.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + runner.getNextTaskIntervalMillis(), next);
    }

    @Override
    public void onDestroy() {
        runner.close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
