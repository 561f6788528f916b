// Stand-in for the IAB v3 sample's details of a store item.
package com.velnotra.liko.app.billing_util;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final String price;
    private final String description;

    /**
     * Values come as given; the IAB sample parses store JSON.
     */
    SkuDetails(String sku, String title, String price, String description) {
        this.sku = sku;
        this.title = title;
        this.price = price;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
