// Stand-in for the store's in-app billing helper (IAB v3 sample utility): there is no store here.
// Setup succeeds, inventories hold no purchase, and every purchase ends unpaid.
package com.velnotra.liko.app.billing_util;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /** What the store answers. Only a test may put another in its place. */
    interface Store {
        /** the SKUs that the user owns */
        Set<String> owned();

        /** @return true when the purchase was paid */
        boolean buy(String sku);
    }

    static final Store UNPAID = new Store() {
        public Set<String> owned() {
            return Collections.emptySet();
        }

        public boolean buy(String sku) {
            return false;
        }
    };

    static Store store = UNPAID;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Both arguments are ignored; the sample helper keeps the key to verify purchase signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                // This always succeeds, whereas the sample binds the Play billing service and may
                // report that billing is unavailable.
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void dispose() {
        // This only drops pending callbacks, whereas the sample unbinds the service and throws on
        // later calls.
        disposed = true;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                Inventory inventory = new Inventory();
                if (querySkuDetails && moreSkus != null) {
                    for (String sku : moreSkus) {
                        inventory.addSkuDetails(new SkuDetails(sku, sku, "", ""));
                    }
                }
                for (String sku : store.owned()) {
                    inventory.addPurchase(new Purchase(sku));
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData) {
        post(new Runnable() {
            public void run() {
                // The answer comes from the store with no purchase activity, unlike the sample,
                // where handleActivityResult delivers it.
                if (store.buy(sku)) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Unpaid"), null);
                }
            }
        });
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // This is treated as an in-app purchase, whereas the sample requests the subscription item
        // type.
        launchPurchaseFlow(act, sku, requestCode, listener, extraData);
    }

    /** No store activity is started, so no result is ever this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void post(final Runnable r) {
        handler.post(new Runnable() {
            public void run() {
                if (!disposed) {
                    r.run();
                }
            }
        });
    }
}
