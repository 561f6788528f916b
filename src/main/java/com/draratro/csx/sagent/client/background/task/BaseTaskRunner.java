package com.draratro.csx.sagent.client.background.task;

/**
 * A task runner that runs its work only when the device allows.
 */
public abstract class BaseTaskRunner implements TaskRunner {
    /**
     * Runs the task when the condition allows it, and otherwise finishes it at once.
     *
     * @return whether the task ran
     */
    public final boolean runIfReady(ExecCondition condition, BackgroundTask task) {
        if (checkExecCondition(condition)) {
            executeTask(task);
            return true;
        }
        task.finish();
        return false;
    }
}
