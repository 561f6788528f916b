package com.velnotra.liko.app.billing_util;

import java.util.HashSet;
import java.util.Set;

/** Among the tests alone: the store stand-in set to paid, where each purchase goes through. */
public final class PaidStore {
    private PaidStore() {
    }

    public static void pay() {
        final Set<String> owned = new HashSet<String>();
        IabHelper.store = new IabHelper.Store() {
            public Set<String> owned() {
                return owned;
            }

            public boolean buy(String sku) {
                return owned.add(sku);
            }
        };
    }

    public static void unpay() {
        IabHelper.store = IabHelper.UNPAID;
    }
}
