// Stand-in for the repackaged Guava Preconditions that the library was built against: hands on to Guava.
package com.a.a.b;

import com.google.common.base.Preconditions;

public final class W {
    private W() {
    }

    /** checkNotNull */
    public static <T> T g(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    /** checkArgument */
    public static void n(boolean expression) {
        Preconditions.checkArgument(expression);
    }

    /** checkState */
    public static void o(boolean expression) {
        Preconditions.checkState(expression);
    }

    /** checkArgument with a message */
    public static void a(boolean expression, Object errorMessage) {
        Preconditions.checkArgument(expression, errorMessage);
    }
}
