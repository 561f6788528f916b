/*
 * Creates named daemon threads for dialog work.
 */
package com.draratro.csx.sagent.client.service.lib.executor;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the threads that dialog work runs on.
 */
public class ExecutorUtil {
    private final AtomicInteger count = new AtomicInteger();

    public Thread newThread(Runnable runnable) {
        // Numbering starts at 1, giving "sagent-1", "sagent-2", and so on.
        Thread thread = new Thread(runnable, "sagent-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
