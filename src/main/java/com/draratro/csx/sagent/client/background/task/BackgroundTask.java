package com.draratro.csx.sagent.client.background.task;

/**
 * One run of a task runner's work; whoever ends it calls {@link #finish()}.
 */
public class BackgroundTask {
    private final Runnable onFinish;
    private boolean finished;

    public BackgroundTask(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    /** Ends the run; only the first call counts. */
    public void finish() {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        onFinish.run();
    }

    public synchronized boolean isFinished() {
        return finished;
    }
}
