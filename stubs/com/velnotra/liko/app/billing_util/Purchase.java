// Stand-in for the IAB v3 sample's record of a purchase.
package com.velnotra.liko.app.billing_util;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
