package com.draratro.csx.sagent.fw.stream;

import java.io.InputStream;

/**
 * Opens a stream on demand; the caller closes it.
 */
public abstract class StreamOpener {
    public abstract InputStream open2();
}
