package com.draratro.csx.sagent.common.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Times a traced section of the calling thread and logs how long it took.
 */
public final class DebugTraces {
    private static final Logger LOGGER = LoggerFactory.getLogger(DebugTraces.class);
    private static final ThreadLocal<String> TAG = new ThreadLocal<String>();
    private static final ThreadLocal<Long> START = new ThreadLocal<Long>();

    private DebugTraces() {
    }

    /** @param restart whether a trace already running on this thread starts over */
    public static void startMethodTracing(String tag, boolean restart) {
        if (START.get() == null || restart) {
            TAG.set(tag);
            START.set(System.nanoTime());
        }
    }

    /** Ends this thread's trace; tag, when given, must be the trace's. */
    public static void stopMethodTracing(String tag) {
        Long start = START.get();
        if (start != null && (tag == null || tag.equals(TAG.get()))) {
            LOGGER.debug("trace {}: {} ms", TAG.get(), (System.nanoTime() - start) / 1000000);
            START.remove();
            TAG.remove();
        }
    }
}
