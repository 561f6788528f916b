// Stand-in for the repackaged Guava MoreObjects.toStringHelper that the library was built against: hands on to Guava.
package com.a.a.b;

import com.google.common.base.MoreObjects;

public final class P {
    private final MoreObjects.ToStringHelper helper;

    private P(MoreObjects.ToStringHelper helper) {
        this.helper = helper;
    }

    public static P a(Object self) {
        return new P(MoreObjects.toStringHelper(self));
    }

    public static P a(Class<?> clazz) {
        return new P(MoreObjects.toStringHelper(clazz));
    }

    public P a(String name, Object value) {
        helper.add(name, value);
        return this;
    }

    public P a(String name, int value) {
        helper.add(name, value);
        return this;
    }

    @Override
    public String toString() {
        return helper.toString();
    }
}
