package com.draratro.csx.sagent.client.background.task;

/**
 * Work that a background service runs now and then.
 */
public interface TaskRunner {
    /** Starts the task's work; the runner finishes the task when the work ends. */
    void executeTask(BackgroundTask task);

    /** Whether the device is in a state to run the work now. */
    boolean checkExecCondition(ExecCondition condition);

    void close();

    /** How long after one run the next one comes. */
    long getNextTaskIntervalMillis();
}
