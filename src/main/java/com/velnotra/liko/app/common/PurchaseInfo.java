/*
 * Keeps a map from item code to purchase count. Codes must be registered with addItem before their
 * counts can change, and lookups of unregistered codes report -1.
 */
package com.velnotra.liko.app.common;

import android.content.ContentValues;

public class PurchaseInfo {
    private ContentValues items = new ContentValues();

    public PurchaseInfo() { }
    
    public boolean hasItem(String code) {
        return items.containsKey(code);
    }

    public boolean isPurchased(String code) {
        // An unregistered code gives -1, so it reads as not purchased, just like a count of zero.
        return getNumPurchased(code) > 0;
    }

    @SuppressWarnings("deprecation")
    public int getNumPurchased(String code) {
        return (!items.containsKey(code)) ? -1 : items.getAsInteger(code);
    }

    @SuppressWarnings("deprecation")
    public void addNumPurchased(String code) {
        // 未登録のアイテムは更新しない
        if (!items.containsKey(code)) return;
        // Reads the stored count, adds one and writes it back under the same code.
        items.put(code, items.getAsInteger(code) + 1);
    }

    @SuppressWarnings("deprecation")
    public void setNumPurchased(String code, int _value) {
        // 未登録のアイテムは更新しない
        if (!items.containsKey(code)) return;
        items.put(code, _value);
    }

    public ContentValues getItems() {
        // Returns the live map, so changes made by the caller alter this inventory.
        return items;
    }

    // インベントリへのアイテムの追加
    @SuppressWarnings("deprecation")
    public void addItem(String code, int _value) {

        // Null or empty codes are rejected; for an existing code the count is replaced, not added
        // to.
        if (code == null || code.length() <= 0)
            return;

        items.put(code, _value);
    }

    /**
     * キー"null"のアイテムを除去する
     * @return 除去した場合true
     */
    public boolean verify() {
        boolean ret = false;
        if(items.containsKey("null")) {
            items.remove("null");
            ret = true;
        }
        return ret;
    }

    public void deleteNumPurchased() {
        items.clear();
    }
}
