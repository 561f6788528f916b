package com.draratro.csx.sagent.fw.lifecycle;

/**
 * A part that is started and ended.
 */
public interface Lifecycle {
    void init();

    void destory();
}
