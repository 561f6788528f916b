// Stand-in for the repackaged Guava Closeables that the library was built against: hands on to Guava.
package com.a.a.e;

import java.io.Closeable;
import java.io.IOException;

import com.google.common.io.Closeables;

public final class I {
    private I() {
    }

    public static void a(Closeable closeable, boolean swallowIOException) throws IOException {
        Closeables.close(closeable, swallowIOException);
    }
}
