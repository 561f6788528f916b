// Stand-in for the repackaged Guava Charsets that the library was built against: hands on to Guava.
package com.a.a.b;

import java.nio.charset.Charset;

import com.google.common.base.Charsets;

public final class z {
    public static final Charset UTF_8 = Charsets.UTF_8;

    private z() {
    }
}
